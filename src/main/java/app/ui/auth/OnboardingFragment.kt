/*
 * Shows one onboarding page made of a background image, a title and a subtitle, each set from a
 * resource id. getSettings reads the three ids from the fragment arguments into a Config. The view
 * methods setFilterMode, setSortMode and setPageSize put such ids on screen as the title, the
 * subtitle and the image.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.di.AppContainer
import app.model.student.Config
import com.prinora.school.navigator.contract.OnboardingNavigator
import app.presenter.BasePresenter
import app.presenter.OnboardingPresenter
import app.route.contracts.RouteSettingsView

import app.ui.binding.OnboardingBinding
import app.usecase.MarkOnboardingShownUseCase
import com.prinora.school.R

class OnboardingFragment : BaseFragment(), RouteSettingsView {

    lateinit var mIvImage: ImageView
    lateinit var mTvTitleOnboarding: TextView
    lateinit var mTvSubtitleOnboarding: TextView

    override fun setupListeners() {
    }

    override fun onBindViews(view: View) {
        mIvImage = view.findViewById(R.id.ivImage)
        mTvTitleOnboarding = view.findViewById(R.id.tvTitleOnboarding)
        mTvSubtitleOnboarding = view.findViewById(R.id.tvSubtitleOnboarding)
    }

    override fun getSettings(): Config {
        // All three argument keys must be present. If the arguments are null or any key is absent,
        // config stays null and the non-null assertion below throws NullPointerException.
        var config: Config? = null
        arguments?.let {
            if (it.containsKey("schools_bo_title_id")
                && it.containsKey("schools_bo_subtitle_id")
                && it.containsKey("schools_bo_background_image_id")) {
                config = Config(it.getInt("schools_bo_title_id"),
                    it.getInt("schools_bo_subtitle_id"),
                    it.getInt("schools_bo_background_image_id"))
            }
        }
        return config!!
    }

    override fun setSortMode(i: Int) {
        // i must be a string resource id; otherwise getString throws Resources.NotFoundException.
        mTvSubtitleOnboarding.text = resources.getString(i)
    }

    override fun setFilterMode(i: Int) {
        // Fills the title, so i must also be a string resource id.
        mTvTitleOnboarding.text = resources.getString(i)
    }

    override fun setPageSize(i: Int) {
        // i must be a drawable resource id for the image view.
        mIvImage.setImageResource(i)
    }

    override fun createPresenter(): BasePresenter<*, *>? {
        val appComponent = AppContainer.getInstance()
        val navigator = activity as OnboardingNavigator
        // The activity must implement OnboardingNavigator, and the use case is given the app
        // executor before the presenter receives it.
        return OnboardingPresenter(this, navigator,
            MarkOnboardingShownUseCase(appComponent.provideUserController())
            .let { useCase ->
                useCase.setAppExecutor(appComponent.provideAppExecutor())
                useCase
            })
    }

    override fun getScreenName(): String {
        return "OnboardingView"
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding? {
        return OnboardingBinding.inflate(inflater, parent, false)
    }
}
