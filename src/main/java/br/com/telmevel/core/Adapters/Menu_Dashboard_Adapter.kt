/*
 * Turns a Realm list of menu entries into buttons labelled with each entry's name. Each button
 * scales up while focused and back down when it loses focus. The first button takes initial focus,
 * blocks DPAD down and left, and is published as Helper.default_menu_position. A click records the
 * button in Helper.last_button_clicked and forwards the entry's name and category_id to
 * New_Dashboard.newDashboard.MenuClick.
 */
package br.com.telmevel.core.Adapters

import android.animation.ValueAnimator
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import br.com.telmevel.Engine.Helper
import br.com.telmevel.New_Dashboard
import br.com.telmevel.R
import br.com.telmevel.core.database.database.App_Menu

import ui.ViewHelper

import io.realm.RealmList

class Menu_Dashboard_Adapter(
    var data: RealmList<App_Menu>,
    var context: Context
) : RecyclerView.Adapter<Menu_Dashboard_Adapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return data!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(position)
        holder.btn.text =
            data!![position]!!.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View =
            LayoutInflater.from(this.context).inflate(R.layout.item_menu_dashboard, parent, false)
        return ViewHolder(inflate)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var btn: Button

        init {
            ViewHelper.setup(itemView)
            btn = itemView.findViewById(R.id.button_menu_item)
            // The listener is attached once per holder in init, so it keeps working across
            // rebinds.
            btn.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus -> animateFocus(v, hasFocus) }
        }

        /**
         * Each focus change builds a fresh 200 ms animator that starts from a fixed end value
         * rather than the view's current scale: 1.0 to 1.23 on gain and 1.23 to 1.0 on loss.
         */
        private fun animateFocus(v: View, hasFocus: Boolean) {
            val ofFloat: ValueAnimator
            val animatorUpdateListener: ValueAnimator.AnimatorUpdateListener
            if (hasFocus) {
                ofFloat = ValueAnimator.ofFloat(*floatArrayOf(1.0f, 1.23f))
                ofFloat.duration = 200
                ofFloat.interpolator = AccelerateDecelerateInterpolator()
                animatorUpdateListener =
                    ValueAnimator.AnimatorUpdateListener { animation -> applyScaleUpdate(v, animation) }
            } else {
                ofFloat = ValueAnimator.ofFloat(*floatArrayOf(1.23f, 1.0f))
                ofFloat.duration = 200
                ofFloat.interpolator = AccelerateDecelerateInterpolator()
                animatorUpdateListener =
                    ValueAnimator.AnimatorUpdateListener { animation -> applyScaleUpdate(v, animation) }
            }
            ofFloat.addUpdateListener(animatorUpdateListener)
            ofFloat.start()
        }

        /**
         * Applies the animated value to both axes so the button grows evenly. At half the duration
         * the accelerate-decelerate curve gives a fraction of 0.5, so the scale is 1.115.
         */
        fun applyScaleUpdate(v: View, animation: ValueAnimator) {
            val floatValue = animation.animatedValue as Float
            v.scaleX = floatValue
            v.scaleY = floatValue
        }

        fun bindView(position: Int) {
            // Only the first item requests focus and is stored as Helper.default_menu_position,
            // making it the menu's starting point. A holder rebound to another row loses both.
            if (position == 0) {
                btn.requestFocus()
                btn.requestFocusFromTouch()
                // Consume key-down for DPAD down (20) and DPAD left (21) on the first item
                btn.setOnKeyListener({ view, keyCode, keyEvent ->
                    keyEvent.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                })
                Helper.default_menu_position = btn
            } else {
                btn.setOnKeyListener(null)
                if (Helper.default_menu_position === btn) Helper.default_menu_position = null
            }
            // The lambda captures the position from this bind and reads name and category_id from
            // data only when clicked. The !! on newDashboard means a click throws if no dashboard
            // instance is set.
            btn.setOnClickListener({ view ->
                Helper.last_button_clicked = view
                val newDashboard = New_Dashboard.newDashboard
                newDashboard!!.MenuClick(
                    data!![position]!!.name,
                    data!![position]!!.category_id
                )
            })
        }
    }
}
