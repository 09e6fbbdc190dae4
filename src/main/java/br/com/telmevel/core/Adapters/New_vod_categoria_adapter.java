/*
 * Lists the top-level VOD category groups from a SparseArray<GroupL1> and keeps the sub category
 * panel in step with the selected group. The constructor takes the array's keys in ascending
 * order, and row n shows the group stored under the nth key. Binding the selected row styles it
 * and, when the selection differs from the group last loaded, asks the dashboard's Fragment_Vod to
 * show that group's sub categories. All other rows get the plain style, and taps go through
 * NewGroupItemClick.
 */
package br.com.telmevel.core.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.telmevel.New_Dashboard;
import br.com.telmevel.R;
import br.com.telmevel.core.model.GroupL1;
import br.com.telmevel.fragments.Fragment_Vod;

import java.util.Arrays;
import java.util.HashSet;

import ui.ViewHelper;

import kotlin.jvm.internal.Intrinsics;

public final class New_vod_categoria_adapter extends New_vod_categoria_vh<New_vod_categoria_adapter.CategoryViewHolder> {

    /**
     * Holds the sorted group keys taken at construction, so position n maps to groupIds[n].
     * setGroups leaves this array unchanged, so it only stays in step with groups when the new
     * array has the same keys.
     */
    private final Integer[] groupIds;

    private Context viewContext;

    private SparseArray<GroupL1> groups;
    /**
     * Stores the selected position whose sub categories were last shown. It starts at 0, so
     * binding triggers no load while the selection is row 0.
     */
    private int subCategoryPosition;

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView title;

        public CategoryViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            View findViewById = view.findViewById(R.id.group_l1_name);
            Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.group_l1_name)");
            this.title = (TextView) findViewById;
            ViewHelper.setup(view);
        }

        public final TextView getTitle() {
            return this.title;
        }

        public final void setTitle(TextView textView) {
            Intrinsics.checkNotNullParameter(textView, "<set-?>");
            this.title = textView;
        }
    }

    @SuppressLint({"UseCompatLoadingForDrawables"})
    public New_vod_categoria_adapter(SparseArray<GroupL1> sparseArray, Context context) {
        super(context, 1);
        Intrinsics.checkNotNullParameter(sparseArray, "sparseArray");
        Intrinsics.checkNotNullParameter(context, "context");
        context.getResources().getDrawable(R.drawable.dialog_btn_bg);
        context.getResources().getDrawable(R.drawable.dialog_btn_bg_focused);
        this.viewContext = context;
        this.groups = sparseArray;
        // The keys are gathered into a set and sorted, so the rows run in ascending key order.
        // Example: keys 30, 10 and 20 give rows 10, 20, 30.
        HashSet<Integer> keys = new HashSet<>();
        int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            keys.add(Integer.valueOf(sparseArray.keyAt(i)));
        }
        Integer[] sortedKeys = keys.toArray(new Integer[0]);
        Arrays.sort(sortedKeys);
        this.groupIds = sortedKeys;
    }

    public final Context getViewContext() {
        return this.viewContext;
    }

    public final SparseArray<GroupL1> getGroups() {
        return this.groups;
    }

    public final Integer[] getGroupIds() {
        return this.groupIds;
    }

    @Override
    public int getItemCount() {
        // The count comes from the array itself, while the rows map through groupIds.
        return this.groups.size();
    }

    public final int getSubCategoryPosition() {
        return this.subCategoryPosition;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int position) {
        Intrinsics.checkNotNullParameter(categoryViewHolder, "categoryViewHolder");
        boolean isSelected = false;
        if (position == this.selectedPosition) {
            isSelected = true;
        }
        categoryViewHolder.itemView.setSelected(isSelected);
        // Maps the row position to a key. With groupIds {10, 20, 30}, position 1 reads the group
        // stored under 20.
        int groupKey = this.groupIds[position].intValue();
        categoryViewHolder.getTitle().setText(this.groups.get(groupKey).name);
        categoryViewHolder.getTitle().setTag(Integer.valueOf(groupKey));
        if (isSelected) {
            categoryViewHolder.getTitle().setTextColor(Color.WHITE);
            // The focused background is used while focusedPosition >= 0. After the key handler
            // sets it to -100, the selected row keeps the last-focus background instead.
            categoryViewHolder.getTitle().setBackgroundResource(this.focusedPosition >= 0 ? R.drawable.dialog_btn_bg_focused : R.drawable.dialog_btn_bg_last_focus);
            // Reload the sub categories only when the selected group changed
            if (this.subCategoryPosition != this.selectedPosition) {
                New_Dashboard newDashboard = New_Dashboard.Companion.getNewDashboard();
                Intrinsics.checkNotNull(newDashboard);
                Fragment_Vod fragment_Vod = newDashboard.fragment_vod;
                Intrinsics.checkNotNull(fragment_Vod);
                // The group's type, as a string, chooses the sub categories to show. The dashboard
                // and its fragment_vod must both exist, or the checks above fail.
                fragment_Vod.show_sub_category(String.valueOf(this.groups.get(groupKey).type));
                // Recording the position stops later rebinds of the same selected row from
                // reloading the sub categories.
                this.subCategoryPosition = this.selectedPosition;
            }
        } else {
            categoryViewHolder.getTitle().setTextColor(-1879048193);
            categoryViewHolder.getTitle().setBackgroundResource(R.drawable.dialog_btn_bg);
        }
        // A new listener is attached on every bind. It reads the row's position from the tapped
        // view, so recycled views still select the right row.
        categoryViewHolder.itemView.setOnClickListener(new NewGroupItemClick(this));
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View view = LayoutInflater.from(this.viewContext).inflate(R.layout.vod_group_l1_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(view, "convertView");
        return new CategoryViewHolder(view);
    }

    public final void setViewContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.viewContext = context;
    }

    public final void setGroups(SparseArray<GroupL1> sparseArray) {
        Intrinsics.checkNotNullParameter(sparseArray, "<set-?>");
        this.groups = sparseArray;
    }

    public final void setSubCategoryPosition(int i) {
        this.subCategoryPosition = i;
    }
}
