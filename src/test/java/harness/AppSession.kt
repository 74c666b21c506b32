/*
 * Runs the app inside Robolectric as an interactive session: run starts the first activity, then
 * reads one command per line from standard input, applies it, lets the main looper settle and
 * prints the top screen. Activities live on a back stack of Entry records kept here, and launch
 * and finishTop step their lifecycles the way Android does when the top changes. After every
 * command and every wait step, follow drains what the app asked for through Robolectric's shadows
 * (started activities and services, finished activities, stopped services) and feeds it back in.
 * The session ends on quit, at end of input, or once the stack is empty.
 */
package harness

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessagingService
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app in its host: the launcher activity of the merged manifest (or --activity), started as Android would,
 * then driven by commands read from standard input. Run by [StartApp], not by `mvn test` (the name is not a test's).
 */
@RunWith(HostRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppSession {
    /**
     * One activity on the stack, with the intent that started it and its request code. stopped
     * tells whether its controller has already gone through stop, so pause and stop are not run
     * twice and a restart is due before it shows again.
     */
    private class Entry(val controller: ActivityController<out Activity>, val intent: Intent, val requestCode: Int) {
        val activity: Activity get() = controller.get()
        var stopped = false
    }

    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<Entry>()
    private val screen = ScreenText()
    private val services = HashMap<String, ServiceController<out Service>>()
    /**
     * Counts start commands across all services: the first start gets 1, the next 2, and so on.
     */
    private var startId = 0

    @Test fun run() {
        HostBattery.install()
        // Request code -1 marks a start that expects no result; finishTop delivers results only
        // for codes of 0 or more.
        launch(firstIntent(), -1)
        settle()
        show()
        val input = System.`in`.bufferedReader()
        while (stack.isNotEmpty()) {
            print("> ")
            System.out.flush()
            // End of input (null) ends the session the same way quit does.
            val line = input.readLine()?.trim() ?: break
            val command = line.substringBefore(' ')
            // "tap Sign in" gives the command tap and the argument "Sign in"; a line without a
            // space gives an empty argument.
            val arg = line.substringAfter(' ', "").trim()
            try {
                // An empty line and an unknown command go straight to the next prompt, skipping
                // settle and show; every other command, even one that throws, is followed by show.
                when (command) {
                    "" -> continue
                    "tap" -> screen.tap(roots(), arg)
                    "type" -> screen.type(roots(), arg)
                    "back" -> back()
                    "wait" -> waitFor(arg.toDoubleOrNull() ?: error("wait needs a number of seconds"))
                    "location" -> location(arg)
                    "link" -> link(arg)
                    "push" -> push(arg)
                    "notify" -> notify(arg)
                    "background" -> background(arg.substringBefore(' ').toDoubleOrNull() ?: error("background needs a number of seconds"), arg.substringAfter(' ', ""))
                    "powersave" -> HostBattery.powerSave(onOff(arg))
                    "datasaver" -> HostNetwork.dataSaver(onOff(arg))
                    "network" -> HostNetwork.connected(onOff(arg))
                    "show" -> {}
                    "quit" -> break
                    else -> { println("unknown command: ${line.take(40)}\n$HELP"); continue }
                }
                // Settling after each command lets its effects, such as posted work and activities
                // it started, land before the screen is printed.
                settle()
            } catch (e: Throwable) {
                // Reports the innermost cause, so the app's own exception shows rather than the
                // wrappers around it.
                val cause = generateSequence(e) { it.cause }.last()
                println("error: $e" + if (cause !== e) "\n  caused by: $cause" else "")
                cause.stackTrace.firstOrNull()?.let { println("  at $it") }
            }
            show()
        }
        println("bye")
    }

    /** MAIN/LAUNCHER activity from the merged manifest; with --link an ACTION_VIEW intent, to the activity that takes it. */
    private fun firstIntent(): Intent {
        val link = System.getProperty("harness.link")?.let(Uri::parse)
        val intent = if (link != null) Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE)
        else Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // The activity is chosen in this order: the harness.activity property, then the app
        // activity that takes the link, then the MAIN/LAUNCHER activity.
        val name = System.getProperty("harness.activity")
            ?: link?.let { activityFor(Intent(intent).setPackage(app.packageName)) }
            ?: activityFor(launcher.setPackage(app.packageName))
            ?: error("no MAIN/LAUNCHER activity in the merged manifest (target/AndroidManifest.xml); use --activity CLASS")
        return intent.setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    private fun activityFor(intent: Intent): String? =
        app.packageManager.queryIntentActivities(intent, 0).firstOrNull()?.activityInfo?.let { it.targetActivity ?: it.name }

    /** Starts the activity the intent names, as the top of the stack: pause the old top, create the new, stop the old. */
    private fun launch(intent: Intent, requestCode: Int) {
        val component = intent.component
        // An explicit component counts only when it is in the app's package; an implicit intent is
        // resolved among the app's own activities.
        val name = if (component != null) component.className.takeIf { component.packageName == app.packageName }
        else activityFor(Intent(intent).setPackage(app.packageName))
        // Checked before the null name, because a permission request names no activity of the app
        // and would otherwise be printed as not followed.
        if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") return allow(intent, requestCode)
        if (name == null) {
            println("(started outside the app, not followed: $intent)")
            return
        }
        val top = stack.lastOrNull()
        // The old top is paused before the new activity is created, and stopped only after the new
        // one is up, as Android orders it.
        if (top?.stopped == false) top.controller.pause()
        val flags = intent.flags
        val index = stack.indexOfLast { it.activity.javaClass.name == name }
        // Entries to destroy: all of them for CLEAR_TASK; for CLEAR_TOP, the existing instance and
        // those above it (e.g. launching B onto [A, B, C] removes B and C before the new B is
        // added); plus the old top if it already called finish.
        val gone = when {
            flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 -> stack.toList()
            flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && index >= 0 -> stack.subList(index, stack.size).toList()
            else -> emptyList()
        } + listOfNotNull(top?.takeIf { it.activity.isFinishing })
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(name) as Class<out Activity>, intent).setup()
        if (top != null && !top.stopped) { top.controller.stop(); top.stopped = true }
        // distinct, because the old top can be both cleared and finishing.
        gone.distinct().forEach { stack.remove(it); it.controller.destroy() }
        stack.add(Entry(controller, intent, requestCode))
    }

    /** The user allows the permissions the app asks for (the system's dialog is not drawn). */
    private fun allow(intent: Intent, requestCode: Int) {
        val names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES") ?: return
        shadowOf(app).grantPermissions(*names)
        println("(permissions allowed: ${names.joinToString()})")
        // The top activity is told that every requested permission was granted, under the request
        // code it asked with.
        stack.lastOrNull()?.activity?.onRequestPermissionsResult(requestCode, names, IntArray(names.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** A service the app starts runs as Android runs it: created once, then a start command for each start. */
    private fun startService(intent: Intent) {
        val name = intent.component?.className?.takeIf { intent.component!!.packageName == app.packageName } ?: return
        @Suppress("UNCHECKED_CAST")
        val controller = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<out Service>, intent).create() }
        controller.withIntent(intent).startCommand(0, ++startId)
    }

    /** The phone's position (GPS), as the host's location manager gives it to the app. */
    private fun location(arg: String) {
        // Numbers may be separated by spaces or commas, e.g. "40.4, -3.7"; pieces that are not
        // numbers are dropped, and anything but exactly two numbers is an error.
        val (lat, lon) = arg.split(' ', ',').filter { it.isNotBlank() }.mapNotNull { it.toDoubleOrNull() }.takeIf { it.size == 2 }
            ?: error("location needs a latitude and a longitude")
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER)
            .apply { latitude = lat; longitude = lon; accuracy = 5f; time = System.currentTimeMillis() })
    }

    /** A link tapped in another app (the mail): the app leaves the screen, then the ACTION_VIEW intent starts the activity that takes it. */
    private fun link(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url.ifEmpty { error("link needs a URL") }))
            .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // return println(...) prints the note and returns Unit, so nothing is launched.
        if (activityFor(Intent(intent).setPackage(app.packageName)) == null) return println("(no activity of the app takes it: opened outside the app)")
        // The app's top leaves the screen first, as when the mail app comes to the front.
        home()
        launch(intent, -1)
    }

    /** Play services hands a data message to the app's messaging service (MESSAGING_EVENT), off the main thread as FCM does. */
    private fun push(arg: String) {
        // Each value runs until the next whitespace-led key=, so values may hold spaces:
        // "type=late msg=bus is late" gives type → late and msg → "bus is late".
        val data = Regex("""(\S+?)=(.*?)(?=\s+\S+?=|$)""").findAll(arg).map { it.groupValues[1] to it.groupValues[2] }.toList()
        if (data.isEmpty()) error("push needs key=value pairs")
        // Mirrors a received FCM message: the RECEIVE action, a sender, a message id from the nano
        // clock and the sent time, then the data pairs as string extras.
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "harness")
            .putExtra("google.message_id", "0:${System.nanoTime()}").putExtra("google.sent_time", System.currentTimeMillis())
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        val name = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
            .maxByOrNull { it.priority }?.serviceInfo?.name ?: error("no MESSAGING_EVENT service in the merged manifest")
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildService(Class.forName(name) as Class<out FirebaseMessagingService>).create()
        // handleIntent runs on its own thread, and the wait for it is at most 10 seconds. The
        // service, built fresh for this push, is destroyed afterwards either way.
        Thread { controller.get().handleIntent(intent) }.apply { start(); join(10_000) }
        controller.destroy()
    }

    /** The backend's part of a bus event: a document in parents/<uid>/notifications for the signed-in parent, on its child's route. */
    private fun notify(arg: String) {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: error("no one is signed in")
        // The seed file comes from harness.seed or defaults to stubs/backend/seed.json. The route
        // is the first route of the first student whose parentId is the signed-in uid, and it
        // stays null when none matches.
        val seed = JSONObject(File(System.getProperty("harness.seed", "stubs/backend/seed.json")).readText()).optJSONArray("students")
        val route = (0 until (seed?.length() ?: 0)).map { seed!!.getJSONObject(it) }.firstOrNull { it.optString("parentId") == uid }
            ?.optJSONArray("routes")?.optJSONObject(0)?.optString("routeId")
        // The first word of the argument is the type and the rest is the message; the document is
        // stamped with the current time and has the selected and timeline flags set.
        FirebaseFirestore.getInstance().collection("parents").document(uid).collection("notifications").add(mapOf("type" to arg.substringBefore(' '),
            "routeId" to route, "message" to arg.substringAfter(' ', ""), "timestamp" to Timestamp.now(), "selected" to true, "timeline" to true))
    }

    /** Home: the top activity leaves the screen (paused, stopped, its state saved), as Android does. */
    private fun home() {
        val top = stack.lastOrNull()?.takeIf { !it.stopped } ?: return
        top.controller.pause().stop().saveInstanceState(Bundle())
        top.stopped = true
    }

    /**
     * Home, that much time passes, then the app is brought back to the screen (restarted and resumed). The time passes
     * for the looper and for the phone's clock: the app reads System.currentTimeMillis, which is the real one here.
     */
    private fun background(seconds: Double, then: String) {
        // "30 push type=late" arrives here as 30 seconds and "push type=late"; anything else after
        // the seconds is refused.
        require(then.isEmpty() || then.startsWith("push ")) { "after its seconds, background takes only a push" }
        home()
        if (then.startsWith("push ")) push(then.substringAfter(' ')) // a push that arrives while the app is away
        // The end time is taken first, because the looper steps below sleep only 25 ms of real
        // time each.
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        waitFor(seconds, 1000)
        // The rest of the real time is slept here: e.g. 2.5 s gives three looper steps with about
        // 75 ms of real sleep, then about 2.4 s more.
        Thread.sleep(maxOf(0L, end - System.currentTimeMillis()))
        // The top comes back only if it is still the stopped one; if something else is on top now,
        // nothing is resumed.
        val top = stack.lastOrNull()?.takeIf { it.stopped } ?: return
        top.controller.restart().resume().topActivityResumed(true)
        top.stopped = false
    }

    private fun onOff(arg: String) = when (arg) {
        "on" -> true
        "off" -> false
        else -> error("on or off")
    }

    /** The top finished: it goes, the one below comes back (with the result, if it asked for one). */
    private fun finishTop() {
        val top = stack.removeAt(stack.size - 1)
        top.controller.pause()
        // The activity below is restarted, receives the result, then is resumed, matching the
        // order in which Android calls onRestart, onActivityResult and onResume.
        stack.lastOrNull()?.let { below ->
            below.controller.restart()
            below.stopped = false
            if (top.requestCode >= 0) {
                val result = shadowOf(top.activity)
                shadowOf(below.activity).receiveResult(top.intent, result.resultCode, result.resultIntent)
            }
            below.controller.resume().topActivityResumed(true)
        }
        top.controller.stop().destroy()
    }

    /** Follows what the app did: activities it started, activities that finished. */
    private fun follow() {
        // At most 50 rounds, so an app that keeps starting or finishing activities cannot hold the
        // session in this loop.
        repeat(50) {
            val top = stack.lastOrNull() ?: return
            val started = generateSequence { shadowOf(top.activity).nextStartedActivityForResult }.toList().reversed()
            // The application-level queue is emptied too and its intents are dropped; launches
            // come only from the top activity's queue read above.
            while (shadowOf(app).nextStartedActivity != null) Unit
            generateSequence { shadowOf(app).nextStartedService }.toList().forEach(::startService)
            // Services that stopped themselves are destroyed and leave the map, so a later start
            // creates them again.
            services.values.removeIf { shadowOf(it.get()).isStoppedBySelf.also { stopped -> if (stopped) it.destroy() } }
            // Finished activities below the top only leave the stack and are destroyed; the top's
            // own finish is handled below.
            stack.filter { it !== top && it.activity.isFinishing }.forEach { stack.remove(it); it.controller.destroy() }
            when {
                // Starts win over a finishing top in the same round. An activity that starts the
                // next one and finishes itself is then destroyed by launch, which removes a
                // finishing old top.
                started.isNotEmpty() -> started.forEach { launch(it.intent, it.requestCode) }
                top.activity.isFinishing -> finishTop()
                else -> return
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun settle() {
        shadowOf(Looper.getMainLooper()).idle()
        follow()
    }

    /** App time passes in steps (100 ms), with short real pauses so that background threads (network) get on. */
    private fun waitFor(seconds: Double, stepMs: Long = 100L) {
        // Milliseconds split into steps, e.g. 0.35 s with 100 ms steps gives 100, 100, 100 and 50;
        // the loop stops early once no activity is left.
        var left = (seconds * 1000).toLong()
        while (left > 0 && stack.isNotEmpty()) {
            val step = minOf(left, stepMs)
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            follow()
            left -= step
        }
    }

    private fun back() {
        // The newest dialog takes the back press before the activity does.
        val dialog = screen.dialogs().lastOrNull()
        if (dialog != null) dialog.onBackPressed() else stack.lastOrNull()?.activity?.onBackPressed()
    }

    /**
     * The newest dialog's window comes first and the top activity's window last.
     */
    private fun roots() = screen.dialogs().reversed().map { it.window!!.decorView } +
        listOfNotNull(stack.lastOrNull()?.activity?.window?.decorView)

    private fun show() {
        val top = stack.lastOrNull()
        if (top == null) {
            println("(no activity left: the app is closed)")
            return
        }
        println("== ${top.activity.javaClass.name}")
        print(screen.describe(top.activity))
    }

    private companion object {
        const val HELP = """commands:
  tap <text or id>       click the first visible view with that text or id name (list rows too)
  type <id or hint> <text>  set the text of an input field
  back                   the back button
  wait <seconds>         let app time pass (delayed tasks, network answers)
  location <lat> <lon>   the phone's GPS position
  link <url>             open a link as tapped in the mail (ACTION_VIEW)
  push key=value ...     a data message to the app's messaging service
  notify <type> <text>   a notification document for the signed-in parent (Firestore)
  background <seconds> [push key=value ...]
                         Home, that much time passes (a push arrives), then back to the app
  powersave on|off       battery saver (with its broadcast)
  datasaver on|off       data saver
  network on|off         the phone's connection
  show                   print the screen again
  quit                   stop the app and the backend replacement"""
    }
}
