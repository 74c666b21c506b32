/*
 * Hands a fixed page address to a SeatView and supplies a WebViewClient that screens in-page
 * navigation by URL prefix. Both shouldOverrideUrlLoading overloads go through handleUrl, page
 * start and finish are only logged, and resource and HTTP errors become a WolaException shown on
 * the view. The client is an inner class, so it can only be created from a presenter instance,
 * whose tracker and view it uses.
 */
package app.presenter

import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.di.TrackerImpl
import com.prinora.school.navigator.contract.BaseNavigator
import app.route.contracts.SeatView
import com.prinora.domain.exceptions.WolaException

class PrivacyPolicyPresenter(seatView: SeatView, baseNavigator: BaseNavigator) : BasePresenter<SeatView, BaseNavigator>(seatView, baseNavigator) {

    inner class PrivacyWebViewClient : WebViewClient() {
        // Only allowed hosts are loaded inside the web view
        fun handleUrl(str: String): Boolean {
            // Returning true tells the WebView not to load the URL itself, and false lets it
            // continue. A URL matching a listed prefix is passed to the view; any other URL is not
            // loaded. Prefixes are compared literally and case-sensitively, so an http URL never
            // matches.
            var shouldOverrideUrlLoading = false
            // The prefixes are checked left to right with short-circuit ||, so a URL that matches
            // any one of the three takes the first branch.
            if (str.startsWith("https://play.google.com") || str.startsWith("https://www.busapp.example/") || str.startsWith("https://busapp.example/")) {
                (tracker as TrackerImpl).logSilently("PrivacyPoliciesPresente", "Following url $str")
                // The view is refreshed and then receives the URL through showSeatError, the same
                // order that bindView uses for the first page.
                view.refreshSeats()
                view.showSeatError(str)
                shouldOverrideUrlLoading = true
            } else {
                (tracker as TrackerImpl).logSilently("PrivacyPoliciesPresente", "Rejecting url $str")
                // This branch also returns true, so the WebView loads neither kind of URL itself;
                // only the matching branch hands the URL to the view.
                shouldOverrideUrlLoading = true
            }
            return shouldOverrideUrlLoading
        }

        override fun onPageFinished(webView: WebView?, str: String?) {
            super.onPageFinished(webView, str)
            (tracker as TrackerImpl).logSilently("PrivacyPoliciesPresente", "onPageFinished $str")
        }

        override fun onPageStarted(webView: WebView?, str: String?, bitmap: Bitmap?) {
            super.onPageStarted(webView, str, bitmap)
            (tracker as TrackerImpl).logSilently("PrivacyPoliciesPresente", "onPageStarted $str")
        }

        override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceError: WebResourceError?) {
            super.onReceivedError(webView, webResourceRequest, webResourceError)
            // errorCode and description are read only on API 23 (M) or later; below that the
            // message uses the error object's string form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showError("onReceivedError ${webResourceError?.errorCode}: ${webResourceError?.description}")
            } else {
                showError("onReceivedError $webResourceError")
            }
        }

        override fun onReceivedHttpError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceResponse: WebResourceResponse?) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse)
            // The request URL and the response status and reason are read on API 21 (LOLLIPOP) or
            // later; otherwise both objects are formatted as strings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                showError("onReceivedHttpError ${webResourceRequest?.url}: ${webResourceResponse?.statusCode}, ${webResourceResponse?.reasonPhrase}")
            } else {
                showError("onReceivedHttpError $webResourceRequest: $webResourceResponse")
            }
        }

        /**
         * This is the string overload; it shares handleUrl with the request overload below.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, str: String): Boolean {
            return handleUrl(str)
        }

        /**
         * Both error callbacks end here, so each error shows a WolaException with code 10023 and
         * then calls showSeatLoading.
         */
        fun showError(s: String) {
            view.showError(WolaException(s, 10023, true))
            view.showSeatLoading()
        }

        /**
         * The request's Uri is converted to a string so that both overloads match prefixes the
         * same way.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, webResourceRequest: WebResourceRequest): Boolean {
            return handleUrl(webResourceRequest.url.toString())
        }
    }

    /**
     * Logs the page address, then refreshes the view and passes the address to showSeatError, just
     * as handleUrl does for a matching URL.
     */
    public override fun bindView() {
        (tracker as TrackerImpl).logSilently("PrivacyPoliciesPresente", "Loading url https://busapp.example/privacy/")
        view.refreshSeats()
        view.showSeatError("https://busapp.example/privacy/")
    }
}
