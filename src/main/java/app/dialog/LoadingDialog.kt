/*
 * A loading spinner shown as a dialog fragment; it is cancelable only when a cancel callback was
 * supplied, and that callback runs at most once.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.prinora.school.R

class LoadingDialog : DialogFragment() {

    var onCancelCallback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity!!).apply {
            val view = activity!!.layoutInflater.inflate(R.layout.dialog_loading, null)
            setView(view)
            view.findViewById<ImageView>(R.id.ivLoading)?.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.loading_rotate))
        }.create()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background, so only the layout's rotating image shows; the content
        // itself comes from onCreateDialog, hence the null return.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        // Without a callback the user cannot cancel the dialog, so onCancel never runs.
        onCancelCallback ?: run { isCancelable = false }
        return null
    }

    override fun onCancel(dialog: DialogInterface) {
        onCancelCallback?.invoke()
        // Cleared so a repeated cancel cannot run the callback twice.
        onCancelCallback = null
    }
}
