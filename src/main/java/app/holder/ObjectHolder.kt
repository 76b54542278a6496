/*
 * Routes Volley traffic and handles its replies through one class whose role depends on an integer
 * type and two untyped slots, payload and extra. The shared instance from getInstance keeps a
 * RequestQueue in payload and an ImageLoader in extra, and registerCallback queues requests on it.
 * Other instances act as listeners: type 8 saves a changed email after a decrypted reply, other
 * types build a survey list for a SurveyListFragment, and errors reactivate a GifImageView.
 * getInstance must run first, because getDatabase reads appContext.
 */
package app.holder

import app.api.ApiClient
import app.model.StudentInfo
import app.model.Survey
import app.survey.SurveyListFragment
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import com.ralravik.eclassstudent.settings.ChangeEmailPreference
import java.util.Objects
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pl.droidsonroids.gif.GifImageView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.RequestQueue
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley

class ObjectHolder : Response.Listener<Any?>, Response.ErrorListener {

    /**
     * Picks the onResponse branch: 8 means an email change, and every other value means a survey
     * list.
     */
    @JvmField
    val type: Int
    @JvmField
    var payload: Any? = null
    @JvmField
    var extra: Any? = null

    companion object {

        @JvmField
        var instance: ObjectHolder? = null

        @JvmField
        var appContext: Context? = null

        // The setting eclass.server (e.g. http://127.0.0.1:8765) sends the fixed *.example
        // addresses and the open-data *.gov.hk ones the code names to that server on this machine instead.
        @JvmStatic
        fun localUrl(url: String): String {
            val server = System.getProperty("eclass.server") ?: return url
            return url.replaceFirst(Regex("^https?://[^/]+\\.(example|gov\\.hk)(?=/|$)"), server)
        }

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ObjectHolder? {
            // Synchronized, so concurrent first calls build only one holder.
            if (instance == null) {
                val holder = ObjectHolder(0, false)
                // Must be set before getDatabase, which builds the queue from appContext.
                appContext = context
                holder.payload = holder.getDatabase()
                val requestQueue = holder.payload as RequestQueue

                val displayMetrics: DisplayMetrics = context.resources.displayMetrics
                // A 1080x1920 screen gives 1080*1920*12 = 24,883,200, so BitmapCache receives
                // 24,300.
                val cacheSize: Int = displayMetrics.widthPixels * displayMetrics.heightPixels * 12
                val bitmapCache = app.cache.BitmapCache(cacheSize / 1024)

                val imageLoader = ImageLoader(requestQueue, bitmapCache)

                holder.extra = imageLoader
                instance = holder
            }
            return instance
        }
    }

    /**
     * Takes extra before payload, the reverse of the four-argument constructor's order.
     */
    constructor(type: Int, extra: Any?, payload: Any?) {
        this.type = type
        this.extra = extra
        this.payload = payload
    }

    constructor(type: Int, payload: Any?, extra: Any?, marker: Boolean) {
        this.type = type
        this.payload = payload
        this.extra = extra
    }

    constructor(type: Int, marker: Boolean) {
        this.type = type
    }

    /**
     * Fixes type at 19 and stores the key in payload with no extra.
     */
    constructor(mainKey: Long?) {
        this.type = 19
        this.payload = mainKey
        this.extra = null
    }

    /**
     * On any error, payload must hold a GifImageView and extra an EKeyManager, whatever the type
     * is.
     */
    override fun onErrorResponse(error: VolleyError?) {
        Objects.toString(error)

        (payload as GifImageView).isClickable = true
        (extra as app.home.EKeyManager).ekeyDialog.updateMessage()
    }

    override fun onResponse(o: Any?) {
        when (type) {
            8 -> {
                val response = o as JSONObject

                (extra as ChangeEmailPreference).run {
                    val jsonObject = userStore.decryptResponse(response)

                    jsonObject.toString()
                    try {
                        // Only a "Y" result updates and saves the student. A JSONException is
                        // printed and the email stays unchanged.
                        if (jsonObject.getString("ReturnResult") == "Y") {
                            val account: StudentInfo = studentRecord
                            account.userEmail = payload as String
                            studentStore.saveStudent(account)
                        }
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                    }
                }
            }

            else -> {
                val response = o as JSONObject
                val fragment = extra as SurveyListFragment

                try {
                    // Here payload supplies the decryption, so it must be an ApiClient.
                    val jsonObject = (payload as ApiClient).decryptResponse(response)
                    jsonObject.toString()

                    if (jsonObject.getString("ReturnResult") == "Y") {
                        val surveys: JSONArray = jsonObject.getJSONObject("Result").getJSONArray("eSurvey")
                        val surveyList = ArrayList<Survey>()
                        for (j in 0 until surveys.length()) {
                            val survey = surveys.getJSONObject(j)
                            surveyList.add(Survey(survey))
                        }

                        // An empty list only stops the refresh spinner. A non-empty list goes to
                        // L2.BackgroundTask with this holder.
                        if (surveyList.size > 0) {
                            L2.BackgroundTask(0, this, surveyList).execute()
                        } else {
                            fragment.refreshLayout.isRefreshing = false
                        }
                    } else {
                        SurveyListFragment.refreshParentList(fragment)
                    }
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    SurveyListFragment.refreshParentList(fragment)
                }
            }
        }
    }

    fun registerCallback(callback: app.request.JsonRequest) {
        // Uses payload as the queue and creates one first if payload is null.
        val database: RequestQueue = getDatabase()
        database.add(callback)
    }

    fun getDatabase(): RequestQueue {
        if (payload == null) {
            // The rewriter passes every request URL through localUrl. If getInstance has not yet
            // set appContext, the !! throws.
            payload = Volley.newRequestQueue(appContext!!.applicationContext, HurlStack(HurlStack.UrlRewriter { localUrl(it) }))
        }
        return payload as RequestQueue
    }

}
