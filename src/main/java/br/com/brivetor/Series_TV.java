package br.com.brivetor;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Engine;
import br.com.telmevel.R;
import br.com.telmevel.core.Adapters.Series_Adapter;
import br.com.telmevel.core.database.database.App_Menu;
import br.com.telmevel.core.database.database.Data_Series;
import br.com.telmevel.core.database.database.Desmembramento;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of the type given in the extra "type" ("Série", "Desenho", "Reality" or "Novela"),
 * read from the database into the series poster grid. A tile opens Serie_viewer.
 */
public class Series_TV extends AppCompatActivity {
    public Engine engine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_grid);
        engine = Engine.getInstance(this);
        engine.setFullScreen(this);

        String type = getIntent().getStringExtra("type");
        TextView title = findViewById(R.id.tv_grid_title);
        title.setText(type);

        RecyclerView grid = findViewById(R.id.tv_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 6));
        grid.setAdapter(new Series_Adapter(series(type), this));
    }

    /**
     * The same groups Serie_desmembramento takes its covers from: "Série" is the streaming groups
     * (Desmembramento), the other types the series category of their panel menu entry.
     */
    public RealmResults<Data_Series> series(String type) {
        Realm realm = engine.getBanco().getRealm();
        RealmQuery<Data_Series> query = realm.where(Data_Series.class);
        if ("Série".equals(type)) {
            List<String> grupos = new ArrayList<>();
            for (Desmembramento grupo : engine.getDesmembramento()) grupos.add(grupo.getName());
            query.in("category_name", grupos.toArray(new String[0]));
        } else {
            String menu = "Desenho".equals(type) ? "animes" : "Reality".equals(type) ? "reality show" : "novelas";
            App_Menu item = realm.where(App_Menu.class).equalTo("name", menu, Case.INSENSITIVE).findFirst();
            query.equalTo("category_id", item == null ? -1 : Integer.valueOf(item.getCategory_id()));
        }
        return query.sort("name").findAll();
    }
}
