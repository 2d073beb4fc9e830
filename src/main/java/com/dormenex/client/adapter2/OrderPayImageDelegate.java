/*
 * Draws image rows of the order payment success list, for items whose mAdvType is 2. convert sizes
 * the image view to the AdvBean's aspect ratio, tags the view with the bean and loads the bean's
 * URL into it. A click on the image is forwarded to the caller's listener with the image view,
 * whose tag holds the bean.
 */
package com.dormenex.client.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.client.bean.OrderPaySuccessBean;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

public class OrderPayImageDelegate implements View.OnClickListener, ItemViewDelegate<OrderPaySuccessBean.BaseBean> {
    private Context context;
    private View.OnClickListener listener;
    /**
     * Read once when the delegate is created; the height calculation treats it as the image's
     * displayed width.
     */
    private float screenWidth = DeviceUtils.getScreenWidth(AppContext.getInstance());

    public OrderPayImageDelegate(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.view_order_commit_successful_img;
    }

    @Override
    public boolean isForViewType(OrderPaySuccessBean.BaseBean item, int position) {
        return (item.mAdvType == 2);
    }

    @Override
    public void convert(ViewHolder holder, OrderPaySuccessBean.BaseBean t, int position) {
        if (t instanceof OrderPaySuccessBean.AdvBean) {
            OrderPaySuccessBean.AdvBean data = (OrderPaySuccessBean.AdvBean) t;
            ImageView imageView = holder.findView(R.id.order_pay_success_advType_img);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

            // The height keeps the image's width-to-height ratio at screen width, e.g. a 750 by
            // 300 image gives a ratio of 2.5 and, on a 1080 px screen, a height of 432 px; mHeigth
            // must be non-zero.
            float ratio = data.mWidth * 1.0f / data.mHeigth;
            layoutParams.height = (int) (screenWidth / ratio);
            imageView.setLayoutParams(layoutParams);
            holder.setOnClickListener3(imageView, this);
            imageView.setTag(data);
            ImageDisplayHelper.displayImageWithDefaultIcon(imageView, data.mImageUrl);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null)
            listener.onClick(view);
    }
}
