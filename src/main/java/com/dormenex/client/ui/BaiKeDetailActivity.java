/*
 * Shows a detail page for one product. The page data comes from MiaoMiaoProductInfoRequest using
 * the productId extra. bindData fills a header (image, name, English name, price, year), a block
 * of five extra fields, a breed list and a description, and hides each row whose value is empty.
 * The reply is kept in baiKeInfo so that clicks on the country, address and chateau rows and on
 * breed items can open further pages through Navigator with the product id and the tapped value.
 * Until a good reply arrives baiKeInfo is null and those clicks do nothing.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.MiaoMiaoProductInfoRequest;
import com.dormenex.api.result.BaiKeInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.Navigator;
import com.elderio.ui.R;

import java.util.List;

public class BaiKeDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View backView;
	private TextView titleView;

	private ImageView imageView;
	private TextView nameView;
	private TextView enNameView;
	private View dateInfoView;
	private TextView dateView;
	private View priceInfoView;
	private TextView priceView;

	private View expandInfoView;
	private View countryInfoView;
	private TextView countryView;
	private View addressInfoView;
	private TextView addressView;
	private View chateauInfoView;
	private TextView chateauView;
	private View typeInfoView;
	private TextView typeView;
	private View feelInfoView;
	private TextView feelView;

	private View breedInfoView;
	private ListView breedListView;

	private View descInfoView;
	private TextView descriptionView;

	// local data
	private String productId;
	/**
	 * Year text from the "year" extra. bindData appends dateSuffix to this field in place unless
	 * it already contains it, so binding twice does not double the suffix.
	 */
	private String year;
	/**
	 * Text from the baike_date_value resource that bindData appends to year for display.
	 */
	private String dateSuffix;

	/**
	 * Null until the request succeeds; every click handler checks it before it navigates.
	 */
	private BaiKeInfoResult baiKeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.elderio.ui.R.layout.activity_baike_detail);

		// Views are bound first, because setupViews and bindData use them.
		findViews();
		readExtras();
		setupViews();
		loadBaiKeInfo();
	}

	private void findViews() {
		backView = findViewById(com.elderio.ui.R.id.title_back);
		titleView = (TextView) findViewById(R.id.tv_title);

		imageView = (ImageView) findViewById(R.id.detail_image);
		nameView = (TextView) findViewById(R.id.detail_name);
		enNameView = (TextView) findViewById(R.id.detail_en_name);
		dateInfoView = findViewById(R.id.detail_date_info);
		dateView = (TextView) findViewById(R.id.detail_date);
		priceInfoView = findViewById(R.id.detail_price_info);
		priceView = (TextView) findViewById(R.id.detail_price);

		expandInfoView = findViewById(R.id.detail_expand_info);
		countryInfoView = findViewById(R.id.detail_country_info);
		countryView = (TextView) findViewById(R.id.detail_country);
		addressInfoView = findViewById(R.id.detail_address_info);
		addressView = (TextView) findViewById(R.id.detail_address);
		chateauInfoView = findViewById(R.id.detail_chateau_info);
		chateauView = (TextView) findViewById(R.id.detail_chateau);
		typeInfoView = findViewById(R.id.detail_type_info);
		typeView = (TextView) findViewById(R.id.detail_type);
		feelInfoView = findViewById(R.id.detail_feel_info);
		feelView = (TextView) findViewById(R.id.detail_feel);

		breedInfoView = findViewById(R.id.detail_breed_info);
		breedListView = (ListView) findViewById(R.id.detail_breed_list);
		descInfoView = findViewById(R.id.detail_description_info);
		descriptionView = (TextView) findViewById(R.id.detail_description);
	}

	private void readExtras() {
		productId = getIntent().getStringExtra("productId");
		year = getIntent().getStringExtra("year");
		dateSuffix = getString(com.elderio.ui.R.string.baike_date_value);
	}

	private void setupViews() {
		backView.setOnClickListener(this);
		backView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.baike_title);

		countryInfoView.setOnClickListener(this);
		addressInfoView.setOnClickListener(this);
		chateauInfoView.setOnClickListener(this);

		breedListView.setOnItemClickListener(this);
		breedListView.setFocusable(false);
	}

	private void loadBaiKeInfo() {
		MiaoMiaoProductInfoRequest req = new MiaoMiaoProductInfoRequest(productId);
		ApiRequest<BaiKeInfoResult> resp = new ApiRequest<BaiKeInfoResult>(req);
		resp.setActivity(activity);
		resp.request(new ResultCallback<BaiKeInfoResult>() {
			@Override
			public void onUIError(int recode, String errorMsg) {
			}

			@Override
			public void onUIResult(RootResult<BaiKeInfoResult> result) {
				// Unlike the country and wine-type screens, success here is judged only by
				// mSuccess == 1; a failure leaves every row as the layout defines it.
				if (result != null && result.mSuccess == 1) {
					baiKeInfo = result.mData;
					bindData(result.mData);
				}
			}

		}, BaiKeInfoResult.class);
	}

	private void bindData(BaiKeInfoResult data) {
		if (data == null) {
			return;
		}

		// When base info is null, the image, name, price and year rows are left as they are rather
		// than hidden.
		if (data.mBaseInfo != null) {
			ImageDisplayHelper.displayImageWithDefaultIcon(imageView, data.mBaseInfo.mImageUrl);
			nameView.setText(data.mBaseInfo.mName);

			if (TextUtils.isEmpty(data.mBaseInfo.mENName)) {
				enNameView.setVisibility(View.GONE);
			} else {
				enNameView.setText(data.mBaseInfo.mENName);
				enNameView.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(data.mBaseInfo.mPrice)) {
				priceView.setText(data.mBaseInfo.mPrice);
				priceInfoView.setVisibility(View.VISIBLE);
			} else {
				priceInfoView.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(year)) {
				// Example: for year "1998" the shown text is "1998" followed by dateSuffix; a year
				// that already contains the suffix is shown unchanged.
				if (!year.contains(dateSuffix)) {
					year += dateSuffix;
				}
				dateView.setText(year);
				dateInfoView.setVisibility(View.VISIBLE);
			} else {
				dateInfoView.setVisibility(View.GONE);
			}
		}

		if (data.mExpandInfo != null) {
			// All five texts are set before visibility is decided, so a hidden row still holds its
			// empty value.
			countryView.setText(data.mExpandInfo.mCountry);
			addressView.setText(data.mExpandInfo.mAddress);
			chateauView.setText(data.mExpandInfo.mChateau);
			typeView.setText(data.mExpandInfo.mType);
			feelView.setText(data.mExpandInfo.mFeel);

			if (TextUtils.isEmpty(data.mExpandInfo.mCountry)) {
				countryInfoView.setVisibility(View.GONE);
			} else {
				countryInfoView.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(data.mExpandInfo.mAddress)) {
				addressInfoView.setVisibility(View.GONE);
			} else {
				addressInfoView.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(data.mExpandInfo.mChateau)) {
				chateauInfoView.setVisibility(View.GONE);
			} else {
				chateauInfoView.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(data.mExpandInfo.mType)) {
				typeInfoView.setVisibility(View.GONE);
			} else {
				typeInfoView.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(data.mExpandInfo.mFeel)) {
				feelInfoView.setVisibility(View.GONE);
			} else {
				feelInfoView.setVisibility(View.VISIBLE);
			}

			// Visibility of the whole block comes from data.isExpandInfoEmpty(), not from the five
			// row checks above.
			if (data.isExpandInfoEmpty()) {
				expandInfoView.setVisibility(View.GONE);
			} else {
				expandInfoView.setVisibility(View.VISIBLE);
			}
		} else {
			expandInfoView.setVisibility(View.GONE);
		}

		// A new adapter is built on each bind. It receives the same list object that baiKeInfo
		// holds, so onItemClick can index that list by the tapped position.
		if (data.mBreedInfoList != null && data.mBreedInfoList.size() > 0) {
			BreedAdapter adapter = new BreedAdapter(appContext);
			adapter.setData(data.mBreedInfoList);
			breedListView.setAdapter(adapter);
			breedInfoView.setVisibility(View.VISIBLE);
		} else {
			breedInfoView.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(data.mDescription)) {
			descInfoView.setVisibility(View.GONE);
		} else {
			descriptionView.setText(data.mDescription);
			descInfoView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position maps straight to mBreedInfoList because the adapter shows that list in order,
		// one row per name.
		if (baiKeInfo != null && baiKeInfo.mBaseInfo != null) {
			Navigator.startBaiKeBreed(activity, baiKeInfo.mBaseInfo.mProductId, baiKeInfo.mBreedInfoList.get(position));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.elderio.ui.R.id.title_back:
			finish();
			break;
		case R.id.detail_address_info:
			// Each row click needs both base and expand info: the product id comes from one and
			// the row's value from the other.
			if (baiKeInfo != null && baiKeInfo.mBaseInfo != null && baiKeInfo.mExpandInfo != null) {
				Navigator.startBaiKeAddress(activity, baiKeInfo.mBaseInfo.mProductId, baiKeInfo.mExpandInfo.mAddress);
			}
			break;
		case R.id.detail_chateau_info:
			if (baiKeInfo != null && baiKeInfo.mBaseInfo != null && baiKeInfo.mExpandInfo != null) {
				Navigator.startBaiKeChateau(activity, baiKeInfo.mBaseInfo.mProductId, baiKeInfo.mExpandInfo.mChateau);
			}
			break;
		case R.id.detail_country_info:
			if (baiKeInfo != null && baiKeInfo.mBaseInfo != null && baiKeInfo.mExpandInfo != null) {
				Navigator.startBaiKeCountry(activity, baiKeInfo.mBaseInfo.mProductId, baiKeInfo.mExpandInfo.mCountry);
			}
			break;
		}
	}


	/**
	 * Caches a row's name TextView in the row's tag so that a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		public TextView nameView;
	}

	/**
	 * Lists breed names one per row from item_baike_breed. onItemClick reads the tapped name from
	 * baiKeInfo instead of calling getItem, which returns null.
	 */
	private static class BreedAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		private List<String> breedNames;

		public BreedAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		public void setData(List<String> data) {
			this.breedNames = data;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the adapter shows nothing until setData is
			// called with a list.
			return breedNames == null ? 0 : breedNames.size();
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
			ViewHolder holder;
			// A row is inflated and tagged with its holder only when no recycled view is given;
			// later calls reuse that tag.
			if (convertView == null) {
				convertView = inflater.inflate(com.elderio.ui.R.layout.item_baike_breed, parent, false);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String breedName = breedNames.get(position);
			holder.nameView.setText(breedName);

			return convertView;
		}
	}
	@Override
	protected String getPageName() {
		return "BaiKeDetail";
	}
}
