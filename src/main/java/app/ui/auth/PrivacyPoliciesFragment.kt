/*
 * Shows a web page in a WebView with JavaScript enabled and a progress bar, driven by a
 * PrivacyPolicyPresenter whose own WebViewClient handles page events. The chrome client reports
 * load progress back through the presenter's SeatView, which this fragment implements by mapping
 * each call onto the bar or the WebView. Downloads are not saved here; they are handed to another
 * app through an ACTION_VIEW intent.
 */
package app.ui.auth

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import app.di.AppContainer
import app.di.TrackerImpl
import app.presenter.PrivacyPolicyPresenter
import com.prinora.school.R
import com.prinora.school.component.LollipopFixedWebView
import app.ui.binding.ProgressWebBinding
import com.prinora.school.navigator.contract.BaseNavigator
import app.route.contracts.SeatView

class PrivacyPoliciesFragment : BaseFragment(), SeatView {
    private lateinit var mWvBrowser: LollipopFixedWebView
    private lateinit var mPbBrowser: ProgressBar

    private val privacyPoliciesPresenter: PrivacyPolicyPresenter
        get() = presenter as PrivacyPolicyPresenter

    override fun createPresenter(): PrivacyPolicyPresenter {
        AppContainer.getInstance()
        val requester = activity as BaseNavigator
        return PrivacyPolicyPresenter(this, requester)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding = ProgressWebBinding.inflate(inflater, container, false)

    override fun onBindViews(view: View) {
        mWvBrowser = view.findViewById(R.id.wvBrowser)
        mPbBrowser = view.findViewById(R.id.pbBrowser)
        // The client is an inner class of the presenter instance, so it can only be created once
        // createPresenter has run.
        mWvBrowser.webViewClient = privacyPoliciesPresenter.PrivacyWebViewClient()
        val webSettings = mWvBrowser.settings
        webSettings.javaScriptEnabled = true
        mWvBrowser.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress goes through the presenter's view, so the bar tracks values from 0 to
                // 100 and is hidden only when exactly 100 is reported.
                val presenter = privacyPoliciesPresenter
                (presenter.view as SeatView).selectSeat(newProgress)
                if (newProgress == 100) {
                    (presenter.view as SeatView).hideSeatLoading()
                }
            }
        }
        mWvBrowser.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength -> handleDownload(url, userAgent, contentDisposition, mimetype, contentLength) })
    }

    override fun setupListeners() {
    }

    /**
     * Logs the URL silently, then asks the system to open it; user agent, disposition, MIME type
     * and length are ignored.
     */
    private fun handleDownload(url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        val tracker = privacyPoliciesPresenter.tracker as TrackerImpl
        tracker.logSilently(TAG, "Download listener for $url")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    /**
     * This SeatView call stops the page that is loading in the browser.
     */
    override fun showSeatLoading() {
        mWvBrowser.stopLoading()
    }

    override fun refreshSeats() {
        mPbBrowser.visibility = View.VISIBLE
    }

    override fun selectSeat(progress: Int) {
        mPbBrowser.progress = progress
    }

    override fun showSeatError(url: String) {
        // Loads the passed URL into the WebView.
        mWvBrowser.loadUrl(url)
    }

    override fun hideSeatLoading() {
        mPbBrowser.visibility = View.GONE
    }

    override fun getScreenName(): String = "PrivacyPoliciesView"

    companion object {
        private val TAG = "PrivacyPoliciesViewImpl"
    }
}
