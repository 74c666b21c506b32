package app.presenter

import app.model.student.BoardMessage

/**
 * Queues an update of the account visibility for the received account.
 */
internal class ShowRegisterAction(private val owner: MainPresenter2) : (BoardMessage?) -> Unit {

    override fun invoke(account: BoardMessage?) {
        // A null account is passed on as is and hides the account view.
        owner.activeQueue.slotTask(1, ShowLoginAction(owner, account))
    }

}
