/*
 * Supports relaunching an activity by reflection. Recreator looks up Activity's token and thread
 * fields and ActivityThread's stop and relaunch methods once, leaving each null when its lookup
 * fails. RecreationCallbacks, once it has the token, stops the tracked activity through its thread
 * on APIs below 28.
 */
package recreation

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method

/** The main-thread handler and what relaunching reaches by reflection on Activity and ActivityThread; null where absent. */
object Recreator {
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Null when the class cannot be loaded; each method lookup then fails inside runCatching and
     * yields null.
     */
    private val activityThread = runCatching { Class.forName("android.app.ActivityThread") }.getOrNull()
    @JvmField val tokenField = field("mToken")
    @JvmField val threadField = field("mMainThread")
    /**
     * The primitive boolean type, needed because getDeclaredMethod matches parameter types
     * exactly.
     */
    private val flag = Boolean::class.javaPrimitiveType!!
    @JvmField val stopMethodWithFlag = method("performStopActivity", IBinder::class.java, flag, String::class.java)
    @JvmField val stopMethod = method("performStopActivity", IBinder::class.java, flag)
    @JvmField val relaunchMethod = method("requestRelaunchActivity", IBinder::class.java, List::class.java, List::class.java,
        Int::class.javaPrimitiveType!!, flag, Configuration::class.java, Configuration::class.java, flag, flag)

    private fun field(name: String): Field? =
        runCatching { Activity::class.java.getDeclaredField(name).apply { isAccessible = true } }.getOrNull()

    private fun method(name: String, vararg types: Class<*>): Method? =
        runCatching { activityThread!!.getDeclaredMethod(name, *types).apply { isAccessible = true } }.getOrNull()
}

/** Registered while an activity is relaunched: below API 28, stops it through ActivityThread once its token is known. */
class RecreationCallbacks(private var activity: Activity?) : Application.ActivityLifecycleCallbacks {
    @Volatile @JvmField var token: Any? = null

    override fun onActivityStopped(stopped: Activity) {
        // Compared by reference. Without a token, or on API 28 and above, nothing is stopped.
        if (stopped !== activity || token == null || Build.VERSION.SDK_INT >= 28) return
        val thread = Recreator.threadField?.get(stopped)
        // The variant with a String argument is preferred; the two-argument form is used only when
        // that variant was not found.
        if (Recreator.stopMethodWithFlag != null) Recreator.stopMethodWithFlag.invoke(thread, token, false, "recreation")
        else Recreator.stopMethod?.invoke(thread, token, false)
        // Dropping the activity means no later stop matches, so this runs at most once.
        activity = null
    }

    override fun onActivityCreated(created: Activity, state: Bundle?) {}
    override fun onActivityStarted(started: Activity) {}
    override fun onActivityResumed(resumed: Activity) {}
    override fun onActivityPaused(paused: Activity) {}
    override fun onActivitySaveInstanceState(saved: Activity, state: Bundle) {}
    override fun onActivityDestroyed(destroyed: Activity) {}
}
