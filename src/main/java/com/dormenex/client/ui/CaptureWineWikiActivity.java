/*
 * Shows the wiki detail for one recognized wine. onCreate reads the identifiers passed by the
 * capture screen (wine id, sign, product id, picture URL, year) and shows the picture at once.
 * loadWineInfo then sends a WineInfoRequest, and its result callback runs showWine. showWine
 * stores the response in wikiResult and fills the header, price block, four basic attributes and
 * five built sections, each of which reads wikiResult. The buy button opens ProductDetailActivity
 * with the product id from the intent and the name taken from the response.
 */
package com.dormenex.client.ui;

import static com.dormenex.client.util.CommonUtils.isNotEmpty;
import static com.dormenex.client.util.CommonUtils.isPositive;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.WineInfoRequest;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.WineWikiResult;
import com.dormenex.api.result.WineWikiResult.WikiBasicAttribute;
import com.dormenex.api.result.WineWikiResult.WikiGrapeVariety;
import com.dormenex.api.result.WineWikiResult.WikiKeyValue;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.ArrayList;

public class CaptureWineWikiActivity extends BaseActivity implements OnClickListener {

	/**
	 * These extras keys are shared with CaptureWineActivity, which fills a Bundle with them before
	 * starting this screen.
	 */
	public static final String WINE_ID = "wine_id";
	public static final String SIGN = "sign";
	public static final String JX_PRO_ID = "jx_pro_id";
	public static final String PIC_URL = "pic_url";
	public static final String YEAR = "year";
	
	
    private CommonTitle titleBar;
    /**
     * Last successful response. It is set only in showWine and read by the section builders, which
     * add no rows while it is null.
     */
    private WineWikiResult wikiResult;
    private LayoutInflater inflater;
    
	// 图片
	private ImageView headImage;

	private String wineId;
	private int productId;
	private String sign;
	private String picUrl;
	private String year;
	/**
	 * Product name from the response. It stays null until showWine runs, and the buy click sends
	 * whatever it holds at that moment.
	 */
	private String proName;
	
	//信息
	private TextView nameText;
	private TextView enNameText;
	private TextView yearText;
	private TextView priceTitleText;
	private TextView priceText;
	private Button buyButton;
	private LinearLayout siteLayout;//产地
	private LinearLayout varietyLayout;//葡萄品种
	private LinearLayout typeLayout;//酒的类型
	private TextView descText;//介绍
	private LinearLayout occasionLayout;//侍酒服务
	private LinearLayout otherLayout;//其他信息
	
	// 基本属性
	private TextView tempText;
	private TextView agingTimeText;
	private TextView capacityText;
	private TextView alcoholText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_capture_wine_wiki);

		Intent intent = getIntent();
		// Without extras every identifier keeps its default (null strings, productId 0) and is
		// sent as-is in the request.
		if (isNotEmpty(intent)&&isNotEmpty(intent.getExtras())) {
			Bundle bundle = intent.getExtras();
			
			// Bundle.getInt returns 0 when JX_PRO_ID is absent, so the request then carries "0".
			productId = bundle.getInt(JX_PRO_ID);
			sign = bundle.getString(SIGN);
			wineId = bundle.getString(WINE_ID);
			picUrl = bundle.getString(PIC_URL);
			year = bundle.getString(YEAR);
			
		}
		// findViews must run before setupViews, which attaches listeners and loads the picture
		// into the found views. loadWineInfo comes last because its callback writes into those
		// views.
		findViews();

		setupViews();
		
		loadWineInfo();
	}

	private void findViews() {
		inflater = LayoutInflater.from(activity);
		
		titleBar = (CommonTitle) findViewById(R.id.commonTitle);
		
		// 照片
		headImage = (ImageView) findViewById(R.id.head_img);
		
		// weki 信息
		nameText = (TextView)findViewById(R.id.wine_wiki_name);
		enNameText = (TextView)findViewById(R.id.wine_wiki_en_name);
		yearText = (TextView)findViewById(R.id.wine_wiki_year_value);
		priceText = (TextView)findViewById(R.id.wine_wiki_price_value);
		priceTitleText = (TextView)findViewById(R.id.wine_wiki_price_title);
		buyButton = (Button) findViewById(R.id.wine_wiki_jx_buy);
		siteLayout = (LinearLayout) findViewById(R.id.wine_wiki_site_layout);
		varietyLayout = (LinearLayout)findViewById(R.id.wine_wiki_variety_content_layout);
		typeLayout = (LinearLayout)findViewById(R.id.wine_wiki_type_content_layout);
		descText = (TextView)findViewById(R.id.wine_wiki_desc_value);
		occasionLayout = (LinearLayout) findViewById(R.id.wine_wiki_occasion_content);
		otherLayout = (LinearLayout) findViewById(R.id.wine_wiki_other_content);
		tempText = (TextView)findViewById(R.id.wiki_wendu);
		agingTimeText = (TextView)findViewById(R.id.wiki_shijian);
		capacityText = (TextView)findViewById(R.id.wiki_rongliang);
		alcoholText = (TextView)findViewById(R.id.wiki_jiujingdu);
		
	}

	private void setupViews() {
		titleBar.setLeftAction(R.string.wiki_title, R.drawable.icon_back,new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// This activity's onClick acts only on the buy button's id.
		buyButton.setOnClickListener(this);
		// Shows the intent's picUrl right away; showWine later replaces it with the response's
		// imageUrl.
		ImageDisplayHelper.displayImageWithDefaultIcon(headImage, picUrl);
		headImage.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Integer num = (Integer) v.getTag(R.id.item_data_one);
				// Opens the viewer on picUrl as a one-item list at index 0 with img_from_sd false.
				// The capture screen passes its file path with true instead.
				Intent intent = new Intent(activity, BrowserInterPicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("defimage_id", R.drawable.icon_default);
				bundle.putInt("num", 0);
				ArrayList<String> modList = new ArrayList<String>();
				modList.add(picUrl);
				bundle.putStringArrayList("picurls", modList);
				bundle.putBoolean("img_from_sd",false);
				intent.putExtras(bundle);

				activity.startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Same buy flow as the rows on the capture screen: track the click, call
		// ActivityStackHelper.finishActivities for ProductDetailActivity, then start it from
		// appContext with FLAG_ACTIVITY_NEW_TASK.
		if(i==R.id.wine_wiki_jx_buy){
			TrackHelper.trackResourceEvent(R.string.jiujiu_click_jkc_list_page, R.string.jiujiu_click_jkc_list_page_buy);
            ActivityStackHelper.finishActivities(ProductDetailActivity.class,3);
			Intent intent = new Intent(appContext,ProductDetailActivity.class);
	        // productId comes from the intent extras, not from the response.
	        intent.putExtra("productId", productId);
	        intent.putExtra("name", proName);
	        intent.putExtra("imageUrl", picUrl);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        appContext.startActivity(intent);
		}
	}
	
    private void loadWineInfo() {
        // Both callbacks dismiss this dialog, so it closes on success, on business failure and on
        // transport error.
        showLoadingDialog();
        WineInfoRequest reqEntity = new WineInfoRequest(wineId,sign,String.valueOf(productId),year);
        // The request is registered with CallbackRegistry under this activity's hash code before
        // it is sent.
        CallbackRegistry.addJsonCallback(activity.hashCode(), reqEntity);

        ApiRequest<WineWikiResult> requester = new ApiRequest<WineWikiResult>(reqEntity);
        requester.setActivity(activity);
        requester.request(new ResultCallback<WineWikiResult>() {
            public void onUIResult(RootResult<WineWikiResult> result) {
                dismissLoadingDialog();
                // Only a business-OK result reaches showWine. Otherwise the server message is
                // shown when an error code is present, and a generic error string when the result
                // or its code is null.
                if (RootResult.isBusinessOk(result)) {
                    showWine(result.mData);
                } else {
                    if (result != null && result.mErrorCode != null) {
                        ToastHelper.showText(result.mErrorMsg);
                    } else {
                        ToastHelper.showResIdShort(R.string.error_unknow);
                    }
                }
            }

            // Transport errors only close the dialog. The screen keeps the first picture and the
            // layout's default texts, and no message appears.
            public void onUIError(int errorCode, String msg) {
                dismissLoadingDialog();
            }
        }, WineWikiResult.class);
    }

	private void showWine(WineWikiResult wikiBean) {
		// A null payload leaves wikiResult and every view unchanged.
		if(wikiBean != null){
			wikiResult = wikiBean;
			ImageDisplayHelper.displayImageWithDefaultIcon(headImage, wikiResult.imageUrl);
			nameText.setText(wikiResult.proName);
			proName = wikiResult.proName;
			if(isNotEmpty((Object) wikiResult.proEnglishName)){
				enNameText.setVisibility(View.VISIBLE);
				enNameText.setText(wikiResult.proEnglishName);
			}else{
				enNameText.setVisibility(View.GONE);
			}
			yearText.setText(wikiResult.year);
			// Same three-way choice as the capture list. A positive jxPrice shows the price and
			// the buy button. Otherwise a non-empty marketPrice shows as a gray reference without
			// the button. Otherwise the no-reference title shows, with price and button hidden.
			if(isPositive(wikiResult.jxPrice)){
				priceTitleText.setText(R.string.wiki_capture_jx_price);
				priceText.setVisibility(View.VISIBLE);
				priceText.setText(PriceFormatter.formatRmbSymbolSmallDecimal(wikiResult.jxPrice));
				buyButton.setVisibility(View.VISIBLE);
			}else if(isNotEmpty((Object) wikiResult.marketPrice)){
				priceTitleText.setText(R.string.wiki_capture_jx_price_reference);
				priceText.setVisibility(View.VISIBLE);
				priceText.setText(PriceFormatter.formatRmbSpanned(wikiResult.marketPrice, 0, 1, 0.7F));
				priceText.setTextColor(appContext.getResources().getColor(R.color.gray_33));
				buyButton.setVisibility(View.GONE);
			}else{
				priceTitleText.setText(R.string.wiki_capture_jx_price_no_reference);
				priceText.setVisibility(View.GONE);
				buyButton.setVisibility(View.GONE);
			}
			// An empty description leaves the layout's own text in place, unlike the four
			// attributes below, which fall back to "-".
			if (isNotEmpty((Object) wikiResult.wineDesc)) {
				descText.setText(wikiResult.wineDesc);
			}
			if(isNotEmpty((Object) wikiResult.taste_temp)){
				tempText.setText(wikiResult.taste_temp);
			}else{
				tempText.setText("-");
			}
			if(isNotEmpty((Object) wikiResult.xingjiuTime)){
				agingTimeText.setText(wikiResult.xingjiuTime);
			}else{
				agingTimeText.setText("-");
			}
			if(isNotEmpty((Object) wikiResult.rongliang)){
				capacityText.setText(wikiResult.rongliang);
			}else{
				capacityText.setText("-");
			}
			if(isNotEmpty((Object) wikiResult.jiujingdu)){
				alcoholText.setText(wikiResult.jiujingdu);
			}else{
				alcoholText.setText("-");
			}
			// 绑定产地信息
			showOrigins();
			// 葡萄品种排列
			showGrapeVarieties();
			//酒的类型排列
			showWineTypes();
			// 侍酒服务
			showOccasions();
			// 其他信息
			fillOtherAttributes();
		}
	}

	private void showOrigins() {
		// Every section builder clears its container first, so a repeated showWine rebuilds rows
		// instead of appending duplicates.
		ensureInflater();
		siteLayout.removeAllViews();
		if(wikiResult != null&&wikiResult.basicAttribute != null&&wikiResult.basicAttribute.size()>0){
			for (final WikiBasicAttribute wineSite : wikiResult.basicAttribute) {
				// Each origin row shows title, name and English name, blank where a field is
				// empty. Only rows with basicAttUrl are clickable, open that URL through Navigator
				// and show the arrow icon.
				View wineSpecNode = inflater.inflate(R.layout.wiki_can_link_layout, null);

				TextView wikiKey = (TextView) wineSpecNode.findViewById(R.id.wiki_key);
				TextView wikiValue = (TextView) wineSpecNode.findViewById(R.id.wiki_value);
				TextView wikiEn = (TextView) wineSpecNode.findViewById(R.id.wiki_en);
				ImageView wikiGo= (ImageView) wineSpecNode.findViewById(R.id.wiki_go);
				
				wikiKey.setText(isNotEmpty((Object) wineSite.title) ? wineSite.title: "");
				wikiValue.setText(isNotEmpty((Object) wineSite.name) ? wineSite.name : "");
				wikiEn.setText(isNotEmpty((Object) wineSite.englishName) ? wineSite.englishName: "");
				if(isNotEmpty((Object) wineSite.basicAttUrl)){
					wineSpecNode.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Navigator.openUrl(activity, wineSite.basicAttUrl,"",true);
						}
					});
					wikiGo.setVisibility(View.VISIBLE);
				}else{
					wikiGo.setVisibility(View.GONE);
				}
				siteLayout.addView(wineSpecNode);
			}
		}
	}
	
	// 刷新葡萄品种
	private void showGrapeVarieties() {
		// Grape rows hide the key label and show the Chinese and English names. A non-empty
		// web_url_ch makes the row open that page and shows the arrow.
		ensureInflater();
		varietyLayout.removeAllViews();
		if(wikiResult != null&&wikiResult.grapeVariety != null&&wikiResult.grapeVariety.size()>0){
			for (final WikiGrapeVariety wineSite : wikiResult.grapeVariety) {
				View wineSpecNode = inflater.inflate(R.layout.wiki_can_link_layout, null);

				TextView wikiKey = (TextView) wineSpecNode.findViewById(R.id.wiki_key);
				TextView wikiValue = (TextView) wineSpecNode.findViewById(R.id.wiki_value);
				TextView wikiEn = (TextView) wineSpecNode.findViewById(R.id.wiki_en);
				ImageView wikiGo= (ImageView) wineSpecNode.findViewById(R.id.wiki_go);
				
				wikiKey.setVisibility(View.GONE);
				wikiValue.setText(isNotEmpty((Object) wineSite.name_ch) ? wineSite.name_ch : "");
				wikiEn.setText(isNotEmpty((Object) wineSite.name_en) ? wineSite.name_en: "");
				if(isNotEmpty((Object) wineSite.web_url_ch)){
					wineSpecNode.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Navigator.openUrl(activity, wineSite.web_url_ch,"",true);
						}
					});
					wikiGo.setVisibility(View.VISIBLE);
				}else{
					wikiGo.setVisibility(View.GONE);
				}
				varietyLayout.addView(wineSpecNode);
			}
		}
	}
	
	// 刷新酒的类型
	private void showWineTypes() {
		// Wine types are built exactly like grape varieties, from the same WikiGrapeVariety
		// fields, into typeLayout.
		ensureInflater();
		typeLayout.removeAllViews();
		if(wikiResult != null&&wikiResult.wineType != null&&wikiResult.wineType.size()>0){
			for (final WikiGrapeVariety wineSite : wikiResult.wineType) {
				View wineSpecNode = inflater.inflate(R.layout.wiki_can_link_layout, null);

				TextView wikiKey = (TextView) wineSpecNode.findViewById(R.id.wiki_key);
				TextView wikiValue = (TextView) wineSpecNode.findViewById(R.id.wiki_value);
				TextView wikiEn = (TextView) wineSpecNode.findViewById(R.id.wiki_en);
				ImageView wikiGo= (ImageView) wineSpecNode.findViewById(R.id.wiki_go);
				
				wikiKey.setVisibility(View.GONE);
				wikiValue.setText(isNotEmpty((Object) wineSite.name_ch) ? wineSite.name_ch : "");
				wikiEn.setText(isNotEmpty((Object) wineSite.name_en) ? wineSite.name_en: "");
				if(isNotEmpty((Object) wineSite.web_url_ch)){
					wineSpecNode.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Navigator.openUrl(activity, wineSite.web_url_ch,"",true);
						}
					});
					wikiGo.setVisibility(View.VISIBLE);
				}else{
					wikiGo.setVisibility(View.GONE);
				}
				typeLayout.addView(wineSpecNode);
			}
		}
	}

	private void showOccasions() {
		ensureInflater();
		occasionLayout.removeAllViews();
		if(wikiResult != null&&wikiResult.occasion != null&&wikiResult.occasion.size()>0){
			for(WikiKeyValue wikiBean:wikiResult.occasion){
				View occasionView = inflater.inflate(R.layout.wiki_key_value_layout, null);

				TextView wikiKey = (TextView) occasionView.findViewById(R.id.wiki_key);
				TextView wikiValue = (TextView) occasionView.findViewById(R.id.wiki_value);
				
				
				// A non-empty title gets a full-width colon appended, so "Serving" becomes
				// "Serving："; an empty title leaves the key blank.
				wikiKey.setText(isNotEmpty((Object) wikiBean.title) ? wikiBean.title + "：": "");
				wikiValue.setText(isNotEmpty((Object) wikiBean.attrValue) ? wikiBean.attrValue: "");
				
				occasionLayout.addView(occasionView);
			}
		}
	}
	
	/**
	 * Same key/value row format as showOccasions, filled from wikiResult.other into otherLayout.
	 */
	private void fillOtherAttributes() {
		ensureInflater();
		otherLayout.removeAllViews();
		if(wikiResult != null&&wikiResult.other != null&&wikiResult.other.size()>0){
			for(WikiKeyValue wikiBean:wikiResult.other){
				View otherView = inflater.inflate(R.layout.wiki_key_value_layout, null);

				TextView wikiKey = (TextView) otherView.findViewById(R.id.wiki_key);
				TextView wikiValue = (TextView) otherView.findViewById(R.id.wiki_value);
				
				
				wikiKey.setText(isNotEmpty((Object) wikiBean.title) ? wikiBean.title + "：": "");
				wikiValue.setText(isNotEmpty((Object) wikiBean.attrValue) ? wikiBean.attrValue: "");
				
				otherLayout.addView(otherView);
			}
		}
	}
	
	/**
	 * Lets every section builder run even if inflater was never assigned; findViews normally sets
	 * it first.
	 */
	private void ensureInflater() {
		if (inflater == null)
			inflater = LayoutInflater.from(activity);
	}

	@Override
	protected String getPageName() {
		return "CaptureWineWikiActivity";
	}


}
