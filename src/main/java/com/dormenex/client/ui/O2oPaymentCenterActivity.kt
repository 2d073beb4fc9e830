/*
 * Drives a checkout screen whose list appears only after two separate responses have both arrived.
 * The cashier response fills mPayPaymentPayWayList and the stored-pay response fills
 * payListResult, and renderPayWays merges them when whichever one lands second arrives. The pay
 * button sends the checked way either to a password dialog for a balance payment, or to a server
 * pay request that sets up a PayChannel. Channel outcomes come back through the PayListener
 * callbacks, and EventBus PositionHolder events lead into the same success, fail and cancel
 * handling. The pay field links requestPayment to onActivityResult, and the observer is registered
 * in onCreate and removed in onDestroy.
 */
package com.dormenex.client.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.dormenex.api.net.ApiRequest
import com.dormenex.api.net.ResultCallback
import com.dormenex.api.request.CashierIndexRequest
import com.dormenex.api.request.PayRequest
import com.dormenex.api.request.StoredPayInfo
import com.dormenex.api.request.StoredPayTask
import com.dormenex.api.result.EmptyResult
import com.dormenex.api.result.O2oPayListResult
import com.dormenex.api.result.PayListResult
import com.dormenex.api.result.PayResultInfo
import com.dormenex.api.result.RootResult
import com.dormenex.client.adapter.PayListAdapter
import com.dormenex.client.comm.AppContext
import com.dormenex.client.comm.StringUtils
import com.dormenex.client.observer.EventBus
import com.dormenex.client.observer.TypedObserver
import com.dormenex.client.observer.bean.O2oTabType
import com.dormenex.client.observer.bean.PositionHolder
import com.dormenex.client.login.PayChannel
import com.dormenex.client.pay.AlipayAuthChannels
import com.dormenex.client.pay.BestpayChannels
import com.dormenex.client.pay.JdPayFactory
import com.dormenex.client.pay.JdPayLegacyFactory
import com.dormenex.client.pay.SocialPlatformFactory
import com.dormenex.client.pay.UnionPayFactory
import com.dormenex.client.util.CommentNavigator
import com.dormenex.client.util.Navigator
import com.dormenex.client.util.PriceFormatter
import com.dormenex.client.widget.FullListView
import com.dormenex.client.widget.TitleLayout
import com.dormenex.client.widget.ToastHelper
import com.dormenex.client.widget.dialog.PayPwdInputDialog
import com.dormenex.client.widget.dialog.SingleButtonDialog
import com.elderio.ui.R

/**
 * Checkout screen for an O2O order. It loads the pay ways from two requests and then starts the
 * chosen channel or a stored-balance payment. Every success path ends in openPaySuccess.
 */
class O2oPaymentCenterActivity : BaseActivity(), View.OnClickListener, PayListAdapter.OnPayWayCheckedListener, PayChannel.PayListener {
    /**
     * Holds the two extra key names, which stay private and are reached through the read-only
     * getters below.
     */
    companion object {
        /**
         * Callers should use these names as the Intent extra keys read in readExtras.
         */
        val payTypeKey: String
            get() = Companion.KEY_PAY_TYPE

        val orderSnKey: String
            get() = Companion.KEY_ORDER_SN

        /**
         * readExtras reads the intent through these same fields, so a caller using the getters and
         * this screen agree on the key text.
         */
        private var KEY_PAY_TYPE = "payType"
        private var KEY_ORDER_SN = "orderSN"
    }

    /**
     * Both are read in readExtras and stay null if the caller left an extra out. orderSn is passed
     * unchecked into every request this screen sends and into the success page.
     */
    private var payType: String? = null
    private var orderSn: String? = null
    /**
     * Created in bindView. renderPayWays and the pay button both use it, so bindView has to run
     * before either one.
     */
    private lateinit var payListAdapter: PayListAdapter
    private var payListResult: O2oPayListResult? = null
    /**
     * Holds the cashier pay ways copied into O2O beans with mType 2. It is cleared and rebuilt on
     * each valid cashier response and is never filled from the stored-pay response.
     */
    var mPayPaymentPayWayList: MutableList<O2oPayListResult.PayPaymentPayWayListBean> = arrayListOf()
    /**
     * Assigned only inside requestPayment's channel branches, one channel per attempt; a later
     * attempt replaces it.
     */
    private lateinit var pay: PayChannel
    private var selectedPayName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.o2o_activity_payment_center)
        // The observer property is initialised during construction, so it already exists when it
        // is registered here.
        EventBus.register(payEventObserver)
        readExtras()
        bindView()
        // bindView runs first so the adapter exists by the time either response calls
        // renderPayWays. The stored-pay request is sent first, but the two responses can return in
        // either order.
        loadStoredPayWays()
        // Only this load shows the loading dialog, and each response dismisses it, so the first
        // response to return hides it.
        loadCashierPayWays()
    }

    private fun readExtras() {
        this.payType = intent.getStringExtra(KEY_PAY_TYPE)
        this.orderSn = intent.getStringExtra(KEY_ORDER_SN)
    }

    /**
     * mPayBtn, mTitleBack and adapter clicks all route to onClick, which acts only on mPayBtn. The
     * title layout's own listener goes to onBackPressed and its confirm dialog.
     */
    fun bindView() {
        findViewById<TextView>(R.id.mPayBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.mTitleBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.mTitleBack).visibility = View.VISIBLE
        payListAdapter = PayListAdapter(this)
        payListAdapter.setClickListener(this)
        payListAdapter.setOnPayWayCheckedListener(this)
        findViewById<FullListView>(R.id.mPayListView).setAdapter(payListAdapter)
        findViewById<TitleLayout>(R.id.mTitleLayout).setClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    /**
     * Fetches the cashier's pay ways. A business-OK response goes to renderPayWays as the first
     * argument, a non-OK body shows the server message, and a transport error shows the timeout
     * text.
     */
    private fun loadCashierPayWays() {
        showLoadingDialog()
        // Uses the same two fixed arguments as the PayRequest in requestPayment.
        val request = CashierIndexRequest(orderSn, "ORDER", "XLS")
        ApiRequest<PayListResult>(request).request(object : ResultCallback<PayListResult>() {
            override fun onUIResult(result: RootResult<PayListResult>?) {
                dismissLoadingDialog()
                if (RootResult.isBusinessOk(result)) {
                    renderPayWays(result!!.mData, null)
                } else if (result != null) {
                    ToastHelper.showText(RootResult.getErrorMessage(result))
                }
            }

            override fun onUIError(errorCode: Int, errorDescription: String?) {
                dismissLoadingDialog()
                ToastHelper.showResIdShort(R.string.error_timeout)
            }
        }, PayListResult::class.java)
    }

    /**
     * Fetches the stored-pay data and hands it to renderPayWays as the second argument, with the
     * same error handling as the cashier load.
     */
    private fun loadStoredPayWays() {
        val request = StoredPayInfo(orderSn)
        ApiRequest<O2oPayListResult>(request).request(object : ResultCallback<O2oPayListResult>() {
            override fun onUIResult(result: RootResult<O2oPayListResult>?) {
                dismissLoadingDialog()
                if (RootResult.isBusinessOk(result)) {
                    renderPayWays(null, result!!.mData)
                } else if (result != null) {
                    ToastHelper.showText(RootResult.getErrorMessage(result))
                }
            }

            override fun onUIError(errorCode: Int, errorDescription: String?) {
                dismissLoadingDialog()
                ToastHelper.showResIdShort(R.string.error_timeout)
            }
        }, O2oPayListResult::class.java)
    }


    /**
     * Handles one response per call: a valid cashier result rebuilds mPayPaymentPayWayList, and a
     * non-null stored result replaces the field. The adapter is filled only when both are present.
     * Example: stored arrives first, so the field is set, the list is empty, and the method
     * returns. Cashier arrives next, the list is built, both are present, and the adapter is
     * filled.
     */
    private fun renderPayWays(payListResult: PayListResult?, o2oPayListResult: O2oPayListResult?) {
        // Default pay way id from the cashier config; an item starts checked when its mLgsPaywayId
        // equals it.
        var cacheId : Int? = null

        if (PayListResult.payPaymentPayWayListIsValid(payListResult)) {
            cacheId = payListResult!!.mConfigPayWayList.mPayPaymentConfig.mDefaultPaywayId
            mPayPaymentPayWayList.clear()
            var data = payListResult.mConfigPayWayList.mPayPaymentPayWayList
            if (null != data)
                for (temp in data) {
                    val item = O2oPayListResult.PayPaymentPayWayListBean()
                    item.mName = temp.mName
                    item.mEnumName = temp.mEnumName
                    item.mType = 2
                    // 1 = checked, 2 = unchecked
                    item.mchecked = if (cacheId == temp.mLgsPaywayId) 1 else 2
                    mPayPaymentPayWayList.add(item)
                    // The default way's label needs the amount from the stored result. If the
                    // stored result arrives after the cashier one, this branch has already run and
                    // sets no label.
                    if (item.mchecked == 1 && this@O2oPaymentCenterActivity.payListResult != null) {
                        findViewById<TextView>(R.id.mPayBtn).setText("" + item.mName + PriceFormatter.formatRmbSymbolSmall(this@O2oPaymentCenterActivity.payListResult!!.mPayAmount))
                    }
                }
        }
        // A cashier-only call passes null here and keeps the earlier stored result.
        if (o2oPayListResult != null) {
            this.payListResult = o2oPayListResult
        }

        // Only the second response to arrive can pass this check. If the cashier list came back
        // empty or null, the adapter is never filled.
        if (mPayPaymentPayWayList.isEmpty() || this.payListResult == null) {
            return
        }
        // handlePayListData combines the stored result with the cashier beans into the adapter's
        // list.
        payListAdapter.setPayWays(O2oPayListResult.handlePayListData(this.payListResult, mPayPaymentPayWayList))
    }

    /**
     * Checked ways that are not PayPaymentPayWayListBean are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mPayBtn -> {
                val checked = payListAdapter.getCheckedPayWay()
                if (checked == null) {
                    ToastHelper.showTextNoCheck("请选择支付方式")
                    return
                }
                if (checked is O2oPayListResult.PayPaymentPayWayListBean) {
                    selectedPayName = checked.mName
                    // The stored-balance way is matched by its enum name and cast to
                    // PrepaidBalance for the password dialog. Every other enum name is sent as the
                    // pay way id to requestPayment.
                    if (checked.mEnumName == "storedMoney_android") {
                        showPasswordDialog(checked as O2oPayListResult.PrepaidBalance)
                    } else {
                        requestPayment(checked.mEnumName)
                    }
                }
            }
        }
    }

    /**
     * The confirm label shows the balance bean's amount. That same amount, the coupon part and the
     * department id are sent with the password.
     */
    private fun showPasswordDialog(balance: O2oPayListResult.PrepaidBalance) {
        val dialog = PayPwdInputDialog(activity)
        dialog.setMessage("请录入支付密码")
        dialog.setHint(getResources().getString(R.string.accounts_safety_password))
        dialog.setLeftButtonText(getString(R.string.sure_pay_money, PriceFormatter.formatAmount(balance.mPayAmount)))
        dialog.setButtonListeners(View.OnClickListener { v ->
            // 余额支付
            val pwd = v.getTag(R.id.item_data) as String
            // An empty password sends nothing and shows the password prompt text as a toast.
            if (!TextUtils.isEmpty(pwd)) {
                submitBalancePay(orderSn, balance.mPayAmount.toString(), balance.mCouponPaid, pwd, balance.mDepartmentId)
            } else {
                ToastHelper.showRes(R.string.accounts_safety_password)
            }
        })
        dialog.show()
    }

    /**
     * Balance payment runs through the server only, with no PayChannel. Failure leaves the user on
     * this screen with a toast.
     */
    private fun submitBalancePay(orderSn: String?, payAmount: String?, couponPaid: String?, pwd: String, departmentId: String?) {
        showLoadingDialog()
        val request = StoredPayTask(orderSn, payAmount, couponPaid, pwd, departmentId)
        ApiRequest<EmptyResult>(request).request(object : ResultCallback<EmptyResult>() {
            override fun onUIResult(result: RootResult<EmptyResult>?) {
                dismissLoadingDialog()
                // This path checks isBusinessOk, as the list loads do. Any non-null response
                // passing that check counts as paid.
                if (RootResult.isBusinessOk(result)) {
                    openPaySuccess()
                } else if (result != null) {
                    ToastHelper.showText(RootResult.getErrorMessage(result))
                }
            }

            override fun onUIError(errorCode: Int, errorDescription: String?) {
                dismissLoadingDialog()
                ToastHelper.showResIdShort(R.string.error_timeout)
            }
        }, EmptyResult::class.java)
    }

    /**
     * Asks the server to create the payment for the chosen way. It then copies the returned
     * per-channel data into a PayChannel.PayRequest and starts the matching channel with this
     * activity as listener. Example: "unionpay_android" puts mUnionPay into token and starts the
     * UnionPay channel.
     */
    private fun requestPayment(payWayId: String) {
        showLoadingDialog()
        // 支付
        val request = PayRequest(orderSn, "ORDER", payWayId, "XLS")
        ApiRequest<PayResultInfo>(request).request(object : ResultCallback<PayResultInfo>() {
            override fun onUIResult(result: RootResult<PayResultInfo>?) {
                dismissLoadingDialog()
                // Unlike the other calls, this one checks mSuccess == 1 directly. A failed or
                // empty response only hides the loading dialog and shows no message.
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    val payRequest = PayChannel.PayRequest()
                    // Both Alipay ways share one channel. The server string travels in
                    // orderInfo.currency and is checked with isValidData before the channel
                    // starts.
                    if ("alipay_android" == payWayId || "alipay_huabei_android" == payWayId) {
                        // 支付宝
                        payRequest.orderInfo = PayChannel.PayRequest.PayOrderInfo()
                        if (PayResultInfo.isValidData(result.mData!!.mAlipay)) {
                            payRequest.orderInfo.currency = result.mData!!.mAlipay
                            pay = AlipayAuthChannels().createPayChannel()
                            val context = AppContext.getContext()
                            pay.pay2(context, activity, payRequest, this@O2oPaymentCenterActivity)
                        } else {
                            ToastHelper.showResIdShort(R.string.payment_center_pay_alipay_fail)
                        }
                    } else if ("weixin_android" == payWayId) {
                        // 微信
                        payRequest.token = result.mData!!.mWechat.mPrepayId
                        payRequest.orderId = result.mData!!.mWechat.mNoncestr
                        payRequest.subject = result.mData!!.mWechat.mTimestamp
                        payRequest.body = result.mData!!.mWechat.mPackageStr
                        payRequest.notifyUrl = result.mData!!.mWechat.mSign
                        payRequest.returnUrl = result.mData!!.mWechat.mAppId
                        payRequest.extraData = result.mData!!.mWechat.mPartnerId
                        pay = SocialPlatformFactory().createPayChannel()
                        val context = AppContext.getContext()
                        pay.pay2(context, activity, payRequest, this@O2oPaymentCenterActivity)
                    } else if ("unionpay_android" == payWayId) {
                        // 银联
                        payRequest.token = result.mData!!.mUnionPay
                        pay = UnionPayFactory().createPayChannel()
                        val context = AppContext.getContext()
                        pay.pay2(context, activity, payRequest, this@O2oPaymentCenterActivity)
                    } else if ("bestpay_android" == payWayId) {
                        // 翼支付
                        payRequest.payUrl = result.mData!!.mBestpay
                        pay = BestpayChannels().createPayChannel()
                        val context = AppContext.getContext()
                        pay.pay2(context, activity, payRequest, this@O2oPaymentCenterActivity)
                    } else if ("jd_android" == payWayId) {
                        // 京东
                        payRequest.jdPayInfo = result.mData!!.mJdPayBean
                        // Both JD ways pass the same mJdPayBean but use different factories: the
                        // legacy one here and JdPayFactory for baitiao.
                        pay = JdPayLegacyFactory().createPayChannel()
                        val context = AppContext.getContext()
                        pay.pay2(context, activity, payRequest, this@O2oPaymentCenterActivity)
                    } else if ("jd_baitiao_android" == payWayId) {
                        // 京东白条
                        payRequest.jdPayInfo = result.mData!!.mJdPayBean
                        pay = JdPayFactory().createPayChannel()
                        val context = AppContext.getContext()
                        pay.pay2(context, activity, payRequest, this@O2oPaymentCenterActivity)
                    } else {
                        // An unknown way id creates no channel, so pay keeps its earlier value or
                        // stays unset.
                        ToastHelper.showResIdShort(R.string.no_supprot_platorm)
                    }
                }
            }

            // A transport error here only hides the loading dialog and shows no message.
            override fun onUIError(errorCode: Int, errorDescription: String?) {
                dismissLoadingDialog()
            }
        }, PayResultInfo::class.java)
    }

    /**
     * Called when the channel cannot run; only the loading dialog is hidden.
     */
    override fun onUnsupported() {
        dismissLoadingDialog()
    }

    override fun onSuccess() {
        // The isFinishing checks skip UI work when a result arrives after the screen has started
        // closing.
        if (isFinishing) return
        dismissLoadingDialog()
        openPaySuccess()
    }

    override fun onError(errorCode: String?, errorDescription: String?) {
        if (isFinishing) return
        showPayFailDialog()
    }

    /**
     * Also reached from payEventObserver for position 3, so the same guard applies there.
     */
    override fun onCancel() {
        if (isFinishing) return
        dismissLoadingDialog()
        showPayCancelDialog()
    }

    /**
     * Handler() binds to the looper of the calling thread, so this must be called on a thread with
     * a looper. After 500 ms it opens the success page for orderSn and closes this screen.
     */
    private fun openPaySuccess() {
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                CommentNavigator.openOnlinePaySuccess(activity, "支付成功", orderSn)
                finish()
            }
        }, 500)
    }

    /**
     * Its button listener does nothing, so closing the dialog leaves the user on this screen.
     */
    private fun showPayFailDialog() {
        SingleButtonDialog.showSingleButton(this, "支付提示", "支付失败，您未能成功支付本次消费", R.string.goto_cart_zhidaole, PayFailClickListener)
    }

    private fun showPayCancelDialog() {
        SingleButtonDialog.showSingleButton(this, StringUtils.getString(R.string.dormenex_dialog_title), "用户取消支付", R.string.goto_cart_zhidaole, CancelClickListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // pay is only assigned in requestPayment, so it is forwarded only once a channel was
        // started. The channel decides whether the result belongs to it.
        if (::pay.isInitialized) {
            pay.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The label always takes the amount from the stored result, so nothing is written until that
     * result has arrived. Unchecking resets the label to the choose-a-way prompt.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean, any: O2oPayListResult.PayWay?) {
        if (isChecked) {
            if (payListResult != null && any != null && any is O2oPayListResult.PayPaymentPayWayListBean) {

                findViewById<TextView>(R.id.mPayBtn).setText("" + any.mName + PriceFormatter.formatRmbSymbolSmall(payListResult!!.mPayAmount))
            }
        } else {
            findViewById<TextView>(R.id.mPayBtn).setText("请选择支付方式")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(payEventObserver)
    }

    /**
     * Replaces the default back action without calling super. Back only leaves through the confirm
     * button, which opens the O2O main screen on the order tab and finishes; the other button has
     * no listener.
     */
    override fun onBackPressed() {
        SingleButtonDialog.showTwoButtons(this, R.string.pay_title_tip, "商品一眨眼可能就没有了，确定要放弃付款吗？", R.string.cancel_pay_sure, R.string.continue_pay_title_tip, View.OnClickListener {
            Navigator.toO2oMain(this, O2oTabType.ORDER)
            finish()
        }, null)
    }

    override fun getPageName(): String {
        return "O2oPaymentCenterActivity"
    }

    /**
     * Receives PositionHolder events posted on EventBus, so pay outcomes reported through the bus
     * reach this screen.
     */
    private val payEventObserver: TypedObserver<PositionHolder> = object : TypedObserver<PositionHolder> {
        override fun getType(): Class<PositionHolder> {
            return PositionHolder::class.java
        }

        override fun notify(obj: PositionHolder?) {
            handlePosition(obj)
        }

        // 1: paid, 2: failed, 3: cancelled
        private fun handlePosition(event: PositionHolder?) {
            if (event == null) return
            // The inner when statements test the constant NORMAL, so position 1 always reaches
            // openPaySuccess and position 2 always reaches showPayFailDialog. Other positions are
            // ignored.
            when (event.position) {
                1 -> when (PaymentCenterActivity.PAY_SOURCE.NORMAL) {
                    PaymentCenterActivity.PAY_SOURCE.NORMAL -> openPaySuccess()
                    else -> {
                    }
                }
                2 -> when (PaymentCenterActivity.PAY_SOURCE.NORMAL) {
                    PaymentCenterActivity.PAY_SOURCE.NORMAL -> showPayFailDialog()
                    else -> {
                    }
                }
                3 -> onCancel()
                else -> {
                }
            }
        }
    }
}
