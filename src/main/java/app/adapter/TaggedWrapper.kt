package app.adapter

import a.RangeSection
import a5.BitReader
import a5.FieldLengthFunction
import a5.TcfField
import android.os.SystemClock
import b6.DeclarationContainer
import b6.MutablePropertyRef0
import b6.MutablePropertyRef1
import b6.MutablePropertyRef2
import b6.PropertyRef0
import b6.PropertyRef1
import b6.PropertyRef2
import b6.ReflectFunction
import b6.ReflectionError
import b7.TypeProto
import b7.TypeTableProto
import c0.AdLoadContext
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.l.k_2
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import d9.ConnectionRoute
import e6.BuiltInNames
import e6.BuiltIns
import e9.NamedThreadFactory
import g3.ReflectionSupport
import g4.AdLoadListener
import g4.AdRequest
import g6.BuiltInsCustomizer
import g7.SpecialIdentifiers
import g8.Neighbors
import g9.TaskScheduler
import h6.AccessorDeclaration
import h6.ClassDeclaration
import h6.ConstructorDeclaration
import h6.FunctionDeclaration
import h6.ModuleDeclaration
import h6.PackageFragmentDeclaration
import h6.PackageViewDeclaration
import h6.ReceiverParameterDeclaration
import h6.TypeParameterDeclaration
import h7.Bytes
import h7.RopeBytes
import h9.ConnectionPoolImpl
import i4.AdCache
import i7.AccessorRenderingPolicy
import i7.RendererImpl
import i7.RendererModifier
import i7.RendererOptions
import j4.LoadedAd
import j4.RewardedAdHolder
import j7.DescriptorChecks
import k.CascadingPopup
import k.HoverRunnable
import k.MenuEntry
import k.MenuModel
import k.ShownMenuInfo
import app.adcolony.AdColonyFacade
import app.adcolony.ControllerDownloadListener
import app.adcolony.JsonObj
import app.adcolony.LaunchHooks
import app.adcolony.LaunchRequestHandler
import app.adcolony.LogLevel
import app.adcolony.Message
import app.adcolony.OdtCallback
import app.adcolony.OdtPayload
import app.adcolony.SdkState
import app.adcolony.TextEncoding
import app.adcolony.WebRequest
import app.adcolony.WebServiceListener
import k6.DeclarationImpl
import k6.FunctionDescriptorImpl
import k6.GetterImpl
import k6.PackageFragmentImpl
import k6.PackageViewImpl
import k6.PropertyAccessorImpl
import k6.PropertyImpl
import k6.SetterImpl
import k6.ValueParameterImpl
import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException
import l.MenuHoverListener
import m9.AdColonyHost
import m9.JsonUtils
import org.json.JSONArray
import org.json.JSONException
import v7.TypeAliasDeclaration
import x7.TypeRef
import y0.EnumIndex
import z5.AdErrors
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Arrays
import java.util.Stack
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream

/**
 * A single object with many roles. `kind` chooses the behaviour, and each role casts `target` to
 * the type it expects: 7 is a DeclarationContainer, 8 is a Class, 10 is a list of TypeProto, 16 is
 * a thread pool, 21 is a RendererImpl, and 27 is a JSONArray. In the ad callbacks, 0 is app open,
 * 1 is interstitial, 2 is native and other kinds are rewarded. Calling a method that belongs to
 * another kind fails with ClassCastException.
 */
public class TaggedWrapper(
    @JvmField public var target: Any?,
    @JvmField public val kind: Int
) : PAGAppOpenAdInteractionListener, PAGInterstitialAdInteractionListener, PAGNativeAdInteractionListener,
    RewardItem, PAGRewardedAdInteractionListener, FieldLengthFunction, ObjectConstructor<Any?>, Neighbors,
    AdLoadListener, OnUserEarnedRewardListener, MenuHoverListener, OdtCallback, WebServiceListener {

    public constructor(container: DeclarationContainer) : this(container, 7)

    /**
     * Throws JSONException if the text is not a JSON array.
     */
    @Throws(JSONException::class)
    public constructor(json: String) : this(JSONArray(json), 27)

    public constructor(array: JSONArray) : this(array, 27)

    public constructor(typeTable: TypeTableProto) : this(typesOf(typeTable), 10)

    /**
     * `target` starts from the kind alone. Kinds 12 and 25 start with null, and any kind not
     * listed gets a connection pool.
     */
    public constructor(kind: Int) : this(initialTarget(kind), kind)

    /**
     * With a core size of 0 and a SynchronousQueue, every task is handed straight to a thread. A
     * new thread starts whenever none is idle, so the thread count has no practical bound, and
     * idle threads end after 60 seconds.
     */
    public constructor(threadFactory: NamedThreadFactory) : this(
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory),
        16
    )

    public constructor(renderer: RendererImpl) : this(renderer, 21)

    private fun noOp() {}

    /**
     * Kind 7 handles accessors as plain functions. Other kinds render into the StringBuilder
     * passed as `data`.
     */
    public fun visitGetter(descriptor: GetterImpl, data: Any?): Any? {
        return when (kind) {
            7 -> visitFunction(descriptor, data)
            else -> {
                renderAccessor(descriptor, data as StringBuilder, "getter")
                Unit
            }
        }
    }

    public fun visitSetter(descriptor: SetterImpl, data: Any?): Any? {
        return when (kind) {
            7 -> visitFunction(descriptor, data)
            else -> {
                renderAccessor(descriptor, data as StringBuilder, "setter")
                Unit
            }
        }
    }

    public fun visitReceiverParameter(descriptor: ReceiverParameterDeclaration, data: Any?): Any? {
        return when (kind) {
            7 -> null
            else -> {
                val builder = data as StringBuilder
                builder.append((descriptor as DeclarationImpl).name)
                Unit
            }
        }
    }

    public fun visitTypeAlias(descriptor: TypeAliasDeclaration, data: Any?): Any? {
        return when (kind) {
            7 -> null
            else -> {
                val builder = data as StringBuilder
                val renderer = target as RendererImpl
                renderer.renderAnnotations(builder, descriptor, null)
                renderer.renderVisibility(descriptor.declaredVisibility, builder)
                renderer.renderMemberModifiers(descriptor, builder)
                builder.append(renderer.renderKeyword("typealias"))
                builder.append(" ")
                renderer.renderName(descriptor, builder, true)
                renderer.renderTypeParameters(descriptor.declaredTypeParameters(), builder, false)
                renderer.renderCapturedTypeParameters(descriptor, builder)
                builder.append(" = ").append(renderer.renderType(descriptor.underlyingType()))
                Unit
            }
        }
    }

    public fun visitTypeParameter(descriptor: TypeParameterDeclaration, data: Any?): Any? {
        return when (kind) {
            7 -> null
            else -> {
                val builder = data as StringBuilder
                (target as RendererImpl).renderTypeParameter(descriptor, builder, true)
                Unit
            }
        }
    }

    public fun visitValueParameter(descriptor: ValueParameterImpl, data: Any?): Any? {
        return when (kind) {
            7 -> null
            else -> {
                val builder = data as StringBuilder
                (target as RendererImpl).renderValueParameter(descriptor, true, builder, true)
                Unit
            }
        }
    }

    /**
     * A reply is always sent, with an empty payload when there is no result.
     */
    public override fun onResult(result: Any?) {
        val odt = result as OdtPayload?
        val payload = JsonObj()
        if (odt != null) {
            JsonUtils.putValue(payload, "odt", odt.value())
        }
        (target as Message).createReply(payload).send()
    }

    /**
     * Returns the bit length of the publisher restrictions section: a header, then `count`
     * entries, each made of a purpose id, a restriction type and a range section. `end` carries
     * each entry's start to the next entry. With count 2, the result is header + (purpose + type +
     * range1) + (purpose + type + range2). With count 0, it is the header length alone.
     */
    public override fun apply(value: Any?): Any? {
        val reader = value as BitReader
        val offset = (target as TcfField).offset(reader)
        val count = reader.readCount(offset)
        var end = TcfField.CORE_NUM_PUB_RESTRICTION.length(reader) + offset
        for (index in 0 until count) {
            val purposeLength = TcfField.PURPOSE_ID.length(reader)
            val rangeStart = TcfField.RESTRICTION_TYPE.length(reader) + purposeLength + end
            end = RangeSection.length(reader, rangeStart) + rangeStart
        }
        return end - offset
    }

    public override fun getNeighbors(current: Any?): Iterable<*> {
        val supertypes = (current as ClassDeclaration).typeConstructor().supertypes()
        val result = ArrayList<Any?>()
        for (supertype in supertypes) {
            val classifier = (supertype as TypeRef).typeConstructor().declarationDescriptor()
            val original = classifier?.original()
            val classDescriptor = if (original is ClassDeclaration) original else null
            val javaAnalogue = if (classDescriptor != null) (target as BuiltInsCustomizer).javaAnalogue(classDescriptor) else null
            if (javaAnalogue != null) {
                result.add(javaAnalogue)
            }
        }
        return result
    }

    /**
     * Removes only the callbacks posted with this menu as their token.
     */
    public override fun onItemHoverExit(menu: MenuModel, item: MenuEntry) {
        (target as CascadingPopup).subMenuHoverHandler.removeCallbacksAndMessages(menu)
    }

    /**
     * Kind 8 allocates an instance without running any constructor, so fields keep their JVM
     * defaults. Other kinds call the no-argument constructor.
     */
    public override fun construct(): Any? {
        when (kind) {
            8 -> {
                val type = target as Class<*>
                try {
                    return UnsafeAllocator.INSTANCE.newInstance(type)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of " + type
                            + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                        e
                    )
                }
            }
            else -> {
                val constructor = target as Constructor<*>
                try {
                    return constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionSupport.constructorToString(constructor) + "' with no args",
                        e
                    )
                } catch (e: InvocationTargetException) {
                    // The cause is passed on so that the exception thrown inside the constructor
                    // body is the one reported, not its reflective wrapper.
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionSupport.constructorToString(constructor) + "' with no args",
                        e.cause
                    )
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e
                    )
                }
            }
        }
    }

    /**
     * Pending hover actions for all menus are cancelled first. If `menu` is not among the showing
     * menus, nothing is posted.
     */
    public override fun onItemHoverEnter(menu: MenuModel, item: MenuEntry) {
        val popup = target as CascadingPopup
        popup.subMenuHoverHandler.removeCallbacksAndMessages(null)
        val showingMenus = popup.showingMenus
        val size = showingMenus.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (showingMenus[index] as ShownMenuInfo).menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        // `nextInfo` is the menu shown after `menu`, or null when `menu` is the last one showing.
        index++
        val nextInfo = if (index < showingMenus.size) showingMenus[index] as ShownMenuInfo else null
        val hoverAction = HoverRunnable(this, nextInfo, item, menu, 0)
        // The action waits 200 ms on the uptime clock that postAtTime uses. It is posted with
        // `menu` as its token, so onItemHoverExit for that menu cancels it.
        val runAt = SystemClock.uptimeMillis() + 200L
        popup.subMenuHoverHandler.postAtTime(hoverAction, menu, runAt)
    }

    /**
     * A saved launch response is deleted if the `controller` object, its url or sha1, or `status`
     * is missing. A "disable" status deletes the controller file and turns the SDK off unless
     * skipControllerCheck is set. A loaded controller with an unchanged sha1 keeps the new
     * response and downloads nothing. Any other usable response downloads the controller into the
     * storage path. A failed request only retries.
     */
    public override fun onResponse(request: WebRequest, message: Message, headers: Map<*, *>?) {
        val controller = (target as LaunchRequestHandler).controller
        if (request.succeeded) {
            val response = JsonUtils.parse(request.responseBody, "Parsing launch response")
            controller.deviceInfo()
            // The version is written into the response before it is saved, so the saved copy
            // carries it.
            JsonUtils.putString(response, "sdkVersion", "4.8.0")
            JsonUtils.save((controller.storage.path as String) + "026ae9c9824b3e483fa6c71fa88f57ae27816141", response)
            try {
                val controllerInfo = response.getObject("controller")
                controller.controllerUrl = controllerInfo.getString("url")
                controller.controllerSha1 = controllerInfo.getString("sha1")
                controller.controllerStatus = response.getString("status")
                controller.applyLaunchResponse(response)
                if (LaunchHooks.isPending()) {
                    LaunchHooks.run()
                }
            } catch (e: Exception) {
                try {
                    File((controller.storage.path as String) + "026ae9c9824b3e483fa6c71fa88f57ae27816141").delete()
                } catch (ignored: Exception) {
                }
            }
            if (controller.controllerStatus == "disable" && !SdkState.skipControllerCheck) {
                try {
                    File((controller.storage.path as String) + "7bf3a1e7bbd31e612eda3310c2cdb8075c43c6b5").delete()
                } catch (ignored: Exception) {
                }
                AdColonyHost.instance().logger()
                    .log("Launch server response with disabled status. Disabling AdColony until next launch.", 0, 1, true)
                AdColonyFacade.disable()
            } else {
                // An empty url or an empty status skips the download unless skipControllerCheck is
                // set. The method then falls through to disabling, but only when no controller is
                // loaded yet.
                if (controller.controllerUrl != "" && controller.controllerStatus != "" || SdkState.skipControllerCheck) {
                    if (controller.controllerLoaded) {
                        val previousResponse = controller.launchResponse
                        if (previousResponse != null
                            && previousResponse.getObject("controller").getString("sha1") == response.getObject("controller").getString("sha1")
                        ) {
                            controller.launchResponse = response
                            return
                        }
                        k_2.r("Controller sha1 does not match, downloading new controller.", 0, 1, true)
                    }
                    val downloadInfo = JsonObj()
                    JsonUtils.putString(downloadInfo, "url", controller.controllerUrl)
                    JsonUtils.putString(downloadInfo, "filepath", (controller.storage.path as String) + "7bf3a1e7bbd31e612eda3310c2cdb8075c43c6b5")
                    // The new response is stored straight after the download is submitted.
                    // Completion is handled by ControllerDownloadListener.
                    controller.webServices.submit(
                        WebRequest(Message(0, "WebServices.download", downloadInfo), ControllerDownloadListener(controller))
                    )
                    controller.launchResponse = response
                    return
                }
                k_2.r("Missing controller status or URL. Disabling AdColony until next launch.", 0, 0, true)
            }
            if (!controller.controllerLoaded) {
                AdColonyHost.instance().logger()
                    .log("Incomplete or disabled launch server response. Disabling AdColony until next launch.", 0, 0, false)
                controller.disable()
            }
        } else {
            controller.retryLaunch()
        }
    }

    // Posts the body gzip-compressed as JSON to the target URL
    @Throws(IOException::class)
    public fun post(body: String) {
        var connection: HttpURLConnection? = null
        var gzipStream: OutputStream? = null
        var dataStream: DataOutputStream? = null
        var dataClosed = false
        try {
            val opened = (target as URL).openConnection() as HttpURLConnection
            connection = opened
            opened.requestMethod = "POST"
            opened.setRequestProperty("Content-Encoding", "gzip")
            opened.setRequestProperty("Content-Type", "application/json")
            opened.doInput = true
            opened.doOutput = true
            val gzip = GZIPOutputStream(opened.outputStream)
            gzipStream = gzip
            val data = DataOutputStream(gzip)
            dataStream = data
            data.write(body.toByteArray(TextEncoding.charset))
            // Closing the data stream also closes the gzip stream and the connection output, which
            // writes the gzip trailer before the response is requested. `dataClosed` prevents
            // closing it a second time on the error path.
            data.close()
            dataClosed = true
            opened.responseCode
        } catch (e: Throwable) {
            if (dataStream != null && !dataClosed) {
                dataStream.close()
            }
            gzipStream?.close()
            if (connection != null) {
                if (connection.inputStream != null) {
                    connection.inputStream.close()
                }
                connection.disconnect()
            }
            throw e
        }
        gzipStream!!.close()
        val opened = connection!!
        if (opened.inputStream != null) {
            opened.inputStream.close()
        }
        opened.disconnect()
    }

    /**
     * The buffer is logged as it is and is not cleared afterwards.
     */
    public fun logBuffer(level: LogLevel) {
        val message = (target as StringBuilder).toString()
        AdColonyHost.instance().logger().log(message, 0, level.priority, level.printToConsole)
    }

    public override fun getAmount(): Int = (target as PAGRewardItem).rewardAmount

    public override fun getType(): String = (target as PAGRewardItem).rewardName

    /**
     * All JSONArray access locks the array itself, so these methods and toString exclude one
     * another, even across several wrappers that share the array.
     */
    public fun addObject(value: JsonObj) {
        synchronized(target as JSONArray) {
            (target as JSONArray).put(value.json)
        }
    }

    /**
     * Elements are compared by their optString text, so a number element matches its decimal text.
     * A null `value` never matches, because string() never returns null.
     */
    public fun hasString(value: String?): Boolean {
        synchronized(target as JSONArray) {
            var exists = false
            var index = 0
            while (index < (target as JSONArray).length()) {
                if (string(index) == value) {
                    exists = true
                    break
                }
                index++
            }
            return exists
        }
    }

    public fun addString(value: String?) {
        synchronized(target as JSONArray) {
            (target as JSONArray).put(value)
        }
    }

    /**
     * An index out of range or an element that is not an object gives a new empty JsonObj, never
     * null.
     */
    public fun getObject(index: Int): JsonObj {
        val result: JsonObj
        synchronized(target as JSONArray) {
            val obj = (target as JSONArray).optJSONObject(index)
            result = if (obj != null) JsonObj(obj) else JsonObj()
        }
        return result
    }

    public fun toObjectArray(): Array<JsonObj> {
        val result: Array<JsonObj>
        synchronized(target as JSONArray) {
            // getObject takes the same monitor again. Monitors are reentrant, so the length and
            // the elements read stay consistent.
            result = Array((target as JSONArray).length()) { getObject(it) }
        }
        return result
    }

    /**
     * This locks the wrapper, not the set, so only callers of this method are serialised.
     */
    @Synchronized
    public fun connected(route: ConnectionRoute) {
        @Suppress("UNCHECKED_CAST")
        (target as LinkedHashSet<Any?>).remove(route)
    }

    public fun string(index: Int): String {
        synchronized(target as JSONArray) {
            return (target as JSONArray).optString(index)
        }
    }

    /**
     * Splits unbalanced ropes into balanced leaves, left before right, and merges them on the
     * `target` stack so byte order is kept. Any unbalanced node that is not a RopeBytes throws
     * IllegalArgumentException.
     */
    public fun balance(root: Bytes) {
        if (root.isBalanced()) {
            val size = root.size()
            val minLengths = RopeBytes.minLengthByDepth
            // `depth` becomes the index of the largest minimum length not above `size`. For
            // example, a size between minLengths[3] and minLengths[4] makes binarySearch return
            // -5, then -5 + 1 = -4, then 4 - 1 = 3.
            var depth = Arrays.binarySearch(minLengths, size)
            if (depth < 0) {
                depth++
                depth = -depth - 1
            }
            val nextLength = minLengths[depth + 1]
            @Suppress("UNCHECKED_CAST")
            val stack = target as Stack<Any?>
            // If the top of the stack is too short to stand beside this leaf, the short pieces are
            // folded into one tree first. Each popped piece goes on the left, because it came
            // earlier in the byte order.
            if (!stack.isEmpty() && (stack.peek() as Bytes).size() < nextLength) {
                val depthLength = minLengths[depth]
                var newTree = stack.pop() as Bytes
                while (!stack.isEmpty() && (stack.peek() as Bytes).size() < depthLength) {
                    val left = stack.pop() as Bytes
                    newTree = RopeBytes(left, newTree)
                }
                var rope = RopeBytes(newTree, root)
                // Merging continues while the top of the stack is shorter than the minimum length
                // for the next depth above the new rope. This keeps lengths on the stack growing
                // towards the bottom.
                while (!stack.isEmpty()) {
                    val lengths = RopeBytes.minLengthByDepth
                    var ropeDepth = Arrays.binarySearch(lengths, rope.totalLength)
                    if (ropeDepth < 0) {
                        ropeDepth++
                        ropeDepth = -ropeDepth - 1
                    }
                    ropeDepth++
                    val limit = lengths[ropeDepth]
                    if ((stack.peek() as Bytes).size() >= limit) {
                        break
                    }
                    val left = stack.pop() as Bytes
                    rope = RopeBytes(left, rope)
                }
                stack.push(rope)
                return
            }
            stack.push(root)
        } else {
            if (root !is RopeBytes) {
                val typeName = root.javaClass.toString()
                throw IllegalArgumentException("Has a new type of ByteString been created? Found " + typeName)
            }
            balance(root.left)
            balance(root.right)
        }
    }

    public override fun onAdClicked() {
        when (kind) {
            0 -> (target as PangleAppOpenAd).adCallback?.reportAdClicked()
            1 -> (target as PangleInterstitialAd).adCallback?.reportAdClicked()
            2 -> (target as PangleNativeAd).adCallback?.reportAdClicked()
            else -> (target as PangleRewardedAd).adCallback?.reportAdClicked()
        }
    }

    /**
     * The native ad has no close callback to forward.
     */
    public override fun onAdDismissed() {
        when (kind) {
            0 -> (target as PangleAppOpenAd).adCallback?.onAdClosed()
            1 -> (target as PangleInterstitialAd).adCallback?.onAdClosed()
            2 -> {
            }
            else -> (target as PangleRewardedAd).adCallback?.onAdClosed()
        }
    }

    /**
     * The loaded ad is stored under its request key and replaces any ad stored under that key
     * before.
     */
    public override fun onAdLoaded() {
        when (kind) {
            19 -> {
                val context = target as AdLoadContext
                (context.cache as AdCache).loadedAds.put((context.request as AdRequest).key, context.ad as LoadedAd)
            }
            else -> {
                val context = target as AdLoadContext
                (context.cache as AdCache).loadedAds.put((context.request as AdRequest).key, context.ad as LoadedAd)
            }
        }
    }

    /**
     * App open, interstitial and rewarded ads report opened before the impression. The native ad
     * reports the impression alone.
     */
    public override fun onAdShowed() {
        when (kind) {
            0 -> {
                val ad = target as PangleAppOpenAd
                val callback = ad.adCallback
                if (callback != null) {
                    callback.onAdOpened()
                    ad.adCallback!!.reportAdImpression()
                }
            }
            1 -> {
                val ad = target as PangleInterstitialAd
                val callback = ad.adCallback
                if (callback != null) {
                    callback.onAdOpened()
                    ad.adCallback!!.reportAdImpression()
                }
            }
            2 -> (target as PangleNativeAd).adCallback?.reportAdImpression()
            else -> {
                val ad = target as PangleRewardedAd
                val callback = ad.adCallback
                if (callback != null) {
                    callback.onAdOpened()
                    ad.adCallback!!.reportAdImpression()
                }
            }
        }
    }

    public override fun onUserEarnedReward(item: RewardItem) {
        (target as RewardedAdHolder).listener.onUserEarnedReward()
    }

    public override fun onUserEarnedRewardFail(code: Int, message: String?) {
        AdErrors.of(code, "Failed to reward user: " + message).toString()
    }

    /**
     * Only valid for kind 10, where `target` is the list built by typesOf.
     */
    public fun typeAt(index: Int): TypeProto = (target as List<*>)[index] as TypeProto

    /**
     * Enum entries, where kindValue is 4, get neither visibility, type parameters, a primary
     * constructor nor supertypes. startFromName drops everything before the name.
     */
    public fun visitClass(descriptor: ClassDeclaration, data: Any?): Any? {
        return when (kind) {
            7 -> null
            else -> {
                val builder = data as StringBuilder
                val renderer = target as RendererImpl
                val isEnumEntry = descriptor.kindValue() == 4
                if (!renderer.startFromName()) {
                    renderer.renderAnnotations(builder, descriptor, null)
                    if (!isEnumEntry) {
                        renderer.renderVisibility(descriptor.visibility, builder)
                    }
                    if ((descriptor.kindValue() != 2 || descriptor.modalityValue() != 4)
                        && (!k_2.a(descriptor.kindValue()) || descriptor.modalityValue() != 1)
                    ) {
                        renderer.renderModality(descriptor.modalityValue(), builder, RendererImpl.implicitModality(descriptor))
                    }
                    renderer.renderMemberModifiers(descriptor, builder)
                    renderer.renderModifier(builder, renderer.modifiers().contains(RendererModifier.INNER) && descriptor.isInner(), "inner")
                    renderer.renderModifier(builder, renderer.modifiers().contains(RendererModifier.DATA) && descriptor.isData(), "data")
                    renderer.renderModifier(builder, renderer.modifiers().contains(RendererModifier.INLINE) && descriptor.isInline, "inline")
                    renderer.renderModifier(builder, renderer.modifiers().contains(RendererModifier.VALUE) && descriptor.isValue(), "value")
                    renderer.renderModifier(builder, renderer.modifiers().contains(RendererModifier.FUN) && descriptor.isFun(), "fun")
                    val keyword = if ((descriptor as Any) is TypeAliasDeclaration) {
                        "typealias"
                    } else if (descriptor.isCompanionObject()) {
                        "companion object"
                    } else {
                        when (EnumIndex.ordinal(descriptor.kindValue())) {
                            0 -> "class"
                            1 -> "interface"
                            2 -> "enum class"
                            3 -> "enum entry"
                            4 -> "annotation class"
                            5 -> "object"
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                    builder.append(renderer.renderKeyword(keyword))
                }
                val anonymous = DescriptorChecks.isAnonymousObject(descriptor)
                val options = renderer.options
                if (!anonymous) {
                    if (!renderer.startFromName()) {
                        RendererImpl.renderSpaceIfNeeded(builder)
                    }
                    renderer.renderName(descriptor, builder, true)
                } else {
                    if (options.renderCompanionObjectName.getValue(options, RendererOptions.PROPERTIES[30]) as Boolean) {
                        if (renderer.startFromName()) {
                            builder.append("companion object")
                        }
                        RendererImpl.renderSpaceIfNeeded(builder)
                        val container = descriptor.containingDeclaration()
                        if (container != null) {
                            builder.append("of ")
                            val name = container.name
                            builder.append(renderer.formatName(name, false))
                        }
                    }
                    // An anonymous object's own name is written only in verbose mode or when it
                    // differs from the no-name placeholder.
                    if (renderer.verbose() || descriptor.name != SpecialIdentifiers.noNameProvided) {
                        if (!renderer.startFromName()) {
                            RendererImpl.renderSpaceIfNeeded(builder)
                        }
                        val name = descriptor.name
                        builder.append(renderer.formatName(name, true))
                    }
                }
                if (!isEnumEntry) {
                    val typeParameters = descriptor.declaredTypeParameters()
                    renderer.renderTypeParameters(typeParameters, builder, false)
                    renderer.renderCapturedTypeParameters(descriptor, builder)
                    if (!k_2.a(descriptor.kindValue())
                        && (options.classWithPrimaryConstructor.getValue(options, RendererOptions.PROPERTIES[7]) as Boolean)
                    ) {
                        val primaryConstructor = descriptor.primaryConstructor()
                        if (primaryConstructor != null) {
                            builder.append(" ")
                            renderer.renderAnnotations(builder, primaryConstructor, null)
                            val constructorImpl = primaryConstructor as FunctionDescriptorImpl
                            renderer.renderVisibility(constructorImpl.visibility, builder)
                            builder.append(renderer.renderKeyword("constructor"))
                            renderer.renderValueParameters(
                                constructorImpl.valueParameters(),
                                primaryConstructor.hasSynthesizedParameterNames(),
                                builder
                            )
                        }
                    }
                    if (!(options.withoutSuperTypes.getValue(options, RendererOptions.PROPERTIES[21]) as Boolean)
                        && !BuiltIns.isNothing(descriptor.defaultType())
                    ) {
                        val supertypes = descriptor.typeConstructor().supertypes()
                        // A single supertype of Any or Any? is not written. Nothing is written for
                        // an empty list.
                        if (!supertypes.isEmpty()
                            && (supertypes.size != 1 || !BuiltIns.isAnyOrNullableAny(supertypes.iterator().next() as TypeRef))
                        ) {
                            RendererImpl.renderSpaceIfNeeded(builder)
                            builder.append(": ")
                            supertypes.joinTo(builder, ", ") { renderer.renderType(it as TypeRef) }
                        }
                    }
                    renderer.renderWhereSuffix(builder, typeParameters)
                }
                Unit
            }
        }
    }

    /**
     * Kind 7 treats a constructor as a function.
     */
    public fun visitConstructor(descriptor: ConstructorDeclaration, data: Any?): Any? {
        return when (kind) {
            7 -> visitFunction(descriptor, data)
            else -> {
                val builder = data as StringBuilder
                val renderer = target as RendererImpl
                renderer.renderAnnotations(builder, descriptor, null)
                val options = renderer.options
                val properties = RendererOptions.PROPERTIES
                val visibilityRendered =
                    if ((options.renderDefaultVisibility.getValue(options, properties[13]) as Boolean)
                        || descriptor.constructedClass().modalityValue() != 2
                    ) {
                        renderer.renderVisibility((descriptor as FunctionDescriptorImpl).visibility, builder)
                    } else {
                        false
                    }
                renderer.renderMemberKind(descriptor, builder)
                // `constructor` is required whenever visibility was written before it. It is also
                // written for secondary constructors, or when the option asks for it.
                val renderKeyword = (options.renderConstructorKeyword.getValue(options, properties[39]) as Boolean)
                    || !descriptor.isPrimary() || visibilityRendered
                if (renderKeyword) {
                    builder.append(renderer.renderKeyword("constructor"))
                }
                val owner = descriptor.containingDeclaration()
                if (options.secondaryConstructorsAsPrimary.getValue(options, properties[24]) as Boolean) {
                    if (renderKeyword) {
                        builder.append(" ")
                    }
                    renderer.renderName(owner, builder, true)
                    renderer.renderTypeParameters((descriptor as FunctionDescriptorImpl).typeParameters, builder, false)
                }
                val impl = descriptor as FunctionDescriptorImpl
                renderer.renderValueParameters(impl.valueParameters(), descriptor.hasSynthesizedParameterNames(), builder)
                if ((options.renderConstructorDelegation.getValue(options, properties[15]) as Boolean)
                    && !descriptor.isPrimary() && owner is ClassDeclaration
                ) {
                    val primaryConstructor = owner.primaryConstructor()
                    if (primaryConstructor != null) {
                        val parameters = (primaryConstructor as FunctionDescriptorImpl).valueParameters()
                        val required = parameters.filter {
                            val parameter = (it as ValueParameterImpl)
                            !parameter.declaresDefaultValue() && parameter.varargElementType == null
                        }
                        if (!required.isEmpty()) {
                            builder.append(" : ")
                            builder.append(renderer.renderKeyword("this"))
                            // Each required primary parameter adds an empty argument slot. Two
                            // required parameters give " : this(, )" and one gives " : this()".
                            builder.append(required.joinToString(", ", "(", ")") { "" })
                        }
                    }
                }
                if (options.secondaryConstructorsAsPrimary.getValue(options, RendererOptions.PROPERTIES[24]) as Boolean) {
                    renderer.renderWhereSuffix(builder, impl.typeParameters)
                }
                Unit
            }
        }
    }

    /**
     * Kind 7 returns a reflective function bound to the container. Other kinds return Unit after
     * rendering.
     */
    public fun visitFunction(descriptor: FunctionDeclaration, data: Any?): Any? {
        return when (kind) {
            7 -> ReflectFunction(target as DeclarationContainer, descriptor)
            else -> {
                renderFunction(descriptor, data as StringBuilder)
                Unit
            }
        }
    }

    /**
     * Kind 27 prints the JSON array under its lock. Other kinds use Object.toString.
     */
    public override fun toString(): String {
        return when (kind) {
            27 -> synchronized(target as JSONArray) {
                (target as JSONArray).toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Modifiers and the `fun` keyword are skipped when rendering starts from the name.
     * startFromDeclarationKeyword skips only the modifiers.
     */
    public fun renderFunction(descriptor: FunctionDeclaration, builder: StringBuilder) {
        val renderer = target as RendererImpl
        val startFromName = renderer.startFromName()
        val options = renderer.options
        val properties = RendererOptions.PROPERTIES
        if (!startFromName) {
            val startFromDeclarationKeyword = options.startFromDeclarationKeyword
            if (!(startFromDeclarationKeyword.getValue(options, properties[5]) as Boolean)) {
                renderer.renderAnnotations(builder, descriptor, null)
                renderer.renderVisibility(descriptor.visibility, builder)
                renderer.renderModalityForCallable(descriptor, builder)
                if (options.renderFunctionModifiers.getValue(options, properties[42]) as Boolean) {
                    renderer.renderMemberModifiers(descriptor, builder)
                }
                renderer.renderOverride(descriptor, builder)
                if (options.renderFunctionModifiers.getValue(options, properties[42]) as Boolean) {
                    // A modifier inherited from an overridden function is only shown when modifiers are always rendered
                    val isOperator = descriptor.isOperator
                        && (descriptor.overriddenDescriptors().none { (it as FunctionDeclaration).isOperator }
                        || (options.alwaysRenderModifiers.getValue(options, properties[38]) as Boolean))
                    val isInfix = descriptor.isInfix
                        && (descriptor.overriddenDescriptors().none { (it as FunctionDeclaration).isInfix }
                        || (options.alwaysRenderModifiers.getValue(options, properties[38]) as Boolean))
                    renderer.renderModifier(builder, descriptor.isTailrec(), "tailrec")
                    renderer.renderModifier(builder, descriptor.isSuspend, "suspend")
                    renderer.renderModifier(builder, descriptor.isInline, "inline")
                    renderer.renderModifier(builder, isInfix, "infix")
                    renderer.renderModifier(builder, isOperator, "operator")
                } else {
                    renderer.renderModifier(builder, descriptor.isSuspend, "suspend")
                }
                renderer.renderMemberKind(descriptor, builder)
                if (renderer.verbose()) {
                    if (descriptor.isHiddenToOvercomeSignatureClash()) {
                        builder.append("/*isHiddenToOvercomeSignatureClash*/ ")
                    }
                    if (descriptor.isHiddenForResolutionEverywhereBesideSupercalls()) {
                        builder.append("/*isHiddenForResolutionEverywhereBesideSupercalls*/ ")
                    }
                }
            }
            builder.append(renderer.renderKeyword("fun"))
            builder.append(" ")
            renderer.renderTypeParameters(descriptor.typeParameters, builder, true)
            renderer.renderReceiver(descriptor, builder)
        }
        renderer.renderName(descriptor, builder, true)
        renderer.renderValueParameters(descriptor.valueParameters(), descriptor.hasSynthesizedParameterNames(), builder)
        renderer.renderReceiverAfterName(descriptor, builder)
        // With renderUnitReturnType off, a Unit return type is not written. A null return type is
        // written as "[NULL]" unless the return type is left out altogether.
        val returnType = descriptor.returnType
        if (!(options.withoutReturnType.getValue(options, properties[10]) as Boolean)) {
            if (!(options.renderUnitReturnType.getValue(options, properties[9]) as Boolean) && returnType != null) {
                if (!BuiltIns.isConstructedFromGivenClass(returnType, BuiltInNames.unit)) {
                    builder.append(": ")
                    builder.append(renderer.renderType(returnType))
                }
            } else {
                builder.append(": ")
                builder.append(if (returnType == null) "[NULL]" else renderer.renderType(returnType))
            }
        }
        renderer.renderWhereSuffix(builder, descriptor.typeParameters)
    }

    public fun visitModule(descriptor: ModuleDeclaration, data: Any?): Any? {
        return when (kind) {
            7 -> null
            else -> {
                val builder = data as StringBuilder
                (target as RendererImpl).renderName(descriptor, builder, true)
                Unit
            }
        }
    }

    public fun visitPackageFragment(descriptor: PackageFragmentDeclaration, data: Any?): Any? {
        return when (kind) {
            7 -> null
            else -> {
                val builder = data as StringBuilder
                val renderer = target as RendererImpl
                val fragment = descriptor as PackageFragmentImpl
                renderer.renderPackageHeader(fragment.fqName, "package-fragment", builder)
                if (renderer.options.debugMode) {
                    val inBuilder = builder.append(" in ")
                    renderer.renderName(fragment.module(), inBuilder, false)
                }
                Unit
            }
        }
    }

    public fun visitPackageView(descriptor: PackageViewDeclaration, data: Any?): Any? {
        return when (kind) {
            7 -> null
            else -> {
                val builder = data as StringBuilder
                val renderer = target as RendererImpl
                val view = descriptor as PackageViewImpl
                renderer.renderPackageHeader(view.fqName, "package", builder)
                if (renderer.options.debugMode) {
                    val contextBuilder = builder.append(" in context of ")
                    renderer.renderName(view.module, contextBuilder, false)
                }
                Unit
            }
        }
    }

    /**
     * Policy ordinal 0 renders modifiers, the word "for getter" or "for setter", then the
     * property. Ordinal 1 renders the accessor as a function. Any other ordinal adds nothing.
     */
    public fun renderAccessor(descriptor: AccessorDeclaration, builder: StringBuilder, kindName: String) {
        val renderer = target as RendererImpl
        val options = renderer.options
        val ordinal = (options.propertyAccessorRenderingPolicy.getValue(options, RendererOptions.PROPERTIES[31]) as AccessorRenderingPolicy).ordinal
        if (ordinal != 0) {
            if (ordinal == 1) {
                renderFunction(descriptor, builder)
            }
        } else {
            renderer.renderMemberModifiers(descriptor, builder)
            builder.append(" for " + kindName)
            val property = (descriptor as PropertyAccessorImpl).correspondingProperty()
            RendererImpl.renderProperty(renderer, property, builder)
        }
    }

    public fun visitProperty(descriptor: PropertyImpl, data: Any?): Any? {
        when (kind) {
            7 -> {
                // The number of receivers, from 0 to 2, chooses the arity of the reference class.
                // A `var` property gets a mutable reference.
                val receiverCount = (if (descriptor.dispatchReceiver != null) 1 else 0) +
                    (if (descriptor.extensionReceiver != null) 1 else 0)
                val isVar = descriptor.isVar
                val container = target as DeclarationContainer
                if (isVar) {
                    if (receiverCount == 0) {
                        return MutablePropertyRef0(container, descriptor)
                    }
                    if (receiverCount == 1) {
                        return MutablePropertyRef1(container, descriptor)
                    }
                    if (receiverCount == 2) {
                        return MutablePropertyRef2(container, descriptor)
                    }
                } else {
                    if (receiverCount == 0) {
                        return PropertyRef0(container, descriptor)
                    }
                    if (receiverCount == 1) {
                        return PropertyRef1(container, descriptor)
                    }
                    if (receiverCount == 2) {
                        return PropertyRef2(container, descriptor)
                    }
                }
                throw ReflectionError("Unsupported property: " + descriptor, 0)
            }
            else -> {
                val builder = data as StringBuilder
                RendererImpl.renderProperty(target as RendererImpl, descriptor, builder)
                return Unit
            }
        }
    }

    /**
     * The item is wrapped as kind 3, so the callback reads its amount and name through getAmount
     * and getType.
     */
    public override fun onUserEarnedReward(item: PAGRewardItem) {
        val reward = TaggedWrapper(item, 3)
        val callback = (target as PangleRewardedAd).adCallback
        callback?.onUserEarnedReward(reward)
    }

    /**
     * Always true, whatever the kind.
     */
    public override fun canProcess(): Boolean = true

    public companion object {
        private fun initialTarget(kind: Int): Any? = when (kind) {
            12 -> null
            15 -> HashSet<Any?>()
            17 -> Stack<Any?>()
            18 -> LinkedHashSet<Any?>()
            25 -> null
            26 -> StringBuilder()
            27 -> JSONArray()
            else -> ConnectionPoolImpl(TaskScheduler.INSTANCE, TimeUnit.MINUTES)
        }

        // Types from the first nullable index on are rebuilt as nullable
        private fun typesOf(typeTable: TypeTableProto): List<*> {
            // The nullable rewrite applies only when bit 1 of bitField marks firstNullable as
            // present. Otherwise the list is returned as given. For example, with firstNullable 2
            // and four types, types 2 and 3 come back nullable.
            val originalTypes = typeTable.typeList
            if ((typeTable.bitField and 1) == 1) {
                val firstNullable = typeTable.firstNullable
                return originalTypes.mapIndexed { index, item ->
                    var type = item as TypeProto
                    if (index >= firstNullable) {
                        val builder = TypeProto.newBuilder(type)
                        // Bit 2 marks `nullable` as set, so the flag is kept when the message is
                        // serialised.
                        builder.bitField = builder.bitField or 2
                        builder.nullable = true
                        type = builder.buildPartial()
                        // buildPartial does not check required fields, so the check is made here.
                        if (!type.isInitialized) {
                            throw UninitializedMessageException()
                        }
                    }
                    type
                }
            }
            return originalTypes
        }
    }
}
