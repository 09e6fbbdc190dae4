/*
 * Builds the app's two-button confirmation dialog from dialog_logout_layout. Callers fill in the
 * DialogBuilder fields first, then call dialog_. It hides any button whose text is null and fills
 * the body with either the message or a custom view. The builder itself is handed to each button's
 * click handler. It can also serve as a key listener that moves focus between the two buttons with
 * the D-pad.
 */
package br.com.telmevel.core.modal

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import br.com.telmevel.R
import br.com.telmevel.core.Adapters.ExitModal_negative_button
import br.com.telmevel.core.Adapters.ExitModal_positive_button

class DialogModel(context: Context?, theme: Int) : Dialog(context!!, theme) {

    class DialogBuilder(var context: Context) : View.OnKeyListener {
        var message: String? = null
        var positiveText: String? = null
        var negativeText: String? = null
        var contentView: View? = null
        @JvmField
        var positiveListener: DialogInterface.OnClickListener? = null
        @JvmField
        var negativeListener: DialogInterface.OnClickListener? = null
        var positiveButton: Button? = null
        var negativeButton: Button? = null
        @SuppressLint("MissingInflatedId")
        fun dialog_(value: Boolean): DialogModel {
            val dialog = DialogModel(context, R.style.Dialog)

            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            val layout: View = (inflater as LayoutInflater).inflate(R.layout.dialog_logout_layout, null)
            dialog.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))

            when {
                positiveText != null -> {
                    positiveButton = layout.findViewById(R.id.positiveButton)
                    positiveButton!!.text = positiveText
                    when {
                        positiveListener != null -> {
                            // The click handler receives this builder and the dialog. A button
                            // with text but no listener is shown without any handler.
                            positiveButton!!.setOnClickListener(ExitModal_positive_button(this, dialog))
                        }
                    }
                }
                else -> {
                    // With no text, the button is hidden and the positiveButton field is left as
                    // it was, which is null on a fresh builder.
                    layout.findViewById<Button>(R.id.positiveButton).visibility = View.GONE
                }
            }

            when {
                negativeText != null -> {
                    negativeButton = layout.findViewById(R.id.negativeButton)
                    negativeButton!!.text = negativeText
                    when {
                        negativeListener != null -> {
                            negativeButton!!.setOnClickListener(ExitModal_negative_button(this, dialog))
                        }
                    }
                }
                else -> {
                    layout.findViewById<Button>(R.id.negativeButton).visibility = View.GONE
                }
            }

            when {
                // message takes priority over contentView. A custom view is used only when message
                // is null, and it replaces everything inside the content container.
                message != null -> (layout.findViewById<TextView>(R.id.message)).text = message
                contentView != null -> { // if no message set
                    layout.findViewById<RelativeLayout>(R.id.content).removeAllViews()
                    layout.findViewById<RelativeLayout>(R.id.content).addView(contentView, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
                }
            }

            // The same inflated layout that was added above is set as the content here, so the
            // dialog shows this single configured layout.
            dialog.setContentView(layout)
            return dialog
        }

        /**
         * Left focuses the negative button and right focuses the positive one, both consuming the
         * key; other keys pass on. Both buttons must have been found by dialog_, so both texts
         * need to be set first or these !! calls throw.
         */
        override fun onKey(view: View, keyCode: Int, keyEvent: KeyEvent): Boolean {
            when (keyCode){
                KeyEvent.KEYCODE_DPAD_LEFT->{
                    negativeButton!!.requestFocus()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT->{
                    positiveButton!!.requestFocus()
                    positiveButton!!.requestFocusFromTouch()
                    return true
                }
                else->{
                    return false
                }

            }

        }

    }
}
