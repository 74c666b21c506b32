/*
 * Builds a centered dialog from optional texts and an icon, showing only the parts given. The
 * listener hears at most one outcome: the first button press or dismissal takes it and clears it,
 * so any close without a positive press reports onNegative.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import app.route.contracts.BaseView
import com.prinora.school.R

class CenteredDialog(context: Context,
                     private var listener: BaseView.DialogCallback? = null,
                     private val titleText: CharSequence? = null,
                     private val bodyText: CharSequence? = null,
                     private val positiveText: String? = null,
                     private val negativeText: String? = null,
                     private val iconRes: Int? = null,
                     private val purple: Boolean = false,
                     private val maxTitleLines: Int? = null)
  : AppCompatDialog(context, R.style.CenteredDialog)
{
  private val layoutRes = R.layout.dialog_centered
  private lateinit var icon: AppCompatImageView
  private lateinit var titleView: TextView
  private lateinit var bodyView: TextView
  private lateinit var positiveButton: Button
  private lateinit var negativeButton: Button

  init {
    // Outside taps do not close the dialog; a back-key cancel still goes through dismiss and so
    // reports onNegative.
    setCanceledOnTouchOutside(false)
  }

  private fun handleNegative(view: View) {
    // Taking and nulling the listener first keeps the dismiss override from reporting onNegative a
    // second time.
    val listener_ = listener
    listener = null
    listener_?.onNegative()
    dismiss()
  }

  private fun handlePositive(view: View) {
    val listener_ = listener
    // Cleared before dismiss so that a positive press reports only onPositive.
    listener = null
    listener_?.onPositive()
    dismiss()
  }

  override fun dismiss() {
    // Reached by the back key or by code as well as by the buttons; it reports onNegative only if
    // no button has already taken the listener.
    val listener_ = listener
    listener = null
    listener_?.onNegative()
    super.dismiss()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(layoutRes)
    // The views exist only after setContentView, so they are bound here; !! fails at once if the
    // layout lacks one of these ids.
    icon = findViewById(R.id.ivIcon)!!
    titleView = findViewById(R.id.tvTitle)!!
    bodyView = findViewById(R.id.tvBody)!!
    negativeButton = findViewById(R.id.btnNegative)!!
    positiveButton = findViewById(R.id.btnPositive)!!
    negativeButton.setOnClickListener(::handleNegative)
    positiveButton.setOnClickListener(::handlePositive)
    // Each part is shown only when its value was given; omitted ones keep the visibility the
    // layout sets.
    if (iconRes != null) {
      icon.setImageDrawable(AppCompatResources.getDrawable(context, iconRes))
      icon.visibility = View.VISIBLE
    }
    if (titleText != null) {
      titleView.text = titleText
      titleView.visibility = View.VISIBLE
      if (maxTitleLines != null) {
        titleView.maxLines = maxTitleLines
      }
    }
    if (bodyText != null) {
      bodyView.text = bodyText
      bodyView.visibility = View.VISIBLE
    }
    if (positiveText != null) {
      positiveButton.text = positiveText
      positiveButton.visibility = View.VISIBLE
    }
    if (negativeText != null) {
      negativeButton.text = negativeText
      negativeButton.visibility = View.VISIBLE
    }
    // With two buttons the positive one is styled pink; purple is applied afterward, so it
    // overrides pink whenever it is set.
    if (negativeText != null && positiveText != null) {
      positiveButton.setTextAppearance(context, R.style.Button_Pink)
      positiveButton.setBackgroundResource(R.drawable.pink_button)
    }
    if (purple) {
      positiveButton.setTextAppearance(context, R.style.Button_Purple)
      positiveButton.setBackgroundResource(R.drawable.purple_button)
    }
  }
}
