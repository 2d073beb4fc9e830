/*
 * Builds the rows of a list of exchange items, choosing each row's layout from the item's mType.
 * Types 0 and 4 share a plain item row, 2 and 3 share a package row with an optional group title
 * and rounded bottom, 1 is an empty-state view, and 5 is a form for an exchange code plus an image
 * captcha. Each builder inflates a layout once, keeps its child views in a holder stored as the
 * view's tag, and binds item data again on later calls. Row taps and long taps go to the adapter
 * itself, which passes them on to the host's listeners; the bound item is left on the tapped
 * view's tag. The form's holder makes the captcha and exchange network calls and shows the result
 * dialogs over the activity.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tongdun.android.shell.FMAgent;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.request.ExchangeProductTask;
import com.dormenex.api.request.GraphCodeRequest;
import com.dormenex.api.result.CommodityExchangeUnclaimedListResult;
import com.dormenex.api.result.ExchangeProductResult;
import com.dormenex.api.result.ImgCode;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.SimpleTextWatcher;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.ui.BaseActivity;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.ClearEditText;
import com.dormenex.client.widget.ClickToReceiveTipLayout;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ListButtonDialog;
import com.dormenex.client.widget.PhoneCodeDialog.PhoneCodeDialogBuilder;
import com.dormenex.client.widget.roundedimageview.RoundedImageView;
import com.dormenex.client.widget.roundview.RoundLinearLayout;
import com.dormenex.client.widget.roundview.RoundRelativeLayout;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.List;

/**
 * One object acts as the click and long-click listener for every bound row, so the host sets a
 * single pair of listeners through the setters rather than one per row.
 */
public class CommodityExchangeAdapter extends BaseAdapter implements OnClickListener, OnLongClickListener {

    /**
     * Used to inflate every row layout, as the context for dialogs, and handed to each form holder
     * for its network callbacks.
     */
    private BaseActivity activity;
    /**
     * Rows are read from this list by position; setData stores the reference it is given without
     * copying.
     */
    private List<CommodityExchangeUnclaimedListResult.UnclaimedData> items;

    private OnClickListener itemClickListener;
    private OnLongClickListener itemLongClickListener;

    // 是否可以自动加载图形验证码
    public boolean autoLoadCaptcha = true;

    /**
     * Used as the bottom corner radius in pixels for the last row of a package, not as a margin;
     * it is computed once from 10 dp when the adapter is created.
     */
    public int bottomMargin = CommonUtils.dpToPx(10);

    public CommodityExchangeAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do that before the list shows the new
     * items.
     */
    public void setData(List<CommodityExchangeUnclaimedListResult.UnclaimedData> items) {
        this.items = items;
    }

    public void setItemClickListener(OnClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView and getItemViewType, which both index the
        // list, are never reached before setData.
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Because getViewTypeCount reports six types, the list recycles rows per type, so any
        // convertView passed in was built earlier by the same builder. An mType outside 0 to 5
        // matches no case and the method returns convertView as passed in.
        switch (getItemViewType(position)) {
            case 0:
                v = buildUnclaimedView(position, convertView);
                break;
            case 1:
                v = buildEmptyView(position, convertView, parent);
                break;
            case 2:
                v = buildPackageView(position, convertView);
                break;
            case 3:
                v = buildPackageView(position, convertView);
                break;
            case 4:
                v = buildUnclaimedView(position, convertView);
                break;
            case 5:
                v = buildExchangeInputView(position, convertView);
                break;
        }

        return v;
    }

    /**
     * 创建商品输入以及验证码输入视图
     */
    private View buildExchangeInputView(int position, View convertView) {
        // A reused form view is returned untouched: its holder, listeners and typed text stay from
        // when it was inflated.
        View v = convertView;

        if (v == null) {
            // Declared final so the anonymous listeners below can capture it and reach the same
            // views and requests.
            final CommodityExchangeAdapter.ExchangeInputHolder holder = new CommodityExchangeAdapter.ExchangeInputHolder(activity);
            v = View.inflate(activity, R.layout.item_product_exchange_input_layout, null);
            holder.codeEdit = (ClearEditText) v.findViewById(R.id.mExchangeProductCodeEdit);
            holder.codeEdit.enableTouchClear();
            holder.codeEdit.disableClearWhenEmpty();
            // Both fields get the same two StringUtils filters, each array listing them in a
            // different order.
            holder.codeEdit.setFilters(new InputFilter[]{StringUtils.getTextFilter(),
                    StringUtils.getInputFilter()});
            holder.captchaEdit = (ClearEditText) v.findViewById(R.id.mCeVeriCodeEdit);
            holder.captchaEdit.enableTouchClear();
            holder.captchaEdit.disableClearWhenEmpty();
            holder.captchaEdit.setFilters(new InputFilter[]{StringUtils.getInputFilter(),
                    StringUtils.getTextFilter()});
            holder.captchaImage = (ImageView) v.findViewById(R.id.mChangeAnotherPageImg);
            holder.changeAnotherText = (TextView) v.findViewById(R.id.mChangeAnotherPageText);
            holder.submitButton = (TextView) v.findViewById(R.id.mExchangeProductBtn);

            // 监听输入框的改变
            holder.captchaEdit.removeTextChangedListener(holder.textWatcher);
            // One watcher serves both fields, so a change in either recomputes the submit button
            // style from the current text of both.
            holder.codeEdit.removeTextChangedListener(holder.textWatcher);
            holder.captchaEdit.addTextChangedListener(holder.textWatcher);
            holder.codeEdit.addTextChangedListener(holder.textWatcher);

            // 换一张
            holder.captchaImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts a fresh captcha request; the image changes only when that
                    // request's callback runs.
                    holder.loadCaptcha(holder.captchaImage);
                }
            });

            // 看不清换一张
            holder.changeAnotherText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.loadCaptcha(holder.captchaImage);

                }
            });

            // 立即兑换
            holder.submitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is tracked before any checks, so taps rejected for empty fields
                    // are counted too.
                    TrackHelper.trackClick(StringUtils.getString(R.string.jiujiu_click_exchange), StringUtils.getString(R.string.jiujiu_click_mine_exchange_submit));
                    // Checks use trimmed text, so whitespace-only input counts as empty; the code
                    // is checked first, so with both fields blank only the code message is shown.
                    if (TextUtils.isEmpty(holder.codeEdit.getText().toString().trim())) {
                        ToastHelper.showText(StringUtils.getString(R.string.commodity_exchange_can_not_be_empty));
                        return;
                    }
                    if (TextUtils.isEmpty(holder.captchaEdit.getText().toString().trim())) {
                        ToastHelper.showText(StringUtils.getString(R.string.veri_code_can_not_be_empty));
                        return;
                    }

                    // All spaces are removed, not just the ends; for example "AB 12 CD" is sent as
                    // "AB12CD".
                    String productCode = holder.codeEdit.getText().toString()
                            .replaceAll(" ", "");
                    String captchaCode = holder.captchaEdit.getText().toString()
                            .replaceAll(" ", "");
                    // The button style set by the watcher is visual only; the button stays
                    // clickable, which is why the empty checks above run on every tap.
                    holder.submitExchange(productCode, captchaCode);
                }
            });

            // 加载验证码
            if (autoLoadCaptcha) {
                // The flag is cleared before the request so any later inflation of a form row
                // skips the automatic load.
                autoLoadCaptcha = false;
                holder.loadCaptcha(holder.captchaImage);
            }
            // 缓存View
            v.setTag(holder);
        } else {
            CommodityExchangeAdapter.ExchangeInputHolder holder = (CommodityExchangeAdapter.ExchangeInputHolder) v.getTag();
        }
        return v;
    }

    /**
     * Static holder for the form row; it gets the activity through its constructor and uses it for
     * loading dialogs, finishing checks and result dialogs.
     */
    public static class ExchangeInputHolder {

        public boolean firstShow = true;

        private final BaseActivity activity;

        public ClearEditText codeEdit;
        public ClearEditText captchaEdit;
        public ImageView captchaImage;
        public TextView changeAnotherText;
        public TextView submitButton;
        /**
         * Both fields are refreshed with trimmed text by textWatcher on every edit; submitExchange
         * instead receives the field text with all spaces removed.
         */
        public String exchangeCode;
        public String captchaCode;

        public ExchangeInputHolder(BaseActivity activity) {
            this.activity = activity;
        }

        /**
         * 加载验证码
         */
        public void loadCaptcha(final ImageView captchaImage) {
            // A new request object is created per call, so several quick taps each start their own
            // request, and the image shows whichever response arrives last.
            GraphCodeRequest request = new GraphCodeRequest("", "3");
            ApiRequest<ImgCode> api = new ApiRequest<>(request);
            api.request(new ResultCallback<ImgCode>() {
                @Override
                public void onUIResult(RootResult<ImgCode> result) {
                    // Views are left alone once the activity is finishing, so a late response does
                    // not update a closing screen.
                    if (activity.isFinishing()) {
                        return;
                    }
                    // When communication succeeds but the business check fails, nothing is shown;
                    // an empty image string keeps the current image; only a communication failure
                    // shows a toast. Errors reported through onUIError also leave the image
                    // unchanged.
                    if (RootResult.isCommunicationOk(result)) {
                        if (RootResult.isBusinessOk(result)) {
                            if (CommonUtils.isNotEmpty(result.mData.mImgCode)) {
                                // PhoneCodeDialogBuilder.decodeImage turns the returned image
                                // string into the bitmap that replaces the current captcha.
                                Bitmap bitmap = PhoneCodeDialogBuilder.decodeImage(result.mData.mImgCode);
                                captchaImage.setImageBitmap(bitmap);
                            }
                            Logger.debug("obtain success", "obtain success");
                        }
                    } else {
                        ToastHelper.showText(RootResult.getErrorMessage(result));
                    }
                }

                @Override
                public void onUIError(int errorCode, String message) {

                }
            }, ImgCode.class);

        }

        // 提交信息
        private void submitExchange(String productCode, String captchaCode) {
            // Both callbacks below dismiss this loading dialog before anything else.
            activity.showLoadingDialog();
            // The string returned by FMAgent.onEvent is sent with the two codes as the task's
            // blackBox argument.
            String blackBox = FMAgent.onEvent(activity);
            ExchangeProductTask task = new ExchangeProductTask(productCode, captchaCode, blackBox);
            ApiRequest<ExchangeProductResult> api = new ApiRequest<>(task);
            api.request(new ResultCallback<ExchangeProductResult>() {

                @Override
                public void onUIResult(final RootResult<ExchangeProductResult> result) {
                    // Dismissed before the finishing check so the dialog is closed even when the
                    // result is then dropped.
                    activity.dismissLoadingDialog();
                    if (activity.isFinishing()) {
                        return;
                    }
                    // Success is decided by the communication check alone; the captcha is
                    // refreshed, then the success dialog is shown with mData, which
                    // showExchangeSuccess handles when null.
                    if (RootResult.isCommunicationOk(result)) {
                        loadCaptcha(captchaImage);
                        showExchangeSuccess(result.mData, activity);
                    } else {
                        if (result != null) {
                            // For error code 1100105 with a non-empty mUrl, a two-button dialog
                            // either finishes the activity or opens that url; without a url only
                            // the error message is shown.
                            if ("1100105".equals(RootResult.getErrorCode(result))) { // 去认证

                                if (result.mData != null && !TextUtils.isEmpty(result.mData.mUrl)) {

                                    // 确定是否去往认证
                                    ListButtonDialog.showTitleTwoButtons(activity, R.string.reawl_name_certify_character, R.string.abandon_exchange_character, R.string.goto_certify_character,
                                            new View.OnClickListener[]{new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    activity.finish();
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Navigator.openUrl(activity, result.mData.mUrl, null, false, false, false);
                                                }
                                            }});
                                } else {
                                    ToastHelper.showText(result.mErrorMsg);
                                }

                            } else if ("1100106".equals(RootResult.getErrorCode(result))) { // 去购物车

                                // Error code 1100106 shows a one-button dialog that leads to the
                                // cart.
                                showAlreadyInCart(result.mErrorMsg, activity);

                            } else {
                                ToastHelper.showText(result.mErrorMsg);
                            }
                            // Every failure path with a result, whatever its error code, loads a
                            // new captcha so the user is shown a fresh image for the next try.
                            loadCaptcha(captchaImage);
                        } else {
                            // A null result gives a generic unknown-error toast and also reloads
                            // the captcha.
                            ToastHelper.showResIdShort(R.string.error_unknow);
                            loadCaptcha(captchaImage);
                        }
                    }
                }

                @Override
                public void onUIError(int errorCode, String message) {
                    // Unlike onUIResult, this path neither checks isFinishing nor reloads the
                    // captcha.
                    activity.dismissLoadingDialog();
                    ToastHelper.showText(message);
                }
            }, ExchangeProductResult.class);
        }

        /**
         * Static so it needs no holder. The first button finishes the activity and opens the cart;
         * the second has no listener of its own.
         */
        public static void showExchangeSuccess(ExchangeProductResult result, final Activity activity) {
            ListButtonDialog dialog = new ListButtonDialog(activity);
            dialog.setTitleText(StringUtils.getString(R.string.exchange_success_title));
            dialog.setTitleIcon(R.drawable.icon_exchage_success);
            // A null result shows a default string; a non-null result shows its mMsg as it is.
            dialog.setMessageCentered(result == null ? StringUtils.getString(R.string.exchange_success_goto_cart)
                    : result.mMsg);
            dialog.setButtonTexts(new String[]{StringUtils.getString(R.string.exchange_success_go_to_cart),
                    StringUtils.getString(R.string.exchange_success_stay)});
            dialog.setButtonListeners(new OnClickListener[]{new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only asks for the activity to end, so the same activity can still be
                    // passed to openCart on the next line.
                    activity.finish();
                    Navigator.openCart(activity);
                }
            }, null});
            dialog.show();
        }

        /**
         * 提示已经存在购物车
         */
        public static void showAlreadyInCart(final String msg, final Activity activity) {
            // A null msg falls back to a default string; the single button finishes the activity
            // and opens the cart.
            ListButtonDialog dialog = new ListButtonDialog(activity);
            dialog.setMessage(msg == null ? StringUtils.getString(R.string.exchange_already_in_cart) : msg);
            dialog.setButtonTexts(new String[]{StringUtils.getString(R.string.goto_cart_ok)});
            dialog.setButtonListeners(new OnClickListener[]{new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                    Navigator.openCart(activity);
                }
            }});
            dialog.show();

        }

        /**
         * Built when the holder is created, but it reads codeEdit and captchaEdit, so it works
         * only after both are assigned; buildExchangeInputView attaches it only after assigning
         * them.
         */
        public TextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                exchangeCode = codeEdit.getText().toString().trim();
                captchaCode = captchaEdit.getText().toString().trim();
                // Red background when both trimmed fields are non-empty, disabled-style background
                // otherwise; for example a code with a blank captcha shows the disabled style.
                if (!TextUtils.isEmpty(exchangeCode) && !TextUtils.isEmpty(captchaCode)) {
                    submitButton.setBackgroundResource(R.drawable.bg_o2o_button_round_red);
                } else {
                    submitButton.setBackgroundResource(R.drawable.bg_o2o_button_round_red_disable);
                }
            }
        };
    }

    /**
     * Gives no item, so hosts get the bound item from the tag of the clicked view instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * 创建空View
     */
    private View buildEmptyView(int position, View convertView, ViewGroup parent) {
        // The empty view has no holder or data, so a recycled one is returned as it is.
        View v = convertView;
        if (v == null) {
            v = View.inflate(activity, R.layout.item_product_exchange_unclaimed_empty_view, null);
        }
        return v;
    }

    /**
     * Holder for plain item rows; its static setAddCartState is also used by package rows.
     */
    public static class UnclaimedHolder {
        public RoundedImageView itemImage;
        public RelativeLayout imageLayout;
        public TextView titleView;
        public TextView codeView;
        public TextView addCartView;
        public RoundRelativeLayout noteLayout;
        public TextView noteText;
        public TextView sourceView;
        public TextView rightTipView;
        public TextView bottomLine;
        public ClickToReceiveTipLayout clickTip;
        public RelativeLayout itemLayout;

        /**
         * canDelete true shows the delete icon and text; false shows the red add-cart icon and
         * text. The icon is set as the left compound drawable, replacing any other compound
         * drawables.
         */
        public static void setAddCartState(TextView addCart, boolean canDelete) {
            addCart.setCompoundDrawables(CommonUtils.getScaledDrawable(canDelete
                            ? R.drawable.ic_exchange_product_delete
                            : R.drawable.ic_exchange_add_cart_red),
                    null, null, null);
            addCart.setText(StringUtils.getString(canDelete
                    ? R.string.exchange_product_click_to_delete_txt
                    : R.string.exchange_product_addcart_txt));
        }
    }

    @NonNull
    private View buildPackageView(int position, View convertView) {
        View v = convertView;
        PackageHolder holder;
        // position must be a valid index into items; the item is fetched before any view is built.
        CommodityExchangeUnclaimedListResult.UnclaimedData unclaim = items.get(position);
        if (v == null) {
            holder = new PackageHolder();
            v = View.inflate(activity, R.layout.item_product_exchange_unclaimed_list_package, null);
            holder.noteLayout = (RoundRelativeLayout) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_note);
            holder.noteText = (TextView) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_note_tv);
            holder.sourceView = (TextView) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_source);
            holder.itemImage = (ImageView) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_img);
            holder.imageLayout = (RelativeLayout) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_img_layout);
            holder.titleView = (TextView) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_title);
            holder.codeView = (TextView) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_code);
            holder.addCartView = (TextView) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_add_cart);
            holder.packageTitleStub = (RoundLinearLayout) v.findViewById(R.id.package_title_view_stub);
            holder.packageTitleText = (TextView) v.findViewById(R.id.package_title_tv);
            holder.rightTipView = (TextView) v.findViewById(R.id.package_right_title);
            holder.bottomLine = (TextView) v.findViewById(R.id.commodity_exchange_bottom_line);
            holder.clickTip = (ClickToReceiveTipLayout) v.findViewById(R.id.item_commodity_exchange_click);
            holder.itemLayout = (RoundRelativeLayout) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_layout);
            v.setTag(holder);
        } else {
            holder = (PackageHolder) v.getTag();
            // Hides a group title left from the previous binding before this item's flags are
            // applied.
            holder.resetPackageTitle();
        }

        ImageDisplayHelper.displayImageWithDefaultIcon(holder.itemImage, unclaim.mURL);
        holder.titleView.setText(unclaim.mTitle);
        holder.codeView.setText(unclaim.mCode);
        // The item is stored on the code view, the add-cart view and the row layout so host
        // listeners can read it from whichever view was tapped.
        holder.codeView.setTag(unclaim);
        if (!StringUtils.isEmpty(unclaim.mSource)) {
            holder.sourceView.setVisibility(View.VISIBLE);
            holder.sourceView.setText(unclaim.mSource);
            // This source color can be overwritten below: when operate is non-null, the text
            // colors set there replace it.
            holder.sourceView.setTextColor(CommonUtils.getColorById(unclaim.havePackage ? R.color.red_fc : R.color.textview_bb8443));
        } else {
            holder.sourceView.setVisibility(View.GONE);
        }

        holder.codeView.setOnLongClickListener(CommodityExchangeAdapter.this);
        holder.itemLayout.setOnLongClickListener(CommodityExchangeAdapter.this);
        holder.itemLayout.setOnClickListener(CommodityExchangeAdapter.this);
        holder.addCartView.setOnClickListener(CommodityExchangeAdapter.this);
        holder.addCartView.setTag(unclaim);
        holder.itemLayout.setTag(unclaim);

        // The animated tip shows only for new customers whose operate is present and whose code is
        // not disabled.
        if (unclaim.isNewCustomer && unclaim.operate != null && !unclaim.operate.exchangeCodeDisable) {
            holder.clickTip.setVisibility(View.VISIBLE);
            holder.clickTip.startAnimation();
        } else {
            holder.clickTip.setVisibility(View.GONE);
        }

        // With a null operate this block is skipped and the note, text colors, alpha, code
        // long-press and add-cart state keep their current settings.
        if (unclaim.operate != null) {

            if (!StringUtils.isEmpty(unclaim.operate.colorOfTip) && !StringUtils.isEmpty(unclaim.operate.exchangeCodeTip)) {
                holder.noteLayout.setVisibility(View.VISIBLE);
                // The tip color string is parsed by parseColorOrResource, with textview_00 passed
                // as the fallback resource.
                holder.noteLayout.getDelegate().setBackgroundColor(CommonUtils.parseColorOrResource(activity, unclaim.operate.colorOfTip, R.color.textview_00));
                holder.noteText.setText(unclaim.operate.exchangeCodeTip);
            } else {
                holder.noteLayout.setVisibility(View.GONE);
            }

            // Gray title and source text need both a tip and a disabled code; any other case sets
            // the normal title color and the tan source color.
            if (!TextUtils.isEmpty(unclaim.operate.exchangeCodeTip) && unclaim.operate.exchangeCodeDisable) {
                holder.titleView.setTextColor(CommonUtils.getColorById(R.color.gray_99));
                holder.sourceView.setTextColor(CommonUtils.getColorById(R.color.gray_99));
            } else {
                holder.titleView.setTextColor(CommonUtils.getColorById(R.color.gray_33));
                holder.sourceView.setTextColor(CommonUtils.getColorById(R.color.textview_bb8443));
            }

            // A transparency of 0 is treated as unset and becomes 1; any other value is passed to
            // setAlphaAll unchanged.
            CommonUtils.setAlphaAll(unclaim.operate.transparencyOfTip == 0 ? 1 : unclaim.operate.transparencyOfTip, holder.noteLayout);

            // Only the code view loses its long-press; the row layout keeps its long-click
            // listener.
            if (unclaim.operate.exchangeCodeDisable) {
                holder.codeView.setOnLongClickListener(null);
            }

            UnclaimedHolder.setAddCartState(holder.addCartView, unclaim.operate.canDelete);
        }

        // The right-hand tip shows only for package items with a non-empty rightTip.
        if (unclaim.havePackage && CommonUtils.isNotEmpty(unclaim.rightTip)) {
            holder.rightTipView.setVisibility(View.VISIBLE);
            holder.rightTipView.setText(unclaim.rightTip);
        } else {
            holder.rightTipView.setVisibility(View.GONE);
        }

        // Only the first row of a package shows the group title strip with packageTitle.
        if (unclaim.isFirstPackage) {
            holder.packageTitleText.setText(unclaim.packageTitle);
            holder.packageTitleStub.setVisibility(View.VISIBLE);
        } else {
            holder.packageTitleStub.setVisibility(View.GONE);
        }
        // The last row of a package gets rounded bottom corners and a bottom line; other rows set
        // the radius back to 0, so a recycled last row does not stay rounded.
        if (unclaim.isLastPackage) {
            holder.itemLayout.getDelegate().setCornerRadiusBottomLeft(bottomMargin);
            holder.itemLayout.getDelegate().setCornerRadiusBottomRight(bottomMargin);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayout.getDelegate().setCornerRadiusBottomLeft(0);
            holder.itemLayout.getDelegate().setCornerRadiusBottomRight(0);
            holder.bottomLine.setVisibility(View.GONE);

        }


        return v;
    }

    /**
     * Holds the same views as UnclaimedHolder plus the package title strip, and keeps the row
     * layout as a RoundRelativeLayout so its corners can be changed.
     */
    class PackageHolder {

        public ImageView itemImage;
        public RelativeLayout imageLayout;
        public TextView titleView;
        public TextView codeView;
        public TextView addCartView;
        public RoundRelativeLayout noteLayout;
        public TextView noteText;
        public TextView sourceView;

        public RoundLinearLayout packageTitleStub;
        public TextView packageTitleText;
        public TextView rightTipView;
        public TextView bottomLine;
        public ClickToReceiveTipLayout clickTip;
        public RoundRelativeLayout itemLayout;


        /**
         * Called before each rebinding so a recycled row does not keep a title from the item it
         * showed before.
         */
        public void resetPackageTitle() {
            packageTitleStub.setVisibility(View.GONE);
        }
    }

    @NonNull
    private View buildUnclaimedView(int position, View convertView) {
        View v = convertView;
        UnclaimedHolder holder;
        // position must be a valid index into items, as in buildPackageView.
        CommodityExchangeUnclaimedListResult.UnclaimedData unclaim = items.get(position);
        if (v == null) {
            holder = new UnclaimedHolder();
            v = View.inflate(activity, R.layout.item_product_exchange_unclaimed_list_normal, null);
            holder.noteLayout = (RoundRelativeLayout) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_note);
            holder.noteText = (TextView) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_note_tv);
            holder.sourceView = (TextView) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_source);
            holder.itemImage = (RoundedImageView) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_img);
            holder.imageLayout = (RelativeLayout) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_img_layout);
            holder.titleView = (TextView) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_title);
            holder.codeView = (TextView) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_code);
            holder.addCartView = (TextView) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_add_cart);
            holder.rightTipView = (TextView) v.findViewById(R.id.package_right_title);
            holder.bottomLine = (TextView) v.findViewById(R.id.commodity_exchange_bottom_line);
            holder.clickTip = (ClickToReceiveTipLayout) v.findViewById(R.id.item_commodity_exchange_click);
            holder.itemLayout = (RelativeLayout) v.findViewById(R.id.item_commodity_exchange_unclaimed_list_layout);
            v.setTag(holder);
        } else {
            holder = (UnclaimedHolder) v.getTag();
        }

        // Binding matches buildPackageView except that plain rows have no group title and no
        // corner or bottom-line handling.
        ImageDisplayHelper.displayImageWithDefaultIcon(holder.itemImage, unclaim.mURL);
        holder.titleView.setText(unclaim.mTitle);
        holder.codeView.setText(unclaim.mCode);
        holder.codeView.setTag(unclaim);
        if (!StringUtils.isEmpty(unclaim.mSource)) {
            holder.sourceView.setVisibility(View.VISIBLE);
            holder.sourceView.setText(unclaim.mSource);
            holder.sourceView.setTextColor(CommonUtils.getColorById(unclaim.havePackage ? R.color.red_fc : R.color.textview_bb8443));
        } else {
            holder.sourceView.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind because a disabled item clears the code view's
        // long-press below.
        holder.codeView.setOnLongClickListener(this);
        holder.itemLayout.setOnLongClickListener(this);
        holder.itemLayout.setOnClickListener(this);
        holder.addCartView.setOnClickListener(this);
        holder.addCartView.setTag(unclaim);
        holder.itemLayout.setTag(unclaim);
        if (unclaim.isNewCustomer && unclaim.operate != null && !unclaim.operate.exchangeCodeDisable) {
            holder.clickTip.setVisibility(View.VISIBLE);
            holder.clickTip.startAnimation();
        } else {
            holder.clickTip.setVisibility(View.GONE);
        }

        if (unclaim.operate != null) {

            if (!StringUtils.isEmpty(unclaim.operate.colorOfTip) && !StringUtils.isEmpty(unclaim.operate.exchangeCodeTip)) {
                holder.noteLayout.setVisibility(View.VISIBLE);
                holder.noteLayout.getDelegate().setBackgroundColor(CommonUtils.parseColorOrResource(activity, unclaim.operate.colorOfTip, R.color.textview_00));
                holder.noteText.setText(unclaim.operate.exchangeCodeTip);
            } else {
                holder.noteLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(unclaim.operate.exchangeCodeTip) && unclaim.operate.exchangeCodeDisable) {
                holder.titleView.setTextColor(CommonUtils.getColorById(R.color.gray_99));
                holder.sourceView.setTextColor(CommonUtils.getColorById(R.color.gray_99));
            } else {
                holder.titleView.setTextColor(CommonUtils.getColorById(R.color.gray_33));
                holder.sourceView.setTextColor(CommonUtils.getColorById(R.color.textview_bb8443));
            }


            CommonUtils.setAlphaAll(unclaim.operate.transparencyOfTip == 0 ? 1 : unclaim.operate.transparencyOfTip, holder.noteLayout);

            if (unclaim.operate.exchangeCodeDisable) {
                holder.codeView.setOnLongClickListener(null);
            }

            // Sets the add-cart icon and text from canDelete; a row whose item has no operate
            // keeps its previous state.
            UnclaimedHolder.setAddCartState(holder.addCartView, unclaim.operate.canDelete);
        }

        if (unclaim.havePackage && CommonUtils.isNotEmpty(unclaim.rightTip)) {
            holder.rightTipView.setVisibility(View.VISIBLE);
            holder.rightTipView.setText(unclaim.rightTip);
        } else {
            holder.rightTipView.setVisibility(View.GONE);
        }


        return v;
    }

    /**
     * Receives long presses forwarded from code views and row layouts.
     */
    public void setItemLongClickListener(OnLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public int getViewTypeCount() {
        // Six types, 0 to 5, matching the switch in getView; every mType must lie in this range
        // for the list to recycle rows by type.
        return 6;
    }

    public int getItemViewType(int position) {
        // Reads mType straight from the item, so items must be set before the list asks for any
        // row.
        return items.get(position).mType;
    }

    @Override
    public boolean onLongClick(View v) {
        // The host listener's return value is ignored.
        if (itemLongClickListener != null) {
            itemLongClickListener.onLongClick(v);
        }

        // Always reports the long press as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Forwards taps on row layouts and add-cart views; with no listener set, taps do nothing.
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }
}
