/*
 * Shows every launcher entry on the device in a list and starts the chosen app. onCreate inflates
 * the layout. loadApps then queries the package manager for MAIN/LAUNCHER activities and stores
 * them as ItemApp records. loadListView then binds them to the ListView through an adapter that
 * fills each row and attaches a click listener. A click reads the package name back from the row
 * and asks the package manager for that package's launch intent.
 */
package br.com.brivetor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.telmevel.Engine.Engine;
import br.com.telmevel.R;

import java.util.ArrayList;
import java.util.List;

public class AppsListActivity extends AppCompatActivity {
    public Engine engine;
    private List<ItemApp> apps;
    private ListView list;
    private PackageManager manager;

    private void loadApps() {
        manager = getPackageManager();
        apps = new ArrayList<ItemApp>();

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        // Flags 0 applies no extra filter. One ItemApp is made per matching activity, so a package
        // with two launcher activities yields two rows.
        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
        for (ResolveInfo ri : availableActivities) {
            ItemApp app = new ItemApp();
            // name holds the visible title. The click handler relies on packageName holding the
            // package, as it reads it back from the row.
            app.packageName = ri.activityInfo.packageName;
            app.name = ri.loadLabel(manager);
            app.icon = ri.loadIcon(manager);
            apps.add(app);
        }
    }

    private void loadListView() {
        list = findViewById(R.id.list);
        ArrayAdapter adapter = new ArrayAdapter<ItemApp>(this, R.layout.item, apps) {
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is; a new row is inflated only when convertView
                // is null.
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.item, null);

                TextView appPackage = convertView.findViewById(R.id.text_package);
                appPackage.setText(apps.get(position).packageName);

                ImageView icon = convertView.findViewById(R.id.app_icon);
                icon.setImageDrawable(apps.get(position).icon);

                TextView name = convertView.findViewById(R.id.name);
                name.setText(apps.get(position).name);

                // The listener is set on every bind, so a recycled row never keeps the previous
                // item's listener.
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The package is read back from the row's text view, which getView has
                        // just filled from packageName.
                        TextView packageName = v.findViewById(R.id.text_package);
                        Intent i = manager.getLaunchIntentForPackage(packageName.getText().toString());
                        startActivity(i);
                    }
                });
                return (convertView);
            }
        };
        list.setItemsCanFocus(true);

        list.setAdapter(adapter);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apps_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        engine = new Engine(this);

        ConstraintLayout lay = findViewById(R.id.lay);

        engine.getScreenResolution(this, lay, 50, 140);

        // loadApps must run before loadListView, because the adapter is built over the apps list
        // and getView indexes into it.
        loadApps();
        loadListView();
    }
}
