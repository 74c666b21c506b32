package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import app.route.contracts.BaseView
import com.prinora.school.R

/**
 * Dialog whose panel slides up from below the screen when shown and slides back down before the
 * window is really dismissed.
 */
open class MapDialog(mContext: Context) : AppCompatDialog(mContext,
    R.style.MapDialog) {

    /**
     * Returns callback that can be set to perform different actions upon positive and negative
     * actions of the dialog.
     *
     * @return Retrieves the [MapDialogListener] that can be assigned to the dialog.
     */
    var listener: MapDialogListener? = null

    private lateinit var rootLayout: ConstraintLayout

    /**
     * The TextView for title
     */
    lateinit var titleView: TextView
    private var bodyView: TextView? = null
    private var iconView: ImageView? = null
    private var positiveButton: Button? = null
    private var negativeButton: Button? = null
    private var greenCheckView: AppCompatImageView? = null
    private var closeButton: AppCompatImageView? = null
    private lateinit var emptyView: View

    var title: String? = null
    var content: String? = null
    var contentCharSequence: CharSequence? = null

    var positiveButtonText: String? = null
    var negativeButtonText: String? = null
    var purpleButtons = false
    private var cancelable = true

    var showCheck = false
    private val shownConstraintSet = ConstraintSet()
    private val finalConstraintSet = ConstraintSet()
    internal var animatedIn = false
    var dismissing = false

    /**
     * Callback that, when set, gets invoked instead of dismissing the dialog directly
     */
    var dismissCallback: ((MapDialog) -> Unit)? = null
    /** Sets an optional callback to be run after the dialog gets dismissed */
    var dismissAction: Runnable? = null

    var dismissOnAction = true

    init {
        setCanceledOnTouchOutside(false)
    }

    /**
     * Returns the layout of the custom dialog. Default implementation returns the base layout
     * for the dialog.
     *
     * @return Retrieves the id for R.layout, which gets used to inflate the layout for the custom
     * dialog
     */
    open val layoutId: Int
        get() = R.layout.dialog_map

    /**
     * Executed upon onCreate of the dialog. It allows from MapDialog to assign specified layouts
     * and assign views accordingly.
     */
    protected open fun bindViews() {
        // clRoot, tvTitle and vEmpty must exist in any layout returned by layoutId, or
        // binding throws; the other views may be missing and are treated as null.
        rootLayout = findViewById<ConstraintLayout>(R.id.clRoot)!!
        titleView = findViewById<TextView>(R.id.tvTitle)!!
        bodyView = findViewById(R.id.tvBody)
        iconView = findViewById(R.id.ivBody)
        negativeButton = findViewById(R.id.btnNegative)
        positiveButton = findViewById(R.id.btnPositive)
        closeButton = findViewById(R.id.btnCloseDialog)
        emptyView = findViewById<View>(R.id.vEmpty)!!
        greenCheckView = findViewById(R.id.ivGreenCheck)

        // Setup root, where the dialog would be shown
        shownConstraintSet.clone(rootLayout)
        shownConstraintSet.connect(R.id.llDialog, ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        // Setup root, where the dialog would not be displayed
        finalConstraintSet.clone(rootLayout)
        // Ties the panel's top to the parent's bottom, so in this set the panel sits just below
        // the visible area.
        finalConstraintSet.connect(R.id.llDialog, ConstraintSet.TOP,
            ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        // The dialog starts in the off-screen set, so the enter transition in onCreate has a
        // position to move from.
        finalConstraintSet.applyTo(rootLayout)
    }

    /**
     * Method called after the enter animation has been started
     */
    protected open fun onEnterAnimationEnd() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)

        // Find dialog views
        bindViews()

        // Assign listener for Button-Views
        negativeButton?.setOnClickListener {
            // Clearing dismissCallback first makes dismiss() animate out directly instead of
            // handing off to the callback; the listener then runs while the exit transition plays.
            if (dismissOnAction) {
                dismissCallback = null
                dismiss()
            }
            listener?.onNegative()
        }
        positiveButton?.setOnClickListener {
            if (dismissOnAction) {
                dismissCallback = null
                dismiss()
            }
            listener?.onPositive()
        }
        emptyView.setOnClickListener {
            // Allow closing when it's cancelable
            if (cancelable) {
                // Taps outside the panel only close a cancelable dialog, whereas the close button
                // below always dismisses.
                dismiss()
            }
        }

        closeButton?.setOnClickListener {
            dismiss()
        }

        // Checked once at creation; a later setCancelable call does not change the close button's
        // visibility.
        if (!cancelable) {
            closeButton?.visibility = View.GONE
        }

        if (showCheck) {
            greenCheckView?.visibility = View.VISIBLE
        }

        // Assign texts to the views
        updateTitle()
        updateBody()
        updatePositiveButton()
        if (negativeButtonText == null) {
            negativeButton?.visibility = View.GONE
        } else {
            negativeButton?.text = negativeButtonText
        }

        // Change button color if there're both value available
        if (negativeButtonText != null && positiveButtonText != null) {
            positiveButton?.setTextAppearance(context, R.style.Button_Pink)
            positiveButton?.setBackgroundResource(R.drawable.pink_button)
        }

        // Change button color
        if (purpleButtons) {
            // Applied after the pink style, so purpleButtons wins when both conditions hold.
            positiveButton?.setTextAppearance(context, R.style.Button_Purple)
            positiveButton?.setBackgroundResource(R.drawable.purple_button)
        }

        // Animations for enter view
        rootLayout.postDelayed({
            // Posted rather than run inline, so the transition starts on a later main-thread pass,
            // from the off-screen constraints.
            val transition = AutoTransition()
            transition.duration = 300
            transition.interpolator = OvershootInterpolator();
            TransitionManager.beginDelayedTransition(rootLayout, transition)
            shownConstraintSet.applyTo(rootLayout)
            // From here on, dismiss() plays the exit transition before closing the window.
            animatedIn = true
            onEnterAnimationEnd()
        }, 0)
    }

    /**
     * With custom dialog-layout, the CloseButton will be forced to GONE whenever it's not cancelable
     * anymore.
     *
     * @param cancellable will set if the dialog can be dismissed by clicking the outside of the
     * dialog.
     */
    override fun setCancelable(cancellable: Boolean) {
        this.cancelable = cancellable
        super.setCancelable(cancellable)
    }

    /**
     * With a dismissCallback, the first call marks dismissing and hands the dialog to the
     * callback, and repeated calls do nothing; without one it goes straight to the animated
     * dismissal.
     */
    override fun dismiss() {
        if (!dismissing) {
            dismissCallback?.let {
                dismissing = true
                it(this)
            } ?: dismissAnimated()
        }
    }

    fun dismissAnimated() {
        dismissing = false
        dismissCallback = null
        // After the exit transition, MapDialogTransitionListener clears animatedIn and calls
        // dismiss() again, which then reaches super.dismiss() below.
        if (animatedIn) {
            val transition = AutoTransition()
            transition.duration = 300
            transition.interpolator = AccelerateInterpolator()
            transition.addListener(MapDialogTransitionListener(this))
            TransitionManager.beginDelayedTransition(rootLayout, transition)
            finalConstraintSet.applyTo(rootLayout)
        } else {
            super.dismiss()
            // Runs only once the window is actually dismissed, never when the exit transition
            // starts.
            dismissAction?.run()
        }
    }

    protected open fun updateBody() {
        if (content == null && contentCharSequence == null) {
            bodyView?.visibility = View.GONE
        } else {
            // contentCharSequence takes precedence when both texts are set.
            bodyView?.text = contentCharSequence ?: content
        }
    }

    protected open fun updatePositiveButton() {
        if (positiveButtonText == null) {
            positiveButton?.visibility = View.GONE
        } else {
            positiveButton?.text = positiveButtonText
        }
    }

    protected open fun updateTitle() {
        if (title == null) {
            titleView.visibility = View.GONE
        } else {
            titleView.text = title
            titleView.visibility = View.VISIBLE
        }
    }

    /**
     * [Callback] to inform about the action that was triggered on the components, meaning,
     * positive/negative action.
     */
    interface MapDialogListener : BaseView.DialogCallback {
        override fun onNegative()

        override fun onPositive()
    }
}
