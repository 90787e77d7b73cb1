/*
 * Holds one object in `instance` and uses it in whichever role the `kind` code selects. The roles
 * are consent bookkeeping, metadata lookup, session start and foreground detection, window-inset
 * dispatch, task continuations for crash reporting, breadcrumb logging, reflective instance
 * creation and flow collection. Each method casts `instance` to the type its role needs, so a
 * method called on an object built for another role fails at that cast. The constructors fix
 * `kind` and fill `instance`. Only `registerEventReceiver` replaces `instance` afterwards. Crash
 * handling moves from `handleUncaughtException` through a submitted `CrashHandlingTask`, and kind
 * 28 objects send reports in `then(result)`.
 */
package app.reporting

import analytics.EventRelay
import binder.ParcelCodec
import breadcrumbs.AppExceptionLogger
import breadcrumbs.BreadcrumbProvider
import callbacks.CallbackRunnable
import callbacks.EventTransformer
import collectors.SafeValueCollector
import compat.Api24Helper
import crashes.BreadcrumbHandler
import crashes.CrashController
import crashes.CrashHandlingTask
import crashes.LogWriteTask
import enums.EnumMapper
import errors.RemoteCallException
import events.AnalyticsEventListener
import inject.InstanceProvider
import androidx.core.view.OnApplyWindowInsetsListener as InsetsListener
import insets.ViewRegistry
import androidx.core.view.WindowInsetsCompat as WindowInsetsState
import androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams as BehaviorLayoutParams
import legacy.LegacyHelper
import measurement.ClientEventSink
import measurement.ConsentParser
import measurement.ConsentSource
import measurement.ConsentStatus
import measurement.ConsentType
import measurement.EventLogger
import measurement.LogChannel
import measurement.LogLevelSwitch
import measurement.LoggingHost
import measurement.MeasurementHost
import measurement.MeasurementLog
import measurement.SessionTracker
import receivers.AnalyticsEventSink
import reflection.InstanceAllocator
import reflection.InstanceFactory
import reflectutil.ReflectionUtil
import remote.RemoteProxy
import scheduling.ScheduleCallback
import sessions.SessionEvent
import settings.SettingsProvider
import streams.ValueCollector
import streams.ValueStream
import com.google.android.gms.tasks.Tasks as TaskUtil
import com.google.android.gms.tasks.OnCanceledListener as CancelListener
import com.google.android.gms.tasks.SuccessContinuation as ResultContinuation
import com.google.android.gms.tasks.OnSuccessListener as SuccessListener
import com.google.android.gms.tasks.Continuation as TaskContinuation
import com.google.android.gms.tasks.Task as TaskHandle
import com.google.android.gms.tasks.Task as TaskImpl
import transport.EventPriority
import transport.PayloadEncoding
import transport.TransportEvent
import transport.TransportSource
import transportimpl.TransportSourceImpl
import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.pm.PackageManager
import android.os.BadParcelableException
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.NetworkOnMainThreadException
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.wear.widget.drawer.WearableNavigationDrawerView
import com.google.android.gms.internal.measurement.H1_2
import com.google.android.gms.internal.measurement.e0
import com.google.android.gms.internal.measurement.g0_2
import com.google.android.gms.internal.measurement.h0_2
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.EnumMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.coroutineContext

/**
 * Implements many unrelated interfaces at once; each override reads `instance` under its own
 * assumed type, and `then(result)`, `createInstance` and `toString` branch on `kind` to pick
 * behavior.
 */
class CrashReportHandler : InsetsListener, ClientEventSink, AppExceptionLogger, AnalyticsEventSink,
    BreadcrumbProvider, ValueStream, InstanceFactory, SuccessListener<Any?>, TaskContinuation<Any?, Any>, ResultContinuation<Any?, Void?> {

    // Selects which of the implemented roles this object plays
    @JvmField
    val kind: Int

    /**
     * Role-specific payload such as a Bundle, SessionTracker, EnumMap, task list or constructor;
     * every method casts it before use.
     */
    @JvmField
    var instance: Any? = null

    /**
     * Sets only the kind and leaves `instance` null until `registerEventReceiver` or a direct
     * field write fills it.
     */
    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    /**
     * General form used by `forCharacter`, which passes a consent status with kind 11.
     */
    constructor(instance: Any?, kind: Int) {
        this.kind = kind
        this.instance = instance
    }

    /**
     * Kind 26 holds the list of tasks that `then(task)` copies into its result.
     */
    constructor(list: List<*>) {
        kind = 26
        instance = list
    }

    /**
     * Copies the entries into a fresh EnumMap, so later changes to the caller's map do not reach
     * this object and the reverse.
     */
    constructor(map: EnumMap<ConsentType, ConsentSource>) {
        kind = 10
        val copy = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        instance = copy
        copy.putAll(map)
    }

    /**
     * Kind 8 wraps the application's manifest metadata for `getSessionsEnabled`.
     */
    constructor(context: Context) {
        kind = 8
        val metaData = context.packageManager.getApplicationInfo(context.packageName,
            PackageManager.GET_META_DATA).metaData
        // Metadata is null when the manifest declares none; the empty bundle then makes
        // `getSessionsEnabled` return null instead of failing the cast.
        instance = metaData ?: Bundle.EMPTY
    }

    /**
     * Kind 6 picks a helper by SDK level, kind 10 starts an empty consent map, and any other kind
     * gets an empty HashSet for `getUnmodifiableSet`.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> instance =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Api24Helper()
                else LegacyHelper(2)
            10 -> instance = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
            else -> instance = HashSet<Any?>()
        }
    }

    constructor(drawerView: WearableNavigationDrawerView?) {
        kind = 19
        Handler(Looper.getMainLooper())
        CallbackRunnable(this, 6)
        if (drawerView == null) {
            throw IllegalArgumentException("Received null navigationDrawer.")
        }
        instance = drawerView
    }

    /**
     * Kind 28 makes `then(result)` send reports through the controller of the given crash task.
     */
    constructor(crashTask: CrashHandlingTask, name: String?) {
        kind = 28
        instance = crashTask
    }

    /**
     * Returns null rather than false when the key is absent, so callers can tell an unset flag
     * from an explicit false.
     */
    fun getSessionsEnabled(): Boolean? = (instance as Bundle).let {
        if (it.containsKey("firebase_sessions_enabled")) it.getBoolean("firebase_sessions_enabled")
        else null
    }

    /**
     * The host log is checked for initialization before it is handed out, so callers never receive
     * a log the host has not set up.
     */
    fun getLogger(): MeasurementLog {
        return MeasurementHost.getInstance(instance as Service, null, null).let {
            val log = it.log
            MeasurementHost.checkInitialized(log)
            log
        }
    }

    /**
     * Registers a listener once: the scan and the add run under one lock, so two threads cannot
     * both add the same listener. A duplicate only logs a warning and returns before any
     * registration.
     */
    fun addEventListener(
        listener: AnalyticsEventListener
    ): Unit = (instance as g0_2).let { containingClass ->
        val listenerWrapper = synchronized(containingClass.e) {

            // Matching is by equality on the first element of each stored pair, which is the
            // caller's listener, not its wrapper.
            for (i in 0..<containingClass.e.size) {
                if (listener == (containingClass.e[i] as Pair<*, *>).first) {
                    Log.w(containingClass.a, "OnEventListener already registered.")
                    return@let
                }
            }

            val wrapper = e0(listener)
            containingClass.e.add(Pair(listener, wrapper))
            wrapper
        }
        // When a service is already present, registration is tried directly on the calling thread,
        // and a successful call returns here.
        val service = containingClass.h
        if (service != null) {
            try {
                service.registerOnMeasurementEventListener(listenerWrapper)
                return@let
            } catch (e: java.lang.Exception) {
                when (e) {
                    is RemoteException, is BadParcelableException, is IllegalArgumentException,
                    is IllegalStateException, is NetworkOnMainThreadException, is NullPointerException,
                    is SecurityException, is UnsupportedOperationException ->
                        Log.w(containingClass.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.")
                    else -> throw e
                }
            }
        }
        // Reached when no service is present or the direct call threw one of the listed
        // exceptions; any other exception propagates instead.
        containingClass.e(h0_2(containingClass, listenerWrapper, 3))
    }

    override fun reportClientError(name: String?, origin: String?, extras: Bundle?) {
        val logger = instance as EventLogger
        if (!TextUtils.isEmpty(name)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        logger.logEvent("auto", "_err", extras, true, true, System.currentTimeMillis())
    }

    /**
     * Checks for an expired session at a point where the process may not be in front. A new
     * session starts at once only at foreground importance; otherwise `startNewSession` stays set
     * for `handleSessionStart`.
     */
    fun detectForeground() {
        with (instance as SessionTracker) {
            checkOnWorkerThread()
            val sessionPrefs = prefs()
            if (sessionPrefs.isSessionExpired(System.currentTimeMillis())) {
                prefs().startNewSession.set(true)

                val processInfo = ActivityManager.RunningAppProcessInfo()
                ActivityManager.getMyMemoryState(processInfo)
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    log().verbose.log("Detected application was in foreground")
                    startSession(System.currentTimeMillis())
                }
            }
        }
    }

    /**
     * Records activity at `timeMillis` and starts a session when one is pending, whether it was
     * marked just now by expiry or earlier by `detectForeground`.
     */
    fun handleSessionStart(
        flag: Boolean,
        timeMillis: Long
    ) {
        with (instance as SessionTracker) {
            checkOnWorkerThread()
            ensureInitialized()
            if (prefs().isSessionExpired(timeMillis)) {
                prefs().startNewSession.set(true)
                host.identity().resetSession()
            }
            prefs().lastActivity.set(timeMillis)
            // `startSession` clears this flag, so repeated calls without a new expiry do not start
            // further sessions.
            if (prefs().startNewSession.get()) startSession(timeMillis)
        }
    }

    /**
     * Passes new insets to children whose behaviors may consume them and returns the insets as
     * left by the last behavior that ran.
     */
    override fun onApplyWindowInsets(
        view: View?,
        d0: WindowInsetsState
    ): WindowInsetsState = (instance as CoordinatorLayout).let {
        var impl = d0
        // Equal insets skip the whole dispatch and the relayout, and the incoming insets are
        // returned unchanged.
        if (!Objects.equals(it.lastWindowInsets, d0)) {
            // CoordinatorLayout keeps the insets it was given (mLastInsets) privately.

            val drawStatusBar: Boolean = d0.systemWindowInsetTop > 0
            // CoordinatorLayout keeps drawStatusBar privately (mDrawStatusBarBackground).
            // Drawing is turned off only when there is no status-bar background and no view
            // background to paint.
            it.setWillNotDraw(!drawStatusBar && it.background == null)

            if (!impl.isConsumed()) {
                val childCount: Int = it.childCount
                for (i in 0..<childCount) {
                    val childAt = it.getChildAt(i)
                    val weakHashMap = ViewRegistry.viewMap
                    if (childAt.getFitsSystemWindows()) {
                        val params = childAt.layoutParams as BehaviorLayoutParams
                        // Each behavior gets the insets that the ones before it left.
                        (params.behavior as CoordinatorLayout.Behavior<View>?)?.let { b -> impl = b.onApplyWindowInsets(it, childAt, impl) }
                        // A child without a behavior never stops the loop, even if the insets are
                        // already consumed.
                        if (params.behavior != null && impl.isConsumed()) {
                            break
                        }
                    }
                }
            }
            it.requestLayout()
        }
        // Holds the original insets when nothing was dispatched, or whatever the last behavior
        // returned.
        impl
    }

    /**
     * The result value is ignored; success is forwarded as a cancellation call to the listener
     * held in `instance`.
     */
    override fun onSuccess(resultUntyped: Any?) {
        (instance as CancelListener).onCanceled()
    }

    /**
     * Ignores the incoming task and returns an already completed task whose result is a copy of
     * the held task list.
     */
    override fun then(task: TaskHandle<Any?>): Any = ArrayList<TaskHandle<*>>().let {
        @Suppress("UNCHECKED_CAST")
        it.addAll(instance as List<TaskHandle<*>>)
        TaskUtil.forResult(it)
    }

    /**
     * Kind 28 waits on both sending and event logging through `whenAll`; other kinds start sending
     * and return a completed task at once.
     */
    override fun then(result: Any?): TaskHandle<Void?> {
        when (kind) {
            28 -> {
                val task: TaskImpl<Void?>
                // Null settings mean no reports are sent, and a completed task is returned so the
                // caller's chain still finishes.
                if (result == null) {
                    Log.w("FirebaseCrashlytics",
                        "Received null app settings, cannot send reports at crash time.", null)
                    task = TaskUtil.forResult(null)
                } else {
                    val crashTask = instance as CrashHandlingTask
                    val exceptionEvents = CrashController.logAppExceptionEvents(crashTask.controller)
                    val controller = crashTask.controller
                    task = TaskUtil.whenAll(Arrays.asList<TaskHandle<*>>(exceptionEvents,
                        controller.reportingCoordinator.sendReports(null, controller.backgroundWorker.executor)))
                }
                return task
            }

            else -> {
                // The branch for kinds other than 28 treats `instance` as a handler whose field
                // holds the controller.
                val task: TaskImpl<Void?>
                if (result == null) {
                    Log.w("FirebaseCrashlytics",
                        "Received null app settings at app startup. Cannot send cached reports", null)
                    task = TaskUtil.forResult(null)
                } else {
                    val handler = instance as H1_2
                    CrashController.logAppExceptionEvents(handler.s as CrashController)
                    val controller = handler.s as CrashController
                    controller.reportingCoordinator.sendReports(null, controller.backgroundWorker.executor)
                    // Completed once sending has been started, not when it ends, because
                    // `sendReports` is not awaited here.
                    controller.unsentReportsHandled.complete(null)
                    task = TaskUtil.forResult(null)
                }
                return task
            }
        }
    }

    /**
     * Writes a single int 0 into the obtained data and sends it as transaction code 3.
     */
    fun writeToRemote() {
        try {
            with (instance as RemoteProxy) {
                obtainData().apply {
                    ParcelCodec.version
                    writeInt(0)
                    transact(this, 3)
                }
            }
        } catch (e: RemoteException) {
            // Wraps the checked RemoteException so callers only see the unchecked
            // RemoteCallException.
            throw RemoteCallException(e)
        }
    }

    /**
     * Kind 23 allocates without calling any constructor; every other kind calls the held
     * no-argument constructor.
     */
    override fun createInstance(): Any {
        when (kind) {
            23 -> {
                return (instance as Class<*>).let { rawType ->
                    try {
                        with(InstanceAllocator.DEFAULT) {
                            allocate(rawType)
                        }
                    } catch (e: java.lang.Exception) {
                        throw java.lang.RuntimeException(
                            "Unable to create instance of $rawType." +
                                    " Registering an InstanceCreator or a TypeAdapter for this" +
                                    " type, or adding a no-args constructor may fix this problem.", e
                        )
                    }
                }
            }

            else -> return (instance as java.lang.reflect.Constructor<*>).let { constructor ->
                try {
                    // Invokes the constructor with no arguments; each checked failure below is
                    // rethrown as a RuntimeException naming the constructor.
                    constructor.newInstance()
                } catch (e: java.lang.InstantiationException) {
                    throw java.lang.RuntimeException(
                        "Failed to invoke constructor '${
                            with(ReflectionUtil) {
                                describeConstructor(constructor)
                            }
                        }' with no args",
                        e
                    )
                } catch (e: java.lang.reflect.InvocationTargetException) {
                    // Uses the cause instead of the wrapper, so the error the constructor itself
                    // threw is what callers see.
                    throw RuntimeException(
                        "Failed to invoke constructor '${
                            with(ReflectionUtil) {
                                describeConstructor(constructor)
                            }
                        }' with no args",
                        e.cause
                    )
                } catch (e: java.lang.IllegalAccessException) {
                    ReflectionUtil.accessHelper
                    throw java.lang.RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.10). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e
                    )
                }
            }
        }
    }

    /**
     * Runs the stored block against a collector wrapped with the current coroutine context.
     */
    override suspend fun runSuspending(collector: ValueCollector) {
        val safeCollector = SafeValueCollector(collector, coroutineContext)
        try {
            @Suppress("UNCHECKED_CAST")
            (instance as suspend ValueCollector.() -> Unit).invoke(safeCollector)
        } finally {
            // In `finally`, so the wrapper is released even when the block throws or is cancelled.
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * Sends the bundle as event "_ae" with origin "clx" to the relay held in `instance`.
     */
    override fun logAppException(bundle: Bundle) {
        (instance as EventRelay).logEvent("clx", "_ae", bundle)
    }

    /**
     * Overwrites `instance` with the handler, so after this call the object works in the
     * breadcrumb role whatever it held before.
     */
    override fun registerEventReceiver(eventListener: BreadcrumbHandler) {
        instance = eventListener

        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG))
            Log.d("FirebaseCrashlytics",
                "Registered Firebase Analytics event receiver for breadcrumbs", null)
    }

    /**
     * Does nothing while no receiver is registered, since `instance` is then null.
     */
    override fun logBreadcrumb(name: String, params: Bundle) {
        (instance as BreadcrumbHandler?)?.let { eventListener ->
            try {
                // Example: name "x" and params {a=1} give `$A$:{"name":"x","parameters":{"a":1}}`.
                val breadcrumb = "\$A\$:${toJsonEvent(name, params)}"
                val crashlyticsCore = eventListener.core
                // The timestamp is relative: milliseconds since the core's start time, not
                // wall-clock time. Writing happens on the common worker.
                crashlyticsCore.workers.common.submit(LogWriteTask(crashlyticsCore,
                    System.currentTimeMillis() - crashlyticsCore.startTime, breadcrumb, 0))
            } catch (e: JSONException) {
                // A parameter that cannot be serialized drops only this breadcrumb; the error is
                // logged and not rethrown.
                Log.w("FirebaseCrashlytics",
                    "Unable to serialize Firebase Analytics event to breadcrumb.",
                    null)
            }
        }
    }

    /**
     * Returns a read-only view, not a copy: later changes to the set show through it, and the lock
     * covers only creating the view.
     */
    fun getUnmodifiableSet(): MutableSet<*> = synchronized(instance as HashSet<*>) {
        Collections.unmodifiableSet(instance as HashSet<*>)
    }

    /**
     * Fetches the transport source from the provider on every call and schedules the event as JSON
     * with default priority.
     */
    fun sendSessionEvent(sessionEvent: SessionEvent) {
        val transportSource = (instance as InstanceProvider<*>).get() as TransportSource
        val encoding = PayloadEncoding("json")
        val transformer = EventTransformer(this, 1)
        (transportSource as TransportSourceImpl).getTransport("FIREBASE_APPQUALITY_SESSION", encoding, transformer)
            .schedule(TransportEvent(sessionEvent, EventPriority.DEFAULT, null), ScheduleCallback(1))
    }

    /**
     * Runs crash handling on the background worker and blocks the crashing thread for at most 4
     * seconds waiting for it.
     */
    fun handleUncaughtException(settingsProvider: SettingsProvider, thread: Thread, ex: Throwable) {
        val controller = instance as CrashController
        // Locks on the controller, so uncaught exceptions from several threads are handled one at
        // a time.
        synchronized(controller) {
            val message = "Handling uncaught exception \"" + ex + "\" from thread " + thread.name
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG))
                Log.d("FirebaseCrashlytics", message, null)
            val currentTimeMillis = System.currentTimeMillis()
            val task = controller.backgroundWorker.executor.submitTask(
                CrashHandlingTask(controller, currentTimeMillis, ex, thread, settingsProvider))
            try {
                // A timeout or any other failure is only logged, so this method always returns to
                // the caller's handler chain.
                TaskUtil.await(task, 4, TimeUnit.SECONDS)
            } catch (e: TimeoutException) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
            } catch (e: java.lang.Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
            }
        }
    }

    override fun toString(): String = when (kind) {
        // Builds "1" followed by one symbol per ConsentType, in declaration order. A type missing
        // from the map still gets the UNSET symbol, so the length never depends on how many
        // entries are set.
        10 -> StringBuilder("1").also { builder ->
            for (consent in ConsentType.entries) {
                val status: ConsentSource =
                    (instance as EnumMap<ConsentType, ConsentSource>).get(consent).let {
                        return@let it ?: ConsentSource.UNSET
                    }
                builder.append(status.symbol)
            }
        }.toString()
        else -> super.toString()
    }

    /**
     * Does nothing at all, not even the activity update, when the host is disabled.
     */
    fun startSession(
        timeMillis: Long
    ): Unit = (instance as SessionTracker).let {
        it.checkOnWorkerThread()
        val host = it.host
        if (!host.isEnabled()) return@let
        it.prefs().lastActivity.set(timeMillis)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val log = it.log()
        log.verbose.logArg(elapsedRealtime, "Session started, time")
        // The session id is the start time in whole seconds, for example 12_345 ms gives 12.
        val sessionId = timeMillis / 1000
        it.events().setUserProperty(timeMillis, sessionId, "auto", "_sid")
        it.prefs().sessionId.set(sessionId)
        // Cleared after the id is stored, so a later `handleSessionStart` will not start the
        // session again.
        it.prefs().startNewSession.set(false)

        val bundle = Bundle()
        bundle.putLong("_sid", sessionId)
        it.events().logEvent(timeMillis, bundle, "auto", "_s")
        val rollouts = it.prefs().featureRollouts.get()
        // The "_ssr" event is logged only when stored rollouts are present; null or empty skips
        // it.
        if (!TextUtils.isEmpty(rollouts)) {
            val bundle2 = Bundle()
            bundle2.putString("_ffr", rollouts)
            it.events().logEvent(timeMillis, bundle2, "auto", "_ssr")
        }
    }

    /**
     * Chooses a channel from the level, then the call shape from the argument count.
     */
    fun logWithLevel(level: Int, message: String?, args: List<*>, internal: Boolean, fromService: Boolean) {
        val levelCase = LogLevelSwitch.cases[EnumMapper.ordinal(level)]
        val host = instance as LoggingHost
        // Picks the channel for the level; errors and warnings also depend on the two flags
        val channel: LogChannel = when (levelCase) {
            1 -> host.log().debug
            2 -> if (internal) host.log().internalError else if (!fromService) host.log().error else host.log().serviceError
            3 -> if (internal) host.log().internalWarning else if (!fromService) host.log().warning else host.log().serviceWarning
            4 -> host.log().verbose
            else -> host.log().info
        }

        // Zero arguments, or more than three, log only the message and drop the arguments.
        when (args.size) {
            1 -> channel.logArg(args[0], message)
            2 -> channel.logTwoArgs(args[0], message, args[1])
            3 -> channel.logThreeArgs(message, args[0], args[1], args[2])
            else -> channel.log(message)
        }
    }

    /**
     * Stores a source for the numeric code; -20 and 0 both map to API, and any unlisted code such
     * as 15 stores UNSET.
     */
    fun setConsentFromCode(consent: ConsentType, code: Int) {
        (instance as EnumMap<ConsentType, ConsentSource?>).put(consent, when (code) {
            -30 -> ConsentSource.TCF
            -20 -> ConsentSource.API
            -10 -> ConsentSource.MANIFEST
            0 -> ConsentSource.API
            30 -> ConsentSource.INITIALIZATION
            else -> ConsentSource.UNSET
        })
    }

    /**
     * Replaces any earlier source for this consent type in the kind 10 map.
     */
    fun setConsentStatus(consent: ConsentType, status: ConsentSource) {
        (instance as EnumMap<ConsentType, ConsentSource?>).put(consent, status)
    }

    companion object {
        /**
         * Volatile, so a handler stored by one thread is seen by others without locking.
         */
        @Volatile
        @JvmField
        var sharedInstance: CrashReportHandler? = null

        /**
         * Puts every bundle value directly into the JSON object; a value JSONObject rejects throws
         * JSONException to the caller.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun toJsonEvent(event: String?, params: Bundle): String {
            val jsonObject = JSONObject()
            val jsonObject2 = JSONObject()
            for (str in params.keySet()) {
                val value = params[str]
                jsonObject2.put(str, value)
            }
            jsonObject.put("name", event)
            jsonObject.put("parameters", jsonObject2)
            return jsonObject.toString()
        }

        @JvmStatic
        fun forCharacter(s: String?): CrashReportHandler {
            // Only a single-character string is parsed. Null, "" or "ab" all give UNINITIALIZED.
            val status = if (!TextUtils.isEmpty(s) && s!!.length <= 1) ConsentParser.fromChar(s[0])
            else ConsentStatus.UNINITIALIZED
            return CrashReportHandler(status, 11)
        }
    }
}
