/*
 * Shows the results of a wine photo search: the captured photo at the top, then one inflated row
 * per CaptureWineBean from the CaptureWineResult in the launching Intent. onCreate reads the
 * result and the local photo path, builds the views, and then showResults copies the beans into
 * captureBeans and fills searchResultLayout. A row offers a wiki button to CaptureWineWikiActivity
 * when the bean has a sign. It offers a buy button to ProductDetailActivity when a sale price and
 * good id exist. Every way of leaving the screen goes through finish, which reports RESULT_OK.
 */
package com.dormenex.client.ui;

import static com.dormenex.client.util.CommonUtils.isNotEmpty;
import static com.dormenex.client.util.CommonUtils.isPositive;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.CaptureWineResult;
import com.dormenex.api.result.CaptureWineResult.CaptureWineBean;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.CommonTitle;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CaptureWineActivity extends BaseActivity implements OnClickListener {

	private CommonTitle titleBar;

	private TextView totalTitleText;
	// 图片
	private ImageView headImage;
    /**
     * Local file path of the captured photo, from the "filePath" extra. It is used both to decode
     * the header bitmap and to open the full-screen viewer.
     */
    private String imagePath;
	// 列表
	private LinearLayout searchResultLayout;
	private LinearLayout countLayout;
	private LinearLayout noticeLayout;

	private LayoutInflater inflater;
	/**
	 * Working copy of the result list, refilled by showResults. It is created in initData and
	 * stays null until then.
	 */
	private ArrayList<CaptureWineBean> captureBeans;
	
	private CaptureWineResult captureResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.capture_wine_activity);

		Intent intent = getIntent();
		// getSerializableExtra and getString return null for absent keys, so captureResult and
		// imagePath stay null when the extras lack them.
		if (isNotEmpty(intent)&&isNotEmpty(intent.getExtras())) {
			Bundle bundle = intent.getExtras();
			captureResult = (CaptureWineResult)intent.getSerializableExtra("result");
			
			imagePath = bundle.getString("filePath");
		}

		// Order matters: initViews uses the imagePath read above, and showResults needs the
		// captureBeans list that initData creates.
		initViews();
		
		initData();

		showResults(captureResult);
	}

	private void initData() {
		captureBeans = new ArrayList<CaptureWineBean>();
	}

	private void initViews() {
		inflater = LayoutInflater.from(activity);

		titleBar = (CommonTitle) findViewById(R.id.commonTitle);
		titleBar.setLeftAction(R.string.capture_wine_title, R.drawable.icon_back,new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		noticeLayout = (LinearLayout)findViewById(R.id.jkc_notice_layout);
		countLayout = (LinearLayout)findViewById(R.id.jkc_count_layout);
		searchResultLayout = (LinearLayout) findViewById(R.id.jkc_search_result_layout);
		
		// 照片
		headImage = (ImageView) findViewById(R.id.head_img);
		Bitmap bit = ImageDisplayHelper.loadBitmap(Uri.fromFile(new File(imagePath)).toString());
		headImage.setImageDrawable(new BitmapDrawable(bit));
		headImage.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Opens the viewer with the photo path as a one-item list starting at index 0,
				// with img_from_sd set to true.
				Intent intent = new Intent(activity, BrowserInterPicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("defimage_id", R.drawable.icon_default);
				bundle.putInt("num", 0);
				ArrayList<String> modList = new ArrayList<String>();
	            modList.add(imagePath);
				bundle.putStringArrayList("picurls", modList);
				bundle.putBoolean("img_from_sd",true);
				intent.putExtras(bundle);

				activity.startActivity(intent);
			}
		});
		
		totalTitleText = (TextView) findViewById(R.id.totle_wine_title);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Clears and refills captureBeans, so a null result or null list gives zero rows. The title is
	 * set only when there is at least one bean: the precise string for exactly one, and the
	 * count-formatted fuzzy string otherwise (3 beans gives wiki_title_fuzzy with 3).
	 */
	private void showResults(CaptureWineResult result) {
		captureBeans.clear();
		// 显示图搜结果
		if(isNotEmpty(result)&&isNotEmpty(result.mCaptureList)){
			captureBeans.addAll(result.mCaptureList);
		}
		
		int size = captureBeans.size();
		if(size > 0){
			// 显示结果数
			if(size == 1){
				totalTitleText.setText(getResources().getString(R.string.wiki_title_precise));
			}else{
				totalTitleText.setText(getResources().getString(R.string.wiki_title_fuzzy,size));
			}
		}
		
		// If the list container is missing from the layout, no rows are built and the notice is
		// hidden instead.
		if (searchResultLayout != null) {
			// 显示搜索列表
			noticeLayout.setVisibility(View.VISIBLE);
			// Removing earlier rows keeps a repeated showResults call from stacking duplicate
			// entries.
			searchResultLayout.removeAllViews();
			if(inflater == null){
				inflater = LayoutInflater.from(activity);
			}
			
			for (int i = 0; i < captureBeans.size(); i++) {
				final CaptureWineBean bean = captureBeans.get(i);

				View mItemView = inflater.inflate(R.layout.item_capture_windw_list, null, false);
				ImageView imageView = (ImageView) mItemView.findViewById(R.id.mImg);
				TextView mTvTitle = (TextView) mItemView.findViewById(R.id.mTvTitle);
				TextView mPriceTip = (TextView) mItemView.findViewById(R.id.mPrice);
				TextView mPrice = (TextView) mItemView.findViewById(R.id.mJXPrice);
				Button mBtnGoBuy = (Button)mItemView.findViewById(R.id.mBtnGoBuy);
				mItemView.findViewById(R.id.item_root_layout);
				View bottomLine = mItemView.findViewById(R.id.bottom_line);
				TextView mSubTitle = (TextView) mItemView.findViewById(R.id.mSubTitle);
				TextView mSubContent = (TextView) mItemView.findViewById(R.id.jkc_sub_content);
				Button mGoWiki = (Button) mItemView.findViewById(R.id.jkc_go_wiki);

				ImageDisplayHelper.displayImageWithDefaultIcon(imageView, bean.mPicUrl);
				mTvTitle.setText(isNotEmpty(bean.mNameCh) ? bean.mNameCh : "");
				if(isNotEmpty(bean.mNameEn)){
					mSubTitle.setText(bean.mNameEn);
					mSubTitle.setVisibility(View.VISIBLE);
				}else{
					mSubTitle.setVisibility(View.GONE);
				}

				// Appends each non-empty field among country, region, winery and years followed by
				// "|". For example, country "France" and years "2015" give "France|2015|".
				StringBuilder sb = new StringBuilder();
				if(isNotEmpty(bean.mCountry)){
					sb.append(bean.mCountry+"|");
				}
				if(isNotEmpty(bean.mRegion)){
					sb.append(bean.mRegion+"|");
				}
				if(isNotEmpty(bean.mWinery)){
					sb.append(bean.mWinery+"|");
				}
				if(isNotEmpty(bean.mYears)){
					sb.append(bean.mYears+"|");
				}
				
				// 去掉末尾的 "|"
				SpannableString ss = addSeparatorSpans(sb.length() > 0 ? sb.substring(0, sb.length()-1) : "");
				
				// addSeparatorSpans draws each remaining "|" as the divider drawable, so
				// "France|2015" shows two fields with one divider between them. An empty builder
				// gives an empty string with no spans.
				mSubContent.setText(ss);

				// Only the last row gets a transparent bottom line, so no divider shows under the
				// final item; earlier rows use comm_bg_line.
				bottomLine.setBackgroundColor(i == captureBeans.size() - 1 ?
						appContext.getResources().getColor(R.color.transparent) :
							appContext.getResources().getColor(R.color.comm_bg_line));

				// The extras below use the keys CaptureWineWikiActivity.onCreate reads. mPoductId
				// goes in as WINE_ID and mGoodId as JX_PRO_ID.
				if(isNotEmpty(bean.mSign)){
					mGoWiki.setVisibility(View.VISIBLE);
					mGoWiki.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString(CaptureWineWikiActivity.PIC_URL, bean.mPicUrl);
							bundle.putString(CaptureWineWikiActivity.WINE_ID,bean.mPoductId);
							bundle.putInt(CaptureWineWikiActivity.JX_PRO_ID,bean.mGoodId);
							bundle.putString(CaptureWineWikiActivity.SIGN,bean.mSign);
							bundle.putString(CaptureWineWikiActivity.YEAR,bean.mYears);
							intentJump(CaptureWineActivity.this, CaptureWineWikiActivity.class, bundle);
						}
					});
				}else{
					mGoWiki.setVisibility(View.GONE);
				}

				// 价格
				if(isPositive(bean.mProductPrice)&&(bean.mGoodId!=0)){
					// There are three price cases. A positive sale price with a non-zero good id
					// shows the price in red with a buy button. Otherwise a non-empty market price
					// shows in gray at 14sp as a reference, with no button. Otherwise only the
					// no-reference tip remains and the price view is hidden.
					mPrice.setText(PriceFormatter.formatRmbDecimalSpan(bean.mProductPrice.doubleValue()));
					mPriceTip.setText(appContext.getString(R.string.wiki_capture_jx_price));
					mPrice.setTextColor(appContext.getResources().getColor(R.color.red_fc));
					mBtnGoBuy.setVisibility(View.VISIBLE);
					mBtnGoBuy.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Logs the buy click, then calls ActivityStackHelper.finishActivities
							// for ProductDetailActivity before opening a new one for this good.
							TrackHelper.trackResourceEvent(R.string.jiujiu_click_jkc_list_page, R.string.jiujiu_click_jkc_list_page_buy);
	                        ActivityStackHelper.finishActivities(ProductDetailActivity.class,3);
							Intent intent = new Intent(appContext,ProductDetailActivity.class);
					        intent.putExtra("productId", bean.mGoodId);
					        intent.putExtra("name", bean.mNameCh);
					        intent.putExtra("imageUrl", bean.mPicUrl);
					        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started
					        // from a Context that is not an Activity, which is the case here if
					        // appContext is not an Activity.
					        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        appContext.startActivity(intent);
						}
					});
				}else if(isNotEmpty(bean.mMarketPrice)){
					mPriceTip.setText(appContext.getString(R.string.wiki_capture_jx_price_reference));
					mPriceTip.setTextColor(appContext.getResources().getColor(R.color.gray_33));
					mPrice.setTextColor(appContext.getResources().getColor(R.color.gray_33));
					mPrice.setTextSize(14);
					mPrice.setText(PriceFormatter.formatRmbSpanned(bean.mMarketPrice, 0, 1, 0.7F));
					mBtnGoBuy.setVisibility(View.GONE);
				}else{
					mPriceTip.setText(appContext.getString(R.string.wiki_no_reference_price));
					mPrice.setVisibility(View.GONE);
					mBtnGoBuy.setVisibility(View.GONE);
				}

				searchResultLayout.addView(mItemView);
			}
		}else{
			noticeLayout.setVisibility(View.GONE);
		}
	}
	
    /**
     * Add a drawable span in place of each "|"
     */
    private SpannableString addSeparatorSpans(String string) {
        // For "France|Bordeaux|2015" spans cover indexes 6 and 15. The text keeps its "|"
        // characters; only how they are drawn changes.
        SpannableString spanString = new SpannableString(string);
        List<Integer> index = null;
        if (string.contains("|")) {
            index = indexesOf(string, "|");
        }
        if (index != null) {
            for (Integer indexInt : index) {
                // Each separator gets its own Drawable and ImageSpan. Bounds are set to the
                // intrinsic size because ImageSpan sizes itself from the drawable's bounds.
                Drawable drawable = getResources().getDrawable(R.drawable.vertical_cut_off_line);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                spanString.setSpan(span, indexInt, indexInt + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spanString;
    }

    /**
     * Find all indexes of key in str
     */
    private List indexesOf(String str, String key) {
        // Resumes each search after the end of the last match, so matches never overlap. "a|b|c"
        // with "|" gives [1, 3], and a string without the key gives an empty list.
        List indexes = new ArrayList();
        int index = 0;
        while ((index = str.indexOf(key, index)) != -1) {
            indexes.add(index);
            index = index + key.length();
        }
        return indexes;
    }
    
	@Override
	public void finish() {
		// onBackPressed and the title's back action both end here, so the caller receives
		// RESULT_OK however the screen is left.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected String getPageName() {
		return "";
	}


}
