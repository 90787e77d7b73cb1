/*
 * One object held in target plays one of many unrelated roles, and the mode number records which:
 * settings parsing and caching, response delivery through an executor, icon XML parsing, JSON
 * encoding, content-info access and building, bottom-sheet insets, swipe and drawer accessibility
 * commands, coroutine scope access and task completion. Each constructor sets mode and target
 * together. Each method casts target to the type it needs, so calling a method on an instance
 * built for another role throws ClassCastException. Among the methods, only perform and toString
 * read mode; the others rely on the caller pairing the right constructor with the method.
 * readIcons drives parseIconConfig, which appends into the list held in target.
 */
package app.compat.settings

import common.Builder
import common.DefaultSettingsTransform
import common.DataProvider
import common.AppLogger
import common.ResponseDeliveryTask
import com.google.android.gms.tasks.Task as CompletedTask
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import wearable.WearableInitStub
import wearable.WearableServiceInterface
import androidx.core.os.ExecutorCompat
import java.lang.Runnable as DeliveryCallback
import providers.ProviderInfo
import requests.Request
import requests.Response
import persistence.FileStore
import viewcompat.ContentInfoCompat
import viewcompat.ContentInfoMutator
import viewcompat.ContentInfoProvider
import androidx.core.view.OnApplyWindowInsetsListener as ExtrasBuilder
import viewcompat.ViewCompat
import androidx.core.view.WindowInsetsCompat
import accessibility.ContentInfoWrapper
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat as IconData
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat
import app.data.GeoFix
import app.data.JsonParser
import settings.WearableConsumer
import bottomsheet.BottomSheetCallback
import bottomsheet.BottomSheetDialog
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputContentInfoCompat
import errors.InvalidValueException as IconFormatException
import android.content.ClipData
import android.content.ClipDescription
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.util.Xml
import android.view.ContentInfo
import android.view.View
import android.widget.EditText
import androidx.drawerlayout.widget.DrawerLayout
import androidx.wear.widget.SwipeDismissFrameLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import storage.ContentInput
import storage.CoroutineScopeHolder
import storage.ScopeAware
import storage.ScopeProvider
import encoding.JsonWriter
import encoding.JsonWriterConfig
import flows.CoroutineContextType
import app.location.IconStyleEntry
import app.tracking.ConfigHolder
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.util.concurrent.Executor
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Lambda
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import coroutinecore.ResumableContinuation
import transforms.SuspendLambdaWrapper

// mode selects which object target holds and which behaviour the shared members use
class PolymorphicWrapper private constructor(@JvmField val mode: Int, @JvmField var target: Any?):
    ExtrasBuilder,
    ContentInfoMutator,
    ContentInfoWrapper,
    ContentInfoProvider,
    AccessibilityViewCommand,
    ScopeProvider,
    ScopeAware,
    OnCompleteListener<Any> {
    /**
     * Picks the held object from mode: 8 is an icon impl chosen by API level, 26 an empty
     * list, 18 null, any other value an empty map.
     */
    constructor(mode: Int):this(mode, null) {
        target = when(mode){
            8 -> {
                AccessibilityNodeProviderCompat()
            }
            // Mode 26 gives an empty list of the kind that readIcons and parseIconConfig append
            // to.
            26 -> ArrayList<Any>()
            18 -> null
            else -> HashMap<Any, Any>()
        }
    }
    /**
     * Takes any object with an explicit mode, with the arguments in the opposite order to the
     * primary constructor.
     */
    constructor(instance: Any?, mode: Int):this(mode, instance)
    /**
     * Only credsProvider is stored, under mode 28; configHolder is not kept.
     */
    constructor(credsProvider: ProviderInfo, configHolder: ConfigHolder):this(28, credsProvider)
    /**
     * Wraps the handler as an executor, so deliverResponse posts through that handler's thread.
     */
    constructor(mainThread: Handler):this(3, ExecutorCompat.create(mainThread))
    /**
     * target is the settings cache file inside the store's files directory, which
     * readCachedSettings reads.
     */
    constructor(fileStore: FileStore):this(9, File(fileStore.filesDir as File, "com.crashlytics.settings.json"))
    /**
     * The function stored here is what invokeWith calls with a ContentInput.
     */
    constructor(iconConfig: Function1<*, *>):this(17, iconConfig as Lambda<*>)
    constructor(countryPickerEditText: EditText):this(29, WearableConsumer(countryPickerEditText))
    /**
     * The held InputContentInfoCompat is built from the three arguments, under mode 13.
     */
    constructor(contentUri: Uri, description: ClipDescription, clip: Uri?):this(13, InputContentInfoCompat(contentUri, description, clip))
    /**
     * Keeps the platform ContentInfo under mode 5, which the getters, getContentInfo and toString
     * read.
     */
    constructor(original:ContentInfo):this(5, original)
    /**
     * Holds a ContentInfo.Builder, which the setters change in place and build2 turns into a
     * ContentInfoCompat.
     */
    constructor(clip: ClipData, source: Int):this(4, ContentInfo.Builder(clip, source))

    /**
     * Expects target to hold a continuation; an exception resumes it with failure, a cancelled task
     * cancels it, else it resumes with the result.
     */
    override fun onComplete(task:Task<Any>){
        val exception = task.getException()
        if (exception == null){
            // Cancellation is checked only when no exception is set, so a task with an exception
            // always resumes with failure.
            if ((task as CompletedTask<*>).isCanceled){
                (target as ResumableContinuation<Any?>).cancel(null)
            }else{
                (target as ResumableContinuation<Any?>).resumeWith(Result.success(task.getResult()))
            }
        }else{
            (target as ResumableContinuation<Any?>).resumeWith(Result.failure(exception))
        }
    }

    @Throws(JSONException::class)
    fun parseSettings(json: JSONObject): GeoFix {
        // getInt throws JSONException when settings_version is missing or not numeric, which the
        // method declares.
        val settingsVersion = json.getInt("settings_version")
        val currentSettingsJsonTransform: JsonParser
        // Only version 3 gets transform 22; any other version, such as 2 or 4, logs an error and
        // falls back to transform 21.
        if (settingsVersion != 3) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version " + settingsVersion +
                    ". Using default settings values.", null)
            currentSettingsJsonTransform = DefaultSettingsTransform(21)
        } else {
            currentSettingsJsonTransform = DefaultSettingsTransform(22)
        }
        // Expects target to hold the purchases config that the transform reads.
        return currentSettingsJsonTransform.parse(target as DataProvider, json)
    }

    fun deliverResponse(request:Request<*> , response: Response<*>, runnable: DeliveryCallback){
        // The request is marked delivered and tagged before posting, so both are already set when
        // the executor runs the task later.
        request.markDelivered()
        request.addMarker("post-response")
        val mResponsePoster = (target as Executor)
        // Delivery runs on the executor held in target, for example the main-thread executor from
        // the Handler constructor.
        mResponsePoster.execute(ResponseDeliveryTask(request, response, runnable, 12, false))
    }

    fun readCachedSettings(): JSONObject? {
        // Declared outside the try so that the finally block can close it.
        var fis: FileInputStream? = null
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        try {
            var cachedSettings: JSONObject? = null
            // Expects target to hold the cache file set by the file store constructor.
            val cacheFile = target as File
            // A missing file is not an error: the method returns null and logs only at verbose
            // level.
            if (cacheFile.exists()) {
                fis = FileInputStream(cacheFile)
                // Reads the whole file as UTF-8 and parses it; malformed JSON throws
                // JSONException, which the catch below turns into a null result.
                cachedSettings = JSONObject(fis.readBytes().toString(Charsets.UTF_8))
            } else if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
            }
            return cachedSettings
        } catch (e: Exception) {
            // Any exception, including a failed cast of target or a parse error, is logged, and
            // null is returned after the finally block runs.
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
        } finally {
            // Runs even after a failed read; a null stream is left alone when the file did not exist.
            try {
                fis?.close()
            } catch (e: IOException) {
                Log.e("FirebaseCrashlytics", "Error while closing settings cache file.", e)
            }
        }
        return null
    }

    /**
     * Parses into the list held in target and returns that same list; malformed XML is logged and
     * yields a new empty list.
     */
    @Throws(IOException::class)
    fun readIcons(inputStream: InputStream): ArrayList<Any> {
        try {
            val parser: XmlPullParser = Xml.newPullParser()
            // Namespace processing is off, so tags are matched by their plain names.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(inputStream, null)
            // nextTag skips leading whitespace to reach the root start tag, which parseIconConfig
            // then requires to be iconconfig.
            parser.nextTag()
            parseIconConfig(parser)
            // Returns the held list itself, so repeated calls keep adding to the same list.
            return target as ArrayList<Any>
        } catch (e: XmlPullParserException) {
            AppLogger.getInstance().logError(e)
            // Only XmlPullParserException is caught here; an IOException propagates, and the
            // stream is still closed by the finally block.
            return ArrayList()
        } finally {
            inputStream.close()
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseIconConfig(parser: XmlPullParser) {
        // Throws unless the parser sits on an iconconfig start tag.
        parser.require(XmlPullParser.START_TAG, null, "iconconfig")
        // Each child element is consumed completely inside the loop, so the next END_TAG seen at
        // this level is the closing iconconfig tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            val name = parser.name
            // All eight icon attributes are passed as strings, each null when absent.
            if (name == "icon") {
                parser.require(XmlPullParser.START_TAG, null, "icon")
                try {
                    (target as ArrayList<Any>).add(
                        IconStyleEntry.parse(
                            parser.getAttributeValue(null, "country"),
                            parser.getAttributeValue(null, "name"),
                            parser.getAttributeValue(null, "text"),
                            parser.getAttributeValue(null, "wideText"),
                            parser.getAttributeValue(null, "colorText"),
                            parser.getAttributeValue(null, "colorPrimary"),
                            parser.getAttributeValue(null, "colorSecondary"),
                            parser.getAttributeValue(null, "colorSecondaryFactor")
                        )
                    )
                } catch (pe: IconFormatException) {
                    // A malformed icon is logged and skipped, and parsing continues with the next
                    // element.
                    AppLogger.getInstance().logError(pe)
                }
                // An icon must have no child elements: nextTag must reach its own end tag, or
                // require throws XmlPullParserException.
                parser.nextTag()
                parser.require(XmlPullParser.END_TAG, null, "icon")
            } else {
                if (parser.eventType != XmlPullParser.START_TAG) {
                    throw IllegalStateException()
                }
                // Skip the unknown element together with its children
                var depth = 1
                // Example: for <a><b/></a>, depth goes 1, then 2 at b, 1 at the end of b, and 0 at
                // the end of a, leaving the parser on a's end tag.
                while (depth != 0) {
                    when (parser.next()) {
                        XmlPullParser.END_TAG -> depth--
                        XmlPullParser.START_TAG -> depth++
                    }
                }
            }
        }
    }

    fun toJsonString(`object`: Any?): String {
        val sw = StringWriter()
        try {
            // All four writer options come from the JsonWriterConfig held in target.
            val jsonWriter = JsonWriter(sw,
                (target as JsonWriterConfig).indent,
                (target as JsonWriterConfig).use2space,
                (target as JsonWriterConfig).equalsForName,
                (target as JsonWriterConfig).disableDefaults
                )
            jsonWriter.encode(`object`)
            jsonWriter.finish()
            jsonWriter.output.flush()
        } catch (e: IOException) {}
        return sw.toString()
    }

    /**
     * These getters expect target to hold a platform ContentInfo.
     */
    override fun getClip(): ClipData?{
        return (target as ContentInfo).clip
    }
    override fun getSource(): Int {
        return (target as ContentInfo).source
    }
    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }
    /**
     * Returns null for every row.
     */
    fun getBadgeIcon(row: Int):IconData? {
        return null
    }
    fun getBackgroundIcon(row: Int):IconData? {
        return null
    }
    override fun getContentInfo(): ContentInfo? {
        // A nullable cast, so a null target yields null instead of throwing.
        return target as ContentInfo?
    }
    override fun build2(): ContentInfoCompat {
        // Builds the platform ContentInfo and wraps it through the mode 5 constructor, so the
        // result's getters and toString read it.
        return ContentInfoCompat(PolymorphicWrapper((target as ContentInfo.Builder).build()))
    }
    /**
     * The setters change the held builder in place and return nothing, so the calls cannot be
     * chained.
     */
    override fun setLinkUri(value: Uri) {
        (target as ContentInfo.Builder).setLinkUri(value)
    }
    override fun setExtras(value: Bundle?) {
        (target as ContentInfo.Builder).setExtras(value)
    }
    override fun setFlags(value: Int) {
        (target as ContentInfo.Builder).setFlags(value)
    }
    /**
     * On each insets pass, this replaces the dialog's insets-driven sheet callback: it removes the
     * old callback from the behavior, builds a new one from the current insets, binds it to the
     * window and registers it once.
     */
    override fun onApplyWindowInsets(
        bottomSheet: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val dialog = (target as BottomSheetDialog)
        val callback = dialog.viewNeedsResetShowingBottomSheet
        if (callback != null) {
            dialog.behavior.callbacks.remove(callback)
        }
        val insetsAnimationCallback = BottomSheetCallback(dialog.bottomSheet, insets)
        dialog.viewNeedsResetShowingBottomSheet = insetsAnimationCallback
        insetsAnimationCallback.setWindow(dialog.window)
        val behavior = dialog.behavior
        val currentCallback = dialog.viewNeedsResetShowingBottomSheet
        val callbacks = behavior.callbacks
        // The contains check stops the same callback from being registered twice.
        if (!callbacks.contains(currentCallback)) {
            callbacks.add(currentCallback)
        }
        // The insets are returned unchanged and are not consumed here.
        return insets
    }
    fun checkPendingViews() {
        val swipeDismissFrameLayout = target as SwipeDismissFrameLayout
        // A registered callback always fails the cast to the expected callback type
        val callbacks = ArrayList<SwipeDismissFrameLayout.Callback?>()
        val lastCallback = callbacks.size - 1
        if (lastCallback >= 0) {
            callbacks[lastCallback]!!
            throw ClassCastException()
        }
        val compatCallbacks = ArrayList<SwipeDismissFrameLayout.Callback?>()
        val lastCompatCallback = compatCallbacks.size - 1
        if (lastCompatCallback >= 0) {
            compatCallbacks[lastCompatCallback]!!
            throw ClassCastException()
        }
    }

    fun checkPendingChildren() {
        val swipeDismissFrameLayout = target as SwipeDismissFrameLayout
        // A registered callback always fails the cast to the expected callback type
        val callbacks = ArrayList<SwipeDismissFrameLayout.Callback?>()
        val lastCallback = callbacks.size - 1
        if (lastCallback >= 0) {
            callbacks[lastCallback]!!
            throw ClassCastException()
        }
        val compatCallbacks = ArrayList<SwipeDismissFrameLayout.Callback?>()
        val lastCompatCallback = compatCallbacks.size - 1
        if (lastCompatCallback >= 0) {
            compatCallbacks[lastCompatCallback]!!
            throw ClassCastException()
        }
    }
    /**
     * Mode 7 treats target as a SwipeDismissBehavior; any other mode treats it as a DrawerLayout.
     */
    override fun perform(child: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        return when(mode){
            7 -> {
                val swipeDismissBehavior = (target as (SwipeDismissBehavior<*>))
                if (swipeDismissBehavior.canSwipeDismissView(child)) {
                    // Reads ViewCompat's shared map so that class is initialized
                    ViewCompat.viewPropertyAnimatorMap
                    val isRtl = child.layoutDirection == View.LAYOUT_DIRECTION_RTL
                    // In the Material library SWIPE_DIRECTION_ANY is neither 0 nor 1, so the else
                    // branch runs and the view moves right by its width, for example 300 px.
                    val direction: Int = SwipeDismissBehavior.SWIPE_DIRECTION_ANY
                    val offscreenAddress: Int
                    offscreenAddress =
                        if ((direction == 0 && isRtl) || (direction == 1 && !isRtl)) {
                            -child.width
                        } else {
                            child.width
                        }
                    // Offsetting by a full width and setting alpha to zero leaves the view
                    // offscreen and invisible before the listener is told.
                    child.offsetLeftAndRight(offscreenAddress)
                    child.alpha = 0.0f
                    // The listener is optional; with none set, the view is still moved and true is
                    // returned.
                    swipeDismissBehavior.listener?.onDismiss(child)
                    true
                } else {
                    false
                }
            }
            else -> {
                val drawerLayout = (target as DrawerLayout)
                // Closes only an open drawer that is not locked open; a drawer locked open is left
                // alone and false is returned.
                if (drawerLayout.isDrawerOpen(child) &&
                    drawerLayout.getDrawerLockMode(child) != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                    drawerLayout.closeDrawer(child, true)

                    true
                } else {
                    false
                }
            }
        }
    }
    override fun runWithScope(block: Function2<kotlin.Any, kotlin.Any?, kotlin.Unit>, c: Continuation<Any?>): Any? {
        // Wraps the block in a suspend lambda and hands it to the scope holder in target, passing
        // the caller's continuation through.
        return (target as CoroutineScopeHolder).runWithScope(
            SuspendLambdaWrapper(block, null),
            c
        )
    }
    override fun getCoroutineContext(): CoroutineContextType {
            return (target as CoroutineScopeHolder).dataFlow
    }


    fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return false
    }

    override fun invokeWith(data: ContentInput): Any?{
        // Unchecked call: target must be a one-argument function that accepts ContentInput, as
        // stored by the Function1 constructor.
        return (target as Function1<ContentInput, Any?>)(data)
    }

    fun onBinderConnected(input: IBinder?) {
        synchronized(target as HashMap<*, *>){
            if (input != null) {
                val isWearableService = input.queryLocalInterface("com.google.android.gms.wearable.internal.IWearableService") is WearableServiceInterface
            }
            WearableInitStub()
            // Re-adding stored listeners always fails here
            for ((key, value) in (target as HashMap<*, *>)) {
                if (value != null) {
                    throw ClassCastException()
                }
                try {
                    throw NullPointerException()
                } catch (e: RemoteException) {
                    val keyName = key.toString()
                    Log.w("WearableClient",
                        StringBuilder(keyName.length + 36).append("onPostInitHandler: Didn't add: ").append(keyName)
                            .append("/").append("null").toString())
                }
            }
            return
        }
    }

    override fun toString(): String{
        // Only mode 5 prints the held ContentInfo; every other mode uses the default Object
        // string.
        return when(mode){
            (5) -> {
                "ContentInfoCompat{" + (target as ContentInfo) + "}"
            }
            else -> super.toString()
        }
    }
}
