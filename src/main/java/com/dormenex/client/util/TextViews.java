/*
 * Builds TextViews in code for LinearLayout parents. There are three kinds: a base view with
 * wrap-content layout params and a fixed id, a styled version with margin, background, gravity and
 * color, and a promo label whose text SpanUtils builds from a cart label bean.
 */
package com.dormenex.client.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.CartDataResult;
import com.dormenex.client.comm.AppContext;
import com.elderio.ui.R;

public class TextViews {
    public static TextView createTextView(Context context) {
        TextView view = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        // Every view created here gets the same id, so a lookup by that id inside one parent finds
        // only the first one.
        view.setId(R.id.mQuickRedemption);
        return view;
    }

    public static TextView createStyledTextView(Context context, String content, int textColorResId, int textSizeDp, int leftMarginDp, int gravity, int bgResId) {
        TextView view = createTextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin is applied as given, in pixels; no dp conversion happens here.
        lp.setMargins(leftMarginDp, 0, 0, 0);
        view.setLayoutParams(lp);
        view.setText(content);

        view.setBackgroundResource(bgResId);
        view.setGravity(gravity);
        // The argument is used directly as a color value, not looked up as a resource id.
        view.setTextColor(textColorResId);
        // Text size, unlike the margin, is read in dp through COMPLEX_UNIT_DIP.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        return view;
    }

    public static TextView createPromoLabel(Context context, CartDataResult.ShopItemsBean.LabelsBean label, int normalTextColor, int textSizeDp, int bottomMarginPx, View.OnClickListener listener) {
        TextView view = createTextView(context);
        // The cast depends on createTextView having set LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.setMargins(0, 0, 0, bottomMarginPx);
        view.setLayoutParams(lp);

        view.setPadding(0, 0, 0, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);

        view.setMovementMethod(LinkMovementMethod.getInstance());
        SpanUtils builder = new SpanUtils();
        builder.append(label.mTitle);
        builder.setForegroundColor(normalTextColor);
        // A button name adds a 20 dp gap, the name in red, a 3 dp gap and an arrow image, and
        // attaches the click listener; without one the label is only the title text and has no
        // listener.
        if (!TextUtils.isEmpty(label.mBtnName)) {
            builder.appendSpace(CommonUtils.dpToPx(20));
            builder.append(label.mBtnName);
            builder.setForegroundColor(CommonUtils.getColorById(R.color.red_fc));
            builder.appendSpace(CommonUtils.dpToPx(3));
            Drawable addition = AppContext.getContext().getResources().getDrawable(R.drawable.icon_red_arrow);
            builder.appendImage(addition, 2);
            view.setOnClickListener(listener);
        }
        view.setText(builder.create());
        return view;
    }
}
