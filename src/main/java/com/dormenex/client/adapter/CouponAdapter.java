/*
 * Renders a list of coupons as selectable rows. setCoupons replaces the list and refreshes the
 * view. getView reuses a cached view holder per row, fills in the text and a formatted price, then
 * styles the row by coupon type (1, 2 or 3) and by the mode given at construction. In mode 2, rows
 * are drawn greyed out with a notice and no checkbox; in other modes a checkbox reflects mIsCheck.
 * Row taps reach the CouponClickListener only when mode is 1.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dormenex.api.result.OrderCouponInfo.CouponItem;
import com.dormenex.client.widget.FlowTextView;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter implements OnClickListener
{
    private Context               context;
    private LayoutInflater        inflater;

 /**
  * Set once in the constructor. A value of 2 draws every row greyed out, and 1 lets row taps reach
  * the listener.
  */
 private int mode = -1;

 private CouponClickListener clickListener;

 private List<CouponItem>      coupons;

 public CouponAdapter(Context context,int mode)
 {
  this.context = context;
  this.inflater = LayoutInflater.from(context);
  this.mode = mode;
 }
 public void setCoupons(List<CouponItem> coupons)
 {
  this.coupons = coupons;
  notifyDataSetChanged();
 }

 @Override
 public int getCount()
 {
  // A null list gives zero rows.
  return this.coupons == null ? 0 : this.coupons.size();
 }

 @Override
 public Object getItem(int position)
 {
  return null;
 }

 @Override
 public long getItemId(int position)
 {
  return 0;
 }

 @Override
 public View getView(int position,View convertView,ViewGroup parent)
 {
  CouponViewHolder viewHolder;
  // A fresh row is inflated and its holder cached in the tag; a recycled row reuses its holder.
  // For that reason every view below is set again on each call, since recycled rows still hold the
  // previous coupon's state.
  if (convertView == null)
  {
   convertView = inflater.inflate(R.layout.item_coupon_choice_new,parent,false);
   viewHolder = new CouponViewHolder();
   viewHolder.root = convertView.findViewById(R.id.item_root_layout);
   viewHolder.leftLayout = convertView.findViewById(R.id.item_mine_coupon_left_layout);
   viewHolder.rightLayout = convertView.findViewById(R.id.item_mine_coupon_right_layout);
   viewHolder.price = (TextView) convertView.findViewById(R.id.item_mine_coupon_price);
   viewHolder.priceNote = (TextView) convertView.findViewById(R.id.item_mine_coupon_price_note);
   viewHolder.title = (FlowTextView) convertView.findViewById(R.id.item_mine_coupon_title);
   viewHolder.time = (TextView) convertView.findViewById(R.id.item_mine_coupon_time);
   viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_mine_coupon_checkbox);
   viewHolder.notice = (TextView) convertView.findViewById(R.id.item_coupon_notice);
   convertView.setTag(viewHolder);
  }
  else
  {
   viewHolder = (CouponViewHolder) convertView.getTag();
  }

  CouponItem coupon = coupons.get(position);

  viewHolder.time.setText(coupon.mTime);
  viewHolder.title.setText(coupon.mHeadName);
  viewHolder.priceNote.setText(coupon.mTitle);
  viewHolder.price.setText(PriceFormatter.formatRmbSpanned(coupon.mMoney,0,1,0.47f));


  // Types 1 and 2 show the price and its note with their own left background and head icon. Type 3
  // hides both. Any other type changes none of these views.
  if (coupon.mCouponType == 1)
  {
   viewHolder.price.setVisibility(View.VISIBLE);
   viewHolder.priceNote.setVisibility(View.VISIBLE);
   viewHolder.leftLayout.setBackgroundResource(R.drawable.item_mine_coupon_left_manjian);
   viewHolder.title
     .setHeadIcon(context.getResources().getDrawable(R.drawable.item_mine_coupon_icon_manjian));
  }
  else if (coupon.mCouponType == 2)
  {
   viewHolder.price.setVisibility(View.VISIBLE);
   viewHolder.priceNote.setVisibility(View.VISIBLE);
   viewHolder.leftLayout.setBackgroundResource(R.drawable.item_mine_coupon_left_zhijian);
   viewHolder.title
     .setHeadIcon(context.getResources().getDrawable(R.drawable.item_mine_coupon_icon_zhijian));
  }
  else if (coupon.mCouponType == 3)
  {
   viewHolder.price.setVisibility(View.GONE);
   viewHolder.priceNote.setVisibility(View.GONE);
   viewHolder.leftLayout.setBackgroundResource(R.drawable.item_mine_coupon_left_free_post);
   viewHolder.title.setHeadIcon(context.getResources().getDrawable(
     R.drawable.item_mine_coupon_icon_free_post));
  }

  // In mode 2 the type backgrounds set above are replaced by disabled ones, and the right layout
  // gets a disabled background too. The checkbox is hidden and mDetails is shown as the notice.
  if (mode == 2)
  {
   // 不可用优惠券
   viewHolder.price.setTextColor(context.getResources().getColor(R.color.white));
   viewHolder.priceNote.setTextColor(context.getResources().getColor(R.color.white));
   viewHolder.title.setTextColor(context.getResources().getColor(R.color.gray_bb));
   viewHolder.time.setTextColor(context.getResources().getColor(R.color.gray_bb));
   if (coupon.mCouponType == 1)
   {
    viewHolder.leftLayout
      .setBackgroundResource(R.drawable.item_mine_coupon_disable_left);
    viewHolder.rightLayout
      .setBackgroundResource(R.drawable.item_mine_coupon_disable_right);
    viewHolder.title.setHeadIcon(context.getResources().getDrawable(
      R.drawable.item_mine_coupon_icon_manjian_disable));
   }
   else if (coupon.mCouponType == 2)
   {
    viewHolder.leftLayout
      .setBackgroundResource(R.drawable.item_mine_coupon_disable_left);
    viewHolder.rightLayout
      .setBackgroundResource(R.drawable.item_mine_coupon_disable_right);
    viewHolder.title.setHeadIcon(context.getResources().getDrawable(
      R.drawable.item_mine_coupon_icon_zhijian_disable));
   }
   else if (coupon.mCouponType == 3)
   {
    viewHolder.leftLayout
      .setBackgroundResource(R.drawable.item_mine_coupon_disable_free_post);
    viewHolder.rightLayout
      .setBackgroundResource(R.drawable.item_mine_coupon_disable_right);
    viewHolder.title.setHeadIcon(context.getResources().getDrawable(
      R.drawable.item_mine_coupon_icon_free_post_disable));
   }
   viewHolder.checkBox.setVisibility(View.GONE);
   viewHolder.notice.setVisibility(View.VISIBLE);
   viewHolder.notice.setText(coupon.mDetails);
  }
  else
  {
   // Other modes restore the normal text colours and hide the notice, so a recycled row does not
   // keep the greyed-out look.
   viewHolder.title.setTextColor(context.getResources().getColor(R.color.textview_gray));
   viewHolder.time.setTextColor(context.getResources().getColor(R.color.gray_99));
   viewHolder.price.setTextColor(context.getResources().getColor(R.color.white));
   viewHolder.priceNote.setTextColor(context.getResources().getColor(R.color.white));
   viewHolder.notice.setVisibility(View.GONE);
   // The checkbox carries the coupon as its tag and is not clickable itself, so its state changes
   // only through the data. It is checked only when mIsCheck equals 1.
   viewHolder.checkBox.setTag(coupon);
   viewHolder.checkBox.setClickable(false);
   viewHolder.checkBox.setVisibility(View.VISIBLE);
   viewHolder.checkBox.setEnabled(true);
   viewHolder.checkBox.setChecked(coupon.mIsCheck == 1);
  }
  // A new listener is attached on every bind. It checks the mode and the listener at tap time, so
  // a listener set after binding still receives taps. The view passed on is the row's root view.
  viewHolder.root.setOnClickListener(new OnClickListener()
  {

   @Override
   public void onClick(View v)
   {

    if (CouponAdapter.this.clickListener != null && mode == 1)
    {
     CouponAdapter.this.clickListener.onClick(v);
    }
   }
  });
  return convertView;
 }

 public void setOnCouponClickListener(CouponClickListener clickListener)
 {
  this.clickListener = clickListener;
 }

 /**
  * Callback for row taps, invoked only in mode 1 with the tapped root view.
  */
 public static interface CouponClickListener
 {
  void onClick(View checkboxView);
 }

 /**
  * Cached in the row's tag, so the findViewById lookups run only once per inflated row.
  */
 private static class CouponViewHolder
 {
  public View        root;
  public View        leftLayout;
  public View        rightLayout;
  public TextView    price;					// 面值
  public TextView    priceNote;
  public FlowTextView title;				// 描述
  public TextView    time;					// 有效期
  public TextView    notice;
  public CheckBox    checkBox;
 }

 @Override
 public void onClick(View v)
 {
  
 }
}
