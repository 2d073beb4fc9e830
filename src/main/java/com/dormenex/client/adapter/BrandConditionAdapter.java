/*
 * Lists the options of one filter attribute as rows showing a name or a price, with selected rows
 * drawn red and marked by a check icon. setAttr picks which list of the attribute to show and
 * refreshes the view. getView reuses rows through a view holder and tags each row container with
 * its ListItem, so the listener from setClickListener can tell which option was tapped.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.result.ConditionResultInfo.AttrListItem;
import com.dormenex.api.result.ConditionResultInfo.ListItem;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * 
 * @类描述：品牌查询的列表数据
 */
public class BrandConditionAdapter extends BaseAdapter {
	private View.OnClickListener clickListener;
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/** 数据源 **/
	private ArrayList<ListItem> items;
	/** 当前 Attr **/
	private AttrListItem attr;
	private LayoutInflater inflater = null;
	private Context context;
	public BrandConditionAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * 设置条件列表数据源
	 * 
	 * @param attr
	 */
	public synchronized void setAttr(AttrListItem attr) {
		this.attr = attr;
		// If attr is null, or if the chosen list is null, items keeps the previous list; the view
		// is still refreshed.
		if(this.attr != null) {
			/**此处处理一下，mId为1的情况，数据均放在mTextListItems中*/
			if("1".equals(this.attr.mId)) {
				if(attr.mTextListItems != null)
					this.items = this.attr.mTextListItems;
			}else {
				if(attr.mListItems != null)
					this.items = this.attr.mListItems;
			}
		} 
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a row.
		if(items != null)
			return items.size();
		else 
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrandViewHolder holder;
		if (convertView == null) {
			holder = new BrandViewHolder();
			convertView = inflater.inflate(R.layout.item_condition_brand, null);
			holder.label = (TextView) convertView.findViewById(R.id.mConditionBrandTV);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.mConditionBrandRela);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.mSignSelectedImg);
			convertView.setTag(holder);
		} else {
			holder = (BrandViewHolder) convertView.getTag();
		}
		
		// Price entries show mPrice, except the "all" entry, which shows its name like the
		// non-price entries do.
		ListItem item = items.get(position);
		if(item.mIsPrice) {
			if(item.mIsAll) {
				holder.label.setText(item.mName);
			} else {
				holder.label.setText(item.mPrice);
			}
		} else {
			holder.label.setText(item.mName);
		}
		
		// Both branches set the text color and the icon visibility, so a recycled row never keeps
		// the look of a previous item.
		if(item.mIsItemCheck) {
			holder.label.setTextColor(context.getResources().getColor(R.color.textview_red));
			holder.checkIcon.setVisibility(View.VISIBLE);
		}else{
			holder.label.setTextColor(context.getResources().getColor(R.color.gray_66));
			holder.checkIcon.setVisibility(View.GONE);
		}
		
		// Both the tag and the listener are set again on every bind; the listener reads the tapped
		// option back from the item_data tag.
		holder.container.setTag(R.id.item_data, item);
		holder.container.setOnClickListener(clickListener);
		return convertView;
	}
	

	/**
	 * 品牌条件 View Holder
	 * @类描述：品牌查询的列表 View Holder
	 */
	class BrandViewHolder {
		/** 品牌条件显示名称 **/
		private TextView label;
		/**选中标志**/
		private ImageView checkIcon;
		/**布局容器**/
		private RelativeLayout container;
	}
}
