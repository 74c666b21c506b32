/*
 * Builds the runner with an injector whose global configuration adds the HostPlayServices shadow
 * and, if the system property is set, the Application class. Before each test it sets up the
 * JVM-wide parts first. It then switches the sandbox's environment to install content providers,
 * and only then lets Robolectric set up the application.
 */
package harness

import android.app.Application
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.pluginapi.config.GlobalConfigProvider
import org.robolectric.util.inject.Injector

/**
 * Robolectric, doing one more part of the host: like Android, it installs the content providers of the merged
 * manifest (Firebase's FirebaseInitProvider among them) before Application.onCreate. Robolectric's
 * AndroidTestEnvironment can do this (setInstallContentProviders) but leaves it off by default. It also offers the
 * device's AndroidKeyStore (HostKeyStore) and Google Play services (HostPlayServices), which Robolectric lacks, and
 * like Android a default handler of uncaught exceptions (without one, Crashlytics' handler ends the JVM).
 * `--application CLASS` (system property harness.application) replaces the manifest's Application class.
 */
class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass, injector()) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        HostKeyStore.install()
        // Replaced on every test; it only prints, so an uncaught exception on another thread
        // leaves the run going.
        Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in $thread"); e.printStackTrace() }
        // Assumes the Android sandbox; any other sandbox type fails with ClassCastException.
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // Called by reflection on the runtime class, since the flag is not on the type
        // testEnvironment is declared as; it has to be set before super.beforeTest sets up the
        // application.
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    private companion object {
        fun injector(): Injector {
            // Set by StartApp's --application option; null keeps the manifest's Application.
            val application = System.getProperty("harness.application")
            // Class.forName throws if the name is not on the classpath; the cast is unchecked, so
            // a class that is not an Application fails only later.
            @Suppress("UNCHECKED_CAST")
            val config = Config.Builder.defaults().setShadows(HostPlayServices::class.java)
                .apply { if (application != null) setApplication(Class.forName(application) as Class<out Application>) }.build()
            return defaultInjector().bind(GlobalConfigProvider::class.java, GlobalConfigProvider { config }).build()
        }
    }
}
