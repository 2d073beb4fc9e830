/*
 * Builds the rows of a user-center list. Each entry of clubs becomes one row, and its mType (0 to
 * 5) picks a layout and builder method. When products is non-empty, one more row of type 6 is
 * added at the end, holding a horizontal product strip. One click listener is handed to every row
 * and to the nested grid and strip adapters. notifyDataSetChanged rebuilds the shared
 * displayModules list that the module grid shows. The setters do not refresh, so callers set
 * clubs, module data and products first, then call notifyDataSetChanged. Both header builders post
 * their measured height through EventBus after layout.
 */
package com.dormenex.client.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.ClubUserProduct;
import com.dormenex.api.result.UserCenterModuleData;
import com.dormenex.api.result.UserCenterResult;
import com.dormenex.client.animation.SlideVisibilityAnimator;
import com.dormenex.client.bean.ClubHeadHeightState;
import com.dormenex.client.bean.HomeData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.BrowserHistory;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.CircleImageView;
import com.dormenex.client.widget.FullGridView;
import com.dormenex.client.widget.SeesawImageView;
import com.dormenex.client.widget.XListView.PinnedSectionHomeListView;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

public class UserCenterAdapter extends BaseAdapter implements PinnedSectionHomeListView.HomeSectionCallback
{
    private Activity activity;

    private LayoutInflater inflater;

    /**
     * Only whether this is empty matters to getCount; the list itself is handed to the product
     * strip's adapter on each bind.
     */
    private List<ClubUserProduct.Product> products;

    /**
     * Each element's mType selects its row type. getView casts the element to the matching
     * subclass, for example 3 to ClubPurse, so the type and the subclass must agree.
     */
    private List<UserCenterResult.Club> clubs;

    /**
     * Module entries as supplied by setModuleData; they are copied into displayModules after the
     * browse-history tile.
     */
    private List<UserCenterModuleData.ModuleData> moduleData;

    /**
     * One listener serves every clickable view in every row and in both nested adapters. It must
     * therefore tell views apart by id or tag.
     */
    private View.OnClickListener clickListener;

    // 显示的模块数据
    private List<UserCenterModuleData.ModuleData> displayModules = new ArrayList<UserCenterModuleData.ModuleData>();

    public UserCenterAdapter(Activity activity)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    /**
     * Does not refresh; the new rows appear only after notifyDataSetChanged.
     */
    public void setClubs(List<UserCenterResult.Club> clubs)
    {
        this.clubs = clubs;
    }

    /**
     * Rebuilds displayModules before the normal refresh, so the module grid always begins with a
     * browse-history tile. That tile is present even when moduleData is null. Example: three
     * supplied modules give four tiles, with the footprint tile first.
     */
    @Override
    public void notifyDataSetChanged()
    {
        displayModules.clear();
        // 添加我的足迹
        UserCenterModuleData.ModuleData browseHistoryModule = new UserCenterModuleData.ModuleData();
        browseHistoryModule.mType = "NATIVE";
        browseHistoryModule.mKey = "Browse_footprint";
        // The count is read only here, so the tile's number changes only on the next
        // notifyDataSetChanged.
        browseHistoryModule.mBrowseCount = BrowserHistory.getBrowsedCount();
        browseHistoryModule.mName = StringUtils.getString(R.string.browse_history);
        displayModules.add(browseHistoryModule);
        // 添加接口模块
        if (moduleData != null) {
            displayModules.addAll(moduleData);
        }
        // Runs after the rebuild so the rows bound by the list see the new displayModules.
        super.notifyDataSetChanged();
    }

    public void setModuleData(List<UserCenterModuleData.ModuleData> moduleData)
    {
        this.moduleData = moduleData;
    }

    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Gives no rows at all when clubs is empty, even if products exist. Example: five clubs and
     * three products give six rows; five clubs and no products give five.
     */
    @Override
    public int getCount()
    {
        if (clubs == null || clubs.isEmpty())
            return 0;

        if (products == null || products.isEmpty())

            return clubs.size();

        return clubs.size() + 1;
    }

    @Override
    public Object getItem(int position)
    {
        // Rows are built straight from clubs in getView, so no item object or stable id is
        // provided.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType)
    {
        // No row type is ever pinned by the section list.
        return false;
    }

    @Override
    public int getItemViewType(int position)
    {
        // 最后一项为商品列表
        if (position == clubs.size()) {
            return 6;
        } else {
            // BaseAdapter requires a view type in 0..getViewTypeCount()-1, so each mType must lie
            // in 0 to 5; 6 is taken by the product row.
            return clubs.get(position).mType;
        }
    }

    @Override
    public int getViewTypeCount()
    {
        // Seven types, 0 to 6, so recycled views are only handed back to a builder of the same
        // type.
        return 7;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paret)
    {
        View rootView = convertView;

        // An unknown type falls to default and returns convertView unchanged.
        switch (getItemViewType(position)) {
        case 1:
            rootView = buildLoginHeadView((UserCenterResult.ClubHead)clubs.get(position), rootView, paret, position);
            break;
        case 3:
            rootView = buildPurseView((UserCenterResult.ClubPurse)clubs.get(position), rootView, paret);
            break;
        case 2:
            rootView = buildOrderView((UserCenterResult.ClubOrder)clubs.get(position), rootView, paret);
            break;
        case 4:
            rootView = buildCollectView((UserCenterResult.ClubCollect)clubs.get(position), rootView, paret);
            break;
        case 5:
            rootView = buildModuleView((UserCenterResult.ClubModule)clubs.get(position), rootView, paret);
            break;
        case 6:
            // The product row has no clubs entry; the builder ignores the model and reads the
            // products field.
            rootView = buildProductView((UserCenterResult.Club)null, rootView, paret);
            break;
        case 0:
            rootView = buildNotLoginHeadView((UserCenterResult.ClubHead)clubs.get(position), rootView, paret);
            break;
        default:
            break;
        }

        return rootView;
    }

    /**
     * 未登录头部
     */
    private View buildNotLoginHeadView(final UserCenterResult.ClubHead head, View convertView, ViewGroup paret)
    {
        View rootView = convertView;
        final NotLoginHeadHolder holder;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_mine_head_not_login, paret, false);
            holder = new NotLoginHeadHolder();
            holder.gotoLoginLayout = rootView.findViewById(R.id.goto_login_layout);
            rootView.setTag(holder);
        } else {
            holder = (NotLoginHeadHolder)rootView.getTag();
        }
        // The listener is reattached on every bind, because a recycled view may be bound again
        // after setClickListener has changed it.
        holder.gotoLoginLayout.setOnClickListener(clickListener);
        final View headView = rootView;
        // The height is read inside a runnable passed to CommonUtils.runAfterLayout rather than
        // right away. The resulting ClubHeadHeightState is posted on every bind of this row.
        CommonUtils.runAfterLayout(rootView, new Runnable() {

            @Override
            public void run()
            {
                ClubHeadHeightState clubHeadHeightState = new ClubHeadHeightState();
                clubHeadHeightState.mClubHeaderViewHeight = headView.getHeight();
                EventBus.post(clubHeadHeightState);

            }
        });
        return rootView;
    }

    private View buildProductView(final UserCenterResult.Club model, View convertView, ViewGroup paret)
    {
        View rootView = convertView;
        ProductHolder holder;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.horizontal_club_product_lis_layout, paret, false);
            holder = new ProductHolder();
            holder.recyclerView = (RecyclerView)rootView.findViewById(R.id.id_recyclerview_horizontal);
            holder.moreText = (TextView)rootView.findViewById(R.id.tv_more);

            // The horizontal layout manager and the strip adapter are created once per inflated
            // view and kept in the holder across rebinds.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 设置为横向滑动
            holder.recyclerView.setLayoutManager(linearLayoutManager);

            holder.productAdapter = new ClubProductAdapter(activity);
            holder.recyclerView.setAdapter(holder.productAdapter);
            rootView.setTag(holder);
        } else {
            holder = (ProductHolder)rootView.getTag();
        }
        // The "more" label depends on UserSession.getInstance().isEnabled(), choosing between the
        // more text and the become-member text.
        holder.moreText.setText(UserSession.getInstance().isEnabled() ? R.string.more_character : R.string.become_member_character);
        // The current products list is pushed into the strip adapter on every bind and then
        // refreshed, so the strip follows the latest setProducts.
        holder.productAdapter.setProducts(products);
        holder.productAdapter.setClickListener(clickListener);
        holder.productAdapter.notifyDataSetChanged();
        holder.moreText.setOnClickListener(clickListener);
        return rootView;
    }

    private View buildModuleView(final UserCenterResult.ClubModule model, View convertView, ViewGroup paret)
    {
        View rootView = convertView;
        ModuleHolder holder;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.part_item_club_gridview, paret, false);
            holder = new ModuleHolder();
            holder.gridView = (FullGridView)rootView.findViewById(R.id.gridview);
            // The nested grid adapter lives in the holder, one per inflated module row.
            holder.moduleAdapter = new ClubModuleAdapter(activity);
            holder.gridView.setAdapter(holder.moduleAdapter);
            rootView.setTag(holder);
        } else {
            holder = (ModuleHolder)rootView.getTag();
        }
        holder.moduleAdapter.setClickListener(clickListener);
        // Hands over the shared displayModules object itself. A later rebuild in
        // notifyDataSetChanged therefore changes what this grid holds, even before the next bind.
        holder.moduleAdapter.setModules(displayModules);
        holder.moduleAdapter.notifyDataSetChanged();

        return rootView;
    }

    private View buildCollectView(final UserCenterResult.ClubCollect model, View convertView, ViewGroup paret)
    {
        View rootView = convertView;
        CollectHolder holder;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.part_item_club_my_collect, paret, false);
            holder = new CollectHolder();
            holder.collectLayout = (LinearLayout)rootView.findViewById(R.id.ll_collect);
            holder.memberChannelLayout = (LinearLayout)rootView.findViewById(R.id.member_channel);
            holder.goodExchangeLayout = (LinearLayout)rootView.findViewById(R.id.my_goodExchange_item);
            holder.goodExchangeTip = (ImageView)rootView.findViewById(R.id.my_goodExchange_tip);
            holder.newFeatureView = rootView.findViewById(R.id.new_feature);
            holder.waitReceiveText = (TextView)rootView.findViewById(R.id.tv_wait_receive);
            holder.waitReceiveDot = (ImageView)rootView.findViewById(R.id.wait_receive_circle_dot);
            rootView.setTag(holder);
        } else {
            holder = (CollectHolder)rootView.getTag();
        }

        // The new-feature marker is made visible on every bind.
        holder.newFeatureView.setVisibility(View.VISIBLE);
        // Shows the collection count through updateBadge, which expects this layout's first child
        // to hold an icon and a text.
        UserCenterAdapter.updateBadge(holder.collectLayout, model.mCollCount);
        holder.waitReceiveText.setText(model.mExchangeCount);
        // The unread dot shows only for a count of 1 or more; zero or negative hides it.
        holder.waitReceiveDot.setVisibility(model.mUnReadUnreceivedNums <= 0 ? View.GONE : View.VISIBLE);
        holder.collectLayout.setOnClickListener(clickListener);
        holder.memberChannelLayout.setOnClickListener(clickListener);
        holder.goodExchangeLayout.setOnClickListener(clickListener);
        holder.newFeatureView.setOnClickListener(clickListener);
        holder.waitReceiveText.setOnClickListener(clickListener);
        return rootView;
    }

    /**
     * 更新标记数量
     */
    public static void updateBadge(LinearLayout appLayout, int number)
    {
        if (appLayout != null && appLayout.getChildCount() > 0) {
            ViewGroup viewGroup = (ViewGroup)appLayout.getChildAt(0);
            if (viewGroup.getChildCount() == 2) {
                if (number >= 0) {
                    View imgView = viewGroup.getChildAt(0);
                    imgView.setVisibility(View.GONE);
                    // If the second child is not a TextView, the icon is still hidden and no
                    // number is shown.
                    if (viewGroup.getChildAt(1) instanceof TextView) {
                        TextView textView = (TextView)viewGroup.getChildAt(1);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(String.valueOf(number));
                    }
                } else {
                    viewGroup.getChildAt(0).setVisibility(View.VISIBLE);
                    viewGroup.getChildAt(1).setVisibility(View.GONE);
                }
            }
        }
    }

    private View buildLoginHeadView(final UserCenterResult.ClubHead head, View convertView, ViewGroup paret,
        int position)
    {
        View rootView = convertView;
        final LoginHeadHolder holder;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_mine_head_login, paret, false);
            holder = new LoginHeadHolder();

            holder.rootLayout = rootView.findViewById(R.id.rootLayout);
            holder.myInfoLayout = rootView.findViewById(R.id.li_my_info);
            // 头像
            holder.portraitImage = (CircleImageView)rootView.findViewById(R.id.login_Portrait);
            holder.nickNameText = (TextView)rootView.findViewById(R.id.nikeName);
            holder.rankNameText = (TextView)rootView.findViewById(R.id.rankName);
            // 会员特权
            holder.privilegeText = (TextView)rootView.findViewById(R.id.mebmer_privilege);
            holder.detailText = (TextView)rootView.findViewById(R.id.mebmer_detail);
            // 完善资料:锯齿图
            holder.profileImage = (SeesawImageView)rootView.findViewById(R.id.fill_up_profile_img);
            holder.clubDetailLayout = rootView.findViewById(R.id.club_detail_layout);
            holder.tryPromptLayout = rootView.findViewById(R.id.club_try_prompt_lay);
            holder.tryPromptText = (TextView)rootView.findViewById(R.id.club_try_prompt_tv);
            holder.tryPromptInfoText = (TextView)rootView.findViewById(R.id.club_try_prompt_info_tv);
            holder.detailShadow = (ImageView)rootView.findViewById(R.id.club_detail_shadow);

            // Colors and strings are resolved once per inflated header and cached in the holder
            // for later rebinds.
            holder.clubColor = activity.getResources().getColor(R.color.club_color);
            holder.whiteColor = activity.getResources().getColor(R.color.white);

            holder.obtainText = activity.getResources().getString(R.string.click_to_obtain_character);
            holder.powerDetailText = activity.getResources().getString(R.string.power_detail_character);
            holder.sixPowerBeforeText = activity.getResources().getString(R.string.six_power_before_character);
            holder.sixPowerAfterText = activity.getResources().getString(R.string.six_power_after_character);
            holder.threePowerAfterText = activity.getResources().getString(R.string.three_power_after_character);
            rootView.setTag(holder);
        } else {
            holder = (LoginHeadHolder)rootView.getTag();
        }

        // mIsClubUser drives the name and rank colors, the detail label and the background,
        // swapping club resources for plain ones.
        holder.nickNameText.setTextColor(head.mIsClubUser ? holder.clubColor : holder.whiteColor);
        holder.rankNameText.setTextColor(head.mIsClubUser ? holder.clubColor : holder.whiteColor);
        holder.detailText.setText(head.mIsClubUser ? holder.powerDetailText : holder.obtainText);
        holder.privilegeText.setText(head.mClubRightsInfo);

        holder.rootLayout.setBackgroundResource(head.mIsClubUser ? R.drawable.icon_club_bg : R.color.not_club_head_bg_color);

        // Falls back to the no-nickname string when mNickName is null or empty.
        holder.nickNameText.setText(!TextUtils.isEmpty(head.mNickName) ? head.mNickName
            : activity.getString(R.string.no_setting_nikename));

        // The member suffix is added only when a rank name exists; otherwise the rank line is
        // blank.
        holder.rankNameText.setText(!TextUtils.isEmpty(head.mRankName) ? head.mRankName
            + activity.getString(R.string.member) : "");

        ImageDisplayHelper.displayImage(holder.portraitImage, head.mUserImage, R.drawable.user_head);
        holder.myInfoLayout.setOnClickListener(clickListener);
        holder.clubDetailLayout.setOnClickListener(clickListener);
        String userName = UserSession2.getUserName();
        // The count is stored per user name, read through UserSession2.
        int tryClickCount = UserSession2.getTryClubPromptCount(userName);
        // 每次会话只计数一次
        if (!UserSession.isClickTryClubCopyWriting()) {
            UserSession.setClickTryClubCopyWriting(true);
            // The session flag is set whatever the count is. The stored count rises only while it
            // is 10 or less, so it stops at 11. Example: 10 becomes 11, and 11 stays 11.
            if (tryClickCount <= 10) {
                UserSession2.setTryClubPromptCount(userName, tryClickCount + 1);
            }
        }

        final View headView = rootView;
        // Same after-layout height report as the not-logged-in header, posted on every bind of
        // this row.
        CommonUtils.runAfterLayout(rootView, new Runnable() {

            @Override
            public void run()
            {
                ClubHeadHeightState clubHeadHeightState = new ClubHeadHeightState();
                clubHeadHeightState.mClubHeaderViewHeight = headView.getHeight();
                EventBus.post(clubHeadHeightState);
            }
        });

        // Outside club state 1, the shadow shows and the try prompt hides. In state 1, both show
        // when UserSession2.shouldShowTryClubPrompt() allows it, and both hide otherwise.
        if (head.mClubUserState != 1) {
            holder.detailShadow.setVisibility(View.VISIBLE);
            holder.tryPromptText.setVisibility(View.GONE);
        } else {
            if (UserSession2.shouldShowTryClubPrompt() && head.mClubUserState == 1) {
                holder.tryPromptText.setVisibility(View.VISIBLE);
                holder.detailShadow.setVisibility(View.VISIBLE);
            } else {
                holder.tryPromptText.setVisibility(View.GONE);
                holder.detailShadow.setVisibility(View.GONE);
            }
        }

        // The slide animation needs all three conditions: a click from My, club state 1 and
        // non-null prompt copy. The 23dp offset is converted to pixels, and a new animator is
        // created and shown on each bind that meets them.
        if (head.mIsClickMy && head.mClubUserState == 1 && head.mTryClubCopy != null) {
            SlideVisibilityAnimator.create(activity, holder.tryPromptLayout, CommonUtils.dpToPx(23.0F), holder.tryPromptText, holder.detailShadow).show();
            holder.tryPromptInfoText.setText(head.mTryClubCopy);
        }
        return rootView;
    }

    private View buildPurseView(final UserCenterResult.ClubPurse purse, View convertView, ViewGroup paret)
    {
        View rootView = convertView;
        PurseHolder holder;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.part_item_club_my_purse, paret, false);
            holder = new PurseHolder();
            holder.walletItem = rootView.findViewById(R.id.my_wallet_item);
            holder.cashMoneyLayout = rootView.findViewById(R.id.cashMoney_layout);
            holder.balanceText = (TextView)rootView.findViewById(R.id.tv_account_money);
            holder.cashBackLayout = rootView.findViewById(R.id.cashBackMoney_layout);
            holder.cashBackText = (TextView)rootView.findViewById(R.id.tv_back_money);
            holder.couponLayout = rootView.findViewById(R.id.couponCount_layout);
            holder.couponCountText = (TextView)rootView.findViewById(R.id.tv_discount_coupon_count);
            holder.goldLayout = rootView.findViewById(R.id.goldMoney_layout);
            holder.allowanceLayout = rootView.findViewById(R.id.allowances_layout);
            holder.allowanceText = (TextView)rootView.findViewById(R.id.tv_allowances);
            holder.goldText = (TextView)rootView.findViewById(R.id.tv_gold);
            // Kept so the gold and coupon texts can show the zero string without another resource
            // lookup.
            holder.zeroText = activity.getString(R.string.number_int_zero);
            rootView.setTag(holder);
        } else {
            holder = (PurseHolder)rootView.getTag();
        }

        // Each amount is turned into a String, then formatted by CommonUtils.formatPrice.
        holder.balanceText.setText(CommonUtils.formatPrice(String.valueOf(purse.mBalanceMoney)));
        holder.cashBackText.setText(CommonUtils.formatPrice(String.valueOf(purse.mCashBackMoney)));
        // Gold is shown cast to int, dropping any fractional part, and only when above zero; zero
        // or less shows zeroText.
        holder.goldText.setText(purse.mGoldMoney > 0 ? String.valueOf((int)purse.mGoldMoney) : holder.zeroText);
        // A coupon count of 0 or less shows zeroText instead of the number.
        holder.couponCountText.setText(purse.mCouponCount > 0 ? String.valueOf(purse.mCouponCount) : holder.zeroText);
        holder.allowanceText.setText(CommonUtils.formatPrice(String.valueOf(purse.mAllowanceAmount)));
        holder.walletItem.setOnClickListener(clickListener);
        holder.cashMoneyLayout.setOnClickListener(clickListener);
        holder.cashBackLayout.setOnClickListener(clickListener);
        holder.couponLayout.setOnClickListener(clickListener);
        holder.goldLayout.setOnClickListener(clickListener);
        holder.allowanceLayout.setOnClickListener(clickListener);
        return rootView;
    }

    private View buildOrderView(final UserCenterResult.ClubOrder order, View convertView, ViewGroup paret)
    {
        View rootView = convertView;
        OrderHolder holder;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.part_item_club_my_order_view, paret, false);
            holder = new OrderHolder();
            holder.unpayView = rootView.findViewById(R.id.unpay);
            holder.undispatchView = rootView.findViewById(R.id.undispatch);
            holder.unreceivingView = rootView.findViewById(R.id.unreceiving);
            holder.uncommentView = rootView.findViewById(R.id.uncomment);
            holder.orderItemView = rootView.findViewById(R.id.my_order_item);
            holder.unpayMessageText = (TextView)rootView.findViewById(R.id.unpay_message);
            holder.uncommentMessageText = (TextView)rootView.findViewById(R.id.uncomment_message);
            holder.undispatchMessageText = (TextView)rootView.findViewById(R.id.undispatch_message);
            holder.unreceivingMessageText = (TextView)rootView.findViewById(R.id.unreceiving_message);
            rootView.setTag(holder);
        } else {
            holder = (OrderHolder)rootView.getTag();
        }

        // Each order-status badge gets its own count through CommonUtils.setBadgeCount.
        CommonUtils.setBadgeCount(holder.unpayMessageText, order.mUnPayCount);
        CommonUtils.setBadgeCount(holder.uncommentMessageText, order.mUnCommentCount);
        CommonUtils.setBadgeCount(holder.undispatchMessageText, order.mUnSendCount);
        CommonUtils.setBadgeCount(holder.unreceivingMessageText, order.mUnReceiveCount);
        holder.unpayView.setOnClickListener(clickListener);
        holder.undispatchView.setOnClickListener(clickListener);
        holder.unreceivingView.setOnClickListener(clickListener);
        holder.uncommentView.setOnClickListener(clickListener);
        holder.orderItemView.setOnClickListener(clickListener);
        return rootView;
    }

    /**
     * Does not refresh; besides feeding the strip, it decides whether getCount adds the trailing
     * product row.
     */
    public void setProducts(List<ClubUserProduct.Product> products)
    {
        this.products = products;
    }

    private static class OrderHolder
    {
        // 全部订单
        public View orderItemView;

        // 未付款
        public View unpayView;

        // 待发货
        public View undispatchView;

        // 待收货
        public View unreceivingView;

        // 待评价
        public View uncommentView;

        // 未付款角标
        public TextView unpayMessageText;

        // 未评价
        public TextView uncommentMessageText;

        // 未发货
        public TextView undispatchMessageText;

        // 未收货
        public TextView unreceivingMessageText;

    }

    private static class ProductHolder
    {
        public List<HomeData> homeList = new ArrayList<HomeData>();

        public RecyclerView recyclerView;

        public TextView moreText;

        /**
         * Created once when the strip row is inflated and reused on each rebind.
         */
        public ClubProductAdapter productAdapter;
    }

    private static class ModuleHolder
    {
        public List<HomeData> homeList = new ArrayList<HomeData>();

        public FullGridView gridView;

        /**
         * Grid adapter bound to displayModules, created once per inflated module row.
         */
        public ClubModuleAdapter moduleAdapter;
    }

    private static class PurseHolder
    {
        // 我的钱包
        public View walletItem;

        // 账户余额
        public View cashMoneyLayout;

        public TextView balanceText;

        // 购币返现
        public View cashBackLayout;

        public TextView cashBackText;

        // 优惠券
        public View couponLayout;

        public TextView couponCountText;

        // 金币
        public View goldLayout;

        // 补贴
        public View allowanceLayout;

        public TextView allowanceText;

        public TextView goldText;

        /**
         * Resolved once from R.string.number_int_zero when the purse row is inflated.
         */
        public String zeroText;

    }

    private static class CollectHolder
    {

        // 收藏夹
        public LinearLayout collectLayout;

        // 会员通道
        public LinearLayout memberChannelLayout;

        // 乐享兑换
        public LinearLayout goodExchangeLayout;

        // 乐享兑换提示
        public ImageView goodExchangeTip;

        // new标志
        public View newFeatureView;

        // 待收货文字
        public TextView waitReceiveText;

        // 待收货未读小红点标志
        public ImageView waitReceiveDot;

    }

    private static class LoginHeadHolder
    {
        public View rootLayout;

        // 我的资料
        public View myInfoLayout;

        // 头像
        public CircleImageView portraitImage;

        // 会员名称
        public TextView nickNameText;

        // 会员等级
        public TextView rankNameText;

        // 会员特权
        public TextView privilegeText;

        // 特权详情
        public TextView detailText;

        /**
         * Resolved once at inflation; used for name and rank text depending on club membership.
         */
        public int clubColor;

        public int whiteColor;

        /**
         * Detail label for non-club users; powerDetailText below is the label for club users.
         */
        public String obtainText;

        public String powerDetailText;

        public String sixPowerBeforeText;

        public String sixPowerAfterText;

        public String threePowerAfterText;

        // 完善资料:锯齿图
        public SeesawImageView profileImage;

        public View clubDetailLayout;

        /**
         * Container handed to SlideVisibilityAnimator when the try-club prompt slides in.
         */
        public View tryPromptLayout;

        public TextView tryPromptText;

        /**
         * Receives mTryClubCopy when the prompt is animated in.
         */
        public TextView tryPromptInfoText;

        // 阴影
        public ImageView detailShadow;

    }

    private static class NotLoginHeadHolder
    {
        /**
         * Takes the shared click listener on each bind.
         */
        public View gotoLoginLayout;
    }

}
