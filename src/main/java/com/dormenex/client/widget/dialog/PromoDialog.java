/*
 * Bottom-sheet dialog where the user picks at most one promotional item for a cart product and
 * submits the change. showPromoDialog is the entry point. In test mode it builds random items
 * locally; otherwise it requests the items for goodsId and shopId and opens the dialog only when
 * the result is not empty. applyPromos then loads the items, sizes the grid, keeps a snapshot of
 * the items already checked and updates the count label. Checking a cell unchecks all others. The
 * sure button compares the current pick with that snapshot and sends a check or uncheck request
 * chosen by the title, and a successful reply posts a ToggleFlags event.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.BaseHostRequest;
import com.dormenex.api.request.CartChangeBuyCheckRequest;
import com.dormenex.api.request.CartPromoProductRequest;
import com.dormenex.api.request.CheckGiftRequest;
import com.dormenex.api.result.CartPromo;
import com.dormenex.api.result.CartPromo.CartPromoItem;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.adapter.CartPromoAdapter;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.bean.ToggleFlags;
import com.dormenex.client.ui.CreditActivity;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.RandomData;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PromoDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	private View sureButton;
	private TextView selectedText;

	private GridView gridView;
	private TextView titleView;
	private CartPromoAdapter adapter;
	private List<CartPromoItem> promoList;
	private List<CartPromoItem> promoItems;
	private String title;
	private View closeButton;
	private int shopId, goodsId;
	private Activity activity;
	/**
	 * Filled from the adapter each time the sure button is pressed.
	 */
	ArrayList<CartPromoItem> checkedItems;
	/**
	 * Snapshot of the items checked when the dialog opened; the sure button compares the current
	 * pick against it.
	 */
	private ArrayList<CartPromoItem> initialItems;

	public void updateSelectedText()
	{
		int count = adapter.getCheckedCount();
		// The format gets the checked count and a fixed "1", so with one item picked both
		// arguments are "1".
		selectedText.setText(activity.getString(R.string.cart_selected, String.valueOf(count), String.valueOf(1)));
	}

	public PromoDialog(Activity activity, int goodsId, int shopId, List<CartPromoItem> promos, String title)
	{
		super(activity, R.style.App_Dialog);
		// In setup, title must be assigned before bindViews, which shows it, and bindViews must
		// run before initAdapter, which uses gridView.
		setup(activity, goodsId, shopId, promos, title);
	}

	private void setup(Activity activity, int goodsId, int shopId, List<CartPromoItem> promos, String title)
	{
		this.title = title;
		this.activity = activity;
		setContentView(R.layout.cart_promo_dialog);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.shopId = shopId;
		this.promoList = promos;
		this.goodsId = goodsId;
		bindViews();
		initAdapter();
	}

	public static void showPromoDialog(final Activity activity, final int goodsId, final int shopId, final String title)
	{
		if (EnvironmentConfig.testMode)
		{
			// Test mode: fill the dialog with random sample items instead of requesting them
			final CartPromo promo = new CartPromo();
			promo.mResult = new ArrayList<CartPromoItem>();
			// The bound is drawn again from 0–19 on every loop test, so the item count varies
			// between calls and can be zero.
			for (int i = 0; i < new Random().nextInt(20); i++)
			{
				CartPromoItem item = new CartPromoItem();
				if (i == 3)
				{
					// The item at index 3 starts checked, so the test data shows a preselected
					// item when at least four items are made.
					item.checked = true;
				}
				item.count = new Random().nextInt(5);
				item.imageUrl = "http://images.example/2019/0716/bbfac7baf70742e69d95564bfc7908765.jpg";
				item.memberPrice = RandomData.randomPrice();
				item.productName = RandomData.randomName();
				item.price = RandomData.randomPrice();
				promo.mResult.add(item);
			}

			final PromoDialog dialog = new PromoDialog(activity, goodsId, shopId, promo.mResult, title);
			dialog.show();
			// The dialog is shown before applyPromos fills it with items.
			dialog.applyPromos(promo.mResult);
		}
		else
		{
			// A null activity or a negative id returns without a request or any message.
			if (activity == null || goodsId < 0 || shopId < 0)
			{
				return;
			}
			CartPromoProductRequest request = new CartPromoProductRequest(goodsId, shopId);
			CallbackRegistry.addJsonCallback(activity.hashCode(), request);
			new ApiRequest<CartPromo>(request).request(new ResultCallback<CartPromo>()
			{
				// A failed request shows nothing and opens no dialog.
				@Override
				public void onUIError(int responseCode, String text)
				{

				}

				@Override
				public void onUIResult(RootResult<CartPromo> response)
				{
					if (RootResult.isBusinessOk(response))
					{
						// A successful reply with no items shows a toast instead of an empty
						// dialog.
						if (response.mData == null || response.mData.mResult == null || response.mData.mResult.isEmpty())
						{
							ToastHelper.showResIdShort(R.string.cart_promotion_no_product_alert);
						}
						else
						{
							PromoDialog dialog = new PromoDialog(activity, goodsId, shopId, response.mData.mResult, title);
							dialog.show();
							dialog.applyPromos(response.mData.mResult);
						}
					}
					else
					{
						ToastHelper.showText(RootResult.getErrorMessage(response));
					}
				}
			}, CartPromo.class);
		}
	}

	private void applyPromos(List<CartPromoItem> list)
	{
		// A null or empty list leaves promoItems as it is, but the grid is still sized and the
		// adapter is still fed.
		if (list != null && !list.isEmpty())
		{
			promoItems.clear();
			promoItems.addAll(list);
		}
		adjustGridHeight(list);
		adapter.setData(promoItems, 1);
		// Taken right after the adapter gets the data, so it reflects the checked flags the items
		// came with.
		initialItems = adapter.getCheckedItems();
		updateSelectedText();
	}

	public void adjustGridHeight(List<CartPromoItem> list)
	{
		// More than three items gives 304 dp and three or fewer (or null) gives 240 dp; for
		// example, 4 items → 304 dp, converted to pixels by dip2px.
		float dp = (list != null && list.size() > 3) ? 304.0F : 240.0F;
		int h = CreditActivity.dip2px(activity, dp);
		LayoutParams params = gridView.getLayoutParams();
		params.height = h;
		gridView.setLayoutParams(params);
	}

	private void bindViews()
	{
		titleView = (TextView)findViewById(R.id.mPromoTitle);
		titleView.setText(title);
		selectedText = (TextView)findViewById(R.id.exchange_goods);
		sureButton = findViewById(R.id.sure);
		closeButton = findViewById(R.id.close);
		gridView = (GridView)findViewById(R.id.gridview);
		closeButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	private void initAdapter()
	{
		promoItems = new ArrayList<CartPromoItem>();
		adapter = new CartPromoAdapter(activity);
		adapter.setCheckedListener(this);
		// The label depends on whether the title equals the literal that submitChange maps to
		// CheckGiftRequest.
		adapter.setLabelText("修改赠品".equals(title) ? "满赠" : "加价购");
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.close:
				// Closing sends no request, so any change to the picks is dropped.
				super.dismiss();
				break;

			case R.id.sure:
				checkedItems = adapter.getCheckedItems();
				// No pick before and none now closes the dialog. No pick before and one now checks
				// the new item. A pick before and none now unchecks the old one. The same
				// productId on both sides closes the dialog. A different pick sends only a check
				// request for the new item.
				if ((this.initialItems == null) || this.initialItems.isEmpty())
				{
					if ((this.checkedItems == null) || this.checkedItems.isEmpty())
					{
						dismiss();
					}
					else
					{
						CartPromoItem checkItem = this.checkedItems.get(0);
						// Only the first element is used; onCheckedChanged keeps at most one item
						// checked.
						submitChange(String.valueOf(this.goodsId), true, String.valueOf(this.shopId), String.valueOf(checkItem.productId), title, String.valueOf(checkItem.step));
					}
				}
				else
				{
					CartPromoItem unCheckItem = this.initialItems.get(0);
					if ((this.checkedItems == null) || this.checkedItems.isEmpty())
					{
						submitChange(String.valueOf(this.goodsId), false, String.valueOf(this.shopId), String.valueOf(unCheckItem.productId), title, String.valueOf(unCheckItem.step));
					}
					else
					{
						CartPromoItem checkItem = this.checkedItems.get(0);
						if (checkItem.productId == unCheckItem.productId)
						{
							dismiss();
						}
						else
						{
							submitChange(String.valueOf(this.goodsId), true, String.valueOf(this.shopId), String.valueOf(checkItem.productId), title, String.valueOf(checkItem.step));
						}
					}
				}
				break;
		}
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}

	@Override
	public void show()
	{
		super.show();
	}

	private void submitChange(String goodsId, boolean checked, String shopId, String productId, String title, String step)
	{
		BaseHostRequest request = null;
		// The title decides the request type; only the changed-purchase request carries the step
		// value.
		if (("修改赠品").equals(title))
		{
			request = new CheckGiftRequest(goodsId, checked, shopId, productId);
		}
		else if (("修改换购").equals(title))
		{
			request = new CartChangeBuyCheckRequest(goodsId, shopId, checked, productId, step);
		}

		new ApiRequest<EmptyResult>(request).request(new ResultCallback<EmptyResult>()
		{
			@Override
			public void onUIError(int responseCode, String text)
			{
				// On a transport error the dialog closes without a message.
				PromoDialog.this.dismiss();
			}

			@Override
			public void onUIResult(RootResult<EmptyResult> response)
			{
				PromoDialog.this.dismiss();
				// Once the activity is finishing, no toast is shown and no event is posted.
				if (activity.isFinishing())
				{
					return;
				}

				// A reply with mSuccess == 1 posts ToggleFlags with visible true and enabled false
				// to EventBus subscribers; any other reply shows its error text.
				if (response != null && response.mSuccess == 1)
				{
					ToggleFlags flags = new ToggleFlags();
					flags.visible = true;
					flags.enabled = false;
					EventBus.post(flags);
				}
				else if (response != null)
				{
					ToastHelper.showText(RootResult.getErrorMessage(response));
				}
			}
		}, EmptyResult.class);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Only one item can be selected at a time
		adapter.uncheckAll();
		// The adapter tags each checkbox with its item under item_data. Because everything is
		// cleared first, unchecking the only checked item leaves none selected.
		CartPromoItem item = (CartPromoItem)buttonView.getTag(R.id.item_data);
		if (item != null)
		{
			item.checked = isChecked;
		}
		// Redraws every cell so that items cleared by uncheckAll no longer look checked.
		adapter.notifyDataSetChanged();
		updateSelectedText();
	}

}
