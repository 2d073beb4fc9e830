/*
 * Adapter for an address picker list in which each AddressItem's mType chooses one of five row
 * kinds: search entry, current position, receive-address prompt, saved address and empty
 * placeholder. getView reads the type and hands off to one builder per kind. Each builder inflates
 * its layout only when no recycled view is given, caches the child views in a holder kept in the
 * view's tag, and then binds the item. Every clickable child is wired to the single listener from
 * setItemClickListener, and some also carry the item under the tag key R.id.item_data_one. Call
 * setAddresses to replace the list and refresh the rows.
 */
package com.dormenex.client.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dormenex.api.result.O2OAddressEntity.AddressItem
import com.dormenex.client.session.UserSession2
import com.dormenex.client.util.onClick
import com.dormenex.client.util.setVisible
import com.elderio.ui.R

class O2oAddressSelectAdapter(val context: Context) : BaseAdapter() {

    /**
     * Holds the caller's list by reference and is replaced only through setAddresses, so later
     * changes the caller makes to that list are not announced to the ListView.
     */
    private var addresses: List<AddressItem> = ArrayList()
    /**
     * Created from context on the first inflate and reused for every row after that.
     */
    private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }
    private var itemClickListener: View.OnClickListener? = null

    /**
     * This does not refresh rows, so rows already bound keep the listener that was current when
     * they were last bound.
     */
    fun setItemClickListener(itemClickListener: View.OnClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * The notify call makes the ListView ask again for getCount and the view types, then rebind
     * the visible rows.
     */
    fun setAddresses(addresses: List<AddressItem>) {
        this.addresses = addresses
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Any {
        return addresses[position]
    }

    /**
     * The same id comes back for every row, so ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return addresses.size
    }

    // view types 0..4 are handled in getView
    override fun getViewTypeCount(): Int {
        return 5
    }

    /**
     * ListView needs this value to lie in 0 until getViewTypeCount, so mType must be 0 to 4.
     * Recycled views are then passed back only for rows of the same type.
     */
    override fun getItemViewType(position: Int): Int {
        return addresses[position].mType
    }

    override fun getView(i: Int, view: View?, parent: ViewGroup?): View {

        // The position i is passed to every builder, but none of them reads it.
        val item = addresses[i]
        var convertView = view
        val type = getItemViewType(i)
        when (type) {
            // Because recycling is kept within one view type, a non-null convertView here was
            // built by this same builder, so the holder cast in the builder matches.
            0 -> convertView = createSearchAddressView(item, i, convertView, parent)
            1 -> convertView = createCurrentPositionView(item, i, convertView, parent)
            2 -> convertView = createReceiveAddressView(item, i, convertView, parent)
            3 -> convertView = createAddressView(item, i, convertView, parent)
            4 -> convertView = createEmptyView(item, i, convertView, parent)
        }
        // For a type outside 0..4 no builder runs, and the view passed in comes back unchanged;
        // when that view was null, the !! throws a NullPointerException.
        return convertView!!

    }


    private fun createSearchAddressView(item: AddressItem, i: Int, views: View?, parent: ViewGroup?): View {

        val view: View
        val holder: SearchAddressHolder

        if (views == null) {
            // attachToRoot is false, so the parent's layout params are applied but the ListView
            // itself adds the row.
            view = inflater.inflate(R.layout.item_o2o_address_select_search_address, parent, false)
            holder = SearchAddressHolder()
            holder.addressTv = view.findViewById(R.id.mAddressTv)
            holder.searchAddressTv = view.findViewById(R.id.mSearchAddressTV)
            view.tag = holder
        } else {
            view = views
            holder = view.tag as SearchAddressHolder
        }

        // Neither text view gets an item tag, so the listener has to tell these clicks apart by
        // the view it is given.
        holder.searchAddressTv.onClick(itemClickListener)
        holder.addressTv.onClick(itemClickListener)
        holder.addressTv.text = item.address
        return view
    }

    private fun createCurrentPositionView(item: AddressItem, i: Int, views: View?, parent: ViewGroup?): View {
        val view: View
        val holder: CurrentPositionHolder

        if (views == null) {
            view = inflater.inflate(R.layout.item_o2o_address_select_current_position, parent, false)
            holder = CurrentPositionHolder()
            holder.addressTv = view.findViewById(R.id.mAddress)
            holder.againPosition = view.findViewById(R.id.mAgainPosition)
            view.tag = holder
        } else {
            view = views
            holder = view.tag as CurrentPositionHolder
        }
        // Only the retry view reacts to clicks, and the address text is display only.
        holder.againPosition.onClick(itemClickListener)
        holder.addressTv.text = item.address
        return view
    }

    private fun createReceiveAddressView(item: AddressItem, i: Int, views: View?, parent: ViewGroup?): View {

        val view: View
        val holder: ReceiveAddressViewHolder

        if (views == null) {
            view = inflater.inflate(R.layout.item_o2o_address_select_receive_add, parent, false)
            holder = ReceiveAddressViewHolder()
            holder.loginTip = view.findViewById(R.id.mLoginTip)
            holder.loginButton = view.findViewById(R.id.mLoginButton)
            holder.emptyImage = view.findViewById(R.id.mEmptyImg)
            holder.emptyInfo = view.findViewById(R.id.mEmptyInfo)
            holder.createAddressButton = view.findViewById(R.id.mCreateAddressButton)
            view.tag = holder
        } else {
            view = views
            holder = view.tag as ReceiveAddressViewHolder
        }

        // The item is stored under R.id.item_data_one so the shared listener can read it back from
        // the clicked view.
        holder.loginButton.setTag(R.id.item_data_one, item)
        holder.loginButton.onClick(itemClickListener)
        holder.createAddressButton.setTag(R.id.item_data_one, item)
        holder.createAddressButton.onClick(itemClickListener)
        // the login prompt is only shown while no user token is present
        if (TextUtils.isEmpty(UserSession2.getToken())) {
            holder.loginTip.setVisible(true)
            holder.loginButton.setVisible(true)
        } else {
            holder.loginTip.setVisible(false)
            holder.loginButton.setVisible(false)
        }
        return view
    }

    private fun createAddressView(item: AddressItem, i: Int, views: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (views == null) {
            view = inflater.inflate(R.layout.item_o2o_address_select, parent, false)
            holder = ViewHolder()
            holder.addressLayout = view.findViewById(R.id.mAddressLayout)
            holder.address = view.findViewById(R.id.mAddress)
            holder.name = view.findViewById(R.id.mName)
            holder.phone = view.findViewById(R.id.mPhone)
            holder.addressLabel = view.findViewById(R.id.mAddressLabel)
            view.tag = holder
        } else {
            view = views
            holder = view.tag as ViewHolder
        }

        holder.addressLayout.setTag(R.id.item_data_one, item)
        holder.addressLayout.onClick(itemClickListener)

        // The header is always shown, with the address appended only when it is present; for
        // example, header "Gate 3, " with a null address shows "Gate 3, ".
        holder.address.text = item.addressHeader + (if (item.address.isNullOrEmpty()) "" else item.address)
        holder.phone.text = item.phone
        holder.addressLabel.text = item.mTag
        // The label text is set first, and the label is then hidden when mTag is null or empty.
        if (TextUtils.isEmpty(item.mTag)) {
            holder.addressLabel.setVisible(false)
        } else {
            holder.addressLabel.setVisible(true)
        }

        val missString = context.getString(R.string.o2o_address_miss)
        val mrString = context.getString(R.string.o2o_address_mr)
        // Gender "1" appends the o2o_address_mr string, "2" appends o2o_address_miss, and any
        // other value, null included, shows only the name.
        if (item.mGender == "1") {
            holder.name.text = item.name + mrString
        } else if (item.mGender == "2") {
            holder.name.text = item.name + missString
        } else {
            holder.name.text = item.name
        }

        return view
    }

    private fun createEmptyView(item: AddressItem, i: Int, views: View?, parent: ViewGroup?): View {
        val view: View
        // The receive-address holder is reused here, but loginTip and loginButton are never set
        // for this layout. Reading them would throw UninitializedPropertyAccessException, so this
        // builder must not touch them.
        val holder: ReceiveAddressViewHolder
        if (views == null) {
            view = inflater.inflate(R.layout.item_o2o_address_empty, parent, false)
            holder = ReceiveAddressViewHolder()
            holder.emptyImage = view.findViewById(R.id.mEmptyImg)
            holder.emptyInfo = view.findViewById(R.id.mEmptyInfo)
            holder.createAddressButton = view.findViewById(R.id.mCreateAddressButton)
            view.tag = holder
        } else {
            view = views
            holder = view.tag as ReceiveAddressViewHolder
        }
        holder.createAddressButton.setTag(R.id.item_data_one, item)
        holder.createAddressButton.onClick(itemClickListener)
        return view
    }

    /**
     * Holders keep the findViewById results so recycled rows skip the lookups; their lateinit
     * fields are filled once, at inflate time.
     */
    private class SearchAddressHolder {
        internal lateinit var searchAddressTv: TextView
        internal lateinit var addressTv: TextView
    }

    private class CurrentPositionHolder {
        internal lateinit var againPosition: TextView
        internal lateinit var addressTv: TextView
    }

    private class ViewHolder {
        internal lateinit var addressLayout: View
        internal lateinit var address: TextView
        internal lateinit var phone: TextView
        internal lateinit var addressLabel: TextView
        internal lateinit var name: TextView
    }

    /**
     * Used by both type 2 and type 4 rows, and only type 2 fills every field.
     */
    private class ReceiveAddressViewHolder {
        internal lateinit var loginTip: View
        internal lateinit var loginButton: TextView
        internal lateinit var emptyImage: ImageView
        internal lateinit var emptyInfo: TextView
        internal lateinit var createAddressButton: TextView
    }

}
