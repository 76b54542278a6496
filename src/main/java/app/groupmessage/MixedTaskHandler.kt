/*
 * Acts as one shared callback object whose behavior depends on the kind code and on the object
 * kept in data, which each callback casts to the type it expects, such as an ImageView, a BLE
 * connector, a chat fragment or a door operation. It also checks GPS and Play services, starts a
 * location-settings check whose outcome goes to ActivityHolder, reads and writes app_banner rows
 * in the SQLCipher database from GenericWorker, and parses BLE result frames. The banner methods
 * overwrite data with the database, so an instance used for banners cannot also serve a callback
 * that casts data.
 */
package app.groupmessage

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.core.widget.NestedScrollView

import app.model.ImageCallback
import app.model.Tag
import app.ble2.BleConnector
import app.bytes.ByteArrayUtils
import app.chatbox.ChatBoxCallback
import app.homework2.BusNearbyController
import app.homework2.HomeworkFragment
import app.crc.ComparisonOps
import app.accountdb.GenericWorker
import app.dialog.DialogListener
import app.door.DoorOperation
import app.ble3.ResultCallback
import util.HexUtil
import app.holder.ActivityHolder
import app.logging.BleLog
import app.ble2.ResultBean

import com.ralravik.eclassstudent.groupmessage.GroupMessageImageActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.tasks.TaskExecutors

import java.io.EOFException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.Collections
import java.util.Objects

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

import net.zetetic.database.sqlcipher.SQLiteDatabase

class MixedTaskHandler : ChatBoxCallback, ImageCallback, io.reactivex.functions.Consumer<Any?>, com.android.volley.Response.ErrorListener, ResultCallback, mailbox.Provider {
    /**
     * Chooses the branch in onErrorResponse: 4 means data is an ImageView, and any other value
     * means data is a BusNearbyController.
     */
    @JvmField
    val kind: Int
    /**
     * Context object for whichever callback fires; each method casts it, so a wrong type here
     * fails with a ClassCastException at callback time.
     */
    @JvmField
    var data: Any? = null

    /**
     * Leaves data null; it must be set before any callback that casts it runs.
     */
    constructor(unused: Byte, kind: Int) {
        this.kind = kind
    }

    constructor(kind: Int, data: Any?) {
        this.kind = kind
        this.data = data
    }



    companion object {
        /**
         * Returns false when the location service is missing as well as when the GPS provider is
         * off.
         */
        @JvmStatic
        fun isGpsEnabled(c: Context): Boolean {
            val gps = (c.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)
                ?.isProviderEnabled(LocationManager.GPS_PROVIDER)
            return if (gps == null) false else gps
        }
    }



    /**
     * Builds a single high-accuracy request every 5000 ms and asks the settings client whether the
     * device settings satisfy it; location_interval is not used in the request itself but handed
     * on to ActivityHolder.
     */
    fun requestLocationUpdates(activity: Activity, context: Context, location_interval: Int) {
        val locationRequest = LocationRequest()
        locationRequest.setWaitForAccurateLocation(true)
        locationRequest.setPriority(100) //设置定位的精度
        locationRequest.setInterval(5000L) //设置定位的频率(个数是毫秒)
        // Unless a fastest interval was already set, it becomes one sixth of the interval: 5000 /
        // 6.0 = 833.33, truncated to 833 ms.
        if (!locationRequest.isFastestIntervalExplicitlySet) {
            locationRequest.setFastestInterval((5000L / 6.0).toLong())
        }
        val requests = ArrayList<LocationRequest>()
        requests.add(locationRequest)
        val settingsClient = LocationServices.getSettingsClient(context)
        val locationSettingsRequest = LocationSettingsRequest.Builder().addAllLocationRequests(requests).setAlwaysShow(true).setNeedBle(false).build()
        val task = settingsClient.checkLocationSettings(locationSettingsRequest)
        // ActivityHolder receives this handler, the activity and location_interval, and gets the
        // settings result on the main thread.
        val listener = ActivityHolder(this, activity, location_interval, 12, false)
        task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener)
    }

    /**
     * Returns one Tag per banner row of the student, in record ID order, or an empty list when
     * none match.
     */
    fun queryBanners(studentId: Int): ArrayList<Tag> {
        data = GenericWorker.getInstance().openDatabase()
        val db = data as SQLiteDatabase
        val items: ArrayList<Tag> = arrayListOf()
        // The student ID is concatenated straight into the SQL text.
        val query = "SELECT * FROM app_banner WHERE AppStudentID = " + studentId + " ORDER BY AppBannerRecordID ASC"
        val cursor = db.rawQuery(query, null)
        if (cursor.moveToFirst()) {
            do {
                cursor.getInt(cursor.getColumnIndex("AppBannerRecordID"))
                val imagePath = cursor.getString(cursor.getColumnIndex("ImagePath"))
                val url = cursor.getString(cursor.getColumnIndex("Url"))
                val post = Tag()
                // Every Tag gets the requested student ID; ImagePath goes into name and Url into
                // color, the same fields insertBanners writes back.
                post.id = studentId
                post.name = imagePath
                post.color = url
                items.add(post)
            } while (cursor.moveToNext())
        }
        // The cursor is closed before the database is released through GenericWorker.
        cursor.close()
        GenericWorker.getInstance().release()
        return items
    }


    /**
     * Returns true when services are available or the error can be resolved by the user, in which
     * case the resolution dialog is shown first.
     */
    fun checkPlayServices(c: Context, activity: androidx.fragment.app.Fragment): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val code = apiAvailability.isGooglePlayServicesAvailable(c)
        return when (code) {
            ConnectionResult.SUCCESS -> true
            ConnectionResult.SERVICE_MISSING,
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
            ConnectionResult.SERVICE_DISABLED,
            ConnectionResult.SERVICE_INVALID -> {
                // An invalid service cannot be resolved through a dialog, so it returns false
                // without showing one.
                if (code == ConnectionResult.SERVICE_INVALID){
                    false
                } else {
                    // 9000 is the request code handed to getErrorDialog; if no dialog is returned
                    // nothing is shown, yet the result is still true.
                    val dialog = apiAvailability.getErrorDialog(activity, code, 9000, DialogListener(this))
                    dialog?.show()
                    true
                }
            }
            else -> false
        }
    }


    /**
     * Restores the UI after a failed Volley request, choosing by kind which object in data to
     * update.
     */
    override fun onErrorResponse(error: com.android.volley.VolleyError?) {
        when (kind) {
            // Makes the image clickable again.
            4 -> {
                Objects.toString(error)
                val test = data as ImageView
                test.isClickable = true
            }
            else -> {
                // Requires a non-null error here, otherwise the !! throws; the fragment is
                // refreshed only when the controller still has a HomeworkFragment view.
                error!!.printStackTrace()
                val ui = (data as BusNearbyController).view as HomeworkFragment?
                if (ui != null) {
                    ui.refreshParentList()
                    ui.refreshLayout.isRefreshing = false
                }
            }
        }
    }

    /**
     * Ignores the emitted value and restarts the BLE connection on the connector in data.
     */
    override fun accept(o: Any?) {
        BleLog.info("retryConnect 11")
        (data as BleConnector).startConnect(true)
    }

    /**
     * Opens the preview only for a non-null bitmap and a non-empty msg; msg is passed as the image
     * to preview, with the source marked as Album.
     */
    override fun onImageSelected(bmp: Bitmap?, path: String?, msg: String?) {
        if (bmp != null && msg != null && msg.isNotEmpty()) {
            (data as GroupMessageFragment2).openImagePreview(msg, "Album")
        }
    }

    /**
     * No-op callbacks; nothing happens on these events.
     */
    override fun onRecordingToggled() {
    }

    override fun onAttach() {
    }

    override fun onRefresh() {
    }

    override fun onReset() {
    }

    /**
     * Splits the byte frame in data into a result byte, a payload and a trailing two-byte
     * checksum, and returns a ResultBean whose data is the verified payload, an empty array on
     * mismatch, or left unset on bad or missing input.
     */
    fun parseResultData(): ResultBean {
        val resultBean = ResultBean(15, false)
        val datas = data as ByteArray?
        BleLog.debug("parseResultData == " + (if (datas == null) "" else HexUtil.bytesToHex(datas)))
        // With null data nothing is logged beyond the first line and the bean comes back
        // untouched.
        if (datas != null) {
            val length = datas.size
            BleLog.info("parseResultData length = $length")
            val error: String
            // Four bytes is the smallest frame: two leading bytes plus the two checksum bytes.
            if (length < 4) {
                error = "parseData error data length error"
            } else {
                //result
                val result = ByteArrayUtils.subBytes(1, datas, 2)[0]
                // For a 7-byte frame, offset is 5, so the payload is sliced with bounds 2 and 5
                // and the checksum with bounds 5 and 7.
                val offset = length - 2

                //CRC
                val arr = ByteArrayUtils.subBytes(offset, datas, length)
                // An empty checksum slice is reported as a crc error.
                if (arr.isNotEmpty()) {
                    //返回数据
                    val encryptData = ByteArrayUtils.subBytes(2, datas, offset)
                    val message: String
                    if (encryptData.isNotEmpty()) {
                        if (!TextUtils.isEmpty(null)) {
                            // AES without padding only decrypts whole 16-byte blocks, so other
                            // payload sizes give an empty result.
                            if (encryptData.size % 16 != 0) {
                                resultBean.data = ByteArray(0)
                                message = "parseData error encryptData length == " + encryptData.size
                            } else {
                                var byteKey = HexUtil.hexToBytes(null)
                                // Pads the key with zero bytes up to the next multiple of 16; a
                                // 20-byte key becomes (20 / 16 + 1) * 16 = 32 bytes, while 16 or
                                // 32 bytes stay as they are.
                                if (byteKey.size % 16 != 0) {
                                    val newKeyLen = (byteKey.size / 16 + 1) * 16
                                    val newByteKey = ByteArray(newKeyLen)
                                    Arrays.fill(newByteKey, 0.toByte())
                                    System.arraycopy(byteKey, 0, newByteKey, 0, byteKey.size)
                                    byteKey = newByteKey
                                }
                                var realData: ByteArray?
                                try {
                                    // Any GeneralSecurityException, such as a key length AES
                                    // rejects, leaves realData null and is logged as a decrypt
                                    // error.
                                    val keySpec = SecretKeySpec(byteKey, "AES")
                                    val encrypt = Cipher.getInstance("AES/ECB/NoPadding")
                                    encrypt.init(Cipher.DECRYPT_MODE, keySpec)
                                    realData = encrypt.doFinal(encryptData)
                                } catch (e: GeneralSecurityException) {
                                    e.printStackTrace()
                                    realData = null
                                }

                                if (realData == null || realData.size <= 0) {
                                    resultBean.data = ByteArray(0)
                                    message = "parseData decrypt by token error"
                                } else {
                                    if (!TextUtils.isEmpty(null)) {
                                        HexUtil.hexToBytes(null)
                                        throw NullPointerException()
                                    }
                                    // The checksum is kept to its low 16 bits and compared
                                    // big-endian with the trailing bytes; a checksum of 0x1234ABCD
                                    // must match the bytes AB CD.
                                    val checkBitSum = ComparisonOps.checksum(realData) and 0x0000FFFF
                                    if (Arrays.equals(
                                            arr,
                                            ByteBuffer.allocate(2)
                                                .putShort(checkBitSum.toShort()).array()
                                        )
                                    ) {
                                        resultBean.data = realData
                                    } else {
                                        resultBean.data = ByteArray(0)
                                    }
                                    message = "parseData complete data == " + HexUtil.formatHex(resultBean.data as ByteArray)
                                }
                            }
                        } else {
                            // Same 16-bit big-endian checksum test, applied to the payload as
                            // received; a mismatch stores an empty array but still logs as
                            // complete.
                            val checkBitSum = ComparisonOps.checksum(encryptData) and 0x0000FFFF
                            if (Arrays.equals(
                                    arr,
                                    ByteBuffer.allocate(2)
                                        .putShort(checkBitSum.toShort()).array()
                                )
                            ) {
                                resultBean.data = encryptData
                            } else {
                                resultBean.data = ByteArray(0)
                            }
                            message = "parseData complete data == " + HexUtil.formatHex(resultBean.data as ByteArray)
                        }
                    } else {
                        message = "parseData complete encryptData is empty"
                    }
                    BleLog.debug(message)
                    return resultBean
                }
                error = "parseData crc error"
            }
            BleLog.debug(error)
        }
        return resultBean
    }

    /**
     * Nothing happens on close.
     */
    override fun onClose() {
    }


    /**
     * Sends the chosen image and its caption back to the calling activity and closes it.
     */
    override fun onSend(message: String) {
        val frag = data as ChatImageFragment
        val view = frag.activity!!.currentFocus
        if (view != null) {
            // Hides the soft keyboard from whatever view holds focus; both activity!! calls throw
            // if the fragment is no longer attached.
            val imm = frag.activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        // A photo taken with the camera is first saved to the gallery, without a toast.
        if (frag.attachmentSource == "Camera") {
            frag.saveImage(false)
        }
        // The fragment's listener must be the GroupMessageImageActivity, which receives photoPath
        // and photoText as result extras.
        val chooser = frag.listener as GroupMessageImageActivity
        val photoPath = frag.attachmentPath
        val intent = Intent()
        intent.putExtra("photoPath", photoPath)
        intent.putExtra("photoText", message)
        chooser.setResult(Activity.RESULT_OK, intent)
        chooser.finish()
    }

    /**
     * Forwards a door SDK result to the DoorOperation in data after renaming its known keys.
     */
    override fun onResult(resultCode: Int, bundle: Bundle?) {
        var bundle = bundle
        val operation = data as DoorOperation

        if(bundle == null){
            // A missing bundle is delivered as code -106 with a null bundle instead of the
            // original result code.
            operation.deliverResult(-106, bundle)
            return
        }
        // Only these four keys are copied, under new names; any other key in the incoming bundle
        // is dropped, and if none are present an empty bundle is delivered.
        val newBundle = Bundle()
        val keySet = bundle.keySet()
        if (keySet.contains("com.intelligoo.sdk.ConstantsUtils.WIEGAND")) {
            newBundle.putInt(
                "CONFIGURE_DEVICE_WIEGAND",
                bundle.getInt("com.intelligoo.sdk.ConstantsUtils.WIEGAND")
            )
        }
        if (keySet.contains("com.intelligoo.sdk.ConstantsUtils.OPEN_DELAY")) {
            newBundle.putInt(
                "CONFIGURE_DEVICE_OPENTIMESECOND",
                bundle.getInt("com.intelligoo.sdk.ConstantsUtils.OPEN_DELAY")
            )
        }
        if (keySet.contains("com.intelligoo.sdk.ConstantsUtils.CONTROL")) {
            newBundle.putInt(
                "CONFIGURE_DEVICE_RELAYSWITCH",
                bundle.getInt("com.intelligoo.sdk.ConstantsUtils.CONTROL")
            )
        }
        if (keySet.contains("com.intelligoo.sdk.DEVICE_ELECTRICITY")) {
            newBundle.putInt(
                "CONFIGURE_DEVICE_ELECTRICITY",
                bundle.getInt("com.intelligoo.sdk.DEVICE_ELECTRICITY")
            )
        }
        bundle = newBundle
        operation.deliverResult(resultCode, bundle)
    }

    /**
     * Writes all tags as app_banner rows with one multi-row INSERT, storing name as ImagePath,
     * color as Url and id as AppStudentID.
     */
    fun insertBanners(list: ArrayList<Tag>) {
        data = GenericWorker.getInstance().openDatabase()
        val db = data as SQLiteDatabase
        val count = list.size
        var query = "INSERT INTO app_banner (ImagePath, Url, AppStudentID) values"
        var idx = 0
        for (post in list) {
            idx++
            query += "('" + sqlText(post.name) + "','" + sqlText(post.color) + "'," + post.id + ")"
            // Adds a comma after every row but the last, so two tags give
            // values('a','b',5),('c','d',5).
            query += if (idx < count) {
                ","
            } else {
                ""
            }
        }
        // An empty list would leave the statement ending at values, so it is only run when there
        // is at least one row; the database is released either way.
        if (count > 0){
            db.execSQL(query)
        }
        GenericWorker.getInstance().release()
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private fun sqlText(value: String?): String {
        // A null value becomes the text null, since toString on a null String? returns that word.
        return value.toString().replace("'", "''")
    }
}
