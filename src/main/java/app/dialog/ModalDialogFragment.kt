/*
 * Shows a modal with an optional icon, body text, body color and button text, all passed through
 * the arguments bundle. setDialogArgs fills that bundle before the fragment is shown. onAttach
 * reads the values back and asks the host activity for the callback registered under the modal's
 * name. onCreateView applies the values to the views and wires the action button to that callback.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.prinora.domain.exceptions.WolaException
import com.prinora.school.R
import app.util.getIntOrNull
import app.util.getStringOrNull

open class ModalDialogFragment : DialogFragment() {

    protected lateinit var actionButton: Button
    private var bodyView: TextView? = null
    private var iconView: AppCompatImageView? = null

    private var bodyText: String? = null
    private var buttonText: String? = null
    private var iconRes: Int? = null
    private var bodyColor: Int? = null
    protected var callback: ((ModalDialogFragment, modalName: String) -> Unit)? = null
    private var modalName = ""

    /**
     * Subclasses override this to use another layout, which must still contain btnAction.
     */
    open fun getLayoutId() = R.layout.dialog_modal

    fun setDialogArgs(
        @DrawableRes iconRes: Int? = null,
        bodyText: String? = null,
        @ColorInt bodyColor: Int? = null,
        buttonText: String? = null,
        name: String
    ) {
        // Null options are left out of the bundle rather than stored; the name is always stored.
        arguments = Bundle().apply {
            putString(BUNDLE_NAME, name)
            iconRes?.let { putInt(BUNDLE_ICON_DRAWABLE, it) }
            bodyText?.let { putString(BUNDLE_BODY_TEXT, it) }
            bodyColor?.let { putInt(BUNDLE_BODY_COLOR, it) }
            buttonText?.let { putString(BUNDLE_BUTTON_TEXT, it) }
        }
    }

    /**
     * Uses modalName as the fragment tag; that field is filled from the arguments only in
     * onAttach.
     */
    fun showIn(fragmentManager: FragmentManager) {
        show(fragmentManager, modalName)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            // The name is required and throws if missing; when arguments are null, this whole
            // block is skipped and the fields keep their defaults.
            modalName = getString(BUNDLE_NAME)!!
            iconRes = getIntOrNull(BUNDLE_ICON_DRAWABLE)
            bodyText = getStringOrNull(BUNDLE_BODY_TEXT)
            bodyColor = getIntOrNull(BUNDLE_BODY_COLOR)
            buttonText = getStringOrNull(BUNDLE_BUTTON_TEXT)
        }

        // The host activity must implement ModalListenerHost, or attaching throws; the listener it
        // returns may be null.
        callback = (activity as? ModalListenerHost ?: throw WolaException(10032))
            .getListener(modalName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here, before the dialog is created, so it takes effect.
        setStyle(STYLE_NO_TITLE, R.style.ModalDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(getLayoutId(), container, false)

        // btnAction must exist in the layout; tvBody and ivIcon may be absent, which the safe
        // calls allow.
        actionButton = view.findViewById<Button>(R.id.btnAction).apply {
            buttonText?.let { text = it }
        }
        bodyView = view.findViewById<TextView>(R.id.tvBody)?.apply {
            bodyText?.let { text = it }
            bodyColor?.let { setTextColor(it) }
        }
        iconView = view.findViewById<AppCompatImageView>(R.id.ivIcon)?.apply {
            iconRes?.let { setImageResource(it) }
        }

        actionButton.setOnClickListener {
            // The callback returns Unit, which is never null, so dismiss runs only when no
            // callback is set.
            callback?.invoke(this, modalName) ?: dismiss()
        }

        return view
    }

    companion object {
        private const val BUNDLE_NAME = "mdf_bundle_name"
        private const val BUNDLE_ICON_DRAWABLE = "mdf_bundle_icon_drawable"
        private const val BUNDLE_BODY_TEXT = "mdf_bundle_body_text"
        private const val BUNDLE_BODY_COLOR = "mdf_bundle_body_color"
        private const val BUNDLE_BUTTON_TEXT = "mdf_bundle_button_text"
    }
}
