package br.com.telmevel.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

/**
 * Page 0 of the dashboard pager, the home page. Its page is empty: the date, the menu and the
 * featured movie belong to the dashboard's own layout (mainLayout), shown over the pager.
 */
class Fragment_home : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context)
    }
}
