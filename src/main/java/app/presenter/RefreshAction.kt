/*
 * When invoked, queues a ReloadSplashAction on the splash presenter's activeQueue.
 */
package app.presenter

class RefreshAction(private val owner: SplashPresenter): () -> Unit {

    override fun invoke() {
        with(owner) {
            activeQueue.queueTask(ReloadSplashAction(this))
        }
    }
}
