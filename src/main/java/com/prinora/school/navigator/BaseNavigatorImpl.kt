/*
 * Serves as the shared activity base for navigators. It swaps fragments in the fl_container view
 * and keeps a stack of toolbar titles that follows that navigation: fragment methods push a title,
 * back presses pop one, and the stack is saved and restored across recreation. It also holds named
 * callbacks that modal dialogs look up. Lifecycle hooks register a local finish-broadcast receiver
 * (onCreate/onDestroy) and a connectivity monitor (onResume/onPause), and on resume can start a
 * credential check. Subclasses must call setContentView before setupToolbar, because setupToolbar
 * looks up rootView.
 */
package com.prinora.school.navigator

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.core2.AnalyticsEvents
import app.usecase.IsLoggedInUseCase
import app.usecase.RecentLoginValidityUseCase
import app.di.AppContainer
import app.dialog.FinishBroadcastReceiver
import app.dialog.ModalDialogFragment
import app.dialog.NetworkStatusReceiver
import app.shared.ui.helper.SecurityCheckState
import com.prinora.school.navigator.contract.BaseNavigator
import app.ui.auth.BaseFragment

import com.prinora.school.R

import java.util.ArrayList
import java.util.HashMap

/**
 * Base class for activity navigators in the app
 */
abstract class BaseNavigatorImpl: AppCompatActivity(), BaseNavigator {

    /**
     * Set in onCreate when the saved state holds a title list; setupToolbar then skips adding its
     * first title, so the restored stack does not get it twice.
     */
    private var recovered = false
    /**
     * Title history with one entry per titled screen; the last entry is the one the action bar
     * shows, and current1Title reads it.
     */
    private val toolbarTitles = ArrayList<String>()
    /**
     * One receiver per activity; onCreate fills in its activity, tracker and name, and onDestroy
     * clears them.
     */
    private val closeBroadcaster: FinishBroadcastReceiver = FinishBroadcastReceiver()
    // Callbacks of event actions
    private val actionCallbacks = HashMap<String, (ModalDialogFragment, String) -> Unit>(2)
    /**
     * Flag which indicates whether the views have been initialized at least once
     */
    protected var viewsInitialized = false
    protected val tracker: AnalyticsEvents
    private val preferences: IsLoggedInUseCase
    private val credentialChecker: RecentLoginValidityUseCase
    /**
     * Monitors offline and online state
     */
    private var connectivityMonitor: NetworkStatusReceiver

    /**
     * Dependencies are taken from the app container when the activity object is constructed,
     * before onCreate, so every lifecycle method can use them.
     */
    init {
        val container = AppContainer.getInstance()
        tracker = container.provideTracker()
        preferences = container.provideIsUsePasswordEnabledUseCase()
        credentialChecker = container.provideRecentLoginValidityUseCase()
        connectivityMonitor = NetworkStatusReceiver(container)
    }

    /**
     * apply returns the looked-up value unchanged, so a missing name yields null to the caller
     * after a debug log line.
     */
    override fun getListener(name: String): ((ModalDialogFragment, String) -> Unit)? {
        return actionCallbacks[name].apply {
            if (this == null) {
                val message = "Modal fragment asked for $name action but got null!"
                tracker.logDebug(TAG, message)
            }
        }
    }

    override fun setListener(name: String, callback: ((ModalDialogFragment, String) -> Unit)?) {
        // Registering again under the same name replaces the earlier callback; null removes it.
        if (callback == null) actionCallbacks.remove(name) else actionCallbacks[name] = callback
    }

    /**
     * Sends nothing unless onCreate has set the receiver's activity, which onDestroy clears. The
     * intent carries this activity's simple class name as FinishBroadcastSender.
     */
    override fun closeOtherActivities() {
        closeBroadcaster.activity?.apply {
            closeBroadcaster.tracker?.apply {
                logSilently(
                    "FinishBroadcastReceiver",
                    "${closeBroadcaster.localName} requests closing other activities"
                )
            }
            val intent = Intent("KillItWithFireLocalBroadcast")
            intent.putExtra("FinishBroadcastSender", closeBroadcaster.localName)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
    }

    override fun getStringResource(resId: Int): String {
        return applicationContext.getString(resId)
    }

    override fun getFormattedString(resId: Int, vararg formatArgs: String): String {
        return applicationContext.getString(resId, *formatArgs)
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     */
    override fun dialPhone(phoneNumber: String) {
        val callIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts(
            "tel",
            phoneNumber,
            null)
        )
        try {
            startActivity(callIntent)
        } catch (exception: ActivityNotFoundException) {
            // No app is available to handle dialing
            tracker.trackException(exception)
        }
    }

    /**
     * The !! throws if this runs before setupToolbar has installed a support action bar; the same
     * holds for enableUpNavigation.
     */
    override fun disableUpNavigation() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setHomeButtonEnabled(false)
    }

    override fun enableUpNavigation() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
    }

    /**
     * The flag comes from the logged-in use case in onResume. When it is true, the recent-login
     * check runs, and a result that does not allow entering the app starts
     * SecurityCheckNavigatorImpl. When it is false, only a log line is written.
     */
    private fun onBackgroundReturn(isSecureStorageFilled: Boolean) {
        if (isSecureStorageFilled) credentialChecker.run(null) { result ->
            if (!result.canEnterApp) {
                tracker.logSilently(
                    TAG,
                    "Detected background return, starting security checks"
                )
                // Recent credential is not valid, launch security checks
                Intent(
                    this@BaseNavigatorImpl,
                    SecurityCheckNavigatorImpl::class.java).apply {
                    // Extra and flag go on the new intent, so the check knows it returns back
                    putExtra(SecurityCheckNavigatorImpl.RETURN_BACK, true)
                    // REORDER_TO_FRONT brings an already running security check activity in this
                    // task forward instead of stacking a second one.
                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                }.run {
                    startActivity(this)
                }
            } else {
                tracker.logSilently(
                    TAG,
                    "Detected background return, but recent credential is valid"
                )
            }
        } else {
            val message = "Detected background return but security is low"
            tracker.logSilently(TAG, message)
        }
    }

    /**
     * Replaces the container content without a back stack entry, tagging the fragment with its
     * screen name; a title is pushed and shown only when one is given.
     */
    fun replaceFragment(fragment: BaseFragment, title: Int? = null, containerViewId: Int = R.id.fl_container) {
        this.supportFragmentManager.beginTransaction().replace(containerViewId, fragment, fragment.getScreenName()).commit()
        if (title != null) {
            addTitle(title)
            supportActionBar?.setTitle(current1Title())
        }
    }

    /**
     * commit is asynchronous; immediateExecution runs the pending transactions at once, so the new
     * fragment is in place when this returns.
     */
    fun addFragmentToBackStack(fragment: Fragment, backStackName: String = "back_stack_navigator", title: Int? = null, containerViewId: Int = R.id.fl_container, immediateExecution: Boolean = false) {
        // The fragment must be a BaseFragment; the cast throws otherwise.
        this.supportFragmentManager.beginTransaction().replace(containerViewId, fragment, (fragment as BaseFragment).getScreenName()).addToBackStack(backStackName).apply {
            commit()
            if (immediateExecution) {
                supportFragmentManager.executePendingTransactions()
            }
        }
        if (title != null) {
            addTitle(title)
            supportActionBar?.setTitle(current1Title())
        }
    }

    /**
     * Keeps only the first title and pops the given back stack inclusively
     *
     * @param backStack name of the back stack to pop
     */
    fun resetBackStack(backStack: String = "back_stack_navigator") {
        // Cuts the title stack to its first entry, e.g. [Settings, Route, Alerts] becomes
        // [Settings], then pops the named back stack entry and every entry above it.
        if (toolbarTitles.size > 0) {
            val firstTitle = toolbarTitles[0]
            toolbarTitles.clear()
            toolbarTitles.add(firstTitle)
        }
        supportFragmentManager.popBackStack(backStack, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Adds a title to the title log of given navigator.
     *
     * @param title new title of the given activity
     */
    fun addTitle(title: Int) {
        try {
            // Zero means no title, so nothing is pushed; an id with no string resource is logged
            // instead of thrown.
            if (title != 0) {
                toolbarTitles.add(getString(title))
            }
        } catch (notFound: Resources.NotFoundException) {
            tracker.logSilently(TAG, "Couldn't find title for id $title")
        }
    }

    /** Shows the fragment; one shown over another is added to the back stack, so back returns to it. */
    fun addFragment(fragment: Fragment) {
        // An empty container gets a plain add with no back stack entry; otherwise the fragment
        // goes on the default back stack with no title.
        if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_container, fragment, (fragment as BaseFragment).getScreenName()).commit()
        } else {
            addFragmentToBackStack(fragment)
        }
    }

    /**
     * Thin aliases over the methods above, using their defaults for the container and the back
     * stack name.
     */
    fun pushFragment(fragment: Fragment, backStackName: String, title: Int? = null) = addFragmentToBackStack(fragment, backStackName, title)

    fun setRootFragment(fragment: BaseFragment) = replaceFragment(fragment)

    fun clearBackStack() = resetBackStack()

    /** Lets the screen draw behind a transparent status bar. */
    fun setupWindow() {
        window.statusBarColor = android.graphics.Color.TRANSPARENT
    }

    /**
     * Batch filled by clearFragments and showFragment; each entry pairs a fragment with an
     * optional back stack name, and clearPending asks commitFragments to pop the whole back stack
     * first.
     */
    private val pendingFragments = ArrayList<Pair<Fragment, String?>>()
    private var clearPending = false

    /** Starts a screen change made of clearFragments/showFragment calls, which commitFragments applies. */
    fun clearFragments() {
        clearPending = true
        pendingFragments.clear()
    }

    fun showFragment(fragment: Fragment, backStackTag: String? = null) {
        pendingFragments.add(fragment to backStackTag)
    }

    fun commitFragments() {
        // A null name with the inclusive flag pops every back stack entry. Each queued fragment
        // then gets a plain add if the container is empty, or is pushed under its tag or the
        // default name.
        if (clearPending) supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        clearPending = false
        pendingFragments.forEach { (fragment, tag) ->
            if (supportFragmentManager.findFragmentById(R.id.fl_container) == null) addFragment(fragment)
            else addFragmentToBackStack(fragment, tag ?: "back_stack_navigator")
        }
        pendingFragments.clear()
    }

    /** Applies the screen change; the screens under it are dropped, so back leaves the activity. */
    fun commitFragmentsAndFinish() {
        clearPending = true
        // With nothing queued, this falls back to commitFragments, which only pops the back stack
        // because clearPending is set. Otherwise only the last queued fragment is shown: after
        // showFragment(A) and showFragment(B), every entry is popped and B replaces the container
        // content with no back stack entry, so A is never shown.
        val last = pendingFragments.lastOrNull() ?: return commitFragments()
        pendingFragments.clear()
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        clearPending = false
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, last.first, (last.first as BaseFragment).getScreenName()).commit()
    }

    /**
     * Flag 0 pops the entries above the named one and keeps that entry; the title stack is left
     * untouched.
     */
    fun popBackStackTo(tag: String) = supportFragmentManager.popBackStack(tag, 0)

    fun popBackStack() = supportFragmentManager.popBackStack()

    /**
     * Subclasses return true to opt into the background-return check in onResume.
     */
    open fun isSecurityCheckRequired(): Boolean {
        return false
    }

    /**
     * Get the current title in the action bar's title history
     *
     * @return current title in action bar of this navigator
     */
    fun current1Title(): String {
        // Yields an empty string when no title is on the stack.
        return toolbarTitles.lastOrNull() ?: ""
    }

    /**
     * Pops one title on each back press, including Up presses routed here from
     * onOptionsItemSelected, then shows the new last title.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (toolbarTitles.size > 0) {
            toolbarTitles.removeAt(toolbarTitles.size - 1)
            supportActionBar?.setTitle(current1Title())
        }
    }

    /**
     * Unregisters before super.onPause, pairing with the register call in onResume.
     */
    override fun onPause() {
        val monitor = connectivityMonitor
        monitor.unregister(this)
        super.onPause()
    }

    /**
     * Inflates the toolbar and inserts it as the first child of the LinearLayout with id rootView,
     * so a content view containing it must already be set. After recreation the first title is not
     * added again, because the restored stack already holds it.
     */
    fun setupToolbar(layout: Int, title: Int, showUpButton: Boolean) {
        if (recovered) {
            tracker.logSilently(
                TAG,
                "Not setting first title " +
                        "$title, " +
                        "did recover $toolbarTitles")
        } else {
            addTitle(title)
            tracker.logSilently(TAG, "Setting first title to " + current1Title())
        }
        val actionbar = layoutInflater.inflate(layout, null) as Toolbar
        actionbar.setTitle(current1Title())
        // Apply the toolbar text appearance to the title view
        actionbar.setTitleTextAppearance(this, R.style.ToolbarTextApperance)
        val rootView = findViewById<View>(R.id.rootView) as LinearLayout
        rootView.addView(actionbar,0)
        setSupportActionBar(actionbar)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
        supportActionBar!!.setDisplayHomeAsUpEnabled(showUpButton)
        supportActionBar!!.setHomeButtonEnabled(showUpButton)
    }

    /**
     * Convenience method that hides soft keyboard if visible
     */
    override fun hideKeyboard() {
        // Needs a focused view for its window token; if no view has focus, nothing happens.
        val v = this.getCurrentFocus()
        if (v != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * The home (Up) item acts as a back press, so it also pops a title.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up button pressed, call back button
                onBackPressed()
                true
            } else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * A restored but empty title list still sets recovered, so setupToolbar adds no first title in
     * that case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restore views state and title stack
        if (savedInstanceState != null) {
            viewsInitialized = savedInstanceState.getBoolean(SAVED_VIEWS_INITIALIZED)
            val lastTitles =
                savedInstanceState.getStringArrayList(SAVED_TOOLBAR_TITLES)
            if (lastTitles != null) {
                recovered = true
                if (lastTitles.size > 0) {
                    tracker.logSilently(TAG, "Recovering title stack: $lastTitles")
                    toolbarTitles.clear()
                    toolbarTitles.addAll(lastTitles)
                }
            }
        }
        // Allow this activity to receive the local "finish activities" broadcast
        closeBroadcaster.activity = this
        closeBroadcaster.tracker = tracker
        closeBroadcaster.localName = javaClass.simpleName
        // Registered for the life of the activity and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeBroadcaster, IntentFilter("KillItWithFireLocalBroadcast"))
    }

    override fun onResume() {
        super.onResume()
        tracker.trackScreen(this.javaClass.simpleName)
        // Show or hide the offline state
        connectivityMonitor.register(this, view = findViewById<View>(R.id.vNoInternet))
        connectivityMonitor.refreshStatus()
        // Perform background security checks
        val container = SecurityCheckState.getInstance(applicationContext)
        // The check runs only if the subclass requires it and the shared SecurityCheckState marks
        // one as pending. The pending flag is cleared on every resume, whether or not a check ran.
        if (isSecurityCheckRequired() && container.isCheckPending) {
            preferences.run(null) {
                isLoggedIn -> onBackgroundReturn(isLoggedIn)
            }
        }
        // Reset security check readiness flag, it can be requested again
        container.isCheckPending = false
    }

    /**
     * viewsInitialized lets subclasses skip re-adding their first fragment after recreation; the
     * title list feeds the recovery in onCreate.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putBoolean(SAVED_VIEWS_INITIALIZED, viewsInitialized)
        savedInstanceState.putStringArrayList(SAVED_TOOLBAR_TITLES, toolbarTitles) // Save toolbar title stack
    }

    /**
     * Unregisters through the stored activity and then nulls the receiver's references, so the
     * receiver no longer points at the destroyed activity.
     */
    override fun onDestroy() {
        tracker.logSilently("BaseNavigatorImpl", "Destroying ${javaClass.name}")
        // Remove this activity from activity broadcast receiver
        val activity = closeBroadcaster.activity
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(closeBroadcaster)
        }
        closeBroadcaster.activity = null
        closeBroadcaster.tracker = null
        super.onDestroy()
    }

    companion object {
        const val TAG = "BaseNavigatorImpl"
        /**
         * Key reference for getting saved toolbar titles
         */
        const val SAVED_TOOLBAR_TITLES = "schools_bundle_toolbar_titles"
        private const val SAVED_VIEWS_INITIALIZED = "schools_bundle_views_initialized"
    }

}
