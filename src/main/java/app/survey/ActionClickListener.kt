/*
 * Routes a view click to one of four actions picked by kind: opening a survey's web page from a
 * list row, passing an attendee to a book adapter's listener, toggling a group-message header's
 * height, or starting a payment for the method code held in extra. Each branch casts target and
 * extra to the exact types it needs, so a listener built with a mismatched pair throws
 * ClassCastException on click. The payment branch reaches its PaymentFragment through the
 * adapter's callback, that callback's PaymentMethodDialog and the dialog's four-part loader. It
 * then either queues an encrypted gateway request itself or hands off to a submit method on the
 * fragment.
 */
package app.survey

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core3.ApiRequests
import com.ralravik.eclassstudent.R
import com.ralravik.eclassstudent.includes.MyApplication
import com.bumptech.glide.c_2
import app.ebook.LocalBookAdapter
import app.groupmessage.GroupMessageFragment2
import app.main.AppActionHandler
import app.model.Attendee
import app.model.Survey
import com.android.volley.DefaultRetryPolicy
import app.payment5.PaymentFragment
import app.payment5.PaymentGatewayCallback
import app.payment5.PaymentMethodAdapter
import app.payment5.PaymentMethodDialog
import app.payment5.PaymentResponseCallback
import app.payment5.PaymentResultCallback
import app.payment5.PaymentUrlCallback
import app.request.JsonRequest
import app.util.StringUtils

/**
 * Click listener whose action is chosen by [kind]; [target] and [extra] carry the objects that action needs.
 */
class ActionClickListener(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val extra: Any?
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val holder = target as SurveyViewHolder
                // RecyclerView reports -1 (NO_POSITION) while the holder is not bound to an item,
                // so the tap is ignored rather than indexing items with -1.
                if (holder.adapterPosition == -1) return
                val i = holder.adapterPosition
                val fragment = extra as SurveyListFragment
                val survey = fragment.items[i] as Survey
                val args = Bundle()
                // The survey URL gets a parLang query parameter appended from c_2.V(), so
                // survey.url is expected to already carry a query string.
                args.putString("url", survey.url + "&parLang=" + c_2.V())
                args.putInt("AppStudentID", fragment.studentId)
                args.putInt("AppAccountID", fragment.accountId)
                val webFragment = SurveyWebFragment()
                webFragment.parentRef = AppActionHandler(16, fragment)
                webFragment.setArguments(args)
                val supportFragmentManager = fragment.activity!!.supportFragmentManager
                val tx = supportFragmentManager.beginTransaction()
                c_2.setOpenTransition(tx)
                // Replacing the fragment inside content_eSurveyWebView and adding the transaction
                // to the back stack lets Back pop the web page and return to the list.
                tx.replace(R.id.content_eSurveyWebView, webFragment, "ESurveyWebViewFragment")
                tx.addToBackStack(null)
                tx.commit()
            }
            1 -> {
                val adapter = target as LocalBookAdapter
                adapter.listener?.onBookSelected(extra as Attendee)
            }
            2 -> {
                val fragment = target as GroupMessageFragment2
                // The flag is flipped first, so the branch below sets up the new state: a
                // collapsed header (false) becomes true and gets WRAP_CONTENT.
                fragment.isHeaderExpanded = !fragment.isHeaderExpanded
                val params = extra as ViewGroup.LayoutParams
                if (fragment.isHeaderExpanded) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    fragment.headerIcon.setImageResource(R.drawable.ic_header_expanded)
                } else {
                    params.height = c_2.K(50, fragment.app)
                    fragment.headerIcon.setImageResource(R.drawable.ic_expand_less)
                }
                // Assigning the params back and requesting layout is what makes the changed height
                // take effect on screen.
                fragment.headerLayout.layoutParams = params
                fragment.headerLayout.requestLayout()
            }
            else -> {
                // Every kind other than 0 to 2 is treated as a payment-method tap.
                val adapter = target as PaymentMethodAdapter
                // With no selection callback nothing happens, and the dialog is not dismissed
                // either.
                val dialogCallback = adapter.onMethodSelected
                if (dialogCallback != null) {
                    val dialog = dialogCallback.target as PaymentMethodDialog
                    val loader = dialog.dialogLoader
                    if (loader != null) {
                        // The loader's four slots hold, in order, the fragment, the total amount,
                        // the account number and the remarks.
                        val fragment = loader.first as PaymentFragment
                        // extra holds the payment-method code, and any code not matched below
                        // falls through to submitCardOrder.
                        val callback = extra as String
                        val totalAmount = loader.second as String?
                        val accountNumber = loader.third as String?
                        val remarks = loader.fourth as String?
                        when (callback) {
                            "PPSAPP" -> {
                                // While a request is pending the bar is shown, so
                                // repeated taps send nothing.
                                if (fragment.progressBar.visibility == View.GONE) {
                                    val payload = ApiRequests.buildPpsQrCodeRequest(
                                        totalAmount,
                                        accountNumber,
                                        remarks,
                                        fragment.accountInfo.schoolCode,
                                        fragment.schoolSettings.apiUrl,
                                        fragment.authToken,
                                        fragment.accountInfo.userId,
                                        null
                                    )
                                    // Showing the bar before queuing makes the visibility check
                                    // above fail for later taps until the bar is hidden again.
                                    fragment.progressBar.visibility = View.VISIBLE
                                    payload.toString()
                                    MyApplication.appTag
                                    // The payload is encrypted with the fragment's requestEncoder,
                                    // and the encrypted text is the body sent to
                                    // paymentGatewayUrl.
                                    val encrypted = fragment.requestEncoder.encrypt(payload.toString())
                                    val request = JsonRequest(
                                        fragment.paymentGatewayUrl,
                                        encrypted,
                                        PaymentGatewayCallback(fragment, 4),
                                        PaymentResultCallback(fragment, 0),
                                        0
                                    )
                                    // In Volley's retry policy the first attempt waits 20000 ms;
                                    // on the single allowed retry the timeout grows by 1.0 times
                                    // itself to 40000 ms.
                                    request.retryPolicy = DefaultRetryPolicy(20000, 1, 1.0f)
                                    StringUtils.addToQueue(fragment.app, request)
                                }
                            }
                            "ALIPAY" -> {
                                // ALIPAY and ALIPAYCN share submitOnlineOrder and differ only in
                                // the lowercase channel string they pass.
                                fragment.submitOnlineOrder(totalAmount, accountNumber, remarks, "alipay")
                            }
                            "ALIPAYCN" -> {
                                fragment.submitOnlineOrder(totalAmount, accountNumber, remarks, "alipaycn")
                            }
                            "TAPANDGO" -> {
                                fragment.submitBankOrder(totalAmount, accountNumber, remarks)
                            }
                            "FPS" -> {
                                fragment.submitQrOrder(totalAmount, accountNumber, remarks)
                            }
                            "VISAMASTER" -> {
                                // The three card codes all go to submitAlipayOrder, each passing
                                // its own code unchanged as the last argument.
                                fragment.submitAlipayOrder(totalAmount, accountNumber, remarks, "VISAMASTER")
                            }
                            "VISACYBERSOURCE" -> {
                                fragment.submitAlipayOrder(totalAmount, accountNumber, remarks, "VISACYBERSOURCE")
                            }
                            "MASTERCYBERSOURCE" -> {
                                fragment.submitAlipayOrder(totalAmount, accountNumber, remarks, "MASTERCYBERSOURCE")
                            }
                            "UNIONPAY" -> {
                                if (fragment.progressBar.visibility == View.GONE) {
                                    val payload = ApiRequests.buildUnionPayQrCodeRequest(
                                        totalAmount,
                                        accountNumber,
                                        remarks,
                                        fragment.accountInfo.schoolCode,
                                        fragment.schoolSettings.apiUrl,
                                        fragment.authToken,
                                        fragment.accountInfo.userId,
                                        null
                                    )
                                    fragment.progressBar.visibility = View.VISIBLE
                                    payload.toString()
                                    MyApplication.appTag
                                    val encrypted = fragment.requestEncoder.encrypt(payload.toString())
                                    // This is the same gated flow as PPSAPP, but the payload comes
                                    // from the UnionPay builder and the request uses the URL and
                                    // response callbacks with argument 2.
                                    val request = JsonRequest(
                                        fragment.paymentGatewayUrl,
                                        encrypted,
                                        PaymentUrlCallback(fragment, 2),
                                        PaymentResponseCallback(fragment, 2),
                                        0
                                    )
                                    request.retryPolicy = DefaultRetryPolicy(20000, 1, 1.0f)
                                    StringUtils.addToQueue(fragment.app, request)
                                }
                            }
                            "WECHAT" -> {
                                fragment.submitFpsOrder(totalAmount, accountNumber, remarks)
                            }
                            else -> {
                                fragment.submitCardOrder(totalAmount, accountNumber, remarks)
                            }
                        }
                    }
                    // The dialog closes once a selection callback exists, even when a missing
                    // loader meant no order was started.
                    dialog.dismiss()
                }
            }
        }
    }
}
