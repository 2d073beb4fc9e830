/*
 * Shows a user's allowances as list rows of amount, name, use condition and validity time, reusing
 * each recycled row's view holder from its tag. Clicks on a row's container go through this
 * adapter's onClick to itemClickListener when one is set.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.api.result.UserAllowanceResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.List;

/**
 * 用户津贴列表
 */
public class UserAllowanceAdapter extends BaseAdapter implements View.OnClickListener {

	private List<UserAllowanceResult.AllowanceItem> allowances;
		
	private LayoutInflater inflater;
	
	/**
	 * Resolved once, when the class is first loaded, from the AppContext singleton rather than
	 * from the constructor's context.
	 */
	private static final String allowanceTimeLabel = AppContext.getInstance().getString(R.string.user_allowances_time);
	
	private Context context;
	
	private View.OnClickListener itemClickListener;
	
	public UserAllowanceAdapter(Context context) {
	    this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the list by reference. The caller must call notifyDataSetChanged for a list
	 * already on screen to pick up the change.
	 */
	public void setAllowances(List<UserAllowanceResult.AllowanceItem> allowances) {
		this.allowances = allowances;
	}
	
	@Override
	public int getCount() {
		return allowances == null ? 0 : allowances.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AllowanceViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_user_allowance, parent, false);
			holder = new AllowanceViewHolder();
			holder.moneyText = (TextView) convertView.findViewById(R.id.allowance_money);
			holder.titleText = (TextView) convertView.findViewById(R.id.allowance_title);
			holder.descText = (TextView) convertView.findViewById(R.id.allowance_desc);
			holder.timeText = (TextView) convertView.findViewById(R.id.allowance_time);
			holder.containerLayout = convertView.findViewById(R.id.allowance_layout);
			convertView.setTag(holder);
		}else {
			holder = (AllowanceViewHolder) convertView.getTag();
		}
		UserAllowanceResult.AllowanceItem item = allowances.get(position);
		holder.moneyText.setText(PriceFormatter.formatRmbCompact(item.mPrice));
		// Concatenating with "" turns mName into a String whatever its type, and a null mName
		// shows as the text "null".
		holder.titleText.setText(item.mName + "");
		holder.descText.setText(item.mUseCondition);
		holder.timeText.setText(item.mValidTime);
		// The container carries no data tag, so the forwarded click gives the listener only the
		// view, not the tapped item.
		holder.containerLayout.setOnClickListener(this);
		
		return convertView;
	}

    private static class AllowanceViewHolder {
		public TextView moneyText;
		public TextView titleText;
		public TextView descText;
		public TextView timeText;
		public View containerLayout;
	}

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }
}
