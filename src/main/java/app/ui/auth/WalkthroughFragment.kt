/*
 * Displays one walkthrough step: an animated GIF with a title and a subtitle. createBinding checks
 * that the three views exist, and onBindViews keeps references to them. createPresenter builds a
 * WalkthroughPresenter around this fragment and the hosting activity's navigator, and the screen
 * attaches no listeners of its own.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.di.AppContainer
import app.ui.binding.GifBinding
import app.presenter.BasePresenter
import app.presenter.WalkthroughPresenter
import com.prinora.school.R
import com.prinora.school.navigator.contract.WalkthroughNavigator
import pl.droidsonroids.gif.GifImageView

class WalkthroughFragment : BaseFragment() {

    lateinit var gifView: GifImageView
    lateinit var titleView: TextView
    lateinit var subtitleView: TextView

    override fun createBinding(
            inflater: LayoutInflater,
            container: ViewGroup?
    ): ViewBinding? {
        val view = inflater.inflate(R.layout.view_walkthrough, container, false)
        // id reported when the matching view is missing from the layout
        var missingId = R.id.gifWalkthrough
        // missingId is updated before each lookup, so the exception names the first absent view,
        // in the order GIF, subtitle, title.
        val gifWalkthrough = view.findViewById<GifImageView>(R.id.gifWalkthrough)
        if (gifWalkthrough != null) {
            missingId = R.id.tvSubtitleWalkthrough
            val tvSubtitleWalkthrough = view.findViewById<TextView>(R.id.tvSubtitleWalkthrough)
            if (tvSubtitleWalkthrough != null) {
                missingId = R.id.tvTitleWalkthrough
                val tvTitleWalkthrough = view.findViewById<TextView>(R.id.tvTitleWalkthrough)
                if (tvTitleWalkthrough != null) {
                    // The layout root must be a ConstraintLayout, or the cast throws a
                    // ClassCastException.
                    return GifBinding(view as ConstraintLayout, gifWalkthrough, tvSubtitleWalkthrough, tvTitleWalkthrough)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViews(view: View) {
        gifView = view.findViewById(R.id.gifWalkthrough)
        titleView = view.findViewById(R.id.tvTitleWalkthrough)
        subtitleView = view.findViewById(R.id.tvSubtitleWalkthrough)
    }

    /**
     * Required by BaseFragment; this screen gives its views no handlers, so the body stays empty.
     */
    override fun setupListeners() {

    }

    override fun createPresenter(): BasePresenter<*, *> {
        // the presenter needs nothing from the container, it is only obtained
        AppContainer.getInstance()
        // The hosting activity must implement WalkthroughNavigator, or the cast throws a
        // ClassCastException.
        return WalkthroughPresenter(
                this,
                activity as WalkthroughNavigator
        )
    }

    override fun getScreenName(): String = "WalkthroughView"

}
