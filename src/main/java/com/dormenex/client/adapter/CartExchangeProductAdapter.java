/*
 * Shows promotion products with check icons and lets the user pick among them. Each choice is
 * stored in the product's own mCheck flag, so callers see it in the same objects. selectMode
 * decides how clicks are handled: 0 ignores taps, 1 keeps a single selection tracked in
 * selectedProducts, and any other value toggles items freely. Products that are unavailable or
 * carry a title are dimmed and can only be unchecked. In mode 1, setProducts fills
 * selectedProducts and must run before clicks arrive.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.PromotionPresentResult.ProductBean;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CartExchangeProductAdapter extends BaseAdapter implements OnClickListener {
	private List<ProductBean> products;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	private ArrayList<ProductBean> selectedProducts;

	private int selectMode;

	public CartExchangeProductAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * && binds tighter than ||, so a product counts as available when its alert is empty, when its
	 * alert code is empty, or when the code is none of the three blocking codes. A null product is
	 * never available.
	 */
	public static boolean isAvailable(ProductBean product) {
		if (product != null) {
			return (product.isAlertEmpty()
					|| TextUtils.isEmpty(product.mAlert.mAlertCode)
					|| !"OUT_OF_STOCK".equals(product.mAlert.mAlertCode) 
					&& !"NO_SALE".equals(product.mAlert.mAlertCode) 
					&& !"NOT_ON_SALE".equals(product.mAlert.mAlertCode) );
		}
		return false;
	}
	/**
	 * 判断所有单品是否都可用
	 */
	public static boolean allAvailable(ArrayList<ProductBean> products) {
		// Null entries are skipped rather than failing the check, but a null or empty list returns
		// false.
		if (products != null && !products.isEmpty()) {
			for (ProductBean product : products) {
				if (product != null && !isAvailable(product)) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public static ArrayList<ProductBean> filterChecked(List<ProductBean> products) {
		ArrayList<ProductBean> checkedProducts = new ArrayList<ProductBean>();
		if (products != null && !products.isEmpty()) {
			for (ProductBean product : products) {
				if (product.mCheck) {
					checkedProducts.add(product);
				}
			}
		}
		return checkedProducts;
	}

	public ArrayList<ProductBean> getCheckedProducts() {
		return filterChecked(products);
	}

	public int getCheckedCount() {
		int count = 0;
		if (products != null && !products.isEmpty()) {
			for (ProductBean product : products) {
				if (product.mCheck) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 设置数据
	 * 
	 * @param products
	 * @param selectMode
	 *            选择模式
	 */
	public void setProducts(List<ProductBean> products, int selectMode) {
		this.products = products;
		this.selectMode = selectMode;
		// In single-select mode the products that are already checked seed selectedProducts, so a
		// later tap can uncheck them.
		if (this.selectMode == 1) {
			// 已有的选择项
			selectedProducts = getCheckedProducts();
		}
		notifyDataSetChanged();
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_cart_exchange_goods, parent, false);
			holder = new ProductViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.procuct_icon);
			holder.name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.goods_price);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
			holder.noStockText = (TextView) convertView.findViewById(R.id.no_stock_txt);
			holder.stockText = (TextView) convertView.findViewById(R.id.item_cart_stock);
			holder.rootLayout = convertView.findViewById(R.id.root_layout);
			holder.shopPriceLeft = (TextView) convertView.findViewById(R.id.change_shop_price_left);

			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
			// The alert views are only ever made visible below and never hidden there, so a
			// recycled row must reset them first.
			holder.hideAlertViews();
		}

		ProductBean product = products.get(position);

		// Clicks come to this adapter, which reads the product back from the item_data tag instead
		// of using getItem.
		convertView.setTag(R.id.item_data, product);
		convertView.setOnClickListener(this);

		ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, product.mProductImgUrl);
		holder.name.setText(product.mProductName);
		holder.price.setText(PriceFormatter.formatRmbSymbolSmall(product.mProductPrice));

		if (product.mCheck) {
			holder.checkBox.setImageResource(R.drawable.icon_photo_check_true);
		} else {
			holder.checkBox.setImageResource(R.drawable.icon_photo_check_false);
		}

		if (!isAvailable(product)) {
			holder.noStockText.setVisibility(View.VISIBLE);
			holder.noStockText.setText(wrapText(product.mAlert.mAlertInfo));
		} 

		if (!TextUtils.isEmpty(product.mProductTitle)) {
			holder.stockText.setVisibility(View.VISIBLE);
			holder.stockText.setText(product.mProductTitle);
		} 

		// The row is dimmed under the same condition that blocks checking in onClick.
		boolean alert = !TextUtils.isEmpty(product.mProductTitle) || !isAvailable(product);
		CommonUtils.setBackgroundAlpha(holder.rootLayout, CartProductListAdapter.getAlphaValue(alert));
		CommonUtils.setAlphaAll(CartProductListAdapter.getAlphaFactor(alert), new View[]{holder.icon, holder.name, holder.price, holder.shopPriceLeft});
		return convertView;
	}

	/**
	 * 每两个字换行
	 * 
	 * @param text 
	 */
	public String wrapText(String text) {
		// Adds a line break after every second character. Example: "ABCDE" becomes AB, CD and E on
		// three lines. Texts of three characters or fewer are returned unchanged.
		if (!TextUtils.isEmpty(text) && text.length() > 3) {
			StringBuffer wrappedText = new StringBuffer();
			char[] textChars = text.toCharArray();
			for (int i = 0; i < textChars.length; i++) {
				wrappedText.append(textChars[i]);
				if (i % 2 == 1) {
					wrappedText.append("\r\n");
				}
			}
			 
			return wrappedText.toString();
		}

		return text;
	}

	/**
	 * 清除之前的选择
	 */
	public void clearSelection() {
		// Unchecks every product remembered in selectedProducts and empties the list; onClick
		// calls it only in mode 1.
		if (selectedProducts != null && !selectedProducts.isEmpty()) {
			for (ProductBean product : selectedProducts) {
				if (product.mCheck) {
					product.mCheck=!product.mCheck;
				}
			}
			selectedProducts.clear();
		} 
	}

	@Override
	public void onClick(View v) {
		if (selectMode == 0) 
			return;

		ProductBean product = (ProductBean) v.getTag(R.id.item_data);

		// A blocked product that is already checked may still be tapped, so it can be unchecked.
		// An unchecked one is left alone, with a toast only when it is unavailable.
		if (!TextUtils.isEmpty(product.mProductTitle) || !isAvailable(product)) {
			if(!product.mCheck) {
				if (!isAvailable(product)) {
					ToastHelper.showText(context.getString(R.string.cart_promotion_invalid_product_alert, product.mAlert.mAlertInfo));
				}
				return;
			}
		} 

		// Removing the tapped product before clearSelection keeps it out of the reset, so the
		// toggle below decides its state. Example: tapping the selected item removes it, clears
		// nothing else, then toggles it off. Tapping another item unchecks the old one, then
		// checks and records the new one.
		if (selectMode == 1) {
			if (selectedProducts.contains(product)) {
				selectedProducts.remove(product);
			}
			clearSelection();
		}
		product.mCheck=!product.mCheck;
		if (selectMode == 1 && product.mCheck) {
			selectedProducts.add(product);
		}
		// The outer listener runs after mCheck has flipped, so it sees the new state.
		if (clickListener != null) {
			clickListener.onClick(v);
		}

		notifyDataSetChanged();
	}

	private static class ProductViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView price;
		public ImageView checkBox;
		public TextView noStockText;
		public TextView stockText;
		public View rootLayout;
		public TextView shopPriceLeft;

		public void hideAlertViews() {
			noStockText.setVisibility(View.GONE);
			stockText.setVisibility(View.GONE);
		}
	}
}
