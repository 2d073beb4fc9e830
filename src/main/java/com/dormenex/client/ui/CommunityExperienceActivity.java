/*
 * Shows the user's experience on a horizontally scrolling level map above two tabs that swap
 * between a record fragment and a rule fragment. The intent extras may supply the experience
 * value, the user role and the starting tab. When no experience value is given, user info is
 * fetched over the network and the map is drawn in the callback; otherwise the map is drawn after
 * the first layout pass. updateExperienceProgress builds one marker per threshold from a resource
 * array, sizes the reached bar, then posts a handler message that scrolls the map toward the
 * current level. currentTabId, currentFragment and selectedTab hold the tab state: selectTab sets
 * it at start, and switchTab and highlightTab update it on clicks.
 */
package com.dormenex.client.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.PersonalInfoTask;
import com.dormenex.api.result.CommunityUserInfoResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.fragment.BaseFragment;
import com.dormenex.client.fragment.CommunityExperenceRecordFragment;
import com.dormenex.client.fragment.CommunityExperenceRuleFragment;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.widget.CircleImageView;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import com.renrovel.apptrack.TrackHelper;

/**
 * 经验值页面
 */
public class CommunityExperienceActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 经验值
	 */
	private int experienceValue = -1;
	/**
	 * 用户角色
	 */
	private String userRole = "";

	/**
	 * 记录界面
	 */
	private LinearLayout recordTab;
	/**
	 * 规则界面
	 */
	private LinearLayout ruleTab;
	/**
	 * 经验值展示ScrollView
	 */
	private HorizontalScrollView scrollView;
	/**
	 * Becomes true on the first drag of the map, so the experience-map events are reported at most
	 * once per activity instance.
	 */
	private boolean mapTracked = false;
	/**
	 * 经验值展示view
	 */
	private RelativeLayout scrollLayout;
	/**
	 * 記錄界面
	 */
	private CommunityExperenceRecordFragment recordFragment;
	/**
	 * 規則界面
	 */
	private CommunityExperenceRuleFragment ruleFragment;
	/**
	 * Whichever of the two fragments is showing now; switchTab hides it before moving to the other
	 * one.
	 */
	private BaseFragment currentFragment;
	/**
	 * Holds a view id (record or rule tab), not the 0/1 index that initialTab uses, so switchTab
	 * can compare it directly with the clicked view's id.
	 */
	private int currentTabId;
	/**
	 * 当前tab
	 */
	private LinearLayout selectedTab;

	/**
	 * 初始
	 */
	private int initialTab;

	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.community_experence_layout);
		// This must run before the view lookup, because selectTab reads initialTab there. Views
		// must be found before setupListeners attaches click listeners to them.
		readExtras();
		findViews();
		setupListeners();
		// -1 is the sentinel left by the field initializer when the extras carried no
		// "experence_value", so only that case needs the network request.
		if (this.experienceValue == -1) {
			loadUserInfo();
		} else {
			// 经验值progress变化 - 1
			scrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Deferred to the first global layout so scrollLayout is in the view
							// tree before markers are added to it; the listener then removes
							// itself so the map is built only once.
							updateExperienceProgress(experienceValue);
							scrollLayout.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					});
		}

		// App tracking.
		TrackHelper.trackPageName(getString(R.string.jiujiu_click_integral));

	}

	@Override
	protected String getPageName() {
		return null;
	}

	/**
	 * Value and role are read only when the value key is present. A missing "init_tab" makes
	 * getInt return 0, which selectTab treats as the record tab.
	 */
	private void readExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("experence_value")) {
				this.experienceValue = bundle.getInt("experence_value");
				this.userRole = bundle.getString("user_role");
			}
			this.initialTab = bundle.getInt("init_tab");
		}
	}

	private void findViews() {
		this.backButton = (ImageView) findViewById(R.id.community_experence_back);
		this.scrollView = (HorizontalScrollView) findViewById(R.id.experevce_scollview);
		// The touch listener only watches for drags to report them. Returning false leaves the
		// event to the HorizontalScrollView, so scrolling still works.
		this.scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (!mapTracked) {
						StatisticsReporter
								.trackEventOnly("Community_Center_Button-experience map");

						// Triggers track event for button "经验地图".
						TrackHelper.trackClick(
										getString(R.string.jiujiu_click_integral),
										getString(R.string.jiujiu_click_community_center_experience_map));
					}
					mapTracked = true;
				}
				return false;
			}
		});
		this.scrollLayout = (RelativeLayout) findViewById(R.id.community_experence_scroll_layout);
		this.recordTab = (LinearLayout) findViewById(R.id.community_experence_record);
		this.ruleTab = (LinearLayout) findViewById(R.id.community_experence_rule);

		// Fragments are looked up by their class-name tag, the same tag used when they are added,
		// so fragments restored after recreation are reused instead of a second copy being added.
		this.recordFragment = (CommunityExperenceRecordFragment) getSupportFragmentManager()
				.findFragmentByTag(CommunityExperenceRecordFragment.class.getName());
		if (this.recordFragment == null) {
			this.recordFragment = new CommunityExperenceRecordFragment();
		}
		this.ruleFragment = (CommunityExperenceRuleFragment) getSupportFragmentManager()
				.findFragmentByTag(CommunityExperenceRuleFragment.class.getName());
		if (this.ruleFragment == null) {
			this.ruleFragment = new CommunityExperenceRuleFragment();
		}
		// 选中tab
		selectTab(this.initialTab);

	}

	private void setupListeners() {
		backButton.setOnClickListener(this);
		recordTab.setOnClickListener(this);
		ruleTab.setOnClickListener(this);

	}

	/**
	 * 选中TAB
	 */
	private void selectTab(int tabIndex) {
		// Index 1 selects the rule tab. Every other value, including the default 0, falls through
		// to the record tab.
		switch (tabIndex) {
		case 1:
			currentTabId = R.id.community_experence_rule;
			selectedTab = ruleTab;
			currentFragment = ruleFragment;
			updateTabColors(ruleTab, recordTab);
			break;
		case 0:
		default:
			currentTabId = R.id.community_experence_record;
			selectedTab = recordTab;
			currentFragment = recordFragment;
			updateTabColors(recordTab, ruleTab);
			break;
		}

		// 增加fagment
		if (findViewById(R.id.community_experence_fragmentcontainer) != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Hiding the other fragment first keeps only one fragment visible when both were
			// restored into the container.
			BaseFragment otherFragment = currentFragment == ruleFragment ? recordFragment : ruleFragment;
			if (otherFragment.isAdded()) {
				transaction.hide(otherFragment);
			}
			if (currentFragment.isAdded()) {
				transaction.show(currentFragment);
			} else {
				transaction.add(R.id.community_experence_fragmentcontainer,
						currentFragment, currentFragment.getClass().getName());
			}
			// The transaction is committed only when the container view exists. Without the
			// container, the tab colours change but no fragment is attached.
			transaction.commit();
		}

	}

	// 经验值更改
	private void updateExperienceProgress(int experience) {
		// Holds the position in the threshold array of the highest threshold the user has reached.
		int currentUserLevelIndex = 0;

		if (experience < 0)
			experience = 0;

		Resources res = getResources();
		int[] levelExperienceVlaues = res
				.getIntArray(R.array.community_experence);
		// Thresholds come from the community_experence integer array, one map point per entry, and
		// are expected in ascending order.
		ArrayList<Integer> levelArray = new ArrayList<Integer>(); // 用户等级经验值
		for (int i : levelExperienceVlaues) {
			levelArray.add(i);
		}
		int xpcount = levelArray.size();

		if (experience >= 0) {
			for (Integer exp : levelArray) {
				if (experience >= exp) {
					// Example with thresholds {0, 100, 300} and experience 150: 150 ≥ 0 gives
					// index 0, 150 ≥ 100 gives index 1, and 150 < 300 breaks, so the index is 1.
					// indexOf returns the first matching position, so equal thresholds resolve to
					// the earlier index.
					currentUserLevelIndex = levelArray.indexOf(exp);
					continue;
				}
				break;
			}
		}

		// 经验地图
		LayoutInflater mInflater = LayoutInflater.from(this);
		View scroller = findViewById(R.id.reached_line_layout);

		// Each point i is centred at left + 150dp × i. The first point sits 50dp in from the
		// start, and later ones are spaced 150dp apart.
		int left = DeviceUtils.dpToPx(this, 50);
		int top = 0;

		int space = 0;
		RelativeLayout scrollerLayout = new RelativeLayout(this);
		int xpwith = DeviceUtils.dpToPx(this, 150);
		for (int i = 0; i < xpcount; i++) {
			RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout xpPoint = (LinearLayout) mInflater.inflate(
					R.layout.community_experence_level_layout, null);
			ImageView unreachedLevel = (ImageView) xpPoint
					.findViewById(R.id.reached_level);
			ImageView unreachedCrown = (ImageView) xpPoint
					.findViewById(R.id.reached_level_crown);
			TextView limit = (TextView) xpPoint.findViewById(R.id.level_value);

			// Levels below the current one get the reached icon and a label. Level 0 is always
			// labelled "0", and later levels show their threshold.
			if (i < currentUserLevelIndex) {
				unreachedLevel.setImageResource(getLevelDrawable(i, true));

				if (i == 0) {
					limit.setText("0");
				} else {
					limit.setText(levelArray.get(i).toString());
				}
				// The label's margin is shifted back by half its measured width so that the text
				// is centred on the point's x position.
				int txtSpace = measureTextWidth(limit);
				if (i == 0) {
					relLayoutParams.setMargins(left - txtSpace / 2, top, 0, 0);
				} else {
					relLayoutParams.setMargins(left - txtSpace / 2 + xpwith * i,
							top, 0, 0);
				}
				// space counts dp of the reached bar: one full 150dp segment per passed level.
				space += 150;

			} else if (i == currentUserLevelIndex) {

				CircleImageView userHead = (CircleImageView) xpPoint
						.findViewById(R.id.user_header);
				ImageView userTag = (ImageView) xpPoint
						.findViewById(R.id.user_header_role);
				ImageView userLevel = (ImageView) xpPoint
						.findViewById(R.id.user_current_level);
				View headLayout = xpPoint.findViewById(R.id.header_layout);
				View levelLayout = xpPoint.findViewById(R.id.level_layout);
				// Only the current point shows the avatar block with the head image and role
				// badge; the plain level block is hidden.
				headLayout.setVisibility(View.VISIBLE);
				levelLayout.setVisibility(View.GONE);
				// 角色
				if (!TextUtils.isEmpty(userRole)) {
					if ("MODERATOR".equals(userRole)) {// 版主
						userTag.setVisibility(View.VISIBLE);
					} else {
						userTag.setVisibility(View.GONE);
					}
				} else {
					userTag.setVisibility(View.GONE);
				}

				ImageDisplayHelper.displayImage(userHead,
						UserSession.getInstance().getPhoneNumber(),
						R.drawable.community_default_head); // 设置用户头像
				// 等级
				userLevel.setImageResource(getLevelDrawable(i, true));

				// 头像间距
				int xpPointSpace = left - DeviceUtils.dpToPx(this, 30);
				// The avatar is placed 30dp left of the point's centre line, which is 20dp from
				// the start of the map for level 0.
				if (i == 0) {
					relLayoutParams.setMargins(xpPointSpace, top, 0, 0);
				} else {
					relLayoutParams.setMargins(xpPointSpace + xpwith * i, top,
							0, 0);
				}

				// start and end become the current level's threshold and the width of the step to
				// the next level, and experience becomes the progress within that step. At index 0
				// a second threshold must exist, because levelArray.get(1) is read.
				int start = 0;
				int end = 0;
				// 差值
				if (currentUserLevelIndex == 0) {
					start = 0;
					end = levelArray.get(currentUserLevelIndex + 1);
					end = end - start;
					experience = experience - start;
				} else {
					if (currentUserLevelIndex + 1 < levelArray.size()) {
						start = levelArray.get(currentUserLevelIndex);
						end = levelArray.get(currentUserLevelIndex + 1);
						end = end - start;
						experience = experience - start;
					} else {
						// At the last threshold there is no next level, so end and experience are
						// both 0 and no partial segment is added.
						end = 0;
						experience = 0;
					}

				}
				// 最高等级时没有下一级, 不再增加进度
				float reachedSpace = end > 0 ? experience / (float) end * 150 : 0;
				// Continuing the example: start 100, end 300 − 100 = 200, experience 50,
				// reachedSpace = 50 / 200 × 150 = 37.5. The compound assignment truncates 150 +
				// 37.5 to 187.
				space += reachedSpace;

			} else if (i > currentUserLevelIndex) {
				// Levels beyond the current one get the unreached icon and crown, plus a faded
				// label with a transparent diamond drawable.
				unreachedLevel.setImageResource(getLevelDrawable(i, false));

				unreachedCrown
						.setImageResource(R.drawable.community_personal_unreached_point);
				if (i == 0) {
					limit.setText("0");
				} else {
					limit.setText(String.valueOf(levelExperienceVlaues[i]));
				}
				limit.setAlpha(0.6f);
				limit.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.community_transparent_diamond, 0, 0, 0);

				int txtSpace = measureTextWidth(limit);
				if (i == 0) {
					relLayoutParams.setMargins(left - txtSpace / 2, 0, 0, 0);
				} else {
					relLayoutParams.setMargins(left - txtSpace / 2 + xpwith * i,
							0, 0, 0);
				}

			}

			// Each marker is positioned only by its left margin inside the same RelativeLayout,
			// because the layout params set no alignment rules.
			scrollerLayout.addView(xpPoint, relLayoutParams);
		}
		View unreached = scroller.findViewById(R.id.reached);
		LinearLayout.LayoutParams linearlayoutParams = (LinearLayout.LayoutParams) unreached
				.getLayoutParams();
		// The bar width is converted from the accumulated dp to pixels, so its right end falls at
		// the current level's point plus the fraction of the next step already earned.
		linearlayoutParams.width = DeviceUtils.dpToPx(this, space);
		unreached.setLayoutParams(linearlayoutParams);

		// The markers are added to the layout each time this method runs.
		this.scrollLayout.addView(scrollerLayout);

		// 得到消息对象
		Message message = handler.obtainMessage(1);

		// 打包消息对象
		message.arg1 = currentUserLevelIndex * DeviceUtils.dpToPx(this, 150)
				+ DeviceUtils.dpToPx(this, 50) / 2;

		// 发送消息
		handler.sendMessageDelayed(message, 0);// 发送无延时消息
	}

	// handler给Activity发送消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The scroll is relative to the current position. arg1 is the current level index
				// × 150dp plus 25dp, e.g. 175dp in pixels for index 1.
				if (scrollView != null)
					scrollView.scrollBy(msg.arg1, 0);
				break;

			}
		}
	};

	/**
	 * 计算文字所占的长度
	 */
	private int measureTextWidth(TextView tv) {
		// The measured width of the label text plus a 12 pixel allowance, truncated to int.
		float w = tv.getPaint().measureText(tv.getText().toString()) + 12;
		return (int) w;
	}

	/**
	 * 请求用户经验值
	 */
	private void loadUserInfo() {
		// With no stored user id, no request is made and the map is never drawn.
		if (TextUtils.isEmpty(UserSession2.getUserId())) {
			return;
		}

		PersonalInfoTask task = new PersonalInfoTask(
				StringUtils.toInt(UserSession2.getUserId()));
		CallbackRegistry.addJsonCallback(hashCode(), task);

		ApiRequest<CommunityUserInfoResult> request = new ApiRequest<CommunityUserInfoResult>(
				task);
		request.setActivity(activity);
		request.request(new ResultCallback<CommunityUserInfoResult>() {

			@Override
			public void onUIResult(
					RootResult<CommunityUserInfoResult> rootResult) {
				dismissLoadingDialog();
				// Only a positive value from a successful result replaces experienceValue.
				// Otherwise the value stays as it was, and -1 is clamped to 0 when drawn.
				if (rootResult != null
						&& rootResult.mSuccess == 1) {
					if (rootResult.mData != null) {
						if (rootResult.mData.mExperenceValue > 0) {
							experienceValue = rootResult.mData.mExperenceValue;
						}
					}
				}
				updateExperienceProgress(experienceValue);

			}

			@Override
			public void onUIError(int errorCode, String msg) {
				// On error the map is still drawn from the current value, which is -1 when nothing
				// came from the extras and therefore shows as zero experience.
				updateExperienceProgress(experienceValue);
			}

		}, CommunityUserInfoResult.class);

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// The rule tab reports its click events before switching. The record tab switches without
		// reporting.
		switch (v.getId()) {
		case R.id.community_experence_back:
			onBackPressed();
			break;
		case R.id.community_experence_record:
			int recordTabId = v.getId();
			switchTab(recordTabId);
			break;
		case R.id.community_experence_rule:
			StatisticsReporter
					.trackEventOnly("Community_Center_Button-experience rule");
			// Triggers track event for button "规则".
			TrackHelper.trackClick(
							getString(R.string.jiujiu_click_integral),
							getString(R.string.jiujiu_click_community_center_experience_rule));
			int ruleTabId = v.getId();
			switchTab(ruleTabId);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换选项卡
	 */
	private void switchTab(int id) {
		// A click on the tab that is already selected does nothing, so no empty transaction is
		// committed.
		if (this.currentTabId == id) {
			return;
		}
		this.currentTabId = id;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The old fragment is hidden before currentFragment is reassigned, because afterwards it
		// points to the new one.
		transaction.hide(currentFragment);

		switch (id) {
		case R.id.community_experence_record:
			highlightTab(this.recordTab);
			this.currentFragment = this.recordFragment;
			break;
		case R.id.community_experence_rule:
			highlightTab(this.ruleTab);
			this.currentFragment = this.ruleFragment;
			break;
		default:
			break;
		}

		// A fragment already in the manager is shown again. Otherwise it is added with its
		// class-name tag, but only when the container exists.
		if (currentFragment.isAdded()) {
			transaction.show(currentFragment);
		} else {

			// 增加fagment
			if (findViewById(R.id.community_experence_fragmentcontainer) != null) {
				transaction.add(R.id.community_experence_fragmentcontainer,
						currentFragment, currentFragment.getClass().getName());
			}
		}

		transaction.commit();
	}

	private void updateTabColors(LinearLayout selectedTab,
			LinearLayout unselectedTab) {
		// Child 0 of a tab is expected to be its title TextView and child 1 its selection
		// indicator. Missing or differently typed children are skipped.
		View selectedTitle = selectedTab.getChildAt(0);
		if (selectedTitle != null && selectedTitle instanceof TextView) {
			TextView selectedTitleTextView = (TextView) selectedTitle;
			selectedTitleTextView.setTextColor(getResources().getColor(
					R.color.black_25));
		}
		View selectedDiamond = selectedTab.getChildAt(1);
		if (selectedDiamond != null) {
			selectedDiamond.setVisibility(View.VISIBLE);
		}

		View unselectedTitle = unselectedTab.getChildAt(0);
		if (unselectedTitle != null && unselectedTitle instanceof TextView) {
			TextView unselectedTitleTextView = (TextView) unselectedTitle;
			unselectedTitleTextView.setTextColor(getResources().getColor(
					R.color.gray_99));
		}
		View unselectedDiamond = unselectedTab.getChildAt(1);
		if (unselectedDiamond != null) {
			unselectedDiamond.setVisibility(View.INVISIBLE);
		}
	}

	// 高亮Tab
	private void highlightTab(LinearLayout tab) {

		View newSelectedTitle = tab.getChildAt(0);
		if (newSelectedTitle != null && newSelectedTitle instanceof TextView) {
			TextView selectedTitleTextView = (TextView) newSelectedTitle;
			selectedTitleTextView.setTextColor(getResources().getColor(
					R.color.black_25));
		}
		View newSelectedDiamond = tab.getChildAt(1);
		if (newSelectedDiamond != null) {
			newSelectedDiamond.setVisibility(View.VISIBLE);
		}

		// The previously selected tab is recoloured here, which relies on selectTab having set
		// selectedTab before any tab click arrives.
		View oldSelectedTitle = selectedTab.getChildAt(0);
		if (oldSelectedTitle != null && oldSelectedTitle instanceof TextView) {
			TextView oldSelectedTitleTextView = (TextView) oldSelectedTitle;
			oldSelectedTitleTextView.setTextColor(getResources().getColor(
					R.color.gray_99));
		}
		View oldSelectedDiamond = selectedTab.getChildAt(1);
		if (oldSelectedDiamond != null) {
			oldSelectedDiamond.setVisibility(View.INVISIBLE);
		}
		// The new tab is remembered so that the next switch can dim it.
		this.selectedTab = tab;
	}

	// 返回点击
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private int getLevelDrawable(int level, boolean isReached) {
		int returnInt = 0;
		// Levels 0 to 9 each map to a reached or unreached drawable. Any other level returns 0.
		switch (level) {
		case 0:
			returnInt = isReached ? R.drawable.communit_level0_reached
					: R.drawable.communit_level0_unreached;
			break;
		case 1:
			returnInt = isReached ? R.drawable.communit_level1_reached
					: R.drawable.communit_level1_unreached;
			break;
		case 2:
			returnInt = isReached ? R.drawable.communit_level2_reached
					: R.drawable.communit_level2_unreached;
			break;
		case 3:
			returnInt = isReached ? R.drawable.communit_level3_reached
					: R.drawable.communit_level3_unreached;
			break;
		case 4:
			returnInt = isReached ? R.drawable.communit_level4_reached
					: R.drawable.communit_level4_unreached;
			break;
		case 5:
			returnInt = isReached ? R.drawable.communit_level5_reached
					: R.drawable.communit_level5_unreached;
			break;
		case 6:
			returnInt = isReached ? R.drawable.communit_level6_reached
					: R.drawable.communit_level6_unreached;
			break;
		case 7:
			returnInt = isReached ? R.drawable.communit_level7_reached
					: R.drawable.communit_level7_unreached;
			break;
		case 8:
			returnInt = isReached ? R.drawable.communit_level8_reached
					: R.drawable.communit_level8_unreached;
			break;
		case 9:
			returnInt = isReached ? R.drawable.communit_level9_reached
					: R.drawable.communit_level9_unreached;
			break;
		}
		return returnInt;
	}

}
