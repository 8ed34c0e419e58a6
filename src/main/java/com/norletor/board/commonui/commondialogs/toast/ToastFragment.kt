/*
 * A bottom-anchored dialog that looks like a toast: it shows a message, a button and a coloured
 * stripe, does not dim the screen, and dismisses itself after a delay. newInstance puts the text,
 * the colour resource and the bottom margin into the arguments, and onViewCreated reads them back
 * into the layout. showToast stores the listener, shows the dialog and schedules the timeout on
 * the handler. Every way of closing goes through trigListener. It reports true for the button or
 * the back key, and false for the timeout or a tap on the root view. onDestroyView drops pending
 * callbacks and the listener, so a late timeout cannot reach a stale listener.
 */
package com.norletor.board.commonui.commondialogs.toast

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout

import com.norletor.board.commonui.CommonDialogsButton
import com.norletor.board.commonui.R
import com.norletor.board.commonui.TextViewProximaNovaSBold

class ToastFragment : DialogFragment() {
    /**
     * Handler() binds to the looper of the thread that creates the fragment, so the timeout runs
     * on that thread.
     */
    private val handler: Handler = Handler()
    private var listener: ToastEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ToastTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
        dialog.window?.let {
            it.attributes.dimAmount = 0f
            // FLAG_DIM_BEHIND together with dimAmount 0 means nothing is visibly dimmed.
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
            it.attributes.flags = it.attributes.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            it.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.requestFeature(Window.FEATURE_NO_TITLE)

        }
        // Returning true consumes every key, so the default back handling never cancels the
        // dialog. The back key only acts on ACTION_UP, so one press fires trigListener once.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (keyEvent!!.action == KeyEvent.ACTION_UP) {
                        trigListener(true)
                    }
                }
                return true
            }
        })
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.toast_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnClickListener {
            trigListener(false)
        }

        val cl: ConstraintLayout = this.view!!.findViewById<ConstraintLayout>(R.id.toastLayout)
        val clParams = cl.layoutParams as ConstraintLayout.LayoutParams

        // Only the bottom margin, in pixels, is replaced, and it falls back to 0 when the argument
        // is absent. The other margins keep their layout values.
        clParams.setMargins(clParams.leftMargin, clParams.topMargin, clParams.rightMargin, arguments!!.getInt(EXTRA_BOTTOM_MARGIN, 0))

        // The params are assigned back so the changed margin takes effect in layout.
        this.view!!.findViewById<ConstraintLayout>(R.id.toastLayout).layoutParams = clParams
        this.view!!.findViewById<TextViewProximaNovaSBold>(R.id.toastMessage).text = arguments!!.getString(EXTRA_MESSAGE_TEXT)
        this.view!!.findViewById<CommonDialogsButton>(R.id.toastButton).text = arguments!!.getString(EXTRA_BUTTON_TEXT)
        this.view!!.findViewById<CommonDialogsButton>(R.id.toastButton).setOnClickListener {
            trigListener(true)
        }

        val radiusStripe = activity!!.resources.getDimensionPixelOffset(R.dimen.toast_corner_radius).toFloat()
        val radiusStripeDrawable = GradientDrawable()
        radiusStripeDrawable.shape = GradientDrawable.RECTANGLE
        // The radii are four (x, y) pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the left corners are rounded. For example, 8px gives
        // [8,8,0,0,0,0,8,8].
        radiusStripeDrawable.cornerRadii = floatArrayOf(radiusStripe, radiusStripe, 0f, 0f, 0f, 0f, radiusStripe, radiusStripe)
        // newInstance's colorId is a colour resource, resolved here to the ARGB value setColor takes.
        radiusStripeDrawable.setColor(activity!!.resources.getColor(arguments!!.getInt(EXTRA_STRIPE_COLOR_RES_ID), null))
        this.view!!.findViewById<View>(R.id.toastWarningStrip).background = radiusStripeDrawable
    }

    /**
     * The listener is told before the dialog dismisses. dismissAllowingStateLoss lets the delayed
     * timeout close the dialog even after the activity state has been saved.
     */
    private fun trigListener(isButtonClick: Boolean) {
        listener?.onClick(isButtonClick)
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        // This cancels the pending auto-dismiss, so it cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null)
        listener = null
        super.onDestroyView()
    }

    /**
     * Removing earlier callbacks first means that calling showToast again restarts the timer
     * instead of stacking timeouts. The delay is in milliseconds.
     */
    fun showToast(activity: Activity, listener: ToastEventListener?, delay: Long) {
        this@ToastFragment.listener = listener
        handler.removeCallbacksAndMessages(null)
        show(activity.fragmentManager, ToastFragment::class.java.name)
        handler.postDelayed({
            trigListener(false)
        }, delay)
    }

    interface ToastEventListener {
        fun onClick(isButtonClicked: Boolean)
    }

    companion object {
        /**
         * This is an Int, while showToast takes its delay as a Long, so it must be converted when
         * passed there.
         */
        const val DEFAULT_DURATION = 5000
        private const val EXTRA_MESSAGE_TEXT = "EXTRA_MESSAGE_TEXT"
        private const val EXTRA_BUTTON_TEXT = "EXTRA_BUTTON_TEXT"
        private const val EXTRA_STRIPE_COLOR_RES_ID = "EXTRA_STRIPE_COLOR_RES_ID"
        private const val EXTRA_BOTTOM_MARGIN = "EXTRA_BOTTOM_MARGIN"

        /**
         * bottomMargin is in pixels, because onViewCreated passes it straight to setMargins.
         */
        @JvmStatic
        fun newInstance(message: String, buttonText: String, colorId: Int, bottomMargin: Int): ToastFragment {
            val fragment = ToastFragment()
            val args = Bundle()
            args.putString(EXTRA_MESSAGE_TEXT, message)
            args.putString(EXTRA_BUTTON_TEXT, buttonText)
            args.putInt(EXTRA_BOTTOM_MARGIN, bottomMargin)
            args.putInt(EXTRA_STRIPE_COLOR_RES_ID, colorId)
            fragment.arguments = args
            return fragment
        }
    }
}
