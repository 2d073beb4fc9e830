/*
 * Lets the user pick a delivery address from a list with three fixed rows (type 0 from reverse
 * geocoding, type 1 from the session's saved address, type 2 empty) followed by the user's
 * addresses fetched from the server, which are retyped as 3. onCreate builds the list UI and
 * starts reverse geocoding of the session's coordinates, and onResume fetches the server addresses
 * whenever the user is logged in. Both async results feed populateAdapter, which rebuilds the
 * whole list from mAddress and the cached addressEntity. Choosing an address posts an
 * AddressMapLocationResult on the EventBus and closes the page; addressObserver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.dormenex.client.ui

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentActivity
import android.view.View
import com.amap.api.services.core.LatLonPoint
import com.dormenex.api.net.ApiRequest
import com.dormenex.api.net.ResultCallback
import com.dormenex.api.request.UserAddressRequest
import com.dormenex.api.result.O2OAddressEntity
import com.dormenex.api.result.RootResult
import com.dormenex.client.adapter.O2oAddressSelectAdapter
import com.dormenex.client.comm.LoginGate
import com.dormenex.client.comm.StringUtils
import com.dormenex.client.comm.UserSession
import com.dormenex.client.permission.PermissionRequest.PermissionCallbacks
import com.dormenex.client.permission.PermissionRequest.PermissionGroups
import com.dormenex.client.permission.PermissionRequest
import com.dormenex.client.session.UserSession2
import com.dormenex.client.fragment.O2OMainHomeFragment
import com.dormenex.client.observer.EventBus
import com.dormenex.client.observer.TypedObserver
import com.dormenex.client.observer.bean.AddressMapLocationResult
import com.dormenex.client.util.CallbackRegistry
import com.dormenex.client.util.CommonUtils
import com.dormenex.client.util.LocationHelper2
import com.dormenex.client.util.MapUtils
import com.dormenex.client.util.Navigator
import com.dormenex.client.widget.ToastHelper
import com.dormenex.client.widget.citypicker.listener.CityPickListener
import com.dormenex.client.widget.citypicker.model.City2
import com.elderio.ui.R
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_o2o_address_select.*

/**
 * O2O 地址选择页面
 */
class O2oAddressSelectActivity : AppCompatBaseActivity(), View.OnClickListener {

    // Created in loadSourceExtra, which onCreate calls, so it must not be touched before then;
    // populateAdapter replaces its whole address list.
    private lateinit var mO2oAddressSelectAdapter: O2oAddressSelectAdapter

    // Closes this page when another screen posts an AddressMapLocationResult that isTypeAllowed
    // accepts for this activity class.
    @Suppress("PrivatePropertyName")
    private val addressObserver = object : TypedObserver<AddressMapLocationResult> {

        override fun getType(): Class<AddressMapLocationResult> {
            return AddressMapLocationResult::class.java
        }

        override fun notify(result: AddressMapLocationResult) {
            if (AddressMapLocationResult.isTypeAllowed(result, O2oAddressSelectActivity::class.java)) {
                this@O2oAddressSelectActivity.finish()
            }
        }
    }

    // Text for the type-0 row: first the intent extra under KEY_ADDRESS, then overwritten by the
    // reverse geocoding result in loadSourceExtra.
    var mAddress: String? = null
    // Session coordinates, set in loadSourceExtra and later passed to the address search screen.
    private var location: LatLonPoint? = null
    // Last successful server result, kept so the geocoding callback can rebuild the list without
    // losing the server rows.
    private var addressEntity: O2OAddressEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_o2o_address_select)
        // Registered before any other setup so a matching event closes this page; onDestroy
        // unregisters it.
        EventBus.register(addressObserver)
        getIntentData()
        loadSourceExtra()
    }

    fun getIntentData() {
        mAddress = intent.getStringExtra(KEY_ADDRESS)
    }

    // Runs on every return to the page, so addresses created or edited on screens opened from here
    // are reloaded.
    override fun onResume() {
        super.onResume()
        if (UserSession.isLoggedIn()) {
            loadLinkId()
        }
    }

    private fun loadSourceExtra() {
        mTitleLayout.getTitleView().setText(R.string.o2o_address_select_title)
        mTitleLayout.getTitleView().setTextColor(CommonUtils.getColorById(R.color.gray_33))
        mTitleLayout.getRightView().setTextColor(CommonUtils.getColorById(R.color.gray_99))
        mTitleLayout.getBackView().setImageResource(R.drawable.icon_back)
        mTitleLayout.setTitleLayoutColor(R.color.white)
        // The right title button goes through LoginGate first and opens the address manager only
        // in its onComplete callback.
        mTitleLayout.getRightView().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LoginGate.startLogin(activity, object : LoginGate.RedirectCallback {
                    override fun onComplete() {
                        Navigator.openAddressManager(activity)
                    }
                })
            }
        })
        mO2oAddressSelectAdapter = O2oAddressSelectAdapter(this)
        mO2oAddressSelectAdapter.setItemClickListener(this)
        mXListView.setPullRefreshEnable(false)
        // 设置上拉加载无效
        mXListView.setPullLoadEnable(false)
        mXListView.setAdapter(mO2oAddressSelectAdapter)
        // Session latitude and longitude are parsed with 0 as the fallback passed to parseDouble.
        location = LatLonPoint(StringUtils.parseDouble(com.dormenex.client.session.UserSession.getLatitude(), 0), StringUtils.parseDouble(com.dormenex.client.session.UserSession.getLongitude(), 0))
        // Asynchronous: when the callback fires, the type-0 row is refreshed and any server rows
        // already cached in addressEntity are kept.
        CommonUtils.reverseGeocodeCity(location!!, com.dormenex.client.session.UserSession.getCityCode(), false, object : Consumer<String> {
            override fun accept(t: String?) {
                mAddress = t
                populateAdapter(addressEntity)
            }
        })
    }

    /**
     * 加载用户信息
     */
    private fun loadLinkId() {
        // Shows a loading dialog; both the result and error callbacks dismiss it unless the page
        // is already finishing.
        showLoadingDialog()
        // 获取常用地址信息
        val request = UserAddressRequest()
        // Registers the request keyed by the activity's hash code.
        CallbackRegistry.addJsonCallback(activity.hashCode(), request)
        val apiRequest = ApiRequest<O2OAddressEntity>(request)
        apiRequest.setActivity(activity)
        apiRequest.request(object : ResultCallback<O2OAddressEntity>() {
            override fun onUIResult(result: RootResult<O2OAddressEntity>?) {
                // Returns early after the page starts finishing, so the dialog and list are not
                // touched after close.
                if (isFinishing) {
                    return
                }
                dismissLoadingDialog()
                // Only mSuccess == 1 counts as success; anything else shows the server's message,
                // or a generic error when result is null.
                if (result != null && result.mSuccess == 1) {
                    addressEntity = result.mData
                    populateAdapter(result.mData)
                } else {
                    if (result != null) {
                        ToastHelper.showText(result.mErrorMsg)
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow)
                    }
                }
            }

            // Network errors only close the dialog; the list keeps whatever it last showed.
            override fun onUIError(errorCode: Int, errorMsg: String) {
                if (isFinishing) {
                    return
                }
                dismissLoadingDialog()
            }

        }, O2OAddressEntity::class.java)
    }

    // Rebuilds the full list each time. For example, a response with two addresses gives five
    // rows: types 0, 1 and 2, then both addresses as type 3. With null data only the three fixed
    // rows remain.
    private fun populateAdapter(data: O2OAddressEntity?) {
        val addressItems = ArrayList<O2OAddressEntity.AddressItem>()
        addressItems.add(O2OAddressEntity.AddressItem(0, mAddress))
        addressItems.add(O2OAddressEntity.AddressItem(1, com.dormenex.client.session.UserSession.getSavedAddress()))
        addressItems.add(O2OAddressEntity.AddressItem(2, null))
        if (data != null) {
            // Server items are changed in place, so the cached addressEntity holds type 3 after
            // this.
            val items: MutableList<O2OAddressEntity.AddressItem>? = data.items
            if (items != null && !items.isEmpty()) {
                for (item in items) {
                    item.mType = 3
                }
            }
            // A null list adds nothing, and an empty list adds no rows.
            items?.let { addressItems.addAll(it) }
        }
        // TODO 没有有效的地址 添加占位item
        if (addressItems.size == 2) {
            addressItems.add(O2OAddressEntity.AddressItem(4, null))
        }
        mO2oAddressSelectAdapter.setAddresses(addressItems)
    }

    private fun requestLocationPermissions(activity: FragmentActivity) {
        // Asks for the location permission group with rationale disabled; the three message
        // strings are built from the localized permission name.
        PermissionRequest.Builder(activity, *PermissionGroups.LOCATION_PERMISSIONS)
                .setRationaleMessage(StringUtils.formatString(R.string.request_permission_alert, StringUtils.getString(R.string.permission_location)))
                .setSettingsUrl(StringUtils.formatString(R.string.goto_cancel_permission_toast, StringUtils.getString(R.string.permission_location)))
                .setDeniedMessage(StringUtils.formatString(R.string.goto_enable_permission_alert, StringUtils.getString(R.string.permission_location)))
                .setShowRationale(false)
                .setAllGrantedCallback(object : PermissionCallbacks.GrantedCallback {
                    override fun onGranted() {
                        // finish is called when the location callback returns, whatever isSuccess
                        // is.
                        LocationHelper2.startLocationWithCallback(object : LocationHelper2.LocationCallback {
                            override fun onLocationResult(isSuccess: Boolean) {
                                finish()
                            }
                        })
                    }
                })
                .build()
                .request()

    }

    override fun onClick(v: View?) {
        v?.let {
            when (v.id) {
                // 重新定位
                R.id.mAgainPosition -> {
                    val activity = activity as FragmentActivity
                    // Passes requestLocationPermissions as the Runnable to
                    // MapUtils.checkLocationPermission.
                    MapUtils.checkLocationPermission(activity, Runnable { requestLocationPermissions(activity) }, null, 0)
                }
            // 选择新城市
                R.id.mAddressTv -> O2OMainHomeFragment.startCityPicker(activity as AppCompatBaseActivity, object : CityPickListener() {
                    // The selected city is not read here; choosing any city just closes the page.
                    override fun onCitySelected(position: Int, bean: City2?) {
                        finish()
                    }
                })
            // 创建新地址
                R.id.mCreateAddressButton -> Navigator.openAddressNew(activity, 2, "")
            // 搜索新地址
                R.id.mSearchAddressTV -> Navigator.openAddressSearch(activity, "", location, false)
            // 地址点击
                R.id.mAddressLayout -> {
                    // Address rows carry their AddressItem as the view tag under item_data_one;
                    // rows without one do nothing.
                    if (v.getTag(R.id.item_data_one) != null && v.getTag(R.id.item_data_one) is O2OAddressEntity.AddressItem) {
                        val addressItem = v.getTag(R.id.item_data_one) as O2OAddressEntity.AddressItem
                        val event = AddressMapLocationResult()
                        // Delivery is limited to O2OMainHomeFragment, so this page closes with the
                        // finish call below.
                        event.setAllowedTypes(O2OMainHomeFragment::class.java)
                        event.keyword = addressItem.addressHeader
                        event.title = addressItem.mAreacode
                        // Item coordinates are parsed with 0 as the fallback, as in
                        // loadSourceExtra.
                        event.location = LatLonPoint(StringUtils.parseDouble(addressItem.latitude, 0), StringUtils.parseDouble(addressItem.longitude, 0))
                        EventBus.post(event)
                        CommonUtils.reverseGeocodeCity(event.location, "")
                        // The chosen id is stored in UserSession2 before the page finishes.
                        UserSession2.saveAddressId(addressItem.id)
                        finish()
                    }
                }
            // 未登录 登录
                R.id.mLoginButton -> LoginGate.startLogin(activity, object : LoginGate.RedirectCallback {
                    override fun onComplete() {
                        // Reloads the address list 100 ms after login completes.
                        Handler().postDelayed(Runnable {
                            loadLinkId()
                        }, 100)
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering drops the observer so later events do not call finish on a destroyed
        // activity.
        EventBus.unregister(addressObserver)
        Handler().removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Intent extra key for the starting text of the type-0 row, read by getIntentData.
         */
        const val KEY_ADDRESS: String = "key_address"
    }

    // Fixed page name string returned for this activity.
    override fun getPageName(): String {
        return "O2oAddressSelectActivity"
    }
}
