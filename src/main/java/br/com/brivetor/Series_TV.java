package br.com.brivetor;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Engine;
import br.com.telmevel.Engine.Query;
import br.com.telmevel.R;
import br.com.telmevel.core.Adapters.Series_Adapter;
import br.com.telmevel.core.database.database.Data_Series;

import io.realm.RealmQuery;
import io.realm.RealmResults;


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
        Query banco = engine.getBanco();
        RealmQuery<Data_Series> query = banco.getRealm().where(Data_Series.class);
        if ("Série".equals(type)) {
            query.in("category_name", banco.grupos());
        } else {
            String categoria = banco.categoriaDoMenu("Desenho".equals(type) ? "animes" : "Reality".equals(type) ? "reality show" : "novelas");
            query.equalTo("category_id", categoria == null ? -1 : Integer.valueOf(categoria));
        }
        return query.sort("name").findAll();
    }
}
