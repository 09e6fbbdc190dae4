/*
 * Builds the rows of a ListView of live-channel categories from a Realm result. Recycled views are
 * reused, and each row shows the upper-cased category name without its "Canais:" prefix. Three
 * fixed category ids get an icon, and every other category has its icon hidden. Each row view is
 * tagged with its category id.
 */
package br.com.telmevel.core.Adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.telmevel.R;
import br.com.telmevel.core.database.database.Categoria_Canais;

import io.realm.RealmResults;

public class Categoria_canais_adapter extends BaseAdapter {
	
	public RealmResults<Categoria_Canais> categories;

	public Categoria_canais_adapter(RealmResults<Categoria_Canais> categories) {
		this.categories = categories;
	}

	public int getCount() {
		// A null result set yields an empty list instead of failing.
		if (categories != null) return categories.size();
		return 0;
	}

	public Object getItem(int i) {
		return categories.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View v, ViewGroup parent) {
		if(v == null)
			v = View.inflate(parent.getContext(),R.layout.group_item, null);

		TextView name = v.findViewById(R.id.group_name);
		ImageView group_type_icon = v.findViewById(R.id.group_type_icon);

		try {
			// The replace is case-sensitive, so "Canais: Esportes" shows as " ESPORTES", while a
			// name without that exact prefix is only upper-cased.
			name.setText(categories.get(i).getCategory_name().replace("Canais:",
					"").toUpperCase());
		} catch (Exception e){
			name.setText(categories.get(i).getCategory_name().toUpperCase());
		}
		try {
				if(categories.get(i)!= null) {

					String id = categories.get(i).getCategory_id();
					// The ids are compared as strings: "003" gets the favorite icon, "001" the
					// playback icon and "14" a lock icon. The INVISIBLE branch keeps the icon's
					// space, so names stay aligned.
					if (id.equals("003")) {
						group_type_icon.setImageResource(R.mipmap.group_type_favorite);
						group_type_icon.setVisibility(ImageView.VISIBLE);
					} else if (id.equals("001")) {
						group_type_icon.setImageResource(R.mipmap.group_type_playback);
						group_type_icon.setVisibility(ImageView.VISIBLE);

					} else if (id.equals("14")) {
						group_type_icon.setImageResource(R.mipmap.group_type_lock_1);
						group_type_icon.setVisibility(ImageView.VISIBLE);

					} else {
						group_type_icon.setVisibility(ImageView.INVISIBLE);
					}
				}
		} catch (Exception ignored) {
		}
		// The category id is stored as the view's tag, so code holding only the row view can find
		// which category it shows.
		v.setTag(categories.get(i).getCategory_id());
		return v;
	}
}
