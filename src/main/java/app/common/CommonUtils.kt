/*
 * Groups static helpers that the app calls from Kotlin and Java through the companion object. The
 * largest flow is `prepareAsrAssets`: it reads a version from the bundled nui.json and compares it
 * with a version saved in shared preferences. On a mismatch it reads a copy list and passes each
 * entry to `copyAssetRecursive`, which walks asset folders and uses `copyAssetFile` for each file.
 * `emitClippedRange` relies on `emitSegment` to split subtitle cues into timed segments for a
 * consumer. The other helpers register webview message handlers, check permissions and app ops,
 * validate indexes, read theme and display values, and parse a transport-stream clock field.
 */
package app.common

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.AssetManager
import android.content.res.TypedArray
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Process
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import bytes.ByteSequence

import channels.MessageChannel

import charsets.CharsetHolder

import codec.DefaultCodec

import com.amap.api.services.core.LatLonPoint

import compat.OpPackageHelper

import continuations.ContinuationBase

import coroutines.ResumeTarget

import datasource.StreamSpec

import dispatch.DispatchHelper

import encoding.EncodingDefaults

import engine.EngineHolder

import format.MessageFormatter

import functions.SuspendBlock

import insets.InsetsBuilderApi20
import insets.InsetsBuilderApi29
import insets.InsetsBuilderApi30
import insets.WindowInsetsData

import insetsapi.InsetsReaderApi30

import intrinsics.CoroutineIntrinsics

import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Collections
import java.util.Objects

import jvmsupport.ClassContainer
import jvmsupport.ClassRef

import media.ImageAndVideo
import media.ImageOnly
import media.VideoOnly
import media.VisualMediaType

import mediautil.ByteParser
import mediautil.Consumer

import messaging.Messenger

import org.json.JSONException
import org.json.JSONObject

import ranges.IntSpan

import reflection.TypeClass

import subtitle.ClipOptions
import subtitle.EventSubtitle
import subtitle.TimedCues

import units.UnitHolder

import views.ViewMatcher

import webview.AssetManagerHandler
import webview.ChromeClientHandler
import webview.ProxyApi

abstract class CommonUtils {

    abstract fun getFieldNames(clazz:Class<*>):Array<String>

    abstract fun isSupportedType(clazz: Class<*>):Boolean

    abstract fun getDeclaredConstructorFor(cls: Class<*>): Constructor<*>

    abstract fun findAccessorMethod(clazz: Class<*>, field: Field): Method


    companion object {
        /**
         * Sentinel meaning "no time". `parsePcrTimestamp` returns it when a packet holds no usable
         * clock value, and `emitClippedRange` compares a clip start against it to mean "no start
         * given". Its value is one above Long.MIN_VALUE.
         */
        private const val TIME_UNSET = -9223372036854775807L

        /**
         * Returns true when the assets are already in place or were copied successfully now, and
         * false when any copy fails. The version is saved only after a full successful copy, so a
         * failed call is retried in full on the next call.
         */
        @JvmStatic
        fun prepareAsrAssets(context:Context): Boolean {
            // Locking on the class object keeps two threads from copying into the same directory
            // at once, or from racing on the saved version.
            synchronized(CommonUtils::class.java) {
                val targetPath = getAsrDirectory(context)
                val version = readAssetsVersion(context)
                val assetManager = context.applicationContext.assets
                val sharedPrefs = context.getSharedPreferences("AliSR", Context.MODE_PRIVATE)
                val srcPath = getAsrDirectory(context)
                val srcNui = File("$srcPath/nui.json")
                // The copy is skipped only if both conditions hold: nui.json already exists in the
                // target directory, and the saved version equals the bundled one. Deleting the
                // files or shipping a new assets_version value forces a recopy.
                return if (srcNui.exists()
                    && sharedPrefs.getString("version", "default") == version
                ) {
                    true
                } else {
                    // First read copy list file
                    // Then copy each item
                    var isSuccess = true
                    // Entries are copied in list order. Each one is resolved against the asset
                    // root and written to the same relative path under the target directory.
                    val copyList: List<String> = readCopyList(assetManager)
                    for (item in copyList) {
                        isSuccess = copyAssetRecursive(assetManager, item, "$targetPath/$item")
                        if (!isSuccess) {
                            break
                        }
                    }
                    // Leaving early here keeps the old version in preferences, so the partial copy
                    // is not mistaken for a complete one.
                    if (!isSuccess) {
                        return false
                    }
                    // `apply()` writes the preference asynchronously. A check made right after
                    // this call in the same process still sees the new value in memory.
                    sharedPrefs.edit().putString("version", version).apply()
                    true
                }
            }
        }

        /**
         * Copies a single asset file to an absolute filesystem path, returning false and logging
         * on any exception. The parent directory must already exist; `copyAssetRecursive` creates
         * it before calling here.
         */
        @JvmStatic
        fun copyAssetFile(assetManager: AssetManager, srcPath: String, desPath: String): Boolean {
            // Open file
            var srcFile = srcPath
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                // Trim the first '/'
                if (srcFile.isNotEmpty() && srcFile[0] == '/') {
                    srcFile = srcFile.substring(1)
                }
                // AssetManager paths are relative to the asset root, which is why the leading
                // slash was removed just above.
                inputStream = assetManager.open(srcFile)
                val outFile = File(desPath)
                outFile.createNewFile()
                // Opening the FileOutputStream truncates any existing file, so a stale copy is
                // overwritten rather than appended to.
                outputStream = FileOutputStream(desPath)
                // Copy from input stream to output stream
                val buffer = ByteArray(1024)
                var length: Int
                // Bytes are copied in 1 KB chunks until `read` returns -1 at end of stream. Only
                // the `length` bytes actually read are written from each chunk.
                while (inputStream.read(buffer).also { length = it } != -1) {
                    outputStream.write(buffer, 0, length)
                }
                outputStream.flush()
                return true
            } catch (e: Exception) {
                Log.e(
                    "CommonUtils",
                    "Abort copying asset files from [$srcFile] to [$desPath]",
                    e
                )
                return false
            } finally {
                // Each stream is closed in its own try block, so a failure closing the input still
                // lets the output close.
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    Log.e("CommonUtils", e.toString())
                }
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                    Log.e("CommonUtils", "", e)
                }
            }
        }


        /**
         * The target directory is asr_my under the app's private files directory.
         * `prepareAsrAssets` uses it both as the copy destination and as the place to look for
         * nui.json.
         */
        @JvmStatic
        fun getAsrDirectory(context: Context): String {
            return context.applicationContext.filesDir.toString() + "/asr_my"
        }

        /**
         * Reads the copy list file and collects its lines, skipping comment (#) and blank lines.
         */
        @JvmStatic
        fun readCopyList(assetManager: AssetManager): ArrayList<String> {
            // The list file with this name is used when it sits at the asset root; otherwise the
            // method falls back to copylist.txt.
            val copyListFileName = "ali_copylist.txt"
            val copyList: ArrayList<String> = ArrayList()
            var res = false
            try {
                // Listing the asset root with an empty path is how this method detects whether the
                // preferred list file exists.
                val fileList = assetManager.list("")
                for (name in fileList!!) {
                    if (name == copyListFileName) {
                        res = true
                        break
                    }
                }
            } catch (e: IOException) {
                Log.e("CommonUtils", "cannot find file: ", e)
            }
            var ali_copy_list: BufferedReader? = null
            try {
                // If neither list file can be opened, the IOException is logged and the method
                // returns the empty list built so far.
                ali_copy_list = BufferedReader(
                    InputStreamReader(
                        assetManager.open(
                            if (res) copyListFileName else "copylist.txt"
                        )
                    )
                )
                while (true) {
                    val line = ali_copy_list.readLine() ?: break
                    // A line is tested in trimmed form but stored untrimmed. For example, "  #
                    // note" is skipped, while " models" is kept with its leading space.
                    if (!line.trim { it <= ' ' }.startsWith("#") && !line.trim { it <= ' ' }
                            .isEmpty()) copyList.add(
                        line
                    )
                }
            } catch (e: IOException) {
                Log.e("CommonUtils", "Abort reading copy list file", e)
            } finally {
                if (ali_copy_list != null) {
                    try {
                        ali_copy_list.close()
                    } catch (e: IOException) {
                        Log.e("CommonUtils", "Fail to close copy list file", e)
                    }
                }
            }
            // After a read error partway through, the method still returns the lines collected
            // before the failure.
            return copyList
        }

        /**
         * copies a raw asset recursively from source to destination
         *
         * @param srcPath       relative path to an asset item
         * @param desPath       destination path
         */
        @JvmStatic
        fun copyAssetRecursive(
            assetsManager: AssetManager,
            srcPath: String,
            desPath: String
        ): Boolean {
            // Returns true only when every file under `srcPath` has been copied. Any exception,
            // including a null listing, is logged and returned as false.
            return try {
                //Check whether it is a folder
                val list = assetsManager.list(srcPath)
                // `AssetManager.list` returns an empty array for a plain file, so an empty listing
                // sends the path to `copyAssetFile`. An empty folder goes the same way, and
                // opening it as a file fails.
                if (list!!.size == 0) {
                    copyAssetFile(assetsManager, srcPath, desPath)
                } else {
                    val desFile = File(desPath)
                    // `mkdirs` also creates any missing parent folders, so nested directories can
                    // be copied even if the destination root does not exist yet.
                    if (!desFile.exists()) {
                        desFile.mkdirs()
                    }
                    var success = true
                    // Children are copied depth-first, and the loop stops at the first failing
                    // child. The failure propagates up through every recursive level.
                    for (i in list.indices) {
                        if ("" == list[i] || null == list[i]) continue
                        success = copyAssetRecursive(
                            assetsManager,
                            "$srcPath/" + list[i],
                            "$desPath/" + list[i]
                        )
                        if (!success) {
                            break
                        }
                    }
                    success
                }
            } catch (e: Exception) {
                Log.e("CommonUtils", "Abort copying asset files", e)
                false
            }
        }

        /**
         * Returns the `assets_version` string from the nui.json bundled in the assets. It returns
         * null after printing the stack trace if the file is missing, the JSON is malformed, or
         * the key is absent.
         */
        @JvmStatic
        fun readAssetsVersion(context: Context): String? {
            try {
                val `is` = context.assets.open("nui.json")
                val buffer = ByteArray(4096)
                val sb = StringBuffer()
                var readlen: Int
                // Reads up to 4096 bytes at a time. Each chunk is decoded as UTF-8 and appended
                // until `read` returns 0 or -1.
                while (`is`.read(buffer).also { readlen = it } > 0) {
                    sb.append(String(buffer, 0, readlen, charset("utf-8")))
                }
                `is`.close()
                val obj = JSONObject(sb.toString())
                // `getString` throws when the key is missing. That exception is caught below and
                // turns into a null result.
                val ver = obj.getString("assets_version")
                return ver
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Looks up an activity that handles the photo-picker action. It returns null when none
         * matches.
         */
        @JvmStatic
        fun resolvePhotoPickerActivity(context: Context): ResolveInfo? {
            val packageManager = context.packageManager
            // MATCH_SYSTEM_ONLY limits the match to system apps, and MATCH_DEFAULT_ONLY requires
            // the activity to accept the default category, as implicit intents do.
            return packageManager.resolveActivity(
                Intent("androidx.activity.result.contract.action.PICK_IMAGES"),
                PackageManager.MATCH_SYSTEM_ONLY or PackageManager.MATCH_DEFAULT_ONLY
            )
        }

        /**
         * Maps a media choice to a MIME filter. A null result for images and videos together means
         * no single type applies. Any other subtype throws.
         */
        @JvmStatic
        fun getMimeTypeOf(visualMediaType: VisualMediaType): String? = when (visualMediaType) {
            is ImageOnly -> "image/*"
            is VideoOnly -> "video/*"
            is ImageAndVideo -> null
            else -> throw NoWhenBranchMatchedException()
        }

        /**
         * Folds the high 32 bits into the low 32 bits and keeps the low half. For example,
         * 0x1_00000002 xor 0x1 gives 0x1_00000003, which hashes to 3.
         */
        @JvmStatic
        fun hashLong(value: Long): Int {
            return (value xor (value ushr 32)).toInt()
        }

        /**
         * Wraps one element, which may be null, in an immutable list of size one.
         */
        @JvmStatic
        fun <T> singletonListOf(element: T?): List<T?> = Collections.singletonList(element)


        /**
         * Reduces an Int to the range 0..65535. For example, -1 % 65536 is -1, which becomes
         * 65535; 70000 becomes 4464.
         */
        @JvmStatic
        fun Int.toUnsigned16(): Int {
            val v = this % 65536
            return if (v >= 0) v else v + 65536
        }

        /**
         * Decodes the array with `EncodingDefaults.charset`. A null receiver yields null instead
         * of throwing.
         */
        @JvmStatic
        fun ByteArray?.bytesToUtf8String(): String? {
            return this?.let {
                String(this, EncodingDefaults.charset)
            }
        }

        /**
         * Encodes with the same charset as `bytesToUtf8String`, so the two calls round-trip. A
         * null input gives null.
         */
        @JvmStatic
        fun stringToUtf8Bytes(inputString: String?) = inputString?.toByteArray(EncodingDefaults.charset)

        /**
         * Encodes the text with `CharsetHolder.charset` and presets `utf8Cache` to the original
         * string, so the sequence already holds its text form.
         */
        @JvmStatic
        fun fromText(text: String): ByteSequence =
            ByteSequence(text.toByteArray(CharsetHolder.charset)).apply { utf8Cache = text }


        /**
         * Writes each point as "longitude,latitude" and joins points with ";", with no trailing
         * separator. For example, points (lat 30, lon 120) and (lat 31, lon 121) give
         * "120.0,30.0;121.0,31.0". An empty list gives "" and a null list gives null.
         */
        @JvmStatic
        fun formatLatLonPoints(points: List<LatLonPoint>?): String? {
            if (points == null) {
                return null
            }
            val sb = StringBuilder()
            for (i in points.indices) {
                sb.append(points[i].longitude.toString() + "," + points[i].latitude)
                if (i < points.size - 1) {
                    sb.append(";")
                }
            }
            return sb.toString()
        }

        /**
         * Adds device build fields under "hardware_info". The nested object is stored as a JSON
         * string, not as an object, so readers must parse it a second time. Input that is not a
         * JSON object produces "".
         */
        @JvmStatic
        fun addHardwareInfo(originalJson: String): String {
            return try {
                // Parse the original JSON string
                val jsonObject = JSONObject(originalJson)

                // Create a JSONObject for hardware information
                val hardwareInfo = JSONObject()
                hardwareInfo.put("manufacturer", Build.MANUFACTURER)
                hardwareInfo.put("brand", Build.BRAND)
                hardwareInfo.put("model", Build.MODEL)
                hardwareInfo.put("product", Build.PRODUCT)
                hardwareInfo.put("hardware", Build.HARDWARE)
                hardwareInfo.put("board", Build.BOARD)
                hardwareInfo.put("device", Build.DEVICE)
                hardwareInfo.put("display", Build.DISPLAY)

                // Add the hardware information as a string to the original JSON object
                jsonObject.put("hardware_info", hardwareInfo.toString())

                // Return the modified JSON string
                jsonObject.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
                // In case of an error, return an empty string
                ""
            }
        }

        /**
         * Retrieves the activity from a given context.
         *
         * @param context the context from which the activity is to be retrieved.
         * @return the activity associated with the context, or null if not found.
         */
        @JvmStatic
        fun findActivity(context: Context?): Activity? {
            if (context == null) {
                return null
            }
            // Unwraps ContextWrapper layers one `baseContext` at a time until an Activity is
            // reached. A context that is neither an Activity nor a wrapper ends the search with
            // null.
            return when (context) {
                is Activity -> context
                is ContextWrapper -> findActivity(context.baseContext)
                else -> null
            }
        }

        /**
         * Emits the cues active at event `segmentIndex`, lasting until the next event time. Empty
         * segments and segments with zero or negative duration are dropped silently.
         */
        @JvmStatic
        fun emitSegment(snapshot: EventSubtitle, segmentIndex: Int, consumer: Consumer<TimedCues>) {
            val segmentStartUs = snapshot.getEventTime(segmentIndex)
            val segmentSamples = snapshot.getCues(segmentStartUs)
            // The empty check comes before the last-index check, so a final event with no cues
            // passes quietly.
            if (segmentSamples.isEmpty()) {
                return
            }
            // A segment needs a following event time to have an end. A final event that still has
            // cues throws instead of emitting an open-ended segment.
            if (segmentIndex == snapshot.getEventTimeCount() - 1) {
                throw IllegalStateException()
            }
            // For example, event times 10 and 20 give a segment that starts at 10 with duration
            // 10.
            val segmentDurationUs = snapshot.getEventTime(segmentIndex + 1) - snapshot.getEventTime(segmentIndex)
            if (segmentDurationUs <= 0L) {
                return
            }
            consumer.accept(TimedCues(segmentSamples, segmentStartUs, segmentDurationUs))
        }

        /**
         * Reads a transport-stream packet at `tsPacketStart` and returns the 33-bit clock base
         * from its adaptation field. It returns TIME_UNSET whenever a check below fails. The
         * buffer position is moved by this call.
         */
        @JvmStatic
        fun parsePcrTimestamp(
            tsPacketBuffer: ByteParser,
            tsPacketStart: Int,
            pidValue: Int,
        ): Long {
            tsPacketBuffer.setPosition(tsPacketStart)
            // Five bytes are needed: the 4-byte header plus the adaptation-field length byte read
            // below.
            if (tsPacketBuffer.bytesLeft() < 5) {
                return TIME_UNSET
            }

            val tsHeader = tsPacketBuffer.readInt()
            // Bit 0x800000 of the header is the transport error indicator, so a packet flagged as
            // damaged is rejected.
            if ((tsHeader and 0x800000) != 0) {
                return TIME_UNSET
            }
            // The 13-bit packet id sits in bits 8-20 of the header. Only packets for the requested
            // `pidValue` are accepted.
            if (((tsHeader and 0x1fff00) shr 8) != pidValue) {
                return TIME_UNSET
            }
            // Bit 0x20 marks that an adaptation field is present. Without one, there is no clock
            // field to read.
            if ((tsHeader and 0x20) == 0) {
                return TIME_UNSET
            }
            // The adaptation field must be at least 7 bytes long: one flags byte plus six clock
            // bytes.
            if (tsPacketBuffer.readUnsignedByte() < 7) {
                return TIME_UNSET
            }
            // Checks that the flags byte and the six clock bytes actually remain in the buffer
            // before reading them.
            if (tsPacketBuffer.bytesLeft() < 7) {
                return TIME_UNSET
            }

            // Bit 0x10 of the adaptation-field flags byte means a PCR follows.
            val adaptationFieldFlags = tsPacketBuffer.readUnsignedByte()
            if ((adaptationFieldFlags and 0x10) == 0) {
                return TIME_UNSET
            }

            // Only the first five of the six bytes feed the result, and only the top bit of the
            // fifth byte is used.
            val pcrBytes = ByteArray(6)
            tsPacketBuffer.readBytes(0, pcrBytes.size, pcrBytes)
            // The base is assembled as b0<<25 | b1<<17 | b2<<9 | b3<<1 | b4>>7. For example, bytes
            // 00 00 00 01 80 give 2 | 1 = 3.
            val pcrBaseMsb = (pcrBytes[0].toLong() and 0xFFL) shl 25
            val pcrBaseMid = (pcrBytes[1].toLong() and 0xFFL) shl 17
            val pcrBaseLsb = (pcrBytes[2].toLong() and 0xFFL) shl 9
            val pcrExtensionMsb = (pcrBytes[3].toLong() and 0xFFL) shl 1
            val pcrExtensionLsb = (pcrBytes[4].toLong() and 0xFFL) shr 7
            return pcrBaseMsb or pcrBaseMid or pcrBaseLsb or pcrExtensionMsb or pcrExtensionLsb
        }

        /**
         * Binds three asset-manager channels to `AssetManagerHandler`. Each handler gets an index,
         * 0 to 2, that matches the channel order. A null `api` sets each channel's handler to
         * null.
         */
        @JvmStatic
        fun setUpAssetManagerMessageHandlers(binaryMessenger: Messenger, api: ProxyApi?) {
            val registrar = api?.registrar
            // The codec comes from the api's registrar when there is one; otherwise a
            // `DefaultCodec` is built so the channels can still be created while being cleared.
            val codec = if (registrar != null) registrar.getCodec() else DefaultCodec(1)
            val instanceChannel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.instance", codec, null
            )
            if (api != null) {
                instanceChannel.setMessageHandler(AssetManagerHandler(api, 0))
            } else {
                instanceChannel.setMessageHandler(null)
            }
            val listChannel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.list", codec, null
            )
            if (api != null) {
                listChannel.setMessageHandler(AssetManagerHandler(api, 1))
            } else {
                listChannel.setMessageHandler(null)
            }
            val filePathChannel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.getAssetFilePathByName", codec, null
            )
            if (api != null) {
                filePathChannel.setMessageHandler(AssetManagerHandler(api, 2))
            } else {
                filePathChannel.setMessageHandler(null)
            }
        }

        /**
         * Binds six WebChromeClient channels in the same way as the asset-manager setup.
         * `ChromeClientHandler` indexes 0 to 5 follow the channel order: constructor, file
         * chooser, console message, JS alert, confirm and prompt.
         */
        @JvmStatic
        fun setUpChromeClientMessageHandlers(binaryMessenger: Messenger, api: ProxyApi?) {
            val registrar = api?.registrar
            val codec = if (registrar != null) registrar.getCodec() else DefaultCodec(1)
            val constructorChannel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.WebChromeClient.pigeon_defaultConstructor", codec, null
            )
            if (api != null) {
                constructorChannel.setMessageHandler(ChromeClientHandler(api, 0))
            } else {
                constructorChannel.setMessageHandler(null)
            }
            val fileChooserChannel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.WebChromeClient.setSynchronousReturnValueForOnShowFileChooser",
                codec, null
            )
            if (api != null) {
                fileChooserChannel.setMessageHandler(ChromeClientHandler(api, 1))
            } else {
                fileChooserChannel.setMessageHandler(null)
            }
            val consoleMessageChannel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.WebChromeClient.setSynchronousReturnValueForOnConsoleMessage",
                codec, null
            )
            if (api != null) {
                consoleMessageChannel.setMessageHandler(ChromeClientHandler(api, 2))
            } else {
                consoleMessageChannel.setMessageHandler(null)
            }
            val jsAlertChannel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.WebChromeClient.setSynchronousReturnValueForOnJsAlert",
                codec, null
            )
            if (api != null) {
                jsAlertChannel.setMessageHandler(ChromeClientHandler(api, 3))
            } else {
                jsAlertChannel.setMessageHandler(null)
            }
            val jsConfirmChannel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.WebChromeClient.setSynchronousReturnValueForOnJsConfirm",
                codec, null
            )
            if (api != null) {
                jsConfirmChannel.setMessageHandler(ChromeClientHandler(api, 4))
            } else {
                jsConfirmChannel.setMessageHandler(null)
            }
            val jsPromptChannel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.WebChromeClient.setSynchronousReturnValueForOnJsPrompt",
                codec, null
            )
            if (api != null) {
                jsPromptChannel.setMessageHandler(ChromeClientHandler(api, 5))
            } else {
                jsPromptChannel.setMessageHandler(null)
            }
        }

        /**
         * Starts `function` as a coroutine with `receiver` and `completion`. It resumes the
         * coroutine once with Unit through its interceptor. The cast requires `function` to be a
         * ContinuationBase.
         */
        @JvmStatic
        fun runAndReportError(
            function: SuspendBlock,
            receiver: ResumeTarget,
            completion: ResumeTarget
        ) {
            try {
                // Resuming through the intercepted continuation lets its dispatcher decide the
                // thread, instead of running the body directly on the caller's stack.
                DispatchHelper.resumeCancellableWith(
                    CoroutineIntrinsics.intercepted((function as ContinuationBase).create(completion, receiver)),
                    UnitHolder.instance
                )
            } catch (e: Throwable) {
                // A failure during creation or start is delivered to `completion` before the
                // exception is rethrown, so both the awaiting code and the caller see it.
                completion.resumeWith(CoroutineIntrinsics.createFailure(e))
                throw e
            }
        }

        /**
         * Turns layout suppression on or off for the group. On API 29+ the call is direct. Below
         * that it is attempted once, and on NoSuchMethodError `suppressLayoutSupported` is
         * cleared, which makes later calls on older releases no-ops.
         */
        @JvmStatic
        fun setLayoutSuppressed(viewGroup: ViewGroup, suppressLayout: Boolean) {
            if (Build.VERSION.SDK_INT >= 29) {
                viewGroup.suppressLayout(suppressLayout)
            } else if (suppressLayoutSupported) {
                try {
                    viewGroup.suppressLayout(suppressLayout)
                } catch (suppressLayoutUnsupported: NoSuchMethodError) {
                    // The flag is shared by every caller, so one failed attempt disables the
                    // attempt for the rest of the process.
                    suppressLayoutSupported = false
                }
            }
        }

        /**
         * Starts true and is only ever set to false by `setLayoutSuppressed`. Java callers can
         * read or write it directly as a static field.
         */
        @JvmField
        var suppressLayoutSupported = true

        /** Reads the resource ID of the given attribute from the Animation.Activity style. */
        @JvmStatic
        fun getThemeResourceId(context: Context, attr: Int): Int {
            val array: TypedArray =
                context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
            // Index 0 is the only requested attribute. The result is -1 when the style does not
            // define it.
            val themeResId = array.getResourceId(0, -1)
            // The TypedArray is recycled after the value is read, because reading from it after
            // `recycle` is not allowed.
            array.recycle()
            return themeResId
        }

        /**
         * Emits cues starting from `startTimeUs`. It first emits a possible partial segment from
         * the clip start to the next event, then every later segment. When `outputAllCues` is set,
         * it also emits the earlier segments and the part cut off before the clip start. As an
         * example, take event times 0,10,20,30 and a start of 15, and assume
         * `getNextEventTimeIndex` returns 2. The output is (15,5), (20,10), then with
         * `outputAllCues` (0,10) and (10,5).
         */
        @JvmStatic
        fun emitClippedRange(snapshot: EventSubtitle, clippedRange: ClipOptions, consumer: Consumer<TimedCues>) {
            val clippedStartUs = clippedRange.startTimeUs
            // Without a clip start, emission starts at the first event. A result of -1 from
            // `getNextEventTimeIndex` means no later event, so the count is used and the segment
            // loop runs zero times.
            var finalSegmentIndex =
                if (clippedStartUs == TIME_UNSET) {
                    0
                } else {
                    snapshot.getNextEventTimeIndex(clippedStartUs)
                        .let { if (it == -1) snapshot.getEventTimeCount() else it }
                }
            // When the clip start equals an event time exactly, the index steps back onto that
            // event, so its own segment is handled as the partial one.
            if (finalSegmentIndex > 0 && snapshot.getEventTime(finalSegmentIndex - 1) == clippedStartUs) {
                finalSegmentIndex -= 1
            }
            var hadFinalSegment = false
            // Example: with a start of 15, the partial segment runs from 15 up to event time 20,
            // giving duration 5.
            if (clippedStartUs != TIME_UNSET && finalSegmentIndex < snapshot.getEventTimeCount()) {
                val finalSegmentSamples = snapshot.getCues(clippedStartUs)
                val finalSegmentEndUs = snapshot.getEventTime(finalSegmentIndex)
                // The partial segment is emitted only when cues are active at the start and the
                // start lies strictly before its end.
                if (finalSegmentSamples.isNotEmpty() && clippedRange.startTimeUs < finalSegmentEndUs) {
                    consumer.accept(
                        TimedCues(
                            finalSegmentSamples,
                            clippedRange.startTimeUs,
                            finalSegmentEndUs - clippedRange.startTimeUs
                        )
                    )
                    hadFinalSegment = true
                }
            }
            // Each later segment goes through `emitSegment`. The rule that the last event carries
            // no cues applies here as well.
            for (sourceSegmentIndex in finalSegmentIndex until snapshot.getEventTimeCount()) {
                emitSegment(snapshot, sourceSegmentIndex, consumer)
            }
            if (clippedRange.outputAllCues) {
                // With a partial segment, one fewer whole segment is emitted before it. The
                // segment containing the clip start is instead covered by the piece emitted below.
                val prefixLimit = if (hadFinalSegment) finalSegmentIndex - 1 else finalSegmentIndex
                for (sourceSegmentIndex in 0 until prefixLimit) {
                    emitSegment(snapshot, sourceSegmentIndex, consumer)
                }
                // Emits the piece from the previous event time up to the clip start. For example,
                // with start 15 and previous event 10, it emits (10, 5).
                if (hadFinalSegment) {
                    consumer.accept(
                        TimedCues(
                            snapshot.getCues(clippedStartUs),
                            snapshot.getEventTime(prefixLimit),
                            clippedStartUs - snapshot.getEventTime(prefixLimit),
                        )
                    )
                }
            }
        }

        /** Returns true if [view] or any view below it is accepted by [matcher]. */
        @JvmStatic
        fun containsMatchingView(view: View?, matcher: ViewMatcher): Boolean {
            if (view == null) {
                return false
            }
            // The view itself is tested before its children, giving a depth-first, pre-order
            // search that stops at the first match.
            if (matcher.matches(view)) {
                return true
            }
            // Only ViewGroups are descended into. Any other view is a leaf, and a match there has
            // already been checked.
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    if (containsMatchingView(view.getChildAt(i), matcher)) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Returns [attr] if it resolves to a resource in the theme, otherwise [default].
         */
        @JvmStatic
        fun resolveAttrOrDefault(context: Context, attr: Int, default: Int): Int {
            val typedValue = TypedValue()
            // With resolveRefs set to true, references are followed. `resourceId` stays 0 when the
            // attribute is missing or holds a plain value rather than a resource.
            context.theme.resolveAttribute(attr, typedValue, true)
            // The attribute id itself is returned, not the resource it resolves to.
            return if (typedValue.resourceId != 0) {
                attr
            } else {
                default
            }
        }

        /**
         * Sends the full window size in pixels and the screen density to the engine's metrics
         * receiver. It does nothing when the context does not lead to an Activity.
         */
        @JvmStatic
        fun updateDisplayMetrics(
            context: Context,
            engineHolder: EngineHolder,
        ) {
            val activityContext = findActivity(context)
            if (activityContext != null) {
                val sdkInt = Build.VERSION.SDK_INT
                // On API 30+ the bounds are the maximum window metrics. Older releases use the
                // display's real size, which includes system decorations.
                val bounds: Rect = if (sdkInt >= 30) {
                    activityContext.getSystemService(WindowManager::class.java)!!.maximumWindowMetrics.bounds
                } else {
                    val windowManager = activityContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val display = windowManager.defaultDisplay
                    val point = Point()
                    display.getRealSize(point)
                    Rect(0, 0, point.x, point.y)
                }
                // Insets are computed alongside the bounds but not used further here
                val windowInsets: WindowInsetsData = if (sdkInt >= 30) {
                    if (sdkInt < 30) {
                        throw Exception("Incompatible SDK version")
                    }
                    InsetsReaderApi30.instance.computeInsets(activityContext)
                } else {
                    (if (sdkInt >= 30) InsetsBuilderApi30() else if (sdkInt >= 29) InsetsBuilderApi29() else InsetsBuilderApi20()).build()
                }
                val left = bounds.left
                val top = bounds.top
                val right = bounds.right
                val bottom = bounds.bottom
                // Both `require` checks throw IllegalArgumentException for inverted bounds before
                // a negative width or height could be computed.
                require(left <= right) { "Left must be less than or equal to right, left: $left, right: $right" }
                require(top <= bottom) { "top must be less than or equal to bottom, top: $top, bottom: $bottom" }
                val displayWidth = Rect(left, top, right, bottom).width().toFloat()
                val displayHeight = Rect(left, top, right, bottom).height().toFloat()
                // The density is read from the passed context's resources, which may differ from
                // the Activity's own context.
                val pixelRatio = context.resources.displayMetrics.density
                engineHolder.metricsReceiver.updateDisplayMetrics(0, displayWidth, displayHeight, pixelRatio)
            }
        }

        /**
         * Throws IllegalArgumentException when `expression` is false, with `errorMessageArg`
         * formatted into the template. The message is built only on failure.
         */
        @JvmStatic
        fun checkArgumentLong(errorMessageArg: Long, errorMessageTemplate: String, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(MessageFormatter.format(errorMessageTemplate, errorMessageArg))
            }
        }

        /**
         * Passes silently when 0 <= index < size. Otherwise it throws IndexOutOfBoundsException;
         * for example, index 5 with size 5 fails. A negative size together with a non-negative
         * index throws IllegalArgumentException instead.
         */
        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index >= 0 && index < size) {
                return
            }
            val message = if (index >= 0) {
                require(size >= 0) { "negative size: $size" }
                MessageFormatter.format("%s (%s) must be less than size (%s)", "index", index, size)
            } else {
                MessageFormatter.format("%s (%s) must not be negative", "index", index)
            }
            throw IndexOutOfBoundsException(message)
        }

        /**
         * Only builds the message text; the caller has already decided the index is invalid. A
         * negative index gets the "must not be negative" text. Any other index is reported as
         * greater than size, and a negative size throws IllegalArgumentException.
         */
        @JvmStatic
        fun checkIndexMessage(index: Int, size: Int, desc: String?): String {
            if (index < 0) {
                return MessageFormatter.format("%s (%s) must not be negative", desc, index)
            }
            require(size >= 0) { "negative size: $size" }
            return MessageFormatter.format("%s (%s) must not be greater than size (%s)", desc, index, size)
        }

        /**
         * Returns PERMISSION_GRANTED, PERMISSION_DENIED, or -2 when the runtime permission is held
         * but its app op is not allowed. Permissions with no app op are granted after the plain
         * permission check alone.
         */
        @JvmStatic
        fun checkPermissionOp(context: Context, permission: String, pid: Int, uid: Int, packageName: String?): Int {
            var callerPackageName: String? = packageName
            if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
                return PackageManager.PERMISSION_DENIED
            }
            val op = AppOpsManager.permissionToOp(permission) ?: return PackageManager.PERMISSION_GRANTED
            // When no package is given, the first package registered for the uid is used. A uid
            // with no packages is denied.
            if (callerPackageName == null) {
                val packageNames = context.packageManager.getPackagesForUid(uid)
                if (packageNames == null || packageNames.size <= 0) {
                    return PackageManager.PERMISSION_DENIED
                }
                callerPackageName = packageNames[0]
            }
            val myUid = Process.myUid()
            val myPackageName = context.packageName
            val mode: Int
            // A check against this app itself on API 29+ uses `checkOpNoThrow`. It first checks
            // the calling uid, then, only if allowed, checks `uid` with the context's op package;
            // both must be allowed. On older releases, or for other callers, the op is noted as a
            // proxy operation on the caller's behalf.
            if (myUid == uid && Objects.equals(myPackageName, callerPackageName)) {
                if (Build.VERSION.SDK_INT >= 29) {
                    val systemService = context.getSystemService(AppOpsManager::class.java)
                    // A missing AppOpsManager counts as MODE_IGNORED, so the result is a denial.
                    var rawMode = if (systemService == null) AppOpsManager.MODE_IGNORED else systemService.checkOpNoThrow(op, Binder.getCallingUid(), callerPackageName)
                    if (rawMode == AppOpsManager.MODE_ALLOWED) {
                        val opPackageName = OpPackageHelper.getOpPackageName(context)
                        rawMode = systemService?.checkOpNoThrow(op, uid, opPackageName) ?: AppOpsManager.MODE_IGNORED
                    }
                    mode = rawMode
                } else {
                    mode = context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, callerPackageName)
                }
            } else {
                mode = context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, callerPackageName)
            }
            return if (mode != AppOpsManager.MODE_ALLOWED) -2 /* PERMISSION_DENIED_APP_OP, absent from PackageManager */ else PackageManager.PERMISSION_GRANTED
        }


        /**
         * Positions may equal `size`, unlike element indexes. For example, size 3 accepts 0 to 3
         * and rejects 4 or -1.
         */
        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(checkIndexMessage(index, size, "index"))
            }
        }

        /**
         * Accepts a range with 0 <= start <= end <= size. For example, start 2, end 1, size 5 is
         * rejected because end precedes start.
         */
        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                throw IndexOutOfBoundsException(badPositionIndexes(start, end, size))
            }
        }

        /**
         * Reports the first problem found, checking in this order: start out of range, end out of
         * range, end before start.
         */
        private fun badPositionIndexes(start: Int, end: Int, size: Int): String {
            return if (start < 0 || start > size) {
                checkIndexMessage(start, size, "start index")
            } else if (end < 0 || end > size) {
                checkIndexMessage(end, size, "end index")
            } else {
                MessageFormatter.format("end index (%s) must not be less than start index (%s)", end, start)
            }
        }

        /**
         * Accepts radixes from Character.MIN_RADIX to Character.MAX_RADIX inclusive, that is 2 to
         * 36. The message prints that span only when the check fails.
         */
        @JvmStatic
        fun checkRadix(radix: Int) {
            require(!(Character.MIN_RADIX > radix || radix >= Character.MAX_RADIX + 1)) {
                "radix " + radix +
                    " was not in valid range " +
                    IntSpan(Character.MIN_RADIX, Character.MAX_RADIX, 1)
            }
        }

        /**
         * Adds in Long and compares the result with its Int truncation. For example, Int.MAX_VALUE
         * + 1 gives 2147483648, which truncates to -2147483648; the values differ, so an
         * ArithmeticException is thrown.
         */
        @JvmStatic
        fun checkedAdd2(a: Int, b: Int): Int {
            val result = a.toLong() + b.toLong()
            val resultInt = result.toInt()

            if (result != resultInt.toLong()) {
                throw ArithmeticException(
                    "overflow: checkedAdd($a, $b)",
                )
            }

            return resultInt
        }

        /**
         * Builds a StreamSpec whose URI is an rtp address on the given port. Every other
         * constructor argument is fixed.
         */
        @JvmStatic
        fun createRtpDataSpec(port: Int): StreamSpec {
            return StreamSpec(
                Uri.parse("rtp://0.0.0.0:$port"),
                1,
                null,
                Collections.emptyMap(),
                0L,
                -1L,
                null,
                0
            )
        }

        /**
         * Returns the JVM class held by the container. The cast throws if `getJClass` returns
         * something other than a Class.
         */
        @JvmStatic
        fun getJavaClass(container: ClassContainer): Class<*> {
            return container.getJClass() as Class<*>
        }


        /**
         * Maps a primitive class to its wrapper; for example, int becomes java.lang.Integer and
         * void becomes Void. Non-primitive classes are returned unchanged. The cast requires
         * `typeClass` to be a ClassRef.
         */
        @JvmStatic
        fun toBoxedClass(typeClass: TypeClass): Class<*> {
            val clazz = (typeClass as ClassRef).getJClass()
            return if (clazz.isPrimitive) {
                when (clazz.name) {
                    "boolean" -> Boolean::class.javaObjectType
                    "byte" -> Byte::class.javaObjectType
                    "char" -> Char::class.javaObjectType
                    "double" -> Double::class.javaObjectType
                    "float" -> Float::class.javaObjectType
                    "int" -> Int::class.javaObjectType
                    "long" -> Long::class.javaObjectType
                    "short" -> Short::class.javaObjectType
                    "void" -> Void::class.java
                    else -> clazz
                }
            } else {
                clazz
            }
        }
    }
}
