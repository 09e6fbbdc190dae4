package br.com.brivetor;

import android.graphics.drawable.Drawable;

/**
 * One launcher entry of AppsListActivity: label is the package name, name the visible title.
 */
public class ItemApp {
    public CharSequence label;
    public CharSequence name;
    public Drawable icon;
}
