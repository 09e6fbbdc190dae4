/*
 * Lists movie subcategories as rows with an icon, a name and an underline, and drives what the VOD
 * fragment shows. Binding reads selectedPosition, nextPosition and recyclerView, inherited from
 * SubCategoriaVH. The selected row gets white text and an underline, and when it differs from the
 * last row shown, Fragment_Vod is asked to load that category. Each row gets a
 * SubCategoriaItemClick that updates the selection. For restricted categories, that click calls
 * showConfirmDialog, whose AdultUnlockClick callback receives the holder and the category id.
 */
package br.com.telmevel.core.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.Engine.Helper;
import br.com.telmevel.New_Dashboard;
import br.com.telmevel.R;
import br.com.telmevel.core.modal.ConfirmDialog;
import br.com.telmevel.core.model.Categoria_Filmes_Model;
import br.com.telmevel.fragments.Fragment_Vod;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import ui.ViewHelper;

public final class SubCategoriaAdapter extends SubCategoriaVH<SubCategoriaAdapter.GroupViewHolder> {

    private List<Categoria_Filmes_Model> categories;
    private Context viewContext;
    /**
     * Position whose category was last sent to Fragment_Vod. It starts at 0, so if row 0 is
     * selected before any other row, onBindViewHolder triggers no load.
     */
    private int lastShownPosition;
    private Handler handler;

    public SubCategoriaAdapter(List<Categoria_Filmes_Model> categories, Context viewContext) {
        super(2);
        this.viewContext = viewContext;
        this.categories = categories;
    }



    public final Context getViewContext() {
        return this.viewContext;
    }

    public final List<Categoria_Filmes_Model> getCategories() {
        return this.categories;
    }

    public final int getLastShownPosition() {
        return this.lastShownPosition;
    }

    public final Handler getHandler() {
        return this.handler;
    }

    @Override
    public int getItemCount() {
        // Requires categories to be non-null. setCategories does not refresh the list, so the
        // adapter has to be notified after the list is swapped.
        return this.categories.size();
    }

    public final void showConfirmDialog(SubCategoriaAdapter.GroupViewHolder holder,
                                        String sub_cat_from_onclick) {
        View rv = this.recyclerView;
        // Needs the adapter to be attached to a RecyclerView; otherwise checkNotNull throws before
        // any dialog is built.
        Intrinsics.checkNotNull(rv);
        Context context = rv.getContext();

        ConfirmDialog.DialogBuilder builder = new ConfirmDialog.DialogBuilder(context);
        Intrinsics.checkNotNull(holder);
        Intrinsics.checkNotNull(sub_cat_from_onclick);
        builder.callback = new AdultUnlockClick(this, holder, sub_cat_from_onclick);
        builder.getDialog().show();
        // However the dialog is dismissed, Helper.clickOnce is set back to false.
        builder.getDialog().setOnDismissListener((dialogInterface) -> {
            Helper.clickOnce = false;
        });
    }

    @Override
    public void onBindViewHolder(SubCategoriaAdapter.GroupViewHolder holder, int position) {
        boolean isSelected = position == this.selectedPosition;
        holder.itemView.setSelected(isSelected);
        // Visibility is reset to VISIBLE first because holders are recycled; the branches below
        // hide the icon again where needed.
        holder.getIconView().setVisibility(View.VISIBLE);
        Categoria_Filmes_Model model = this.categories.get(position);
        if (model != null && model.getRestrictedAccess()) {
            ImageView iconView;
            int iconRes;
            // Restricted rows always show a lock; tvModeEnabled only picks which of two lock
            // images is used.
            if (New_Dashboard.tvModeEnabled) {
                iconView = holder.getIconView();
                iconRes = R.mipmap.group_type_lock_0;
            } else {
                iconView = holder.getIconView();
                iconRes = R.mipmap.group_type_lock_1;
            }
            iconView.setImageResource(iconRes);
        } else {
            Categoria_Filmes_Model current = this.categories.get(position);
            if ((current != null ? current.getCategory_name() : null) != null) {
                Categoria_Filmes_Model named = this.categories.get(position);
                String categoryName;
                if (named != null) {
                    categoryName = named.getCategory_name();
                } else {
                    categoryName = null;
                }

                Intrinsics.checkNotNull(categoryName);

                // The match is case-sensitive: "Meus Favoritos" gets the favorite icon but
                // "favoritos" does not. Rows with a null name get no icon.
                if (StringsKt.contains(categoryName, "Favoritos", false)) {
                    holder.getIconView().setImageResource(R.mipmap.group_type_favorite);
                    holder.getIconView().setVisibility(View.VISIBLE);
                } else {
                    holder.getIconView().setVisibility(View.GONE);
                }
            } else {
                holder.getIconView().setVisibility(View.GONE);
            }
        }

        TextView nameView = holder.getNameView();
        Categoria_Filmes_Model item = this.categories.get(position);
        Intrinsics.checkNotNull(item);
        nameView.setText(item.getCategory_name());
        TextView tagView = holder.getNameView();
        item = this.categories.get(position);
        Intrinsics.checkNotNull(item);
        tagView.setTag(item.getCategory_name());

        if (isSelected) {
            ImageView underlineView;
            int underlineRes;
            // The underline is colored while nextPosition is zero or more and gray when it is
            // negative. SubCategoriaRecicleOnFocus sets nextPosition to 0 when the list gains
            // focus.
            if (this.nextPosition >= 0) {
                underlineView = holder.getUnderlineView();
                underlineRes = R.mipmap.underline;
            } else {
                underlineView = holder.getUnderlineView();
                underlineRes = R.mipmap.underline_gray;
            }
            underlineView.setImageResource(underlineRes);

            holder.getNameView().setTextColor(Color.WHITE);
            int lastShown = this.lastShownPosition;
            int selected = this.selectedPosition;
            // A category is loaded only when the selected row changes, so rebinding the same
            // selected row, for example to recolor the underline, does not reload Fragment_Vod.
            // Example: with lastShownPosition 2 and selectedPosition 3, binding row 3 sets
            // lastShownPosition to 3 and shows row 3's category. A later rebind of row 3 skips the
            // load.
            if (lastShown != selected) {
                this.lastShownPosition = selected;
                // Requires the dashboard's fragment_vod to be set; checkNotNull throws if it is
                // null.
                Fragment_Vod fragmentVod = New_Dashboard.Companion.getNewDashboard().fragment_vod;
                Intrinsics.checkNotNull(fragmentVod);
                Categoria_Filmes_Model selectedItem = this.categories.get(position);
                Intrinsics.checkNotNull(selectedItem);
                String shownCategoryId = selectedItem.getCategory_id();
                Intrinsics.checkNotNull(shownCategoryId);
                fragmentVod.show_data_of_category(shownCategoryId);
            }
        } else {
            // Unselected rows get a fixed ARGB text color and no underline image, which clears
            // what a recycled selected holder had.
            holder.getNameView().setTextColor(-1879048193);
            holder.getUnderlineView().setImageResource(0);
        }

        if (position == 1) {
            // The row at position 1 stores its view in Helper.default_submenu on every bind, so
            // the field holds the latest holder bound at that position.
            Helper.default_submenu = holder.itemView;
        }

        View itemView = holder.itemView;
        Categoria_Filmes_Model clickedItem = this.categories.get(position);
        Intrinsics.checkNotNull(clickedItem);
        String categoryId = clickedItem.getCategory_id();
        Intrinsics.checkNotNull(categoryId);
        // A new listener is set on every bind so that the captured category id and position match
        // the row now in this holder; the id must be non-null.
        itemView.setOnClickListener(new SubCategoriaItemClick(this, categoryId, position, holder));
    }

    @Override
    public SubCategoriaAdapter.GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(this.viewContext).inflate(R.layout.vod_group_item, parent, false);
        return new SubCategoriaAdapter.GroupViewHolder(convertView);
    }

    public void setViewContext(Context viewContext) {
        this.viewContext = viewContext;
    }

    public void setCategories(List<Categoria_Filmes_Model> categories) {
        this.categories = categories;
    }

    public void setLastShownPosition(int lastShownPosition) {
        this.lastShownPosition = lastShownPosition;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Static holder: the view lookups run once per created view, and the getters hand the bound
     * views to onBindViewHolder.
     */
    public static final class GroupViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private ImageView underlineView;

        public GroupViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.group_type_icon);
            this.nameView = view.findViewById(R.id.group_name);
            this.underlineView = view.findViewById(R.id.underline);
            ViewHelper.setup(view);
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final ImageView getUnderlineView() {
            return this.underlineView;
        }

        public final void setIconView(ImageView iconView) {
            this.iconView = iconView;
        }

        public final void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        public final void setUnderlineView(ImageView underlineView) {
            this.underlineView = underlineView;
        }
    }
}
