package br.com.brivetor;

import android.graphics.drawable.Drawable;

/**
 * One launcher entry of AppsListActivity: packageName is the package, name the visible title.
 */
public class ItemApp {
    public CharSequence packageName;
    public CharSequence name;
    public Drawable icon;
}
