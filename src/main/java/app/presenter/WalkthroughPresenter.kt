/*
 * Binding reads three keys from the fragment's arguments Bundle, and without arguments nothing is
 * set.
 */
package app.presenter

import app.ui.auth.WalkthroughFragment
import com.prinora.school.navigator.contract.WalkthroughNavigator

/**
 * Shows the walkthrough page given in the fragment's arguments: its title, subtitle and image.
 */
class WalkthroughPresenter(view: WalkthroughFragment, navigator: WalkthroughNavigator) :
    BasePresenter<WalkthroughFragment, WalkthroughNavigator>(view, navigator) {

    override fun bindView() {
        val arguments = view.arguments ?: return
        view.titleView.text = arguments.getString("schools_bw_title")
        view.subtitleView.text = arguments.getString("schools_bw_subtitle")
        // Bundle.getInt returns 0 when the image key is absent, and that 0 is what
        // setImageResource receives.
        view.gifView.setImageResource(arguments.getInt("schools_bw_image_id"))
    }
}
