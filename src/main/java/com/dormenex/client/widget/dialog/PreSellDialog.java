/*
 * Shows a bottom dialog that lists pre-sale SKUs in a height-capped list and pages the other SKUs
 * four at a time in a horizontal list with left and right arrows. The pages are built once in the
 * constructor from the normal SKU list. onClick moves currentPage within 0..lastPage, and
 * updateArrows turns the arrows on or off to match. A settlement tap calls the caller's listener
 * and closes the dialog; the static helper builds and shows the dialog in one call.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.api.result.CartDataResult;
import com.dormenex.client.adapter.CartPreSellAdapter;
import com.dormenex.client.adapter.PreSellAdapter;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ScrollLinearLayoutManager;
import com.dormenex.client.widget.roundview.RoundTextView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class PreSellDialog extends BaseDialog implements View.OnClickListener {

    private ListView productList;
    private Activity activity;
    private ImageView closeButton;
    private TextView preSellTitle;
    private TextView otherProductTitle;
    private RoundTextView settlementButton;
    private View.OnClickListener settlementListener;
    private RecyclerView pageList;
    private PreSellAdapter pageAdapter;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ScrollLinearLayoutManager layoutManager;
    private View normalGroup;

    /**
     * Maps page index to a subList view of normalSkus, not a copy, so that list must not change
     * size while the dialog is in use.
     */
    SparseArray<List<CartDataResult.SkusBean>> pages = new SparseArray<>(); // 页码：每页最多4个商品
    int currentPage = 0;
    private ArrayList<CartDataResult.SkusBean> preSellSkus;
    private ArrayList<CartDataResult.SkusBean> normalSkus;
    /**
     * Index of the last page, fixed at construction. With no normal SKUs, pages is empty and this
     * is -1.
     */
    private final int lastPage;

    public PreSellDialog(Activity ctx, ArrayList<CartDataResult.SkusBean> preSellSkus, ArrayList<CartDataResult.SkusBean> normalSkus, View.OnClickListener settlementClick) {
        super(ctx, R.style.App_Dialog);
        this.preSellSkus = preSellSkus;
        this.normalSkus = normalSkus;
        setSettlementListener(settlementClick);
        // Ceiling of size / 4. For example, 10 SKUs give 10 % 4 = 2, so 10 / 4 + 1 = 3 pages; 8
        // SKUs give exactly 2.
        int pageSize = normalSkus.size() % 4 == 0 ? normalSkus.size() / 4 : normalSkus.size() / 4 + 1;
        splitIntoPages(pageSize, normalSkus);
        lastPage = pages.size() - 1;
        initDialog(ctx);
    }

    /**
     * Cuts the list into chunks of four and stops at the first chunk that reaches the end. With 10
     * SKUs: page 0 is [0,4), page 1 is [4,8), and page 2 has end 12 >= 10, so it becomes [8,10)
     * and the method returns.
     */
    private void splitIntoPages(int count, ArrayList<CartDataResult.SkusBean> normalSkus) {
        if (count > 0) {
            int start = 0;
            int step = 4;
            for (int pageNumber = 0; pageNumber < count; pageNumber++) {
                int end = start + step;
                if (end >= normalSkus.size()) {
                    pages.append(pageNumber, normalSkus.subList(start, normalSkus.size()));
                    return;
                }
                pages.append(pageNumber, normalSkus.subList(start, end));
                start = end;
            }
        }
    }

    private void initDialog(Activity ctx) {
        activity = ctx;
        setContentView(R.layout.dialog_cart_pre_sell);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initViews();
    }

    private void initViews() {
        productList = (ListView) findViewById(R.id.operationstoplist);
        closeButton = (ImageView) findViewById(R.id.mClose);

        // The close button only dismisses. It does not call the settlement listener.
        closeButton.setOnClickListener(v1 -> dismiss());
        normalGroup = findViewById(R.id.mNormalProductGroup);
        preSellTitle = (TextView) findViewById(R.id.mPreSellProductTitle);
        productList = (ListView) findViewById(R.id.mListView);

        otherProductTitle = (TextView) findViewById(R.id.mOtherProductTitle);
        settlementButton = (RoundTextView) findViewById(R.id.mOtherProductSettlement);
        settlementButton.setOnClickListener(this);
        pageList = (RecyclerView) findViewById(R.id.mRecyclerView);
        leftArrow = (ImageView) findViewById(R.id.mPreSellLeftArrow);
        leftArrow.setOnClickListener(this);
        rightArrow = (ImageView) findViewById(R.id.mPreSellRightArrow);
        rightArrow.setOnClickListener(this);
        preSellTitle.setText(StringUtils.getString(R.string.cart_pre_sell_product_dialog_title));
        // 预售商品
        CartPreSellAdapter cartPreSellAdapter = new CartPreSellAdapter(activity, preSellSkus);
        // Item clicks from the pre-sale list come back to onClick here.
        cartPreSellAdapter.setItemClickListener(this);
        productList.setAdapter(cartPreSellAdapter);
        cartPreSellAdapter.setSkus(preSellSkus);
        // Posted so that the list has been laid out and its height is known. Taller than 200dp, it
        // is capped at 200dp and scrolls. Shorter lists keep their own height.
        productList.post(() -> {
            ViewGroup.LayoutParams layoutParams = productList.getLayoutParams();
            if (productList.getHeight() > CommonUtils.dpToPx(200.0F)) {
                layoutParams.height = CommonUtils.dpToPx(200.0F);
                productList.setLayoutParams(layoutParams);
            }
        });
        // 普通商品
        if (normalSkus == null || normalSkus.isEmpty()) {
            normalGroup.setVisibility(View.GONE);
        } else {
            normalGroup.setVisibility(View.VISIBLE);
        }
        otherProductTitle.setText(StringUtils.getString(R.string.cart_not_pre_sell_product_dialog_title));
        layoutManager = new ScrollLinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.setReverseLayout(false);
        pageList.setLayoutManager(layoutManager);
        pageAdapter = new PreSellAdapter(activity);
        // The paged list's item clicks go straight to the caller's listener, not through onClick
        // here.
        pageAdapter.setItemClickListener(settlementListener);
        pageList.setAdapter(pageAdapter);
        // Shows page 0 first. When pages is empty, SparseArray.get returns null here.
        pageAdapter.setSkus(pages.get(currentPage)); // 首页
        updateArrows(currentPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mOtherProductSettlement:
            // Both settlement buttons call the caller's listener, if any, and then close the
            // dialog.
            case R.id.mPreSellSettlementBtn:
                // 立即结算商品
                if (settlementListener != null) {
                    settlementListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.mPreSellLeftArrow:
                // 上一页
                if (currentPage > 0) {
                    --currentPage;
                    pageAdapter.setSkus(pages.get(currentPage));
                }
                updateArrows(currentPage);
                break;
            case R.id.mPreSellRightArrow:
                // 下一页
                if (currentPage < lastPage) {
                    ++currentPage;
                    pageAdapter.setSkus(pages.get(currentPage));
                }
                updateArrows(currentPage);
                break;
        }
    }

    /**
     * Enables each arrow only when a page lies in that direction. With lastPage 2: page 0 enables
     * right only, page 1 enables both, page 2 enables left only. With a single page, both are
     * disabled.
     */
    public void updateArrows(int page) {
        // 主要处理箭头显示
        if (page == 0 && page == lastPage) {
            leftArrow.setEnabled(false);
            rightArrow.setEnabled(false);
            return;
        }
        if (page == 0) {
            leftArrow.setEnabled(false);
            rightArrow.setEnabled(true);
            return;
        }
        if (page == lastPage) {
            rightArrow.setEnabled(false);
            leftArrow.setEnabled(true);
            return;
        }
        leftArrow.setEnabled(true);
        rightArrow.setEnabled(true);
    }

    public static void showPreSellDialog(Activity activity, ArrayList<CartDataResult.SkusBean> presellSkus, ArrayList<CartDataResult.SkusBean> normalSkus, View.OnClickListener listener) {
        // Builds the dialog and shows it at once. Callers need not keep a reference.
        new PreSellDialog(activity, presellSkus, normalSkus, listener).show();
    }

    private void setSettlementListener(View.OnClickListener settlementListener) {
        this.settlementListener = settlementListener;
    }
}
