/*
 * Pager adapter that serves fragments from a caller-supplied list and remembers which fragment the
 * pager last made primary. The count and each item are read from the list on every call, so
 * setFragmentList changes what the pager reports. A null list makes both getCount and getItem fail
 * their checks. The fragment field is overwritten each time the pager reports its current page.
 */
package br.com.telmevel.core.Adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentAdapter extends FragmentPagerAdapter {

    /**
     * Holds the last fragment passed to setPrimaryItem. It stays null until the pager first
     * reports a primary item, unless setFragment sets it first.
     */
    private Fragment fragment;

    private List<Fragment> fragmentList;

    public FragmentAdapter(FragmentManager fragmentManager, List<Fragment> list) {
        super(fragmentManager);
        Intrinsics.checkNotNull(fragmentManager);
        this.fragmentList = list;
    }

    @Override
    public int getCount() {
        List<Fragment> list = this.fragmentList;
        Intrinsics.checkNotNull(list);
        return list.size();
    }

    public final Fragment getFragment() {
        return this.fragment;
    }

    public final List<Fragment> getFragmentList() {
        return this.fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        List<Fragment> list = this.fragmentList;
        Fragment fragment;
        // A null list yields null here, and the check below turns that into a failure. A position
        // outside the list throws from list.get.
        if (list != null) {
            fragment = list.get(position);
        } else {
            fragment = null;
        }
        Intrinsics.checkNotNull(fragment);
        return fragment;
    }

    public final void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public final void setFragmentList(List<Fragment> list) {
        this.fragmentList = list;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(object, "object");
        // The pager passes back the object that instantiateItem returned, and for
        // FragmentPagerAdapter that object is the Fragment, so the cast holds.
        this.fragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
