/*
 * Reads option pairs into system properties, starts the backend on a free port with the seed
 * file's data, publishes its URLs as system properties, runs AppSession through JUnit and exits
 * with the run's result. System properties are the only channel to the code run later in the same
 * JVM, so all of them must be set before JUnitCore starts.
 */
package harness

import java.nio.file.Paths
import kotlin.system.exitProcess
import org.junit.runner.JUnitCore
import stub.backend.BackendServer

/**
 * Starts the backend replacement, then the app in Robolectric ([AppSession]), driven from standard input.
 * mvn -q test-compile exec:java -Dexec.mainClass=harness.StartApp -Dexec.classpathScope=test [-Dexec.args="..."]
 */
object StartApp {
    private const val USAGE = "options: [--link URL] [--activity CLASS] [--application CLASS] [--seed FILE]"

    @JvmStatic fun main(args: Array<String>) {
        // Makes Robolectric instrument the Android classes at run time instead of using
        // preinstrumented jars; it must be set before Robolectric starts inside JUnitCore.run
        // below.
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        var seed = "stubs/backend/seed.json"
        var i = 0
        // Options come as name-value pairs; a missing value or an unknown name prints the usage
        // and exits with status 2, e.g. a trailing --seed with no file.
        while (i < args.size) {
            val value = args.getOrNull(i + 1)
            when {
                value == null -> { System.err.println(USAGE); exitProcess(2) }
                args[i] == "--link" -> System.setProperty("harness.link", value)
                args[i] == "--activity" -> System.setProperty("harness.activity", value)
                args[i] == "--application" -> System.setProperty("harness.application", value)
                args[i] == "--seed" -> seed = value
                else -> { System.err.println(USAGE); exitProcess(2) }
            }
            i += 2
        }
        // Port 0 lets the system pick a free port; url() reports the real one.
        val server = BackendServer.start(0, Paths.get(seed))
        System.setProperty("harness.seed", seed)
        System.setProperty("wola.graphql.url", server.url())
        System.setProperty("wola.versions.url", server.url() + "prod.json")
        System.setProperty("wola.routes.url", server.url())
        println("backend replacement at ${server.url()} (data from $seed)")
        // The server is stopped even if the run throws, and failures are printed only after that.
        val result = try {
            JUnitCore().run(AppSession::class.java)
        } finally {
            server.stop()
        }
        result.failures.forEach { println(it.trace) }
        // Status 1 when any test failed.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}
