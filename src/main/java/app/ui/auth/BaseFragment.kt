/*
 * Provides the shared base for fragments that pair a view binding with a presenter and route user
 * input through the presenter's active queue. The lifecycle order matters: onCreate builds the
 * presenter, onCreateView creates the binding and passes its root to onBindViews, and
 * onViewCreated runs setupListeners before tying the presenter's queue to the view lifecycle and
 * calling bindView. Clicks and text changes registered through the helpers are queued as tasks
 * rather than run directly, and they are recorded so onDestroyView can detach them. Toasts, errors
 * and loading dialogs go through the main looper or the fragment manager, with tracking through
 * the presenter's tracker.
 */
package app.ui.auth

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.dialog.CenteredDialog
import app.dialog.DismissLoadingAction
import app.dialog.LoadingDialogHelper
import app.dialog.ModalDialogFragment
import app.dialog.ToastUtil
import app.presenter.BasePresenter
import app.route.contracts.BaseView
import com.prinora.school.navigator.contract.BaseNavigator
import app.util.getErrorMessage
import app.util.postAction
import java.lang.ref.WeakReference

abstract class BaseFragment
    : Fragment(), BaseView {

    // Set in onCreate from createPresenter, so reading it earlier throws because it is lateinit.
    lateinit var presenter: BasePresenter<*, *>
    // Created in onCreateView and cleared in onDestroyView, so it is non-null only while the view
    // exists.
    var binding: ViewBinding? = null
    // Called from onCreateView with the binding's root, before onViewCreated, so views found here
    // can be used in setupListeners.
    protected open fun onBindViews(view: View) {}
    // Views given an action through setClickAction. onDestroyView resets their listeners to null.
    protected val clickViews: MutableList<View> = mutableListOf()
    // Each wrapping watcher is stored with its EditText, so onDestroyView removes exactly the
    // instance that was added.
    protected val textWatchers: MutableList<EditTextListenerTuple> = mutableListOf()
    // Shared by showLoading, showCancelableLoading and hideLoading, which reads and clears its
    // weak dialog reference.
    private val dialogController: LoadingDialogHelper = LoadingDialogHelper()

    abstract fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding?
    abstract fun createPresenter(): BasePresenter<*, *>?

    /** The screen's name, for analytics and as its fragment tag. */
    abstract fun getScreenName(): String

    override fun getFragmentTag(): String = getScreenName()

    // This is an unchecked cast, so the caller's type argument must match what createPresenter
    // returned, or a ClassCastException occurs where the result is used.
    @Suppress("UNCHECKED_CAST")
    fun <T> getPresenter(): T = presenter as T
    protected open fun setupListeners() {}

    override fun showMessage(message: String) {
        if (activity != null) Handler(Looper.getMainLooper()).post {
            activity?.let { showToast(it, message) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupListeners()
        // Binds the presenter's event queue to the view's lifecycle
        val eventQueue = presenter.activeQueue
        val viewLifecycle = presenter.view.lifecycle
        // The logger and tag are set before the queue is added as an observer, so they are in
        // place before it receives any lifecycle event.
        eventQueue.logger = presenter.tracker
        eventQueue.logTag = presenter.view.fragmentTag
        viewLifecycle.addObserver(eventQueue)
        // bindView runs last, after the queue is observing the lifecycle.
        presenter.bindView()
    }

    // Wraps the watcher so each of its three callbacks is queued on whatever queue
    // presenter.activeQueue returns at that moment, instead of running inside the EditText
    // callback. The wrapper, not the given watcher, is registered and recorded.
    fun EditText.addTextWatcher(watcher: TextWatcher) {
        val listenerTuple = EditTextListenerTuple(
            this,
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    presenter.activeQueue.queueTask {
                        watcher.afterTextChanged(s)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    presenter.activeQueue.queueTask {
                        watcher.beforeTextChanged(s, start, count, after)
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    presenter.activeQueue.queueTask {
                        watcher.onTextChanged(s, start, before, count)
                    }
                }
            }
        )
        listenerTuple.editText.addTextChangedListener(listenerTuple.watcher)
        textWatchers.add(listenerTuple)
    }

    // Without distinct JVM names, the member form and the extension form would both compile to a
    // method taking an EditText and a TextWatcher and would clash. The same applies to
    // setClickAction.
    @JvmName("addTextWatcherTo")
    fun addTextWatcher(editText: EditText, watcher: TextWatcher) = editText.addTextWatcher(watcher)

    @JvmName("setClickActionOn")
    fun setClickAction(view: View, clickListener: () -> Unit) = view.setClickAction(clickListener)

    // Replaces any listener already on the view. Registering the same view twice adds it to
    // clickViews twice, which only repeats the null reset.
    fun View.setClickAction(clickListener: () -> Unit) {
        setOnClickListener { v: View ->
            onClickDispatch(clickListener, v)
        }
        clickViews.add(this)
    }

    private fun onClickDispatch(clickListener: () -> Unit, v: View?) {
        presenter.activeQueue.queueTask {
            clickListener()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true);
        // createPresenter must return non-null here. This runs before onCreateView, so the
        // presenter exists by onViewCreated.
        presenter = createPresenter()!!
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the screen is tracked again under getScreenName.
        presenter.tracker.trackScreen(fragmentTag)
    }

    override fun showLoading() {
        // If the fragment has no fragment manager, nothing is shown.
        val fm = fragmentManager ?: return
        dialogController.show(
            fm,
            presenter.tracker,
            null
        )
    }

    override fun hideLoading() {
        val fm = fragmentManager ?: return
        DismissLoadingAction(
            fm,
            presenter.tracker,
            dialogController.dialogRef.get()
        ).also {
            // The reference is cleared before the dismissal is posted, so a later show starts
            // empty while the captured dialog is handed to the posted action.
            dialogController.dialogRef = WeakReference(null)
            postAction(it)
        }
    }

    // Forwards only when the activity implements BaseNavigator. Otherwise nothing happens.
    fun setListener(name: String, callback: (ModalDialogFragment, String) -> Unit) {
        (activity as? BaseNavigator)?.setListener(name, callback)
    }

    override fun showCancelableLoading() {
        val fm = fragmentManager ?: return
        // When the dialog is cancelled, the cancellation is logged and back navigation is
        // triggered on the activity, if it is still attached.
        dialogController.show(
            fm,
            presenter.tracker,
            onCancelCallback = {
                presenter.tracker.logSilently("BaseViewImpl", "User cancelled dialog")
                activity?.onBackPressed()
            }
        )
    }

    fun showToastById(messageId: Int) {
        // Posting to the main looper lets this be called from any thread. The activity check
        // happens at call time and again when the task runs.
        if (activity != null) Handler(Looper.getMainLooper()).post {
            if (activity != null) showToast(messageId)
        }
    }

    private fun showToast(messageId: Int) {
        // The activity cast relies on the caller's non-null check made just before.
        showToast(activity as Context, resources.getString(messageId))
    }

    private fun showToast(context: Context, message: String) {
        ToastUtil.show(context, message)
    }

    override fun showError(exception: Exception) {
        // The exception is tracked even when the fragment is detached. The message is resolved on
        // the calling thread, and the toast uses the activity captured at this point.
        presenter.tracker.trackException(exception)
        val fragmentActivity = activity
        if (fragmentActivity != null) {
            val message = getErrorMessage(exception, requireContext())
            Handler(Looper.getMainLooper()).post {
                showToast(fragmentActivity, message)
            }
        }
    }

    override fun showConfirmDialog(
        bodySequence: CharSequence,
        positiveText:String,
        negativeText: String,
        actionCallBack: BaseView.DialogCallback) {
        val context = context
        // Nothing is shown when the fragment has no context.
        if (context != null) {
            val centeredDialog = CenteredDialog(
                context,
                actionCallBack,
                bodySequence,
                positiveText = positiveText,
                negativeText = negativeText)
            centeredDialog.show()
        }
    }



    // Detaching the click and text listeners and dropping the binding stops the old views from
    // calling into this presenter. Clearing the lists lets a recreated view start empty.
    override fun onDestroyView() {
        clickViews.forEach {
            it.setOnClickListener(null)
        }
        clickViews.clear()
        textWatchers.forEach { (editText, textWatcher) ->
            editText.removeTextChangedListener(textWatcher)
        }
        textWatchers.clear()
        binding = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = createBinding(inflater, container)
        // Although the signature allows null, a null binding throws here.
        onBindViews(binding!!.root)
        return binding!!.root
    }

    // onDestroyView destructures it as editText and watcher.
    data class EditTextListenerTuple(val editText: EditText, val watcher: TextWatcher)
}
