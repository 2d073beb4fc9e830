/*
 * Builds the rows of a list of promotion bundles, one row per PromoProInfo group: a title bar, the
 * group's products, and a bar with the group price and an add-to-cart button. getView stacks the
 * views made by getTitleView, then getVerticalView or getHorizontalView, then getCartView into one
 * container, and it inflates fresh child views on every call. Each group's mIsCheck flag is the
 * shared state: clicking a title flips it and calls notifyDataSetChanged, so the next getView pass
 * chooses the vertical or horizontal product layout. Product taps and cart taps go to the
 * PackSuitListener, which must be set before the user can click.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.result.PackSuitResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.PriceFormatter;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * 套装内容适配器
 */
public class PackSuitAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference and may be null, in which case getCount reports no rows.
	 */
	private ArrayList<PackSuitResult.PromoProInfo> products;

	/**
	 * Read only inside click handlers, so it may be set after construction, but it must be set
	 * before the first tap.
	 */
	private PackSuitListener listener;

	public PackSuitAdapter(Context context, ArrayList<PackSuitResult.PromoProInfo> products) {
		this.context = context;
		this.products = products;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setProducts(ArrayList<PackSuitResult.PromoProInfo> products) {
		this.products = products;
		notifyDataSetChanged();
	}

	public void setListener(PackSuitListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {

		if(products != null) {
			return products.size();
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Callbacks for the two user actions: AddToCart gets the group's adapter position, and
	 * JumpDetail gets the tapped product itself.
	 */
	public interface PackSuitListener {
		void AddToCart(int position);
		void JumpDetail(PackSuitResult.ProInfo product);
	}

	/*
	 * 构建套装条目视图
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// 加载条目视图
		if (view == null) {
			view = this.inflater.inflate(R.layout.item_ps_content, null);
		}
		// 添加条目布局
		LinearLayout container = (LinearLayout) view.findViewById(R.id.ll_ps_content);
		// A recycled row still holds the previous group's children, so clearing first keeps them
		// from piling up beneath the new ones.
		container.removeAllViews();
		PackSuitResult.PromoProInfo product = products.get(position);
		// 获取标题视图
		container.addView(getTitleView(product, position));
		// 获取产品推荐视图(判断为横行还是纵向列表)
		if(products.size() > 1) {
			if(product.mIsCheck) {
				// 纵向列表
				container.addView(getVerticalView(product));
			} else {
				// 横行列表
				container.addView(getHorizontalView(product));
			}
		} else {
			// 纵向列表
			container.addView(getVerticalView(product));
		}
		// 获取购物车条目视图
		container.addView(getCartView(product, position));

		return view;
	}

	/*
	 * 获取标题条目视图
	 */
	private View getTitleView(final PackSuitResult.PromoProInfo product, final int position) {
		// The holder is built fresh on each call and never stored in a tag, so it only groups the
		// view lookups.
		TitleViewHolder titleHolder = new TitleViewHolder();
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_ps_title, null);
		titleHolder.container = (RelativeLayout) view.findViewById(R.id.rl_item_pack_suit_title);
		titleHolder.title = (TextView) view.findViewById(R.id.text_ps_title_name);
		titleHolder.sign = (ImageView) view.findViewById(R.id.img_ps_title_sign);
		// Tags the arrow with its group under R.id.item_data.
		titleHolder.sign.setTag(R.id.item_data, product);
		titleHolder.title.setText(product.mProupTitle);
		// The toggle arrow and the click handler exist only when there are several groups, which
		// matches the layout choice in getView.
		if(products.size() > 1) {
			titleHolder.sign.setVisibility(View.VISIBLE);
			// 设置标题栏点击事件，控制列表是否显示
			titleHolder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flipping the flag on the group object itself lets the choice survive
					// rebinding, and notifyDataSetChanged then rebuilds the row with the other
					// layout and arrow.
					if(product.mIsCheck) {
						product.mIsCheck = false;
					} else {
						product.mIsCheck = true;
					}
					notifyDataSetChanged();
				}
			});
			// A checked group, shown as a vertical list, gets the down arrow, and an unchecked one
			// gets the up arrow.
			if (product.mIsCheck) {
				titleHolder.sign
					.setImageResource(R.drawable.icon_down_gray);
			} else {
				titleHolder.sign
						.setImageResource(R.drawable.icon_up_gray);
			}
		} else {
			titleHolder.sign.setVisibility(View.GONE);
		}
		
		return view;
	}

	/*
	 * 纵向列表 
	 */
	private View getVerticalView(PackSuitResult.PromoProInfo product) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.item_ps_vertical_content,
				null);
		LinearLayout container = (LinearLayout) view.findViewById(R.id.ll_verical_content);
		// Inflates one row per product into a container that was itself freshly inflated above.
		final ArrayList<PackSuitResult.ProInfo> ProList = product.mProductList;
		container.removeAllViews();
		for (int i = 0; i < ProList.size(); i++) {
			View item = LayoutInflater.from(this.context).inflate(R.layout.item_ps_vertical, null);
			ProductViewHolder holder = new ProductViewHolder();
			holder.icon = (ImageView) item.findViewById(R.id.item_ps_icon);
			holder.name = (TextView) item.findViewById(R.id.item_ps_name);
			holder.stock = (TextView) item.findViewById(R.id.item_ps_stock);
			holder.price = (TextView) item.findViewById(R.id.item_ps_price);
			holder.selfTag = (ImageView) item.findViewById(R.id.item_ps_oneself);
			holder.praise = (TextView) item.findViewById(R.id.item_ps_praise);
			holder.comment = (TextView) item.findViewById(R.id.item_ps_comment);
			ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon, ProList.get(i).mImgUrl);
			holder.name.setText(ProList.get(i).mProductName);
			// 是否为自营
			if(ProList.get(i).mSelf) {
				holder.selfTag.setVisibility(View.VISIBLE);
			} else {
				holder.selfTag.setVisibility(View.GONE);
			}
			// The good-rating share and the comment count are each joined directly to a localized
			// suffix string.
			holder.praise.setText(ProList.get(i).mNicePercent + context.getString(R.string.comments_good));
			holder.comment.setText(ProList.get(i).mCommentCount + context.getString(R.string.people_comment));
			holder.price.setText(PriceFormatter.formatRmb(ProList.get(i).mPrice));
			// The handler needs a final copy of the loop index, and it looks the product up in the
			// group's list when tapped.
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.JumpDetail(ProList.get(index));
				}
			});
			// 没有库存时红色价格就变成灰色，并且显示库存提示文字
			if("in_stock".equals(ProList.get(i).mAlertCode)) {	
				holder.price.setTextColor(this.context.getResources().getColor(R.color.red_fc));
				holder.stock.setVisibility(View.GONE);
			} else {
				holder.price.setTextColor(this.context.getResources().getColor(R.color.gray_66));
				holder.stock.setVisibility(View.VISIBLE);
				holder.stock.setText(ProList.get(i).mAlertInfo);
			}

			container.addView(item);
		}
		return view;
	}
	
	/*
	 * 横行列表
	 */
	private View getHorizontalView(PackSuitResult.PromoProInfo product) {
		View hView = LayoutInflater.from(this.context).inflate(R.layout.item_ps_horizon, null);
		LinearLayout hContent = (LinearLayout) hView.findViewById(R.id.ll_horizon_content);
		ImageView hImage = (ImageView) hView.findViewById(R.id.horizon_image_one);
		final ArrayList<PackSuitResult.ProInfo>  proList = product.mProductList;
		// The first product's image goes into the separate horizon_image_one view as well as into
		// the strip, and reading element 0 requires the group to hold at least one product.
		ImageDisplayHelper.displayImageWithDefaultIcon(hImage, proList.get(0).mImgUrl);
		hContent.removeAllViews();
		for (int m = 0; m < proList.size(); m++) {
			// Each product gets its own tappable thumbnail that opens that product's detail.
			View subView = this.inflater.inflate(R.layout.item_sp_image, null);
			ImageView subImage = (ImageView) subView.findViewById(R.id.horizon_image);
			//  加载图片
			ImageDisplayHelper.displayImageWithDefaultIcon(subImage, proList.get(m).mImgUrl);
			// 产品详情
			final int index = m;
			subImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.JumpDetail(proList.get(index));
				}
			});
			hContent.addView(subView);
		}
		return hView;
	}

	/*
	 * 获取加入购物车列表条目视图 @param product 对应的组数据 @param position 组位置 @return 返回对应的购物车的条目视图
	 */
	private View getCartView(PackSuitResult.PromoProInfo product, final int position) {
		CartViewHolder cartHolder = new CartViewHolder();
		View cartView = LayoutInflater.from(this.context).inflate(R.layout.item_ps_add_cart, null);
		cartHolder.priceView = (TextView) cartView.findViewById(R.id.mPscItemSuitPriceText);
		cartHolder.addCartButton = (Button) cartView.findViewById(R.id.mPscItemAddCartBtn);
		// Shows the bundle's own group price, read from mGroupPrice.
		cartHolder.priceView.setText(PriceFormatter.formatRmbSymbolSmall(product.mGroupPrice));
		// Only addable groups get the red background and a click handler. The other case needs no
		// handler removal, because the view was freshly inflated and carries none from an earlier
		// binding.
		if(product.mCanAddShopingCart) {
			cartHolder.addCartButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_button_round_red));
			//点击加入购物车功能
			cartHolder.addCartButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.AddToCart(position);
				}
			});
		} else {
			cartHolder.addCartButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_round_solid_e2));
		}
		return cartView;		
	}
	
	class TitleViewHolder {
		private RelativeLayout container;
		private TextView title;
		private ImageView sign;
	}
	
	class ProductViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView stock;
		private TextView price;
		private ImageView selfTag;
		private TextView praise;
		private TextView comment;
	}
	
	class CartViewHolder {
		private TextView priceView;
		private Button addCartButton;
	}

}
