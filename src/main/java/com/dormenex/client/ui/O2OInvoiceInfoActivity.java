/*
 * Lets the user pick one invoice from a list fetched from the server, or choose no invoice, and
 * reports the choice by posting an O2OInvoiceItem on EventBus before finishing. onCreate registers
 * a LevelEvent observer, creates the empty list that the adapter shares, and requests the list.
 * showInvoices refills that shared list and marks the entry whose id equals selectedInvoiceId. A
 * level-1 LevelEvent sets hasChangedSelection and reloads, so the reload re-posts the
 * still-selected item. Row buttons for select, edit and delete reach the same onClick as the title
 * buttons, because the adapter is given this activity as its click listener.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.InvoiceDeleteRequest;
import com.dormenex.api.request.InvoiceListRequest;
import com.dormenex.api.result.O2OInvoiceEntity;
import com.dormenex.api.result.O2OInvoiceEntity.O2OInvoiceItem;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.InvoiceListAdapter;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.LevelEvent;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.XListView.XListView;
import com.dormenex.client.widget.roundview.RoundTextView;
import com.dormenex.client.widget.toast.ToastUtils;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * O2O发票信息选择页面：从发票列表中选择一个发票，或选择不需要发票（发票Id为NO_ID）
 */
public class O2OInvoiceInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Caps the saved invoices: the new-invoice button is refused once invoiceItems holds 10 or
	 * more entries.
	 */
	public static final int MAX_SIZE = 10;
	/**
	 * Means no invoice chosen. It is the default when the intent carries no invoice_id, and it
	 * makes the no-need box come out checked unless some item has id -1.
	 */
	public static final int NO_ID = -1;

	private CheckBox noNeedInvoiceCheck;
	private TextView needInvoiceTitle;
	private XListView invoiceListView;

	private ImageView titleBack;
	private TextView titleText;
	private RoundTextView newInvoiceButton;

	private List<O2OInvoiceItem> invoiceItems;
	private InvoiceListAdapter invoiceAdapter;

	/**
	 * Starts from the intent and is rewritten on every selection or deletion. markSelectedInvoice,
	 * showInvoices, removeItem and onBackPressed all compare against it.
	 */
	private int selectedInvoiceId = NO_ID;
	/**
	 * Stays false until a level-1 LevelEvent arrives. After that, each showInvoices posts the
	 * matching item again so the receiver gets its reloaded data.
	 */
	private boolean hasChangedSelection = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_o2o_invoice_info);
		String pageName = getString(R.string.jiujiu_click_o2o_invoice_page);
		TrackHelper.trackPageName(pageName);
		// The observer field is initialised at construction, so it is non-null here. It is
		// unregistered in onDestroy so the bus stops calling into this activity.
		EventBus.register(invoiceSelectObserver);

		// invoiceItems must exist before setupViews hands that same list to the adapter,
		// and the views must be found before they are wired. The list request goes out last.
		readExtras();
		findViews();
		setupViews();
		loadInvoices();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.unregister(invoiceSelectObserver);
	}

	private void readExtras() {
		if (getIntent() != null) {
			selectedInvoiceId = getIntent().getIntExtra("invoice_id", NO_ID);
		}
		// setupViews hands this same list object to the adapter. showInvoices and removeItem
		// change it in place, so the adapter sees their changes after notifyDataSetChanged.
		invoiceItems = new ArrayList<O2OInvoiceEntity.O2OInvoiceItem>();
	}

	private void findViews() {
		titleBack = (ImageView) this.findViewById(R.id.title_back);
		titleText = (TextView) this.findViewById(R.id.title_content);
		noNeedInvoiceCheck = (CheckBox) this.findViewById(R.id.o2o_cb_no_need_invoice);
		needInvoiceTitle = (TextView) this.findViewById(R.id.o2o_order_confirm_need_invoice_title);
		invoiceListView = (XListView) this.findViewById(R.id.o2o_xl_invoice_layout);
		newInvoiceButton = (RoundTextView) this.findViewById(R.id.o2o_tv_invoice_new);
	}

	private void setupViews() {
		titleBack.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(this);
		titleText.setText(getResources().getString(R.string.invoice_info_title));
		newInvoiceButton.setOnClickListener(this);
		invoiceAdapter = new InvoiceListAdapter(this);
		invoiceAdapter.setClickListener(this);
		invoiceAdapter.setSwipeEnabled(true);
		invoiceAdapter.setInvoices(invoiceItems);

		invoiceListView.setPullRefreshEnable(false);
		invoiceListView.setPullLoadEnable(false);
		invoiceListView.setAdapter(invoiceAdapter);
		invoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The code treats position 0 as a row ahead of the data, so position 1 maps to
				// invoiceItems index 0.
				O2OInvoiceItem item = invoiceItems.get(position - 1);
				if (item != null) {
					EventBus.post(item);
					selectedInvoiceId = item.id;
					markSelectedInvoice();
					finish();
				}
			}
		});

		noNeedInvoiceCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh item with mType 0 is the signal for no invoice. The same signal is sent
				// from removeItem and onBackPressed.
				O2OInvoiceItem invoiceItem = new O2OInvoiceItem();
				invoiceItem.mType = 0;
				EventBus.post(invoiceItem);
				selectedInvoiceId = NO_ID;
				markSelectedInvoice();
				finish();
			}
		});
	}

	/**
	 * Sets isSelected on each item whose id equals selectedInvoiceId and clears it on the rest.
	 * The no-need box is checked only when nothing matched. For example, with ids [3, 7] and a
	 * selection of 7, item 7 is marked and the box is cleared. With NO_ID, nothing is marked and
	 * the box is checked.
	 */
	private void markSelectedInvoice() {
		boolean selected = false;
		for (O2OInvoiceItem item : invoiceItems) {
			if (item.id == selectedInvoiceId) {
				item.isSelected = true;
				selected = true;
			} else {
				item.isSelected = false;
			}
		}
		noNeedInvoiceCheck.setChecked(!selected);

		invoiceAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Each row view carries its invoice as its tag. A tag of any other type is ignored.
			case R.id.cb_o2o_invoice_check:
				if (v.getTag() != null && v.getTag() instanceof O2OInvoiceItem) {
					O2OInvoiceItem item = (O2OInvoiceItem) v.getTag();
					if (item != null) {
						EventBus.post(item);
						selectedInvoiceId = item.id;
						markSelectedInvoice();
						finish();
					}
				}
				break;
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.o2o_tv_invoice_new:
				// With 10 items a toast is shown. With 9, the editor opens with a null item, which
				// starts a new invoice.
				if (invoiceItems.size() >= MAX_SIZE) {
					ToastUtils.show("最多只能保存10个发票信息");
				} else {
					Navigator.startInvoiceEdit(this, (O2OInvoiceItem)null, 2);
				}
				break;
			case R.id.iv_o2o_invoice_edit_item:
				if (v.getTag() != null && v.getTag() instanceof O2OInvoiceItem) {
					O2OInvoiceItem item = (O2OInvoiceItem) v.getTag();
					if (item != null) {
						Navigator.startInvoiceEdit(this, item, 1); //编辑1
					}
				}
				break;
			case R.id.tv_delete_invoice_item:
				if (v.getTag() != null && v.getTag() instanceof O2OInvoiceItem) {
					O2OInvoiceItem item = (O2OInvoiceItem) v.getTag();
					// Only the server request happens here. The local list changes in removeItem,
					// and only after the server reports success.
					deleteInvoice(item.id);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the loading dialog and registers the request with CallbackRegistry under the hash of
	 * activity. A response with mSuccess == 1 goes to showInvoices. A failed response shows its
	 * mErrorMsg, and a null response shows a generic error. A transport error hides the title and
	 * the list.
	 */
	private void loadInvoices() {
		showLoadingDialog();
		InvoiceListRequest request = new InvoiceListRequest();
		CallbackRegistry.addJsonCallback(activity.hashCode(), request);
		ApiRequest<O2OInvoiceEntity> apiRequest = new ApiRequest<O2OInvoiceEntity>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<O2OInvoiceEntity>() {
			@Override
			public void onUIResult(RootResult<O2OInvoiceEntity> data) {
				// The response can arrive after finish(), for example once a selection has been
				// made. In that case no views are touched.
				if (O2OInvoiceInfoActivity.this.isFinishing())
					return;
				O2OInvoiceInfoActivity.this.dismissLoadingDialog();
				if (data != null && data.mSuccess == 1) {
					showInvoices(data.mData);
				} else if (data != null) {
					ToastHelper.showText(data.mErrorMsg);
				} else {
					ToastHelper.showResIdShort(R.string.error_unknow);
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				if (O2OInvoiceInfoActivity.this.isFinishing())
					return;
				dismissLoadingDialog();
				needInvoiceTitle.setVisibility(View.INVISIBLE);
				invoiceListView.setVisibility(View.INVISIBLE);
			}
		}, O2OInvoiceEntity.class);
	}

	private void showInvoices(O2OInvoiceEntity data) {
		// A null or empty list hides the title and the list view and leaves invoiceItems as it
		// was.
		if (data != null && data.mList != null && data.mList.size() > 0) {
			needInvoiceTitle.setVisibility(View.VISIBLE);
			invoiceListView.setVisibility(View.VISIBLE);

			boolean selected = false;
			for (O2OInvoiceItem item : data.mList) {
				if (item.id == selectedInvoiceId) {
					item.isSelected = true;
					// The matched item is re-posted only after a level-1 event, not on the first
					// load.
					if (hasChangedSelection) {
						EventBus.post(item);
					}
					selected = true;
				} else {
					item.isSelected = false;
				}
			}
			noNeedInvoiceCheck.setChecked(!selected);

			// Clearing and adding keeps the list object the adapter already holds.
			invoiceItems.clear();
			invoiceItems.addAll(data.mList);
			invoiceAdapter.notifyDataSetChanged();
		} else {
			needInvoiceTitle.setVisibility(View.INVISIBLE);
			invoiceListView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * invoiceId is final so the callback can pass it to removeItem. The server receives it as a
	 * string.
	 */
	private void deleteInvoice(final int invoiceId) {
		showLoadingDialog();
		InvoiceDeleteRequest request = new InvoiceDeleteRequest(String.valueOf(invoiceId));
		CallbackRegistry.addJsonCallback(activity.hashCode(), request);
		ApiRequest<Object> apiRequest = new ApiRequest<Object>(request);
		apiRequest.setActivity(activity);
		apiRequest.request(new ResultCallback<Object>() {
			@Override
			public void onUIResult(RootResult<Object> data) {
				if (O2OInvoiceInfoActivity.this.isFinishing())
					return;

				O2OInvoiceInfoActivity.this.dismissLoadingDialog();
				if (data != null && data.mSuccess == 1) {
					removeItem(invoiceId);
				} else if (data != null) {
					ToastHelper.showText(data.mErrorMsg);
				} else {
					ToastHelper.showResIdShort(R.string.error_unknow);
				}
			}

			@Override
			public void onUIError(int errorCode, String errorMsg) {
				if (O2OInvoiceInfoActivity.this.isFinishing())
					return;

				dismissLoadingDialog();
			}
		}, Object.class);
	}


	private void removeItem(int id) {
		// The loop breaks right after remove, so the for-each never advances its iterator past the
		// change. Advancing it could throw ConcurrentModificationException.
		for (O2OInvoiceItem item : invoiceItems) {
			if (id == item.id) {
				invoiceItems.remove(item);
				break;
			}
		}
		invoiceAdapter.notifyDataSetChanged();
		// If the deleted invoice was the selected one, the selection falls back to no invoice and
		// that is posted so the receiver drops the deleted invoice.
		if (id == selectedInvoiceId) {
			O2OInvoiceItem invoiceItem = new O2OInvoiceItem();
			invoiceItem.mType = 0;
			EventBus.post(invoiceItem);
			selectedInvoiceId = NO_ID;
			noNeedInvoiceCheck.setChecked(true);
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving with nothing selected posts the no-invoice item. With a selection in place,
		// nothing is posted.
		if (selectedInvoiceId == NO_ID) {
			O2OInvoiceItem item = new O2OInvoiceItem();
			item.mType = 0;
			EventBus.post(item);
		}
		this.finish();
	}

	private TypedObserver<LevelEvent> invoiceSelectObserver = new TypedObserver<LevelEvent>() {

		@Override
		public Class<LevelEvent> getType() {
			return LevelEvent.class;
		}

		@Override
		public void notify(LevelEvent event) {
			handleLevelEvent(event);
		}

		public void handleLevelEvent(LevelEvent level) {
			// Only level 1 triggers a reload, and a null event is ignored.
			if (level != null && level.level == 1) {
				hasChangedSelection = true;
				loadInvoices();
			}
		}
	};

	@Override
	protected String getPageName() {
		return "发票信息";
	}
}
