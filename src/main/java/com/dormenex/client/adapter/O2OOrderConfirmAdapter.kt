/*
 * Turns a flat list of order-confirmation entries into list rows of seven kinds: single products,
 * bundle title, bundle product and bundle total rows, a gift-collection title, gift-collection
 * products and gift promotions. getItemViewType reads each entry's mType, and getView uses that
 * code to pick a private builder that inflates or reuses a row, casts the entry to the matching
 * subclass and fills the row. Each row kind has its own holder class, stored in the view tag when
 * the row is first inflated and read back when the row is reused. getViewTypeCount tells the list
 * widget how many separate recycling pools to keep.
 */
package com.dormenex.client.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dormenex.api.result.O2OOrderEntity
import com.elderio.ui.R
import com.dormenex.client.comm.ImageDisplayHelper
import com.dormenex.client.util.CommonUtils
import com.dormenex.client.util.PriceFormatter
import com.tencent.qcloud.ui.Utils

/**
 * Reads mData by position only, so a row's place in the list is set by the order of the list it
 * was given.
 */
class O2OOrderConfirmAdapter(private val mContext: Context, private var mData: List<O2OOrderEntity.BasePro>) : BaseAdapter() {
    /**
     * Set once from the constructor's context and shared by every row builder when it inflates a
     * layout.
     */
    private val mInflater: LayoutInflater

    init {
        mInflater = LayoutInflater.from(mContext)
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Any? {
        return mData[position]
    }

    /**
     * Uses the position as the id, so an id follows the slot and not the entry held in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each branch casts mData[position] to the subclass its type code implies, so an entry whose
     * mType does not match its class throws ClassCastException. A type code outside 0..6 falls to
     * else and hands back convertView as it is, which may be null.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        // view types come from BasePro.mType
        return when (getItemViewType(position)) {
            0 -> createProductView(convertView, parent, position)
            1 -> {
                val groupItem = mData[position] as O2OOrderEntity.GroupItem
                createGroupTitleView(convertView, parent, groupItem)
            }
            2 -> createGroupProductView(convertView, parent, position)
            3 -> {
                val groupTailItem = mData[position] as O2OOrderEntity.GroupTailItem
                createGroupTailView(convertView, parent, groupTailItem)
            }
            // No entry is passed here, so this row kind never binds any data from the list.
            4 -> createGiftCollectionTitleView(convertView, parent, null)
            5 -> createGroupGiftProductView(convertView, parent, position)
            6 -> createGiftPromotionView(convertView, parent, position)
            else -> convertView
        }
    }

    /**
     * Android requires this value to lie in 0 until getViewTypeCount(), that is 0..6. The widget
     * only passes a recycled convertView of the same type, so each builder can safely cast
     * view.tag to its own holder class.
     */
    override fun getItemViewType(position: Int): Int {
        return mData[position].mType
    }

    /**
     * Inflates with attachToRoot false so the list widget can add the row itself. The holder is
     * looked up once per inflated view, so rebinding on scroll skips the findViewById calls.
     */
    private fun createProductView(convertView: View?, parent: ViewGroup, position: Int): View? {
        var view = convertView
        val holder: ViewHolder
        if (view == null) {
            view = mInflater.inflate(R.layout.item_o2o_order_confirm_product, parent, false)
            holder = ViewHolder()
            holder.setImage(view!!.findViewById(R.id.o2o_item_order_confirm_product_img))
            holder.setProductName(view.findViewById(R.id.o2o_item_order_confirm_product_name))
            holder.setPrice(view.findViewById(R.id.o2o_item_order_confirm_product_price))
            holder.setCount(view.findViewById(R.id.o2o_item_order_confirm_product_count))
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        // Only the first element of products is shown, so products must have at least one element
        // or this throws IndexOutOfBoundsException.
        val item = mData[position] as O2OOrderEntity.Item
        ImageDisplayHelper.displayImageWithDefaults(holder.getImage(), item.products[0]?.imageUrl)
        holder.getProductName().text = item.products[0]?.productName
        // An authorized first product gets a red name and any other gets black_25. Because rows
        // are reused, the colour is set on every bind so an old row does not keep the previous
        // colour.
        holder.getProductName().setTextColor(CommonUtils.getColorById(if (item.products[0].mAuthorized) R.color.red else R.color.black_25))
        holder.getPrice()?.text = PriceFormatter.formatRmbSymbolSmallDecimal(item.salePrice)
        // Fills the o2o_count string resource with the count as text. For example, a count of 3 is
        // passed in as "3".
        holder.getCount4()?.text = mContext.getString(R.string.o2o_count, item.count.toString())
        return view
    }

    /**
     * The bundle product row shows image, name and unit count but sets no price, since the bundle
     * total comes from the tail row (type 3).
     */
    private fun createGroupProductView(convertView: View?, parent: ViewGroup, position: Int): View {
        var view = convertView
        val holder: GroupProductHolder
        if (view == null) {
            view = mInflater.inflate(R.layout.item_o2o_order_group_product,
                    parent, false)
            holder = GroupProductHolder()
            holder.setImage(view!!.findViewById(R.id.o2o_item_order_confirm_product_img))
            holder.setProductName(view.findViewById(R.id.o2o_item_order_confirm_product_name))
            holder.setPrice(view.findViewById(R.id.o2o_item_order_confirm_product_price))
            holder.setCount(view.findViewById(R.id.o2o_item_order_confirm_product_count))
            view.tag = holder
        } else {
            holder = view.tag as GroupProductHolder
        }
        val groupProduct = mData[position] as O2OOrderEntity.GroupProduct

        ImageDisplayHelper.displayImageWithDefaults(holder.getImage(), groupProduct.mImageUrl)
        holder.getProductName().text = groupProduct.mProductName
        holder.getCount3()?.text = mContext.getString(R.string.o2o_count,
                groupProduct.mUnitCount.toString())
        return view
    }

    /**
     * The gift-collection product row uses GroupGiftProductHolder, whose getCount2 returns the
     * view stored by setPrice.
     */
    private fun createGroupGiftProductView(convertView: View?, parent: ViewGroup, position: Int): View {
        var view = convertView
        val holder: GroupGiftProductHolder
        if (view == null) {
            view = mInflater.inflate(R.layout.item_o2o_order_group_gift_product, parent, false)
            holder = GroupGiftProductHolder()
            holder.setImage(view!!.findViewById(R.id.o2o_item_order_confirm_product_img))
            holder.setProductName(view.findViewById(R.id.o2o_item_order_confirm_product_name))
            holder.setPrice(view.findViewById(R.id.o2o_item_order_confirm_product_price))
            holder.setCount(view.findViewById(R.id.o2o_item_order_confirm_product_count))
            view.tag = holder
        } else {
            holder = view.tag as GroupGiftProductHolder
        }
        val giftProduct = mData[position] as O2OOrderEntity.GiftCollectionProduct

        ImageDisplayHelper.displayImageWithDefaults(holder.getImage(), giftProduct.imageUrl)
        holder.getProductName().text = giftProduct.mProductName
        holder.getCount()?.text = mContext.getString(R.string.o2o_count,
                giftProduct.mNum.toString())
        // Gift rows always show a price formatted from 0.0, whatever is stored on the entry.
        holder.getCount2()?.text = PriceFormatter.formatRmbSymbolSmall(0.0)
        return view
    }

    /**
     * Reuses GroupGiftProductHolder with a different layout. That is safe only while this layout
     * has the same four view ids, since their TextView and ImageView types must match the holder's
     * setters.
     */
    private fun createGiftPromotionView(convertView: View?, parent: ViewGroup, position: Int): View {
        var view = convertView
        val holder: GroupGiftProductHolder
        if (view == null) {
            view = mInflater.inflate(R.layout.item_o2o_order_gift_product,
                    parent, false)
            holder = GroupGiftProductHolder()
            holder.setImage(view!!.findViewById(R.id.o2o_item_order_confirm_product_img))
            holder.setProductName(view.findViewById(R.id.o2o_item_order_confirm_product_name))
            holder.setPrice(view.findViewById(R.id.o2o_item_order_confirm_product_price))
            holder.setCount(view.findViewById(R.id.o2o_item_order_confirm_product_count))
            view.tag = holder
        } else {
            holder = view.tag as GroupGiftProductHolder
        }

        val giftPromotion = mData[position] as O2OOrderEntity.GiftPromotion
        // Only the first gift is shown, so gifts must not be empty. If that gift is null, the
        // count text becomes the string "null" because toString on a nullable value yields it.
        ImageDisplayHelper.displayImageWithDefaults(holder.getImage(), giftPromotion.gifts[0]?.imageUrl)
        holder.getProductName().text = giftPromotion.gifts[0]?.productName
        holder.getCount()?.text = mContext.getString(R.string.o2o_count,
                giftPromotion.gifts[0]?.count.toString())
        holder.getCount2()?.text =
                PriceFormatter.formatRmbSymbolSmall(0.0)
        return view
    }

    /**
     * The title text is a fixed literal set on every bind, so each bundle shows the same heading
     * and the item argument is not read.
     */
    private fun createGroupTitleView(convertView: View?, parent: ViewGroup,
                                     item: O2OOrderEntity.GroupItem): View? {
        var view = convertView
        val holder: GroupTitleViewHolder
        if (view == null) {
            view = mInflater.inflate(R.layout.item_o2o_order_confirm_group_title_view, parent, false)
            holder = GroupTitleViewHolder()
            holder.setProductName(view!!.findViewById(R.id.mProductName))
            view.tag = holder
        } else {
            holder = view.tag as GroupTitleViewHolder
        }
        holder.getProductName().text = "优惠套装"
        return view
    }

    /**
     * The total row shows the bundle sale price as a span, rounds the bottom corners of the
     * container so the row closes off the bundle, and indents the name.
     */
    private fun createGroupTailView(convertView: View?, parent: ViewGroup,
                                    item: O2OOrderEntity.GroupTailItem): View? {
        var view = convertView
        val holder: GroupTailViewHolder
        if (view == null) {
            view = mInflater.inflate(R.layout.item_o2o_order_group_tail_view,
                    parent, false)
            holder = GroupTailViewHolder()
            holder.setGroupTail(view!!.findViewById(R.id.linearLayout3))
            holder.setProductName(view.findViewById(R.id.mProductName))
            holder.setPrice(view.findViewById(R.id.mPrice))
            view.tag = holder
        } else {
            holder = view.tag as GroupTailViewHolder
        }
        holder.getPrice().text = PriceFormatter.formatRmbDecimalSpan(item.mSalePrice)
        holder.getGroupTail().setBackgroundResource(R.drawable.list_item_round_bottom)
        // The layout params are changed in place and then set again so the widget applies the new
        // margin. The margin is recomputed on every bind from Utils.dip2px with 10f.
        val params = holder.getProductName().getLayoutParams() as LinearLayout.LayoutParams
        params.leftMargin = Utils.dip2px(mContext, 10f)
        holder.getProductName().setLayoutParams(params)
        return view
    }

    /**
     * Must stay one above the largest mType that getView handles (0..6). A smaller value breaks
     * the widget's recycling pools.
     */
    override fun getViewTypeCount(): Int {
        return 7
    }


    /**
     * Inflates and tags the view but writes no text, so the heading comes only from the layout.
     * The collection parameter is always null from getView.
     */
    private fun createGiftCollectionTitleView(convertView: View?, parent: ViewGroup,
                                              collection: O2OOrderEntity.GiftCollection?): View? {
        var view = convertView
        var holder: GroupTitleViewHolder
        if (view == null) {
            view = mInflater.inflate(R.layout.item_o2o_order_confirm_group_gift_title_view, parent, false)
            holder = GroupTitleViewHolder()
            holder.setProductName(view!!.findViewById(R.id.mProductName))
            view.tag = holder
        } else {
            holder = view.tag as GroupTitleViewHolder
        }
        return view
    }

    /**
     * Holds the views of a single-product row. The name view is lateinit, so getProductName throws
     * UninitializedPropertyAccessException unless setProductName ran first. The other views are
     * nullable and are reached with safe calls.
     */
    private class ViewHolder {

        private var image: ImageView? = null
        private lateinit var mO2oItemOrderConfirmProductName: TextView
        private var price: TextView? = null
        private var count: TextView? = null

        fun getImage(): ImageView? {
            return image
        }

        fun setImage(image: ImageView?) {
            this.image = image
        }

        fun setProductName(productName: TextView) {
            this.mO2oItemOrderConfirmProductName = productName
        }

        fun getProductName(): TextView {
            return mO2oItemOrderConfirmProductName
        }

        fun setPrice(price: TextView?) {
            this.price = price
        }

        fun getPrice(): TextView? {
            return price
        }

        fun setCount(count: TextView?) {
            this.count = count
        }

        /**
         * Returns the view stored by setCount, which createProductView fills with the quantity
         * text.
         */
        fun getCount4(): TextView? {
            return count
        }

    }

    /**
     * Holds the views of a bundle product row. The price view is stored but has no getter, so it
     * is never filled.
     */
    class GroupProductHolder {
        private var image: ImageView? = null
        private lateinit var mO2oItemOrderConfirmProductName: TextView
        private var price: TextView? = null
        private var count: TextView? = null

        fun getImage(): ImageView? {
            return image
        }

        fun setImage(image: ImageView?) {
            this.image = image
        }

        fun setProductName(productName: TextView) {
            this.mO2oItemOrderConfirmProductName = productName
        }

        fun getProductName(): TextView {
            return mO2oItemOrderConfirmProductName
        }

        fun setPrice(price: TextView?) {
            this.price = price
        }

        fun setCount(count: TextView?) {
            this.count = count
        }

        /**
         * Returns the view stored by setCount. createGroupProductView writes the unit count here.
         */
        fun getCount3(): TextView? {
            return count
        }

    }

    /**
     * Shared by gift-collection products and gift promotions. getCount returns the count view and
     * getCount2 returns the price view.
     */
    class GroupGiftProductHolder {
        private var image: ImageView? = null
        private lateinit var mO2oItemOrderConfirmProductName: TextView
        private var price: TextView? = null
        private var count:TextView? = null

        fun getImage(): ImageView? {
            return image
        }

        fun setImage(image: ImageView?) {
            this.image = image
        }

        fun setProductName(productName: TextView) {
            this.mO2oItemOrderConfirmProductName = productName
        }

        fun getProductName(): TextView {
            return mO2oItemOrderConfirmProductName
        }

        fun setPrice(price: TextView?) {
            this.price = price
        }

        fun setCount(count: TextView?) {
            this.count = count
        }

        /**
         * Returns the price view, not the count view. Both gift builders write the zero price
         * through it.
         */
        fun getCount2(): TextView? {
            return price
        }
        fun getCount(): TextView? {
            return count
        }
    }

    /**
     * Used for both the bundle title and the gift-collection title. It holds only the mProductName
     * view, which must be set before it is read.
     */
    private class GroupTitleViewHolder {
        private lateinit var mProductName: TextView

        fun getProductName(): TextView {
            return mProductName
        }

        fun setProductName(productName: TextView) {
            this.mProductName = productName
        }
    }

    /**
     * Holds the bundle total row's container, name and price views. All three are lateinit and are
     * set together when the view is inflated, before createGroupTailView reads them.
     */
    private class GroupTailViewHolder {
        private lateinit var mGroupTail: View
        private lateinit var mProductName: TextView
        private lateinit var mPrice: TextView

        fun getGroupTail(): View {
            return mGroupTail
        }

        fun setGroupTail(groupTail: View) {
            this.mGroupTail = groupTail
        }

        fun setProductName(productName: TextView) {
            this.mProductName = productName
        }

        fun getProductName(): TextView {
            return mProductName
        }

        fun setPrice(price: TextView) {
            this.mPrice = price
        }

        fun getPrice(): TextView {
            return mPrice
        }
    }
}
