package br.com.brivetor;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Engine;
import br.com.telmevel.R;
import br.com.telmevel.core.Adapters.Vod_Adapter;

/**
 * The movies of the category given in the extra "category_id" (titled with "category_name"), read
 * from the database into the VOD poster grid. A tile opens Filmes_viewer.
 */
public class Filmes_TV extends AppCompatActivity {
    public Engine engine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_grid);
        engine = Engine.getInstance(this);
        engine.setFullScreen(this);

        TextView title = findViewById(R.id.tv_grid_title);
        title.setText(getIntent().getStringExtra("category_name"));

        RecyclerView grid = findViewById(R.id.tv_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 6));
        grid.setAdapter(new Vod_Adapter(engine.getVod_byCategory(getIntent().getStringExtra("category_id")), this, false));
    }
}
