/*
 * Lists promotion products, each with a check mark, image, name, price, stock note, praise rate,
 * comment count and a quantity control limited to 1 to 99. Each row carries its product under
 * R.id.item_data on the check area, the quantity control and the image, so the one click listener
 * from setClickListener can find which product was touched. The number listener from
 * setNumberListener receives quantity changes. Stock state decides whether the row can be checked
 * and edited.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.PromotionProduct;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.NumberController;
import com.elderio.ui.R;

import java.util.ArrayList;

public class PromotionProductAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PromotionProduct> products;
	private View.OnClickListener clickListener;
	private NumberController.ControllerListener numberListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setNumberListener(NumberController.ControllerListener numberListener) {
        this.numberListener = numberListener;
    }

    public PromotionProductAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

    /**
     * Keeps the list reference and refreshes at once.
     */
    public void setProducts(ArrayList<PromotionProduct> items) {
        this.products = items;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		 return products==null?0:products.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so the product is reached through the item_data tags set in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PromotionProductHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_let_you, null);
			holder = new PromotionProductHolder();
			holder.signImage =  (ImageView) convertView.findViewById(R.id.mLetYouItemSign);
			holder.productImage = (ImageView) convertView.findViewById(R.id.mLytImage);
			holder.selfImage = (ImageView) convertView.findViewById(R.id.item_letyou_oneself);
			holder.signLayout = (LinearLayout)convertView.findViewById(R.id.mLetYouItemSignLL);
			holder.stockText = (TextView) convertView.findViewById(R.id.mLytStockText);
			holder.nameText = (TextView) convertView.findViewById(R.id.mLytNameText);
			holder.priceText = (TextView) convertView.findViewById(R.id.mLytPriceText);
			holder.praiseText = (TextView) convertView.findViewById(R.id.item_letyou_praise);
			holder.commentText = (TextView) convertView.findViewById(R.id.item_letyou_comment);
			holder.numberController = (NumberController) convertView.findViewById(R.id.item_letyou_number_controller);
			convertView.setTag(holder);
		} else {
			holder = (PromotionProductHolder) convertView.getTag();
		}

		// Assumes setProducts gave a non-null list; rows are only requested below getCount.
		PromotionProduct product = products.get(position);
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.productImage, product.mImgUrl);
		holder.nameText.setText(product.mProductName);
		holder.priceText.setText(PriceFormatter.formatRmb(product.mPrice));
		// The check image is set from mChecked first; the out-of-stock branch below may replace it
		// with the disabled box.
		if (product.mChecked) {
			holder.signImage.setImageResource(R.drawable.icon_check_true);
		} else {
			holder.signImage.setImageResource(R.drawable.icon_check_false);
		}
		// Tags are reset on every bind because rows are recycled and must point at the product now
		// shown.
		holder.signLayout.setTag(R.id.item_data, product);
		holder.numberController.setTag(R.id.item_data, product);
        holder.productImage.setTag(R.id.item_data, product);
        holder.numberController.setNumber(product.mPCount);

		// Only the exact alert code in_stock enables the quantity control and the check area,
		// hides the stock note and uses the red price color. Any other code, including null,
		// disables them, shows mAlertInfo and greys the price.
		if ("in_stock".equals(product.mAlertCode)) {
			holder.numberController.setEnabled(true);
			holder.signLayout.setEnabled(true);
			holder.stockText.setVisibility(View.GONE);
			holder.priceText.setTextColor(this.context.getResources().getColor(R.color.red_fc));
		} else {
			holder.numberController.setEnabled(false);
			holder.signLayout.setEnabled(false);
			holder.stockText.setVisibility(View.VISIBLE);
			holder.stockText.setText(product.mAlertInfo);
			holder.signImage.setImageResource(R.drawable.icon_checkbox_disable);
			holder.priceText.setTextColor(this.context.getResources().getColor(R.color.gray_66));
		}

		// Listeners are attached on each bind; since all rows share both listeners, the tagged
		// product is what identifies the row.
		holder.signLayout.setOnClickListener(this.clickListener);
		holder.numberController.setRange(1, 99);
        holder.numberController.setNumberChangeListener(numberListener);
        holder.numberController.setOnClickListener(this.clickListener);
        holder.productImage.setOnClickListener(this.clickListener);

		if (product.mSelf) {
			holder.selfImage.setVisibility(View.VISIBLE);
		} else {
			holder.selfImage.setVisibility(View.GONE);
		}

		// Values are joined to localized suffixes, e.g. an mNicePercent of 98 is followed by the
		// comments_good string.
		holder.praiseText.setText(product.mNicePercent + context.getString(R.string.comments_good));
		holder.commentText.setText(product.mCommentCount + context.getString(R.string.people_comment));
		return convertView;
	}

	/**
	 * Views of one promotion row, stored as the row's tag.
	 */
	class PromotionProductHolder {
		private ImageView signImage;
		private ImageView productImage;
		private ImageView selfImage;
		private LinearLayout signLayout;
		private NumberController numberController;
		private TextView stockText;
		private TextView nameText;
		private TextView priceText;
		private TextView praiseText;
		private TextView commentText;
	}


}
