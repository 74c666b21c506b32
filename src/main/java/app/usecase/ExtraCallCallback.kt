/*
 * Tallies the outcome of one extra lost-items query from GetAllLostItemsUseCase's repeated-call
 * loop. It releases one permit on the shared semaphore either way, so the thread waiting in
 * execute can tell when every extra call has answered.
 */
package app.usecase

import app.model.student.LostItem

import app.core.callback.Callback
import java.util.concurrent.Semaphore
import kotlin.jvm.internal.Ref

class ExtraCallCallback(val owner: GetAllLostItemsUseCase, val callIndex: Int, val successCounter: Ref.IntRef, val semaphore: Semaphore, val failureCounter: Ref.IntRef) : Callback<List<LostItem>> {
    override fun onSuccess(response: List<LostItem>) {
        owner.tracker.logDebug("GetAllLostItemsUseCase", "Extra call $callIndex success with $response")
        successCounter.element++
        semaphore.release()
    }

    override fun onError(exception: Exception) {
        owner.tracker.logDebug("GetAllLostItemsUseCase", "Extra call $callIndex failure with $exception")
        // Releasing on failure as well keeps the waiting thread from blocking forever when a call
        // errors.
        failureCounter.element++
        semaphore.release()
    }
}
