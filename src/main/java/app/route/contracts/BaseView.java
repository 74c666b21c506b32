/*
 * Contract every screen's view implements, so presenters can show messages, loading, errors and
 * confirmations without knowing the screen type. showShadow is the only method with a default, and
 * that default does nothing.
 */
package app.route.contracts;

import androidx.lifecycle.Lifecycle;

/**
 * What every screen shows for its presenter: messages, loading, errors and confirmations.
 */
public interface BaseView {
    /** Answers of a confirmation dialog. */
    interface DialogCallback {
        void onPositive();

        void onNegative();
    }

    String getFragmentTag();

    Lifecycle getLifecycle();

    void showMessage(String message);

    void showLoading();

    void hideLoading();

    void showCancelableLoading();

    void showError(Exception exception);

    void showConfirmDialog(CharSequence body, String positiveText, String negativeText, DialogCallback callback);

    default void showShadow() {
    }
}
