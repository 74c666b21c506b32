/*
 * Shows the lost items in a list and lets the user add an item or confirm a deletion through a
 * dialog. createBinding inflates the layout and checks that the required views exist. onBindViews
 * then stores two of those views and attaches the adapter. setupListeners relies on mIvPlus
 * already being bound. The presenter drives the screen: getBookingState hands it the adapter,
 * hideBooking turns editing back on, and showBookingConfirm asks the user before a delete runs.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.usecase.DeleteLostItemUseCase
import app.usecase.GetAllLostItemsUseCase
import app.di.AppContainer
import app.parent.ui.LostItemAdapter
import app.route.contracts.BaseView
import app.route.contracts.BookingView
import app.ui.binding.RecyclerBinding
import app.dialog.CenteredDialog
import app.presenter.BasePresenter
import app.presenter.LostItemsPresenter
import com.prinora.school.R
import com.prinora.school.navigator.contract.LostItemsNavigator

class LostItemsFragment : BaseFragment(), BookingView {

    lateinit var mRvLostItems: RecyclerView
    lateinit var mIvPlus: AppCompatImageView
    /**
     * Created with the fragment and kept for its whole life, so the RecyclerView and the presenter
     * (through getBookingState) share one instance and its editable flag.
     */
    private val adapter = LostItemAdapter()

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding {
        val view = inflater.inflate(R.layout.view_lost_items, container, false)
        // id reported when the matching view is missing from the layout
        var missingId = R.id.ivPlus
        // missingId is updated before each lookup, so the exception names the first absent view in
        // this order. For example, a layout without ivShadow fails with the resource name of
        // ivShadow, even if rvLostItems is missing too.
        val ivPlus = view.findViewById<AppCompatImageView>(R.id.ivPlus)
        if (ivPlus != null) {
            missingId = R.id.ivShadow
            val ivShadow = view.findViewById<ImageView>(R.id.ivShadow)
            if (ivShadow != null) {
                missingId = R.id.rvLostItems
                val rvLostItems = view.findViewById<RecyclerView>(R.id.rvLostItems)
                if (rvLostItems != null) {
                    missingId = R.id.tvTitle
                    val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
                    if (tvTitle != null) {
                        // The cast requires the layout root to be a ConstraintLayout; any other
                        // root throws a ClassCastException instead of the missing-view message.
                        return RecyclerBinding(view as ConstraintLayout, ivPlus, ivShadow, rvLostItems, tvTitle)
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null; getResourceName turns the
        // numeric id into a readable name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViews(view: View) {
        with(view) {
            mRvLostItems = findViewById(R.id.rvLostItems)
            mIvPlus = findViewById(R.id.ivPlus)
        }

        mRvLostItems.adapter = adapter
        // LostItemSpacingDecoration is an inner class of the adapter, so the decoration is built
        // from this same adapter instance.
        mRvLostItems.addItemDecoration(adapter.LostItemSpacingDecoration())
    }

    override fun setupListeners() {
        mIvPlus.setClickAction {
            (presenter as LostItemsPresenter).navigator.openAddLostItem()
        }
    }

    override fun createPresenter(): BasePresenter<*, *> {
        val appContainer = AppContainer.getInstance()
        // Each use case gets its dependencies injected by the container before the presenter
        // receives it. The hosting activity must implement LostItemsNavigator, or the cast throws.
        return LostItemsPresenter(
            this,
            activity as LostItemsNavigator,
            appContainer.provideRouteRepository(),
            appContainer.provideHavePendingNotificationsUseCase(),
            GetAllLostItemsUseCase(
                appContainer.provideRouteController(),
                appContainer.provideSharedPreferencesHelper()
            ).also { appContainer.injectDependencies(it) },
            DeleteLostItemUseCase(appContainer.provideRouteController())
                .also { appContainer.injectDependencies(it) }
        )
    }

    override fun getBookingState(): LostItemAdapter = adapter

    override fun hideBooking() {
        adapter.editable = true
        mIvPlus.visibility = View.VISIBLE
    }

    override fun showBookingConfirm(acceptCallback: Function0<Unit>) {
        // If the fragment is detached, context is null and the method returns without a dialog, so
        // acceptCallback never runs.
        CenteredDialog(
            context ?: return,
            DeleteConfirmCallback(acceptCallback),
            getString(R.string.lost_objects_confirm_deletion_title),
            getString(R.string.lost_objects_confirm_deletion_description),
            getString(R.string.common_continue),
            getString(R.string.common_cancel)
        ).show()
    }

    /**
     * Adapts a plain function to the dialog callback: confirming runs the given action, and
     * cancelling does nothing.
     */
    class DeleteConfirmCallback(callback: Function0<Unit>) : BaseView.DialogCallback {

        private val callback: () -> Unit = callback
        override fun onPositive() = callback.invoke()
        override fun onNegative() {}
    }

    override fun getScreenName(): String = "LostItemsView"

}
