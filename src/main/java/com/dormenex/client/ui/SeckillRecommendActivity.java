/*
 * Shows one seckill product, taken from the "seckillProduct" intent extra, as a fixed header, and
 * loads a list of recommended products below it. onCreate registers for SelectedIndex events,
 * builds the header and calls loadRecommendations. That method sends a TrackEvent and waits for
 * its reply on the main thread. When the reply succeeds, it records the returned key and index and
 * calls fetchRecommend, whose API result goes through showRecommend into the adapter. The header
 * and the list items share one click listener: the header opens the shown product, and an item
 * logs click meta and opens its own product with a source bundle.
 */
package com.dormenex.client.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.ProductOfRecommend;
import com.dormenex.api.result.ConfigResult;
import com.dormenex.api.result.RecommendInfoResult;
import com.dormenex.api.result.RecommendInfoResult.RecommendResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.SeckillProduct;
import com.dormenex.client.adapter.RecommendGridAdapter;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.SelectedIndex;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.ConfigManager;
import com.dormenex.client.util.DeviceInfo;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.PriceFormatter;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackEvent;
import com.renrovel.apptrack.TrackHelper;

import java.util.List;

/**
 * 掌上秒拍
 */
public class SeckillRecommendActivity extends BaseActivity implements OnClickListener {

    /**
     * Looked up by a recommendation's mPosition. The table has 20 entries, so only positions 0 to
     * 19 get an id. Any other position opens the product without one.
     */
    private static final int[] sourceIds = new int[] {
            0x04b6, 0x04b7, 0x04b8, 0x04b9, 0x04ba, 0x04bb, 0x04bc, 0x04bd,
            0x04be, 0x04bf, 0x04c0, 0x04c1, 0x04c2, 0x04c3, 0x04c4, 0x04c5,
            0x04c6, 0x04c7, 0x04c8, 0x04c9 };
    /**
     * Read from the intent in initData. When it is null, the activity finishes and onCreate stops
     * early. Every later method reads it, so none of them may run in that case.
     */
    private SeckillProduct seckillProduct;
    private View headerView;
    private ProductViewHolder holder;
    private View titleBack;
    private TextView titleText;

    private RecommendGridAdapter adapter;
    private ListView recommendListView;
    private List<RecommendResult> recommendList;

    /**
     * Both recordIndex and recordKey are set in the track callback just before fetchRecommend
     * runs. The click meta string reads them, so items from a later reload carry the values of
     * that reload.
     */
    private int recordIndex;
    private String recordKey; // 记录标识
    /**
     * Serves both the header and every adapter item. It tells them apart by identity with
     * headerView, so any other view is treated as a list item.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (headerView == v) {
                Navigator.openProductDetail(activity, seckillProduct.mProductId,
                        seckillProduct.mName, seckillProduct.mImageUrl);
                StatisticsReporter.trackEventOnly("Page_Spike Similar_Button-No goods");

            } else {
                // Views without a RecommendResult under the item_data tag are ignored silently.
                RecommendResult recommendResult = (RecommendResult) v
                        .getTag(R.id.item_data);
                if (recommendResult != null) {
                    // 掌上秒拍-点击推荐列表商品
                    StringBuilder builder = new StringBuilder();

                    // For example, recordKey "k", recordIndex 2 and product id 123 produce
                    // "ozrec=k,2,123".
                    builder.append("ozrec=").append(recordKey).append(",")
                            .append(recordIndex).append(",")
                            .append(String.valueOf(recommendResult.mProductId));
                    TrackHelper
                            .trackClickWithMeta(
                                    getString(R.string.jiujiu_click_seckill_page),
                                    getString(R.string.jiujiu_click_seckill_like),
                                    builder.toString());

                    // 点击推荐产品打点
                    int position = recommendResult.mPosition;
                    // The bundle always carries a jiuZhangSource with mSo "3". The advert click,
                    // mAdvId and the "source" string are added only for a position inside
                    // sourceIds. A position of -1 or 20 gets none of them.
                    Bundle bundle = new Bundle();
                    JiuZhangSource jiuZhangSource = new JiuZhangSource();
                    jiuZhangSource.mSo = "3";
                    if ((position >= 0) && (position < sourceIds.length)) {
                        StatisticsReporter.trackAdvClick(
                                String.valueOf(sourceIds[position]), null);

                        jiuZhangSource.mAdvId = String
                                .valueOf(sourceIds[position]);
                        bundle.putString("source",
                                String.valueOf(sourceIds[position]));
                    }
                    bundle.putSerializable("jiuZhangSource", jiuZhangSource);

                    Navigator.openProductDetail(activity, recommendResult.mProductId, bundle,
                            recommendResult.mName, recommendResult.mImageUrl);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_recommend);
        // Registered before the early return below, so onDestroy's unregister always has a
        // matching registration.
        EventBus.register(dataObserver);

        // Order matters here. The first call finds the views and the second reads seckillProduct
        // and creates the adapter. setupViews needs both.
        findViews();
        initData();
        // initData has already called finish(). Returning here keeps setupViews and
        // loadRecommendations from dereferencing the null product.
        if (seckillProduct == null) {
            return;
        }
        setupViews();
        loadRecommendations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(dataObserver);
    }

    private void findViews() {
        titleBack = findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        recommendListView = (ListView) findViewById(R.id.recommend_listview);

        // Inflated against the ListView with attachToRoot false. It takes the list's layout params
        // but is only attached later, through addHeaderView.
        headerView = LayoutInflater.from(appContext).inflate(
                R.layout.item_seckill_product, recommendListView, false);
        holder = new ProductViewHolder();
        holder.icon = (ImageView) headerView.findViewById(R.id.product_icon);
        holder.name = (TextView) headerView.findViewById(R.id.product_name);
        holder.description = (TextView) headerView
                .findViewById(R.id.product_description);
        holder.price = (TextView) headerView.findViewById(R.id.product_price);
        holder.originalPrice = (TextView) headerView
                .findViewById(R.id.product_original_price);
        holder.action = (TextView) headerView.findViewById(R.id.product_action);
        holder.progressInfo = (TextView) headerView.findViewById(R.id.progress_info);
        holder.progressBar = (ProgressBar) headerView
                .findViewById(R.id.progressbar);
    }

    private void initData() {
        seckillProduct = (SeckillProduct) getIntent().getSerializableExtra(
                "seckillProduct");
        // finish() does not stop this method, so the adapter is still created. onCreate then
        // checks for null again.
        if (seckillProduct == null) {
            finish();
        }
        adapter = new RecommendGridAdapter(appContext);
    }

    private void setupViews() {
        titleBack.setVisibility(View.VISIBLE);
        titleText.setText(R.string.seckill_recommend_title);
        titleBack.setOnClickListener(this);
        headerView.setBackgroundColor(Color.WHITE);
        // The header uses the same listener as the items, which is why onClick compares against
        // headerView.
        headerView.setOnClickListener(itemClickListener);
        adapter.setItemClickListener(itemClickListener);

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.icon,
                seckillProduct.mImageUrl);
        holder.name.setText(seckillProduct.mName);
        holder.description.setText(seckillProduct.mDescription);
        holder.price.setText(PriceFormatter.formatRmbSymbolSmall(seckillProduct.mPrice));
        holder.originalPrice.setText(PriceFormatter.formatRmbSymbolSmall(seckillProduct.mOriginalPrice));
        holder.progressInfo.setText(percentText(seckillProduct.mPercent));
        // The progress bar and the text both go through clampPercent, so a stored 130 shows as 100
        // and -5 shows as 0.
        holder.progressBar.setProgress(clampPercent(seckillProduct.mPercent));

        // The action label and its background are fixed here whatever the product's state.
        holder.action.setText(R.string.seckill_action_over);
        holder.action.setTextColor(appContext.getResources().getColor(R.color.white));
        holder.action.setBackgroundDrawable(appContext.getResources().getDrawable(
                R.drawable.bg_round_solid_e2));
        // The header is added before setAdapter. Older Android versions reject addHeaderView once
        // an adapter is set.
        recommendListView.addHeaderView(headerView);
        recommendListView.setAdapter(adapter);
    }

    /**
     * Clamps first, then formats the resource with the clamped value and appends "%". For example,
     * 45 gives the formatted text for 45 followed by "%".
     */
    private String percentText(int percent) {
        int p = clampPercent(percent);
        return appContext.getResources().getString(
                R.string.seckill_percent_info, Integer.valueOf(p))
                + "%";
    }

    private static class ProductViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView description;
        public TextView price;
        public TextView originalPrice;
        public TextView action;
        public TextView progressInfo;
        public ProgressBar progressBar;
    }

    /**
     * Any non-null SelectedIndex triggers a full reload. The index value itself is not read.
     */
    private TypedObserver<SelectedIndex> dataObserver = new TypedObserver<SelectedIndex>() {
        @Override
        public void notify(SelectedIndex index) {
            if (index == null) {
                return;
            }
            loadRecommendations();
        }

        @Override
        public Class<SelectedIndex> getType() {
            return SelectedIndex.class;
        }
    };

    private void loadRecommendations() {
        // A missing config entry counts as enabled. Only an entry that exists and reports disabled
        // stops the load.
        ConfigResult.JXConfigInfo jXConfigInfo = ConfigManager.getConfig().mTjseckill;
        if ((jXConfigInfo != null) && !jXConfigInfo.isEnable()) {
            return;
        }
        // Guards the observer path, which can call this outside onCreate's null check.
        if (seckillProduct == null) {
            return;
        }
        TrackEvent event = new TrackEvent();
        event.sourceType = TrackHelper.CODE_ORDER;
        event.pageCount = 40;
        // pageTopic is set only when a push token exists. Otherwise it keeps the TrackEvent
        // default.
        if (!TextUtils.isEmpty(DeviceInfo.getPushToken())) {
            event.pageTopic = DeviceInfo.getPushToken();
        }
        // The Handler is bound to the main looper, so the reply runs on the UI thread, where
        // fields are written and the request is started.
        TrackHelper.sendTrackData(event, new Handler(activity
                .getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Logger.log("", "99click " + "掌上秒拍-pid"
                        + TrackHelper.joinTrackValues(event));
                // Both resultCode and resultFlag must equal 1. Any other reply leaves recordIndex,
                // recordKey and the list unchanged.
                if ((event.resultCode == 1) && (event.resultFlag == 1)) { // 获取数据
                    recordIndex = event.sourceType;
                    recordKey = TrackHelper
                            .getFirstTrackValue(event);
                    fetchRecommend(TrackHelper
                            .joinTrackValues(event));
                }
            }
        });
    }

    private void fetchRecommend(String bodyValue) {
        ProductOfRecommend product = new ProductOfRecommend(bodyValue, 3);
        CallbackRegistry.addJsonCallback(activity.hashCode(), product);
        ApiRequest<RecommendInfoResult> response = new ApiRequest<RecommendInfoResult>(
                product);
        response.setActivity(activity);
        response.request(new ResultCallback<RecommendInfoResult>() {
            @Override
            public void onUIResult(RootResult<RecommendInfoResult> result) {
                // Only mSuccess == 1 updates the list. Failures and onUIError leave the current
                // list as it is, with no message to the user.
                if ((result != null) && (result.mSuccess == 1)) {
                    showRecommend(result.mData);
                }
            }

            @Override
            public void onUIError(int status, String message) {
            }
        }, RecommendInfoResult.class);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }

    @Override
    protected String getPageName() {
        return "Page_Spike Similar";
    }

    /**
     * Clears recommendList first, so a null message or one whose switch is off empties the
     * adapter. handleData runs before mList is read.
     */
    private void showRecommend(RecommendInfoResult message) {
        recommendList = null;
        if ((message != null) && message.mSwitchState) {
            message.handleData();
            recommendList = message.mList;
        }
        adapter.setRecommendList(recommendList);
    }

    /**
     * Limits percent to the range 0 to 100: -3 becomes 0, 150 becomes 100, and 60 stays 60.
     */
    private int clampPercent(int percent) {
        if (percent < 0) {
            return 0;
        }
        if (percent > 100) {
            return 100;
        }
        return percent;
    }

}
