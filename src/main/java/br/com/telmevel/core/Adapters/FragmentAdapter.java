package br.com.telmevel.core.Adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.b0_2;

import java.util.List;

import vd.g_2;

/**
 * Pager adapter over a list of fragments supplied by the caller. The list can be swapped later
 * with setFragmentList.
 */
public final class FragmentAdapter extends b0_2 {

    private Fragment fragment;

    private List<Fragment> fragmentList;

    public FragmentAdapter(FragmentManager fragmentManager, List<Fragment> list) {
        super(fragmentManager);
        g_2.b(fragmentManager);
        this.fragmentList = list;
    }

    @Override
    public int getCount() {
        List<Fragment> list = this.fragmentList;
        g_2.b(list);
        // The page count is the list size, so the list must be set before the pager first asks for
        // it.
        return list.size();
    }

    public final Fragment getFragment() {
        return this.fragment;
    }

    public final List<Fragment> getFragmentList() {
        return this.fragmentList;
    }

    @Override
    public Fragment getItem(int i) {
        List<Fragment> list = this.fragmentList;
        Fragment fragment;
        if (list != null) {
            // Page positions map directly to list indices.
            fragment = list.get(i);
        } else {
            fragment = null;
        }
        g_2.b(fragment);
        return fragment;
    }

    public final void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public final void setFragmentList(List<Fragment> list) {
        this.fragmentList = list;
    }

    @Override
    public void setPrimaryItem(ViewGroup viewGroup, int i, Object obj) {
        g_2.e(viewGroup, "container");
        g_2.e(obj, "object");
        // Remembers the page the pager currently shows, so getFragment() returns it.
        this.fragment = (Fragment) obj;
        super.setPrimaryItem(viewGroup, i, obj);
    }
}
