package br.com.telmevel.core.onclick

import android.content.DialogInterface
import android.view.View
import android.widget.AdapterView

import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import br.com.telmevel.core.events.Group_view_item_selected
import br.com.telmevel.core.modal.Password_adulto_modal
import br.com.telmevel.fragments.Fragment_tv_menu

/**
 * Click on a channel category. A category not loaded yet (a touch click selects nothing) is loaded
 * as a selection would. The restricted category "14" asks for the adult password and shows its
 * channels only after the right one.
 */
class Group_view_item_click(val fragment_: Fragment_tv_menu) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val category = view.tag.toString()
        if (category != Helper.last_category_channel_selected) {
            Group_view_item_selected(fragment_).onItemSelected(parent, view, position, id)
        }
        if (category != "14") return

        val builder = Password_adulto_modal.ModalBuilder(fragment_.requireContext())
        // Senha certa: os canais restritos aparecem na lista
        builder.dialog_listener = DialogInterface.OnClickListener { _, _ ->
            fragment_.channel_adapter?.setData(Engine.getInstance(fragment_.context).getCanaisByCategoryID(category))
            fragment_.channel_list?.visibility = View.VISIBLE
        }
        builder.adulto_modal_ { fragment_.channel_list?.requestFocus() }.show()
    }
}
