/*
 * Shows a member page: a header with rank, avatar, gold balance and a seven-slot sign-in track,
 * above a tab indicator and a ViewPager of fragments, all inside a nested scrolling layout.
 * onCreate registers an event observer, binds and wires the views, then requests the tab list
 * once; the header is fetched again on every onResume and on every NoopEvent. Tapping sign-in
 * sends a sign request, adds the received gold to the local balance, redraws the track and picks a
 * dialog from the returned day count modulo 7. The header response fills the sign-in and lottery
 * fields that the gift click later reads. Scrolling fades the title bar in, in proportion to the
 * header's measured height.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.GoldMallProductIndexRequest;
import com.dormenex.api.request.MemberInfoRequest;
import com.dormenex.api.request.UserSignRequest;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.bean.MCSignData;
import com.dormenex.client.bean.MemberChannelData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.fragment.MemberChannelFragment;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.NoopEvent;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CashView;
import com.dormenex.client.widget.CircleImageView;
import com.dormenex.client.widget.JXViewPagerIndicator;
import com.dormenex.client.widget.NestedXListViewLayout;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ListButtonDialog;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the title buttons, the sign-in button and the gift icon, and as
 * the tab indicator's listener, which moves the pager to the tapped tab.
 */
public class MemberChannelActivity extends BaseActivity implements
		View.OnClickListener, JXViewPagerIndicator.OnIndicatorClickListener {
	/**
	 * 标题
	 */
	private View titleLayout;
	private TextView titleText,titleRight;
	private View titleBottomLine;
	private ImageView titleBack;

	/**
	 * Pages for the adapter, held by position, so page i was built from tabIds[i] when setupPager
	 * filled this list.
	 */
	private List<MemberChannelFragment> tabFragments = new ArrayList<MemberChannelFragment>();

	/**
	 * TOP信息
	 */
	private TextView memberRank;
	private CircleImageView headPicture;
	private CashView coinCount;
	private LinearLayout headSignInButton;
	private TextView headSignText;
	private ImageView headSignDayOneImg;
	private ImageView headSignDayTwoImg;
	private ImageView headSignDayThreeImg;
	private ImageView headSignDayFourImg;
	private ImageView headSignDayFiveImg;
	private ImageView headSignDaySixImg;
	private ImageView headSignDaySevenImg;
	private View headSignDayOneLine;
	private View headSignDayTwoLine;
	private View headSignDayThreeLine;
	private View headSignDayFourLine;
	private View headSignDayFiveLine;
	private View headSignDaySixLine;
	private ImageView imgSignedOne;
	private ImageView imgSignedTwo;
	private ImageView imgSignedThree;
	private ImageView imgSignedFour;
	private ImageView imgSignedFive;
	private ImageView imgSignedSix;
	private ImageView imgSignedSeven;
	private ImageView imgSignedToday;
	private ImageView headSignGift;
	private View topView;
	/**
	 * Stays 0 until topView has been laid out; the scroll listener ignores scrolling while it is
	 * 0, which also avoids dividing by zero.
	 */
	private float topHeight = 0;
	/**
	 * Taken from the header response and also written to UserSession.
	 */
	private String phoneNum;

	/**
	 * 签到信息
	 */
	private boolean signedToday;
	/**
	 * Reset to false by loadData and set true when a sign-in returns a count that is a multiple of
	 * 7; while true, the gift icon opens the lottery dialog.
	 */
	private boolean lotteryReady;
	/**
	 * Sign-in count from the latest header response; the gift click tests it modulo 7.
	 */
	private int signDays;
	/**
	 * Local gold balance: the header response replaces it, and a successful sign-in adds the gold
	 * it received before animating the new total.
	 */
	private int goldMoney;

	private NestedXListViewLayout nestedLayout;
	/**
	 * Parallel arrays filled by collectTabs: index i holds the title and the id of the same tab.
	 */
	private String[] tabNames;
	private int[] tabIds;
	private JXViewPagerIndicator tabIndicator;
	private ViewPager viewPager;

	private FragmentPagerAdapter pagerAdapter;
	
	/**
	 * 抽奖链接
	 */
	private String drawLuckUrl;

	/**
	 * These two Integer instances are the only values ever stored in titleRight's tag, so the
	 * scroll listener can compare them by reference.
	 */
	private Integer normalTextColor = CommonUtils.parseColorOrDefault(appContext, "#ffffff");
	private Integer highlightTextColor = CommonUtils.parseColorOrDefault(appContext, "#666666");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bindViews must run before setupViews, which uses the fields it fills. The header is not
		// requested here because onResume, which always follows onCreate, requests it.
		setContentView(R.layout.activity_member_channel);

		EventBus.register(dataObserver);

		bindViews();

		setupViews();

		loadData();
	}

	private void setupViews() {

		titleBack.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		titleText.setText(R.string.member_channel_title);
		// Starts fully transparent; the scroll listener raises the alpha as the header scrolls
		// away.
		titleText.setAlpha(0);

		signedToday = false;

		headSignInButton.setOnClickListener(this);
		headSignGift.setOnClickListener(this);

		// The height is read only after layout, since it is 0 before then.
		CommonUtils.runAfterLayout(topView, new Runnable() {
			@Override
			public void run() {
				topHeight = topView.getHeight();
			}
		});

		tabIndicator.setIndicatorClickListener(this);
		viewPager.addOnPageChangeListener(tabIndicator);
		// Keeps up to two pages on each side of the current one alive, so nearby tabs are not
		// rebuilt on each swipe.
		viewPager.setOffscreenPageLimit(2);

		nestedLayout.setOnScrollListener(new NestedXListViewLayout.OnScrollListener() {

			@Override
			public void onScrolled(int scrollY) {
				if (topHeight == 0) {
					return;
				}
				// Fraction of the header scrolled past. Example: topHeight 400 and scrollY 200
				// give 0.5, so the background alpha is (int)(255 * 0.5) = 127 and the title text
				// and line are half visible. A negative value matches neither branch, and the
				// alphas stay as they were.
				float percent = scrollY / topHeight;
				if (percent >= 0 && percent <= 1) {
					CommonUtils.setBackgroundAlphaRes(titleLayout, (int) (255 * percent), R.color.title_bg);
					CommonUtils.setAlphaAll(percent, new View[] { titleText });
					CommonUtils.setAlphaAll(percent, new View[] { titleBottomLine });
				} else if (percent > 1) {
					CommonUtils.setBackgroundAlphaRes(titleLayout, 255, R.color.title_bg);
					CommonUtils.setAlphaAll(1, new View[] { titleText });
					CommonUtils.setAlphaAll(1, new View[] { titleBottomLine });
				}

				// The text colour is set only when the tag shows a different colour, so repeated
				// scroll events at the same side of 1 do not reset it.
				Integer newColor = percent >= 1 ? highlightTextColor : normalTextColor;
				if (titleRight.getTag() != newColor) {
					titleRight.setTextColor(newColor);
					titleRight.setTag(newColor);
				}

				// Past the header the back button takes the other icon, so it stays visible
				// against the now opaque bar.
				if (percent >= 1) {
					titleBack.setImageResource(R.drawable.icon_back);
				} else{
					titleBack.setImageResource(R.drawable.icon_scan_back);
				}
			}
		});
	}

	private void loadData() {

		// Cleared before the tab request. Only a sign-in with a count that is a multiple of 7 sets
		// it again.
		lotteryReady = false;

		getTitleRequest();
	}
	
	private void bindViews() {
		titleBack = (ImageView) this.findViewById(R.id.title_back);
		titleLayout = findViewById(R.id.title_layout);
		titleText = (TextView) this.findViewById(R.id.title_mid_tv);
		titleBottomLine = findViewById(R.id.title_bottom_layout_line);
		titleRight = (TextView) this.findViewById(R.id.title_right);
		nestedLayout = (NestedXListViewLayout) findViewById(R.id.nested_layout);

		tabIndicator = (JXViewPagerIndicator) findViewById(R.id.id_jx_nested_indicator);
		viewPager = (ViewPager) findViewById(R.id.id_jx_nested_viewpager);
		topView = findViewById(R.id.id_jx_nested_top_view);
		// Every header and sign-in view is looked up inside topView: seven day icons, seven signed
		// marks, six line views, the today mark and the gift icon.
		memberRank = (TextView) topView.findViewById(R.id.member_rank);
		headPicture = (CircleImageView) topView.findViewById(R.id.head_picture);
		coinCount = (CashView) topView.findViewById(R.id.coin_count);
		headSignInButton = (LinearLayout) topView
				.findViewById(R.id.head_sign_in_bt);
		headSignText = (TextView) topView.findViewById(R.id.member_head_sign_tv);
		headSignDayOneImg = (ImageView) topView
				.findViewById(R.id.head_sign_day_one_img);
		headSignDayTwoImg = (ImageView) topView
				.findViewById(R.id.head_sign_day_two_img);
		headSignDayThreeImg = (ImageView) topView
				.findViewById(R.id.head_sign_day_three_img);
		headSignDayFourImg = (ImageView) topView
				.findViewById(R.id.head_sign_day_four_img);
		headSignDayFiveImg = (ImageView) topView
				.findViewById(R.id.head_sign_day_five_img);
		headSignDaySixImg = (ImageView) topView
				.findViewById(R.id.head_sign_day_six_img);
		headSignDaySevenImg = (ImageView) topView
				.findViewById(R.id.head_sign_day_seven_img);
		headSignDayOneLine = topView.findViewById(R.id.head_sign_day_one_line);
		headSignDayTwoLine = topView.findViewById(R.id.head_sign_day_two_line);
		headSignDayThreeLine = topView
				.findViewById(R.id.head_sign_day_three_line);
		headSignDayFourLine = topView
				.findViewById(R.id.head_sign_day_four_line);
		headSignDayFiveLine = topView
				.findViewById(R.id.head_sign_day_five_line);
		headSignDaySixLine = topView.findViewById(R.id.head_sign_day_six_line);
		imgSignedOne = (ImageView) topView.findViewById(R.id.img_signed_one);
		imgSignedTwo = (ImageView) topView.findViewById(R.id.img_signed_two);
		imgSignedThree = (ImageView) topView.findViewById(R.id.img_signed_three);
		imgSignedFour = (ImageView) topView.findViewById(R.id.img_signed_four);
		imgSignedFive = (ImageView) topView.findViewById(R.id.img_signed_five);
		imgSignedSix = (ImageView) topView.findViewById(R.id.img_signed_six);
		imgSignedSeven = (ImageView) topView.findViewById(R.id.img_signed_seven);
		headSignGift = (ImageView) topView.findViewById(R.id.head_sign_gift);
		imgSignedToday = (ImageView) topView.findViewById(R.id.img_signed_today);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to the screen, so the rank, the balance and the sign-in state are
		// re-read from the server every time.
		getMemberChannelHeaderRequest();
	}

	@Override
	public void onIndicatorClick(int position) {
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.head_sign_in_bt:
			signIn();
			break;
		case R.id.title_right:
			Navigator.openExchangeCodeList(activity);
			break;
		case R.id.head_sign_gift:
			// 抽奖弹框
			if (signDays % 7 == 6 && signedToday || lotteryReady) {
				showSignDialog(3, 0, 0);
			} else {
				// 显示第七天跳转
				showSignDialog(2, 0, 0);
			}
			break;
		default:
			break;
		}
	}
	
	public void getTitleRequest() {
		// The constructor arguments are passed as they stand; their meaning lies in the request
		// class.
		GoldMallProductIndexRequest request = new GoldMallProductIndexRequest(1, 0);
		
		ApiRequest<MemberChannelData> apir = new ApiRequest<MemberChannelData>(
				request);
		apir.setActivity(activity);
		apir.request(new ResultCallback<MemberChannelData>() {

			@Override
			public void onUIError(int resultCode, String errorMsg) {

			}

			@Override
			public void onUIResult(RootResult<MemberChannelData> result) {
				// Responses can arrive after the user has left, so a finishing activity ignores
				// them instead of touching its views.
				if (isFinishing()) {
					return;
				}
				if (RootResult.isCommunicationOk(result)) {
					if (result.mData != null) {
						// A successful response with no data body shows the generic error toast
						// instead of an empty pager.
						showData(result.mData);
					} else {
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
				} else {
					if (result != null) {
						ToastHelper.showText(result.mErrorMsg);
					} else {
						ToastHelper.showResIdShort(R.string.error_unknow);
					}
				}
			}

		}, MemberChannelData.class);
	}

	public void getMemberChannelHeaderRequest() {
		final MemberInfoRequest memberChannelHeaderRequest = new MemberInfoRequest();
		// The request is registered under this activity's hashCode with CallbackRegistry before it
		// is sent.
		CallbackRegistry.addJsonCallback(hashCode(), memberChannelHeaderRequest);
		
		ApiRequest<MemberChannelData.Header> apir = new ApiRequest<MemberChannelData.Header>(
				memberChannelHeaderRequest);
		apir.request(new ResultCallback<MemberChannelData.Header>() {

			@Override
			public void onUIError(int resultCode, String errorMsg) {

			}

			@Override
			public void onUIResult(RootResult<MemberChannelData.Header> result) {
				if (isFinishing()) {
					return;
				}
				// A response that arrives but fails the business check changes nothing and shows
				// no message; only a communication failure shows a toast.
				if (RootResult.isCommunicationOk(result)) {
					if (RootResult.isBusinessOk(result)) {
						showHeader(result.mData);
					}
				} else {
					ToastHelper.showText(RootResult.getErrorMessage(result));
				}
			}

		}, MemberChannelData.Header.class);
	}

	private void signIn() {

		UserSignRequest userSignRequest = new UserSignRequest();
		ApiRequest<MCSignData> apir = new ApiRequest<MCSignData>(
				userSignRequest);
		apir.setActivity(this);
		apir.request(new ResultCallback<MCSignData>() {
			@Override
			public void onUIError(int resultCode, String errorMsg) {

			}

			@Override
			public void onUIResult(RootResult<MCSignData> result) {
				if (isFinishing()) {
					return;
				}
				if (RootResult.isBusinessOk(result)) {
					MCSignData signInfo = result.mData;
					// The gold is added to the local balance instead of fetching the header again,
					// so the animation starts from the current total.
					goldMoney = goldMoney + result.mData.receivedGoldNums;
					coinCount.animateGold(goldMoney, true);
					// Passing refresh=true makes updateSignDays draw the count minus one with
					// today marked signed. Example: a returned count of 10 redraws the track for
					// 9, with today's mark on the next slot.
					updateSignDays(signInfo.signDays, true, true);
					// Example: counts 7 or 14 set lotteryReady and open the lottery dialog. A
					// count of 13 gives 13 % 7 = 6 and the type 4 message with that count. Any
					// other count shows the type 1 message with the count and willGetGolds.
					if (signInfo.signDays % 7 == 0) {
						lotteryReady = true;
						showSignDialog(3, 0, 0);
					} else if (signInfo.signDays % 7 == 6) {
						showSignDialog(4, signInfo.signDays,
								signInfo.willGetGolds);
					} else {
						showSignDialog(1, signInfo.signDays,
								signInfo.willGetGolds);
					}
				} else {
					ToastHelper.showText(RootResult.getErrorMessage(result));
				}
			}
		}, MCSignData.class);
	}

	/**
	 * Fills the header fields that onClick and signIn read later, then animates the balance and
	 * redraws the track.
	 */
	private void showHeader(MemberChannelData.Header data) {
		if (CommonUtils.isNotEmpty(data)) {
			memberRank.setText(activity.getString(R.string.member_channel_rank,
					data.mUserRank));
			phoneNum = data.mPhoneNum;
			UserSession.savePhoneNum(phoneNum);

			ImageDisplayHelper.displayImage(headPicture, data.mUserImg,
					R.drawable.user_head);

			drawLuckUrl = data.drawLuckUrl; 

			// Only ever moves the flag to true: a false value from the server leaves it as it was,
			// and setupViews starts it at false.
			if (data.mIsSignTody) {
				this.signedToday = true;
			}
			signDays = data.mSignDays;
			goldMoney = data.mGoldMoney;

			coinCount.animateGold(goldMoney, true);

			// Here refresh is false, so the server count is drawn unchanged, with today marked
			// only if signedToday is set.
			updateSignDays(data.mSignDays, false, this.signedToday);
		}
	}

	/**
	 * The type picks the dialog: 1 is the sign-in message, 2 the seventh-day message, 3 the
	 * lottery dialog and 4 the sixth-day message. Only types 1 and 4 use days, and only type 1
	 * uses gold.
	 */
	private void showSignDialog(int type, int days, int gold) {
		switch (type) {
		// 签到成功
		case 1:
			ListButtonDialog
					.showMessageOneButton(
							activity,
							getResources().getString(
									R.string.member_tip_signed_msg, days, gold),
							R.string.member_tip_signed_ok,
							new View.OnClickListener[] { new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							} });

			break;
		// 第七天弹框type
		case 2:
			ListButtonDialog seven = new ListButtonDialog(activity);
			seven.setTitle(R.string.member_tip_seven_title);
			seven.setMessage(R.string.member_tip_seven_msg);
			seven.setButtonTextIds(new int[] { R.string.member_tip_seven_ok });
			seven.setButtonListeners(new View.OnClickListener[] { new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			} });
			seven.show();
			break;
		// 第7天未抽奖
		case 3:
			ListButtonDialog win = new ListButtonDialog(activity);
			win.setTitle(R.string.member_tip_lottery_title);
			win.setMessage(R.string.member_tip_lottery_msg);
			win.setButtonTextIds(new int[] {
					R.string.member_tip_lottery_left,
					R.string.member_tip_lottery_right });
			win.setButtonListeners(new View.OnClickListener[] { new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens whatever drawLuckUrl holds at the moment of the click, which is null
					// if no header has arrived yet.
					Navigator.openUrl(activity, drawLuckUrl);
				}
			}  });
			win.show();
			break;
		// 第六天提示
		case 4:
			ListButtonDialog.showMessageOneButton(activity,
					getResources().getString(R.string.member_tip_signed_six_msg,days),
					R.string.member_tip_signed_ok,
					new View.OnClickListener[] { new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					} });

			break;

		default:
			break;
		}
	}

	private void updateSignDays(int days, boolean refresh, boolean daySign) {
		// Example: refresh=true with days 7 draws 6 (six marks, with today's mark on the seventh
		// slot). refresh=false with days 7 draws 7 as it is.
		updateSignViews(refresh ? days - 1 : days, daySign);
	}

	private void updateSignViews(int days, boolean signed) {
		// The first switch marks the first days % 7 icons as signed and colours the lines. The
		// second, run only when signed, colours one more line and puts today's mark on the next
		// slot. Java keeps the sign of a remainder, so a negative days (such as 0 minus 1 from a
		// refresh) matches no case and draws no marks.
		switch (days % 7) {

		case 0:
			// days 0 draws nothing, as no week has begun. 7, 14 and so on mark all seven icons and
			// colour all six lines.
			if (days >= 7) {
				positionSignedIcon(headSignDayOneImg, imgSignedOne);
				positionSignedIcon(headSignDayTwoImg, imgSignedTwo);
				positionSignedIcon(headSignDayThreeImg, imgSignedThree);
				positionSignedIcon(headSignDayFourImg, imgSignedFour);
				positionSignedIcon(headSignDayFiveImg, imgSignedFive);
				positionSignedIcon(headSignDaySixImg, imgSignedSix);
				positionSignedIcon(headSignDaySevenImg, imgSignedSeven);
				headSignDayOneLine.setBackgroundColor(getResources().getColor(
						R.color.yellow_fea));
				headSignDayTwoLine.setBackgroundColor(getResources().getColor(
						R.color.yellow_fea));
				headSignDayThreeLine.setBackgroundColor(getResources().getColor(
						R.color.yellow_fea));
				headSignDayFourLine.setBackgroundColor(getResources().getColor(
						R.color.yellow_fea));
				headSignDayFiveLine.setBackgroundColor(getResources().getColor(
						R.color.yellow_fea));
				headSignDaySixLine.setBackgroundColor(getResources().getColor(
						R.color.yellow_fea));

			}
			break;
		case 1:
			positionSignedIcon(headSignDayOneImg, imgSignedOne);
			headSignDayOneLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			headSignDayTwoLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			headSignDayThreeLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			headSignDayFourLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			headSignDayFiveLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			headSignDaySixLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			break;
		case 2:
			positionSignedIcon(headSignDayOneImg, imgSignedOne);
			positionSignedIcon(headSignDayTwoImg, imgSignedTwo);
			headSignDayOneLine.setBackgroundColor(getResources().getColor(
					R.color.yellow_ffb));
			headSignDayTwoLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			headSignDayThreeLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			headSignDayFourLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			headSignDayFiveLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			headSignDaySixLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));

			break;
		case 3:
			positionSignedIcon(headSignDayOneImg, imgSignedOne);
			positionSignedIcon(headSignDayTwoImg, imgSignedTwo);
			positionSignedIcon(headSignDayThreeImg, imgSignedThree);
			headSignDayOneLine.setBackgroundColor(getResources().getColor(
					R.color.yellow_fea));
			headSignDayTwoLine.setBackgroundColor(getResources().getColor(
					R.color.yellow_fea));
			headSignDayThreeLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			headSignDayFourLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			headSignDayFiveLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			headSignDaySixLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			break;
		case 4:
			positionSignedIcon(headSignDayOneImg, imgSignedOne);
			positionSignedIcon(headSignDayTwoImg, imgSignedTwo);
			positionSignedIcon(headSignDayThreeImg, imgSignedThree);
			positionSignedIcon(headSignDayFourImg, imgSignedFour);
			headSignDayOneLine.setBackgroundColor(getResources().getColor(
					R.color.yellow_fea));
			headSignDayTwoLine.setBackgroundColor(getResources().getColor(
					R.color.yellow_fea));
			headSignDayThreeLine.setBackgroundColor(getResources().getColor(
					R.color.yellow_fea));
			headSignDayFourLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			headSignDayFiveLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			headSignDaySixLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			break;

		case 5:
			positionSignedIcon(headSignDayOneImg, imgSignedOne);
			positionSignedIcon(headSignDayTwoImg, imgSignedTwo);
			positionSignedIcon(headSignDayThreeImg, imgSignedThree);
			positionSignedIcon(headSignDayFourImg, imgSignedFour);
			positionSignedIcon(headSignDayFiveImg, imgSignedFive);
			headSignDayOneLine.setBackgroundColor(getResources().getColor(
					R.color.yellow_fea));
			headSignDayTwoLine.setBackgroundColor(getResources().getColor(
					R.color.yellow_fea));
			headSignDayThreeLine.setBackgroundColor(getResources().getColor(
					R.color.yellow_fea));
			headSignDayFourLine.setBackgroundColor(getResources().getColor(
					R.color.yellow_fea));
			headSignDayFiveLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			headSignDaySixLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			break;

		case 6:
			positionSignedIcon(headSignDayOneImg, imgSignedOne);
			positionSignedIcon(headSignDayTwoImg, imgSignedTwo);
			positionSignedIcon(headSignDayThreeImg, imgSignedThree);
			positionSignedIcon(headSignDayFourImg, imgSignedFour);
			positionSignedIcon(headSignDayFiveImg, imgSignedFive);
			positionSignedIcon(headSignDaySixImg, imgSignedSix);
			headSignDayOneLine.setBackgroundColor(getResources().getColor(
					R.color.yellow_fea));
			headSignDayTwoLine.setBackgroundColor(getResources().getColor(
					R.color.yellow_fea));
			headSignDayThreeLine.setBackgroundColor(getResources().getColor(
					R.color.yellow_fea));
			headSignDayFourLine.setBackgroundColor(getResources().getColor(
					R.color.yellow_fea));
			headSignDayFiveLine.setBackgroundColor(getResources().getColor(
					R.color.yellow_fea));
			headSignDaySixLine.setBackgroundColor(getResources().getColor(
					R.color.white_trans_25));
			break;
		}
		// The label receives days + 1. Example: days 3 and signed gives marks on slots one to
		// three, lines one to three coloured, today's mark on slot four and 4 in the label.
		if (signed) {
			headSignText.setText(getResources().getString(
					R.string.member_head_signed, days + 1));
			switch (days % 7) {
			// When a full week has been drawn, this undoes the first switch: it restores all
			// lines, hides all seven marks and puts today's mark on slot one. Example: days 7
			// gives 8 in the label with only slot one marked as today.
			case 0:
				headSignDayOneLine.setBackgroundColor(getResources().getColor(
						R.color.white_trans_25));
				headSignDayTwoLine.setBackgroundColor(getResources().getColor(
						R.color.white_trans_25));
				headSignDayThreeLine.setBackgroundColor(getResources().getColor(
						R.color.white_trans_25));
				headSignDayFourLine.setBackgroundColor(getResources().getColor(
						R.color.white_trans_25));
				headSignDayFiveLine.setBackgroundColor(getResources().getColor(
						R.color.white_trans_25));
				headSignDaySixLine.setBackgroundColor(getResources().getColor(
						R.color.white_trans_25));

				imgSignedOne.setVisibility(View.INVISIBLE);
				imgSignedTwo.setVisibility(View.INVISIBLE);
				imgSignedThree.setVisibility(View.INVISIBLE);
				imgSignedFour.setVisibility(View.INVISIBLE);
				imgSignedFive.setVisibility(View.INVISIBLE);
				imgSignedSix.setVisibility(View.INVISIBLE);
				imgSignedSeven.setVisibility(View.INVISIBLE);

				positionGiftIcon(headSignDayOneImg);
				break;
			case 1:
				headSignDayOneLine.setBackgroundColor(getResources().getColor(
						R.color.yellow_fea));
				positionGiftIcon(headSignDayTwoImg);
				break;
			case 2:
				headSignDayTwoLine.setBackgroundColor(getResources().getColor(
						R.color.yellow_fea));
				positionGiftIcon(headSignDayThreeImg);
				break;
			case 3:
				headSignDayThreeLine.setBackgroundColor(getResources().getColor(
						R.color.yellow_fea));
				positionGiftIcon(headSignDayFourImg);
				break;
			case 4:
				headSignDayFourLine.setBackgroundColor(getResources().getColor(
						R.color.yellow_fea));
				positionGiftIcon(headSignDayFiveImg);
				break;
			case 5:
				headSignDayFiveLine.setBackgroundColor(getResources().getColor(
						R.color.yellow_fea));
				positionGiftIcon(headSignDaySixImg);
				break;
			case 6:
				headSignDaySixLine.setBackgroundColor(getResources().getColor(
						R.color.yellow_fea));
				positionGiftIcon(headSignDaySevenImg);
				break;
			}

		} else {
			headSignText.setText(getResources().getString(
					R.string.member_head_no_sign));
		}

	}

	/**
	 * A null or empty tab list hides the indicator and the pager and leaves the header in place.
	 */
	private void showData(MemberChannelData memberChannelData) {
		if (memberChannelData == null || memberChannelData.mTabList == null
				|| memberChannelData.mTabList.size() <= 0) {
			showEmptyView();
		} else {
			collectTabs(memberChannelData.mTabList);
			setupPager(memberChannelData);
		}
	}

	private void positionGiftIcon(ImageView img) {
		// 微调margin10dp
		int left = img.getLeft() + CommonUtils.dpToPx(this, 10) + img.getWidth()
				/ 2 - imgSignedToday.getMeasuredWidth() / 2;
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				imgSignedToday.getLayoutParams());
		margin.setMargins(left, 0, 0, 0);
		// New RelativeLayout params carry over only the margins and size, so any earlier rules are
		// dropped. Unlike positionSignedIcon, no vertical rule is added here.
		RelativeLayout.LayoutParams layoutParmas = new RelativeLayout.LayoutParams(
				margin);
		layoutParmas.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParmas.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		imgSignedToday.setLayoutParams(layoutParmas);
		imgSignedToday.setVisibility(View.VISIBLE);

	}

	private void positionSignedIcon(ImageView img, ImageView signedImg) {
		// 微调margin10dp
		int left = img.getLeft() + CommonUtils.dpToPx(this, 10) + img.getWidth() / 2
				- signedImg.getMeasuredWidth() / 2;
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				signedImg.getLayoutParams());
		margin.setMargins(left, 0, 0, 0);
		RelativeLayout.LayoutParams layoutParmas = new RelativeLayout.LayoutParams(
				margin);
		layoutParmas.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParmas.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 垂直居中显示
		layoutParmas.addRule(RelativeLayout.CENTER_VERTICAL);
		signedImg.setLayoutParams(layoutParmas);
		signedImg.setVisibility(View.VISIBLE);
	}

	private void collectTabs(List<MemberChannelData.TabInfo> list) {
		// The arrays are sized to the list, so a tab's name and id share an index.
		int size = list.size();
		tabNames = new String[size];
		tabIds = new int[size];
		for (int i = 0; i < size; i++) {
			tabNames[i] = list.get(i).tabName;
			tabIds[i] = list.get(i).tabId;
		}
	}

	private void setupPager(MemberChannelData data) {
		// An empty name array takes the else branch and hides the pager, as showData does for an
		// empty list.
		if (tabNames.length > 0) {
			tabIndicator.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);

			tabIndicator.setTitles(tabNames);
			for (int i = 0; i < tabNames.length; i++) {
				MemberChannelFragment fragment = MemberChannelFragment
						.newInstance(tabIds[i]);
				tabFragments.add(fragment);
			}

			// The adapter hands back the stored fragment for each position and reports the list's
			// size as the page count.
			pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

				@Override
				public int getCount() {
					return tabFragments.size();
				}

				@Override
				public Fragment getItem(int arg0) {
					return tabFragments.get(arg0);
				}
			};

			viewPager.setAdapter(pagerAdapter); // 启动第一个Tab标签页面

			// The page whose tab id equals lockNum is selected. Example: ids {3, 5, 9} with
			// lockNum 5 select page 1. If no id matches, the pager stays on the page set by
			// setAdapter.
			if (CommonUtils.isNotEmpty(data) && data.lockNum > 0) {
				for (int i = 0; i < tabIds.length; i++) {
					if (tabIds[i] == data.lockNum) {
						viewPager.setCurrentItem(i);
						break;
					}
				}
			} else {
				viewPager.setCurrentItem(0);
			}
			
		} else {
			showEmptyView();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so the observer, which calls back into this
		// activity, gets no events after it is destroyed.
		EventBus.unregister(dataObserver);
	}

	/**
	 * 显示空视图
	 */
	public void showEmptyView() {
		// Only the tabs area is hidden; the header and the title bar stay.
		tabIndicator.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
	}

	/**
	 * 注册event bus 通信机制
	 */
	private TypedObserver<NoopEvent> dataObserver = new TypedObserver<NoopEvent>() {

		@Override
		public Class<NoopEvent> getType() {
			return NoopEvent.class;
		}

		@Override
		public void notify(NoopEvent event) {
			// Any NoopEvent, whatever it carries, triggers the same header request as onResume.
			getMemberChannelHeaderRequest();
		}
	};


	@Override
	protected String getPageName() {
		// No page name is supplied; null is returned.
		return null;
	}

}
