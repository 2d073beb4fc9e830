/*
 * Lists products to choose from, each row showing an image, name, price and taste text taken from
 * the list given to setProducts. getView reuses rows through a cached ViewHolder and blanks a row
 * when no product exists at its position.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.CommunityProductInfoResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

public class ChooseWineAdapter extends BaseAdapter{
	
	private Context context;
	private List<CommunityProductInfoResult> products;
	
	class ViewHolder{
		ImageView image;
		TextView description;
		TextView price;
		TextView sharedNum;
	}
	
	public ChooseWineAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * The list is only stored here, so the caller has to call notifyDataSetChanged for a list
	 * already on screen to refresh.
	 */
	public void setProducts(List<CommunityProductInfoResult> products){
		this.products = products;
	}

	@Override
	public int getCount() {
		return products == null ? 0 : products.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.choose_wine_listitem_layout, null);
			holder.image = (ImageView)convertView.findViewById(R.id.product_img);
			holder.description = (TextView)convertView.findViewById(R.id.product_description);
			holder.price = (TextView)convertView.findViewById(R.id.product_price);
			holder.sharedNum = (TextView)convertView.findViewById(R.id.product_shared_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		CommunityProductInfoResult product = null;
		// The bounds check covers a position beyond the current list; such a row falls to the else
		// branch.
		if(products != null && position < products.size()){
			product = products.get(position);
		}
		if(product != null){
			ImageDisplayHelper.displayImage(holder.image, product.mListImagePath, R.drawable.icon_small_launcher);
			holder.description.setText(product.mName);
			holder.price.setText("\uffe5"+product.mPrice);
			holder.sharedNum.setText(product.mShowTasteText);
		}else{
			// Every field is cleared so that a recycled row doesn't keep the previous product's
			// content.
			holder.image.setImageResource(R.drawable.icon_small_launcher);
			holder.description.setText("");
			holder.price.setText("");
			holder.sharedNum.setText("");
		}
		return convertView;
	}

}
