/*
 * Drives the community tab screen: a header with avatar, level badge and message icon, an
 * auto-scrolling ad banner, a horizontal talent strip, and a pager whose child pages are built
 * from the stored tab configuration. Event-bus observers, registered in onActivityCreated and
 * removed in onDestroy, rebuild tabs, show ads, route chat-room requests and switch banner
 * scrolling, while network replies arrive through ResultCallback and update the same view fields.
 * Login changes are detected by comparing the logined snapshot with the session in onResume and
 * setUserVisibleHint, which then refresh the header and the visible child page. Publishing runs
 * startPublish, then refreshUserInfo opening the editor with request code 7, then
 * onActivityResult, uploadDraftPhotos and publishTopic. Meanwhile startPublishProgress drives a
 * wave animation on its own thread that reads publishing, publishDone and uploadedCount.
 */
package com.dormenex.client.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AdvertisingListRequest;
import com.dormenex.api.request.AttentionRequest;
import com.dormenex.api.request.HasNewestMessageRequest;
import com.dormenex.api.request.IsDefriendRequest;
import com.dormenex.api.request.MultiUploadRequest;
import com.dormenex.api.request.PersonalInfoTask;
import com.dormenex.api.request.PushClientCreditRuleRequest;
import com.dormenex.api.request.PushMixedWineTopicRequest;
import com.dormenex.api.request.RegisterMemberInfoTask;
import com.dormenex.api.request.TalentListTask;
import com.dormenex.api.request.UnreadMsgNumTask;
import com.dormenex.api.result.CommentPhotoUploadResult;
import com.dormenex.api.result.CommunityAdvertisingListResult;
import com.dormenex.api.result.CommunityHasUnReadMsgResult;
import com.dormenex.api.result.CommunityPublishTopicResult;
import com.dormenex.api.result.CommunityPushCreditRuleResult;
import com.dormenex.api.result.CommunityRegistResult;
import com.dormenex.api.result.CommunityTabConfigResult;
import com.dormenex.api.result.CommunityUserInfoResult;
import com.dormenex.api.result.CommunitygetTalentResult;
import com.dormenex.api.result.DefriendResult;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.UnreadMsgNumResult;
import com.dormenex.client.adapter.FragmentListPagerAdapter;
import com.dormenex.client.adapter.HomeBannerAdapter2;
import com.dormenex.client.adapter.TalentAdapter;
import com.dormenex.client.bean.GoTalentRegion;
import com.dormenex.client.bean.HomeData;
import com.dormenex.client.comm.BannerController;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.LoginGate;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.CommunityAdminState;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.ClearEvent;
import com.dormenex.client.observer.bean.GoChatRoom;
import com.dormenex.client.observer.bean.LoginStateEvent;
import com.dormenex.client.observer.bean.TabType;
import com.dormenex.client.observer.bean.TypeMatcher;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.ui.CommunityMessageActivity;
import com.dormenex.client.ui.MainActivity;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.CommunityDraft;
import com.tencent.qcloud.timchat.utils.ResourceImgIdUtil;
import com.dormenex.client.util.IMHelper;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.widget.CircleImageView;
import com.dormenex.client.widget.ScrollStateListener;
import com.dormenex.client.widget.ScrollableLayout.ScrollableLayout;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.ViewPagerSlide;
import com.dormenex.client.widget.WaveProgressController;
import com.dormenex.client.widget.WaveView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.indicator.SlidingChatTabLayout;
import com.dormenex.http.task.TaskCallback;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.renrovel.apptrack.TrackHelper;

/**
 * Acts as its own listener for pager page changes, for clicks on the header, banner, tab strip,
 * tip, search and talent items, and for load-state reports through onScrollChanged; the
 * list-scroll callbacks and two of the page callbacks have empty bodies.
 */
public class
CommunityFragment extends BaseFragment
		implements ViewPager.OnPageChangeListener, View.OnClickListener, AbsListView.OnScrollListener,
		ScrollStateListener
{

	/**
	 * Pager for the child tab pages; its adapter holds mFragmentList, which setupTabs refills and
	 * hands to the adapter again each time tabs are rebuilt.
	 */
	private ViewPagerSlide vp;
	private ViewPager community_ad_banner;
	private RelativeLayout rl_ad_banner;
	private LinearLayout banner_point;
	private BannerController bannerController;
	private HomeBannerAdapter2 bannerAdapter;
	/**
	 * Supplied by the host through bindPublishView rather than found in rootview; the publishing
	 * paths (onStop, setUserVisibleHint, startPublishProgress, publishTopic and both dialogs)
	 * dereference it, so bindPublishView has to run before any publish starts.
	 */
	private WaveView waveView;
	private WaveProgressController progressController;
	/**
	 * Draft values taken from the editor result in onActivityResult; they are kept so the retry
	 * and illegal-word dialogs can save the draft or reopen the editor with it.
	 */
	private String draftCircleName;
	private String draftTitle;
	private ScrollableLayout scrollableLayout;
	private LinearLayout expert_layout;
	private View community_content_layout;
	private LinearLayout tip_view;

	/**
	 * Room last requested, set from a chat-room tab click and again in enterChatRoom;
	 * openChatRoomAfterJoin reads it and only navigates when it is positive.
	 */
	private int chatRoomId;

	/**
	 * 未读消息气泡
	 */
	private View unreadMsgTipLayout;
	private RecyclerView id_talent_recyclerview;
	/**
	 * True after a join attempt ended with code 10013, false after a successful join; passed on to
	 * Navigator.openChatRoom.
	 */
	private boolean chatRoomJoinRetried;
	private SlidingChatTabLayout tl_2;
	private TextView tv_community_search_word;
	private ImageView iv_community_home_page_msg_tip;

	/**
	 * Message 1 sends credit rule key 13 three seconds after a login return or after becoming
	 * visible while logged in; message 2 ends the unread bubble three seconds after it was shown.
	 * Both are queued with sendMessageDelayed and cancelled only for message 2.
	 */
	private MessageHandler mHandler = new MessageHandler( this );
	/**
	 * Static with a weak reference so a delayed message waiting in the queue does not keep the
	 * fragment reachable; each case checks the reference and does nothing once it has been
	 * cleared.
	 */
	public static class MessageHandler extends Handler
	{
		WeakReference<CommunityFragment> fragmentWeakReference;
		public MessageHandler( CommunityFragment fragment )
		{
			fragmentWeakReference = new WeakReference<CommunityFragment>( fragment );
		}
		@Override
		public void handleMessage( Message msg )
		{
			switch( msg.what )
			{
				case 1:
					if(fragmentWeakReference.get() != null)
						fragmentWeakReference.get().pushCreditRule( 13, 0 );
					break;
				case 2:
					if(fragmentWeakReference.get()!=null){
						fragmentWeakReference.get().showMsgTipAnimation();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Created in onCreateView before findViews so the pager adapter is built on a non-null list;
	 * createTabFragments clears and refills it in tab order, so index i always belongs to tab i.
	 */
	private ArrayList<BaseFragment> mFragmentList = null;

	private View rootview;
	private FragmentListPagerAdapter tabPagerAdapter;

	private View community_homepage_header;
	private CircleImageView community_homepage_headPortrait;
	private ImageView community_homepage_headLevelView;
	private ImageView community_homepage_message;
	/**
	 * 登录按钮
	 */
	private Button community_homepage_header_login;
	/**
	 * 消息icon+文字
	 */
	private View community_homepage_message_layout;

	/**
	 * Phone number last shown in the avatar, or empty when logged out or when the profile request
	 * failed; setUserVisibleHint compares it with the session to reload the avatar after an
	 * account switch.
	 */
	private String currentUserId;
	//
	// The fragment currently resident in the viewpager
	//
	private BaseFragment mCurrentFragment;
	/**
	 * Rebuilds every tab page when a new tab configuration is posted; the isAdded check drops
	 * events that arrive while the fragment is not attached.
	 */
	private @SuppressWarnings( "rawtypes" ) TypedObserver mObserverTabConfig = new TypedObserver< CommunityTabConfigResult >()
	{
		@SuppressWarnings( "unchecked" )
		@Override
		public void notify( CommunityTabConfigResult o )
		{
			onTabConfigChanged( o );
		}

		public void onTabConfigChanged( CommunityTabConfigResult evt )
		{
			if(!isAdded())
				return;

			reloadTabs( );
		}

		@Override
		public Class< CommunityTabConfigResult > getType()
		{
			return CommunityTabConfigResult.class;
		}
	};
	/**
	 * Sends banner lists posted on the bus through the same showAdBanners path that loadAdList
	 * uses, after the same attached check.
	 */
	private @SuppressWarnings( "rawtypes" ) TypedObserver mObserverAdList = new TypedObserver< CommunityAdvertisingListResult >()
	{
		@SuppressWarnings( "unchecked" )
		@Override
		public void notify( CommunityAdvertisingListResult o )
		{
			onAdListLoaded( o );
		}

		public void onAdListLoaded( CommunityAdvertisingListResult evt )
		{
			if(!isAdded() )
				return;

			showAdBanners( evt.mCommentList );
		}

		@Override
		public Class< CommunityAdvertisingListResult > getType()
		{
			return CommunityAdvertisingListResult.class;
		}
	};
	private @SuppressWarnings( "rawtypes" ) TypedObserver mObserverState = new TypedObserver< LoginStateEvent >()
	{
		@SuppressWarnings( "unchecked" )
		@Override
		public void notify( LoginStateEvent o )
		{
			onLoginStateChanged( o );
		}

		public void onLoginStateChanged( LoginStateEvent evt )
		{
			if(!isAdded() || evt == null )
				return;
		}

		@Override
		public Class< LoginStateEvent > getType()
		{
			return LoginStateEvent.class;
		}
	};
	/**
	 * Switches the main screen to the community tab, passing 11, and scrolls the scrollable layout
	 * to the pixel offset of 122 dp.
	 */
	private @SuppressWarnings( "rawtypes" ) TypedObserver mObserverRegion = new TypedObserver< GoTalentRegion >()
	{
		@SuppressWarnings( "unchecked" )
		@Override
		public void notify( GoTalentRegion o )
		{
			onRegionChanged( o );
		}

		public void onRegionChanged( GoTalentRegion evt )
		{
			if(!isAdded() || evt == null )
				return;

			Navigator.switchTab( activity, TabType.COMMUNITY, 11 );
			scrollableLayout.scrollTo( 0, CommonUtils.dpToPx( 122.0F ) );
		}

		@Override
		public Class< GoTalentRegion > getType()
		{
			return GoTalentRegion.class;
		}
	};
	/**
	 * Logs out of IM and logs in again with a new signature; a null callback is passed, so the
	 * outcome is not handled here.
	 */
	private @SuppressWarnings( "rawtypes" ) TypedObserver mObserverClearEvent = new TypedObserver< ClearEvent >()
	{
		@SuppressWarnings( "unchecked" )
		@Override
		public void notify( ClearEvent o )
		{
			onClearEvent( o );
		}

		public void onClearEvent( ClearEvent evt )
		{
			if(!isAdded() || evt == null )
				return;

			IMHelper.logout3( );
			IMHelper.loginWithSign( activity, true, null );
		}

		@Override
		public Class< ClearEvent > getType()
		{
			return ClearEvent.class;
		}
	};
	/**
	 * Chat-room requests coming from elsewhere go through the same blacklist check as a chat-room
	 * tab click.
	 */
	private @SuppressWarnings( "rawtypes" ) TypedObserver mObserverChatRoom = new TypedObserver< GoChatRoom >()
	{
		@SuppressWarnings( "unchecked" )
		@Override
		public void notify( GoChatRoom o )
		{
			onChatRoomJoin( o );
		}

		public void onChatRoomJoin( GoChatRoom evt )
		{
			if(!isAdded() || evt == null )
				return;

			checkDefriendThenEnter( evt );
		}

		@Override
		public Class< GoChatRoom > getType()
		{
			return GoChatRoom.class;
		}
	};
	/**
	 * 监听 banner 状态事件
	 */
	private @SuppressWarnings( "rawtypes" ) TypedObserver mObserverBanner = new TypedObserver< TypeMatcher >()
	{
		// Acts only on events whose simple-name match targets this fragment, and only after the
		// banner controller exists.
		@SuppressWarnings( "unchecked" )
		@Override
		public void notify( TypeMatcher o )
		{
			onBannerEvent( o );
		}

		public void onBannerEvent( TypeMatcher evt )
		{
			if(!isAdded() || !TypeMatcher.matchesSimpleName( evt, CommunityFragment.this ) || bannerController == null )
				return;
			// Auto-scroll is switched off first and then set to the event's flag, so a false flag
			// leaves it off and a true flag turns it on from a stopped state.
			bannerController.setAutoScroll( false );
			bannerController.setAutoScroll( evt.flag );
		}

		@Override
		public Class< TypeMatcher > getType()
		{
			return TypeMatcher.class;
		}
	};

	/**
	 * Subscribes seven observers; onDestroy removes the same seven, so each subscription lasts
	 * from here until the fragment is destroyed.
	 */
	@Override
	public void onActivityCreated( @Nullable Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		EventBus.register( mObserverTabConfig );
		EventBus.register( mObserverAdList );
		EventBus.register( mObserverState );
		EventBus.register( mObserverClearEvent );
		EventBus.register( mObserverChatRoom );
		EventBus.register( mObserverRegion );
		EventBus.register( mObserverBanner );
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventBus.unregister( mObserverTabConfig );
		EventBus.unregister( mObserverAdList );
		EventBus.unregister( mObserverState );
		EventBus.unregister( mObserverClearEvent );
		EventBus.unregister( mObserverChatRoom );
		EventBus.unregister( mObserverRegion );
		EventBus.unregister( mObserverBanner );
	}




	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
	}

	/**
	 * Order matters: mFragmentList has to exist before findViews builds the pager adapter, and
	 * findViews has to run before setupTabs and setListeners, which use vp, tl_2 and the header
	 * views. A restored start time brings back the visibility timer that setUserVisibleHint turns
	 * into seconds.
	 */
	@Override
	public View onCreateView( LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState )
	{
		rootview = inflater.inflate( R.layout.fragment_community, null );
		mFragmentList = new ArrayList<BaseFragment>();
		if(savedInstanceState != null)
		{
			mStartTime = savedInstanceState.getLong( STARTTIME );
		}
        // Snapshot of the login state at creation; onResume and setUserVisibleHint compare it with
        // the live session to detect a login or logout and then update it.
        logined = UserSession.isLoggedIn();
		findViews( inflater );
		setupTabs( );
		setListeners();
		// A logged-in user is first registered with the community service, which goes on to load
		// the profile; a logged-out user sees the login image in the avatar.
		if(UserSession.isLoggedIn())
			registerUser( );
		else
		{
			currentUserId = "";
			community_homepage_headPortrait.setImageResource( R.drawable.community_login );
		}
		loadAdList( );
		return rootview;
	}

	/**
	 * Called from onBecomeVisible and onPageStart; the task is tied to this fragment's hashCode in
	 * CallbackRegistry. Only a reply with success 1 and data reaches showTalents, and an error
	 * leaves the strip as it was.
	 */
	private void loadTalents(){
		TalentListTask talentListTask = new TalentListTask( );
		CallbackRegistry.addJsonCallback( hashCode(),talentListTask );
		new ApiRequest<CommunitygetTalentResult>( talentListTask ).request( new ResultCallback<CommunitygetTalentResult>( )
		{
			@Override
			public void onUIResult( RootResult<CommunitygetTalentResult> result )
			{
				if(result!=null&&result.mSuccess == 1){
					if(result.mData!=null){
						CommunitygetTalentResult data = result.mData;
						List<CommunitygetTalentResult.TalentItem>  mTalentList = data.mTalentList;
						showTalents(mTalentList);
					}
				}
			}

			@Override
			public void onUIError( int code, String desc )
			{
			}
		}, CommunitygetTalentResult.class );

	}
	/**
	 * 显示达人信息
	 * */
	private TalentAdapter talentAdapter = null;
	/**
	 * A null or empty list hides the whole talent section and leaves the adapter untouched;
	 * otherwise the section is shown and the adapter gets the list. talentAdapter is created in
	 * setListeners, so this needs onCreateView to have run.
	 */
	private void showTalents(List<CommunitygetTalentResult.TalentItem> list){
		boolean hasTalent = false;

		if (list!=null&&list.size()>0){
			hasTalent = true;
		}
		expert_layout.setVisibility(hasTalent ? View.VISIBLE :View.GONE);
		if(!hasTalent){
			return;
		}
		talentAdapter.setTalents(list);
	}

	/**
	 * 根据tabs创建与之相对应的fragment
	 */
	public void createTabFragments( ArrayList<CommunityTabConfigResult.TabInfoResult> tabResultList )
	{
		if(tabResultList != null)
		{
			if(mFragmentList != null)
				mFragmentList.clear();

			for(CommunityTabConfigResult.TabInfoResult tabInfo : tabResultList)
			{
				BaseFragment fragment;
				int code = StringUtils.toInt( tabInfo.mCode );
				if(code == 44)
				{
					fragment = new CommunityCircleListFragment();
					((CommunityCircleListFragment)fragment).setHostFragment( this );
				} else if(code == 22)
				{
					fragment = new CommunityPromotionFragment2();
					((CommunityPromotionFragment2)fragment).setHostFragment( this );
				} else if(code == 55)
				{
					fragment = new CommunityTopicFragment();
					Bundle datas = new Bundle( );
					datas.putBoolean( "isAdmin",isAdmin );
					fragment.setArguments( datas );
				} else if( code == 11 )
				{
					fragment = new CommunityHomeFragment( );
					Bundle datas = new Bundle( );
					datas.putBoolean( "isAdmin",isAdmin );
					fragment.setArguments( datas );
					((CommunityHomeFragment)fragment).setHostFragment(CommunityFragment.this);
				}else {
					fragment = new EmptyFragment( );
				}
				if(mFragmentList != null)
					mFragmentList.add( fragment );
			}
		}
	}

	/***
	 * 更新tab
	 */
	private void reloadTabs( )
	{
		setupTabs( );
	}

	/**
	 * 初始化tab
	 */
	private void setupTabs( )
	{
		ArrayList<CommunityTabConfigResult.TabInfoResult> tabList = CommunityTabConfigResult.getCommunityTabList( );
		if( tabList == null )
			tabList = CommunityTabConfigResult.getDefaultCommunityTabList( );

		mTabInfoResultList.clear();
		mTabInfoResultList.addAll( tabList );

		createTabFragments( mTabInfoResultList );

		// Drops the views of the previous pages before the adapter receives the rebuilt list.
		vp.removeAllViewsInLayout( );
		tabPagerAdapter.setFragments( mFragmentList );

		tl_2.setViewPager(vp,mTabInfoResultList);
		// The selected index indexes mFragmentList directly, so it has to lie inside the rebuilt
		// list or get throws.
		int selectedIndex = CommunityTabConfigResult.getCurrentSelectPage( tabList );
		vp.setCurrentItem( selectedIndex );
		mCurrentFragment = mFragmentList.get( selectedIndex );
		tabCount = tabList.size( );
	}

	/**
	 * Starts at 3 and is overwritten by setupTabs with the real number of tabs.
	 */
	private int tabCount = 3;
	/**
	 * Keeps showRetryDialog to one dialog per upload attempt; uploadDraftPhotos resets it when an
	 * attempt starts, since several image uploads can fail in parallel.
	 */
	private boolean draftRetryShown = false;
	/**
	 * False until the first onResume ends; the login-change refresh of child pages in onResume
	 * runs only when this is true, so the very first resume does not trigger it.
	 */
	private boolean mLogin = false;
	/**
	 * Set by startPublish; refreshUserInfo opens the editor when it is still true on a good reply,
	 * and every reply path of refreshUserInfo clears it, as does onResume when logged out.
	 */
	private boolean mPublish = false;
	/**
	 * Set when a login change refreshed the circle list page, marking the home page as still due;
	 * a home-tab click consumes it and refreshes home if that page is current.
	 */
	private boolean mNeedRefresh = false;
	/**
	 * Set when a login change refreshed the home page, marking the circle list as still due; a
	 * circle-tab click consumes it and refreshes the circle list if that page is current.
	 */
	private boolean mNeedRefresh2 = false;
	/**
	 * Uptime in milliseconds when the tab became visible; saved under STARTTIME and used on hiding
	 * to count whole seconds spent on the tab.
	 */
	private long mStartTime = 0;
	/**
	 * Only whether the value is above -1 matters: the next onResume then asks the current page to
	 * reload and sets it back to -1; the index itself is never read.
	 */
	private int mPageIndex = -1;
	private boolean logined = false;

	public void setPendingPageIndex( int i )
	{
		mPageIndex = i;
	}

	/**
	 * 正在发布话题标志
	 */
	private boolean publishing = false;
	/**
	 * 完成发布标志
	 */
	private boolean publishDone = false;
	/**
	 * Set when the header sends a logged-out user to login; the next onResume uses it to claim the
	 * daily credit and queue message 1 if the user is now logged in, then clears it.
	 */
	private boolean returnFromLogin = false;
	/**
	 * Debounces startPublish: the first tap clears it and only onResume or setUserVisibleHint set
	 * it back, so repeated taps before the screen returns do nothing.
	 */
	private boolean canPublish = true;

	/**
	 * Refreshes the header message icon, passes visibility to the current child page when
	 * attached, reloads talents and checks the unread count; the null check on the message icon
	 * skips the request before views exist.
	 */
	@Override
	public void onBecomeVisible( )
	{
		super.onBecomeVisible( );
		if(community_homepage_message != null)
		{
			refreshUnreadMsg( );
		}

		if(mCurrentFragment != null && mCurrentFragment.isAdded())
			mCurrentFragment.onBecomeVisible( );
		loadTalents();
		//检查未读消息
		refreshUnreadBadge();
		postVisibility(true);
	}

	/**
	 * Besides passing hidden to the current child page, a visible unread bubble is hidden and its
	 * pending message 2 removed, so showMsgTipAnimation does not run while the tab is hidden.
	 */
	@Override
	public void onBecomeHidden( )
	{
		super.onBecomeHidden( );
		if(mCurrentFragment != null)
			mCurrentFragment.onBecomeHidden( );
		postVisibility(false);
		//当前未读消息气泡弹出，隐藏掉
		if (unreadMsgTipLayout.getVisibility() == View.VISIBLE){
			unreadMsgTipLayout.setVisibility(View.GONE);
			mHandler.removeMessages(2);
		}
	}

	private ArrayList<CommunityTabConfigResult.TabInfoResult> mTabInfoResultList = new ArrayList<CommunityTabConfigResult.TabInfoResult>( );

	/**
	 * A publish still running when the screen stops is abandoned: clearing publishing also makes
	 * the progress thread return on its next pass, and the main activity's publish button is
	 * reset.
	 */
	@Override
	public void onStop( )
	{
		super.onStop( );
		if(publishing)
		{
			publishing = false;
			waveView.setVisibility( View.GONE );
			progressController.setPaused( true );
			progressController.stopAnimation( );
			if(activity!=null&&activity instanceof MainActivity){
				((MainActivity)activity).updateCommunityPublishBt(false);
			}
		}
	}

	@Override
	public void onResume( )
	{
		super.onResume( );

		// A pending index from setPendingPageIndex only asks the current page to reload.
		if( mPageIndex > -1)
		{
			mCurrentFragment.retryLoad();
		}
		refreshHeaderInfo();
		mPageIndex = -1;

		// Back from a login started by the header: the daily credit is claimed if not done yet,
		// and credit rule 13 is queued three seconds later through message 1.
		if(returnFromLogin && UserSession.isLoggedIn())
		{
			if(!UserSession2.isDailyCreditDone())
				claimDailyCredit( );
			Message msg = mHandler.obtainMessage( 1 );
			mHandler.sendMessageDelayed( msg, 3 * 1000 );
		}
		returnFromLogin = false;
		// Logged out: the header goes back to its logged-out images and any pending publish is
		// dropped.
		if(!UserSession.isLoggedIn())
		{
			currentUserId = "";
			if(community_homepage_headPortrait != null)
				community_homepage_headPortrait.setImageResource( R.drawable.community_login );
			if(community_homepage_headLevelView != null)
				community_homepage_headLevelView.setVisibility( View.GONE );
			if(community_homepage_message != null)
				community_homepage_message.setImageResource( R.drawable.community_msg );
			mPublish = false;
		}

		// With a pending publish, or a snapshot that was logged out, a user who is now logged in
		// reloads the profile (which opens the editor if mPublish is set) and, after the first
		// resume, the visible child page is refreshed. Otherwise a logout since the snapshot
		// refreshes the child page and resets the header. Example: opened logged out, logged in
		// elsewhere, resumed: refreshUserInfo runs and the home page refreshes.
		if(mPublish || !logined)
		{
			if(UserSession.isLoggedIn())
			{
				refreshUserInfo( );
				if(mLogin && !logined && UserSession.isLoggedIn())
				{
					if(mCurrentFragment instanceof CommunityHomeFragment) {
						((CommunityHomeFragment) mCurrentFragment).refresh(true);
						mNeedRefresh2 = true;
					}else if(mCurrentFragment instanceof CommunityCircleListFragment)
					{
						((CommunityCircleListFragment)mCurrentFragment).refreshOnLoginChange();
						mNeedRefresh = true;
					}
				}
			}
		} else
		{
			if(logined && !UserSession.isLoggedIn())
			{
				returnFromLogin = false;
				if(mLogin)
				{
					if(mCurrentFragment instanceof CommunityHomeFragment) {
						((CommunityHomeFragment) mCurrentFragment).refresh(true);
						mNeedRefresh2 = true;
					}else if(mCurrentFragment instanceof CommunityCircleListFragment)
					{
						((CommunityCircleListFragment)mCurrentFragment).refreshOnLoginChange();
						mNeedRefresh = true;
					}
				}
				community_homepage_headPortrait.setImageResource( R.drawable.community_login );
				community_homepage_headLevelView.setVisibility( View.GONE );
			}
		}

		// Later resumes may now refresh child pages, publishing is allowed again and the snapshot
		// matches the session.
		mLogin = true;
		canPublish = true;
		logined = UserSession.isLoggedIn();
	}

	/**
	 * Reloads only the visible child page; the banner list is reloaded separately by the
	 * network-error refresh button.
	 */
	@Override
	protected void retryLoad() {
		if(mCurrentFragment!=null){
			mCurrentFragment.retryLoad();
		}
	}

	/**
	 * Copy of the last non-empty ad list; banner clicks look up their image URL here to find the
	 * redirect target.
	 */
	private List<CommunityAdvertisingListResult.AdvertisingItem> banners = new ArrayList<CommunityAdvertisingListResult.AdvertisingItem>( );

	/**
	 * A null or empty list hides the banner area and keeps the previous banners. Otherwise each ad
	 * becomes a HomeData whose image, target and head URLs are all the banner image path, and the
	 * controller gets the count and starts scrolling. Because the image path is also the key
	 * onClick matches on, two ads with the same image both resolve to the first one.
	 */
	private void showAdBanners( List<CommunityAdvertisingListResult.AdvertisingItem> adBanners )
	{
		if(adBanners == null || adBanners.size( ) <= 0)
		{
			rl_ad_banner.setVisibility( View.GONE );
		} else
		{
			banners.clear( );
			banners.addAll( adBanners );

			// A non-empty ad list means data arrived, so the network error view is hidden.
			network_error_empty.setVisibility( View.GONE );
			rl_ad_banner.setVisibility( View.VISIBLE );

			List<HomeData> homeLBannerList = new ArrayList<HomeData>( );
			bannerAdapter.setItems( homeLBannerList );
			if(adBanners != null)
			{
				for(int i = 0; i < adBanners.size( ); i++)
				{
					CommunityAdvertisingListResult.AdvertisingItem ad = adBanners.get( i );
					HomeData item = new HomeData( );
					item.mAdvId = String.valueOf( ad.mAdvertisingId );
					item.mTargetUrl = ad.mBannerFullImgPath;
					item.mImageUrl = ad.mBannerFullImgPath;
					item.mHeadImgUrl = ad.mBannerFullImgPath;
					homeLBannerList.add( item );
				}
			}
			community_ad_banner.setAdapter( bannerAdapter );
			// 设置数量并自动滚动
			bannerController.setItemCount( homeLBannerList.size( ) );
			bannerController.startAutoScroll( );
		}
	}


	private View community_ad_layout;

	/**
	 * Binds views and builds the pager adapter, banner adapter and banner controller. The network
	 * error view is hidden here only when the network is available, and the tip view is shown when
	 * the session flag says the community tip is still due.
	 */
	private void findViews( LayoutInflater inflater )
	{
		vp = ( ViewPagerSlide ) rootview.findViewById( R.id.vp );
		vp.setOnPageChangeListener( this );
		tabPagerAdapter = new FragmentListPagerAdapter( getChildFragmentManager( ), mFragmentList );
		vp.setAdapter( tabPagerAdapter );
		tl_2 = (SlidingChatTabLayout) rootview.findViewById( R.id.tl_2 );
		tl_2.setTabOnClickListener( this );
		community_homepage_header = rootview.findViewById( R.id.community_homepage_header );

		community_content_layout = rootview.findViewById(R.id.community_content_layout );

		community_ad_layout = rootview.findViewById( R.id.community_ad_layout );
		community_ad_banner = ( ViewPager ) rootview.findViewById( R.id.community_ad_banner );
		rl_ad_banner = (RelativeLayout)rootview.findViewById( R.id.rl_ad_banner );
		banner_point = ( LinearLayout ) rootview.findViewById( R.id.banner_point );

		bannerAdapter = new HomeBannerAdapter2( activity );
		bannerAdapter.setClickListener( this );
		bannerController = new BannerController( this, this.activity, community_ad_banner, banner_point, 4000L, null );

		community_homepage_headPortrait = ( CircleImageView ) rootview.findViewById( R.id.community_homepage_headPortrait );
		community_homepage_headLevelView = ( ImageView ) rootview.findViewById( R.id.community_homepage_headlevel );
		community_homepage_message = ( ImageView ) rootview.findViewById( R.id.community_homepage_message );
		community_homepage_header_login = ( Button ) rootview.findViewById( R.id.community_homepage_header_login );
		community_homepage_message_layout = rootview.findViewById( R.id.community_homepage_message_layout );

		network_error_empty = rootview.findViewById( R.id.network_error_empty );
		if(NetworkHelper.isNetworkAvailable( activity ))
			network_error_empty.setVisibility( View.GONE );

		scrollableLayout = (ScrollableLayout) rootview.findViewById( R.id.scrollableLayout );

		// 未读消息气泡
		unreadMsgTipLayout = rootview.findViewById(R.id.unread_msg_tip_layout);

		expert_layout = (LinearLayout) rootview.findViewById( R.id.expert_layout );
		tip_view = (LinearLayout) rootview.findViewById( R.id.tip_view );
		tip_view.setOnClickListener( this );
		if(com.dormenex.client.session.UserSession.isShowCommunityTip())
		{
			tip_view.setVisibility( View.VISIBLE );
		}
		tv_community_search_word = (TextView) rootview.findViewById( R.id.tv_community_search_word );
		tv_community_search_word.setOnClickListener( this );
		iv_community_home_page_msg_tip = (ImageView) rootview.findViewById( R.id.iv_community_home_page_msg_tip );
		iv_community_home_page_msg_tip.setVisibility( View.GONE );
	}

	private View network_error_empty;

	/**
	 * Also sets up the talent RecyclerView as a horizontal list; talentAdapter is created here, so
	 * showTalents can only run after onCreateView.
	 */
	private void setListeners( )
	{
		community_homepage_header.setOnClickListener( this );
		community_homepage_headLevelView.setOnClickListener( this );
		community_homepage_header_login.setOnClickListener( this );
		community_homepage_message_layout.setOnClickListener( this );
		unreadMsgTipLayout.setOnClickListener(this);
		rootview.findViewById(R.id.network_error_refresh).setOnClickListener(this);

		id_talent_recyclerview = (RecyclerView)rootview.findViewById( R.id.id_talent_recyclerview );
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(activity);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置 为横排
		id_talent_recyclerview.setLayoutManager( linearLayoutManager );
        talentAdapter = new TalentAdapter(CommunityFragment.this.activity);
        talentAdapter.setClickListener( this );
		id_talent_recyclerview.setAdapter(talentAdapter);
    }

	/**
	 * One listener for all clickable views: a switch on view id handles header, messages, talent
	 * items, tip, bubble, search and refresh; then any view tagged with a tab info object counts
	 * as a tab click; any click not marked handled falls through to the banner path, which only
	 * acts when the item_data tag holds a HomeData matching a stored banner.
	 */
	@Override
	public void onClick( View v )
	{

		boolean isClick = false;

		int id = v.getId( );
		switch(id)
		{
			case R.id.community_homepage_header:
				StatisticsReporter.onEvent( "Community_Home_Button-me" );
				TrackHelper.trackClick(getString( R.string.jiujiu_click_community_tab),getString(R.string.jiujiu_click_community_home_me));
				// Logged out: login starts and returnFromLogin lets the next onResume award the
				// login credit. Logged in: the user's community home page opens when a community
				// user id exists.
				if(!UserSession.isLoggedIn())
				{
					returnFromLogin = true;
					Bundle loginBundle = new Bundle();
					loginBundle.putBoolean( "is_from_community", true );
					LoginGate.startLogin(activity, loginBundle);
					activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
				}
				else
				{
					if( !TextUtils.isEmpty( UserSession2.getCommunityUserId() ) )
					{
						Navigator.openUserHome( activity, StringUtils.toInt( UserSession2.getCommunityUserId() ) );
					}
				}
				isClick = true;
				break;

			case R.id.community_homepage_message_layout:
				// click message
				StatisticsReporter.onEvent( "Community_Home_Button-message" );
				TrackHelper.trackClick(getString( R.string.jiujiu_click_community_tab),getString(R.string.jiujiu_click_community_home_msg));
				// Logged out: a login flow that carries the message center intent. Logged in: the
				// message center opens.
				if(!UserSession.isLoggedIn())
				{
					Intent messageIntent = new Intent(activity, CommunityMessageActivity.class);
					Bundle messageBundle = new Bundle();
					messageBundle.putBoolean("is_from_community", true);
					LoginGate.startLoginFlow(activity, messageBundle, messageIntent, null);
					activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
				}
				else
				{
					Navigator.openMessageCenter( activity );
					// 点击消息，将图标设置为已读
					community_homepage_message.setImageResource( R.drawable.community_msg );
				}
				isClick = true;
				break;
			// The follow target is read from the clicked view's item_data tag inside the callback,
			// when LoginGate reports completion.
			case R.id.icon_attention:
				LoginGate.startLogin(activity,new LoginGate.RedirectCallback() {
					@Override
					public void onComplete() {
						Object data = v.getTag( R.id.item_data );
						attentTalent(data);
					}
				});
				TrackHelper.trackClick(getString( R.string.jiujiu_click_community_tab),getString(R.string.jiujiu_click_community_home_facus));
				break;
			// Retries both the current page and the banner list.
			case R.id.network_error_refresh:
				if(mCurrentFragment!=null){
					mCurrentFragment.retryLoad();
				}
				loadAdList( );
				break;
			case R.id.talent_userhead:
				// Ignores the click unless the tag holds a TalentItem; the item is captured as
				// final for the post-login callback.
				Object data = v.getTag(R.id.item_data);
				if( data == null || !(data instanceof CommunitygetTalentResult.TalentItem))
					return;
				final CommunitygetTalentResult.TalentItem item = (CommunitygetTalentResult.TalentItem)data;

				LoginGate.startLogin( activity, new LoginGate.RedirectCallback( )
				{
					@Override
					public void onComplete( )
					{
						Navigator.openUserHome( activity, item.mUserId);
					}
				} );
				break;
			// Clears the session flag so the tip is not shown again and onPageStart does not
			// schedule its removal, then detaches the view from its parent.
			case R.id.tip_view:
				tip_view.setVisibility( View.GONE );
				com.dormenex.client.session.UserSession.setShowCommunityTip( false );
				ViewGroup vg = (ViewGroup) tip_view.getParent( );
				if(vg != null)
				{
					vg.removeView( tip_view );
				}
				break;
			// Tapping the bubble hides it early, cancels the queued message 2, and shows the small
			// header dot that message 2 would otherwise show.
			case R.id.unread_msg_tip_layout:
				unreadMsgTipLayout.setVisibility(View.GONE);
				mHandler.removeMessages(2);
				if (iv_community_home_page_msg_tip.getVisibility() == View.GONE) {
					iv_community_home_page_msg_tip.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.tv_community_search_word:
				Navigator.openSearch((Context)activity);
				break;
			default:
				break;
		}
		// Tab views carry their TabInfoResult under indicator_item_data; the branches below test
		// it with the CommunityTabConfigResult helpers.
		Object tagData = v.getTag( R.id.indicator_item_data );
		if(tagData != null && (tagData instanceof CommunityTabConfigResult.TabInfoResult))
		{
			CommunityTabConfigResult.TabInfoResult result = (CommunityTabConfigResult.TabInfoResult)tagData;

			if( CommunityTabConfigResult.isHomePageTab( result ) )
			{
				StatisticsReporter.onEvent( "Community_Home_Button-tab home" );
				// Home tab: the home page is refreshed only if a login change left it pending and
				// it is the current page; the flag is cleared either way.
				if(mNeedRefresh
						&& (mCurrentFragment instanceof CommunityHomeFragment))
					((CommunityHomeFragment)mCurrentFragment).refresh(true);
				mNeedRefresh = false;
				isClick = true;
			}else if(CommunityTabConfigResult.isWineCirclePageTab(result)){
				StatisticsReporter.onEvent("Community_Home_Button-tab group");
				if(mNeedRefresh2
						&&mCurrentFragment instanceof CommunityCircleListFragment){
					((CommunityCircleListFragment)mCurrentFragment).refreshOnLoginChange();
				}
				mNeedRefresh2 = false;
				isClick = true;
			}else if( CommunityTabConfigResult.isChatRoomTab( result ) )
			{
				TrackHelper.trackClick(getString( R.string.jiujiu_click_community_tab),getString(R.string.jiujiu_click_community_home_chatroom));
				// For a chat-room tab the tab's mCode is taken as the room id.
				chatRoomId = result.mCode;
				checkDefriendThenEnter( new GoChatRoom( chatRoomId ) );
				isClick = true;
			}
		}
		if(!isClick)
		{
			Object data = v.getTag( R.id.item_data );

			TrackHelper.trackClick(getString( R.string.jiujiu_click_community_tab),getString(R.string.jiujiu_click_community_home_advertisement));
			CommunityAdvertisingListResult.AdvertisingItem item = null;
			if(data != null)
			{
				if(data instanceof HomeData)
				{
					HomeData homeTopBannerData = (HomeData)data;
					// Linear search comparing the clicked item's image URL with each banner's
					// image path, the same value showAdBanners copied into mImageUrl; the first
					// match wins and an empty URL never matches.
					for( int i = 0; i < banners.size( ); i++)
					{
						CommunityAdvertisingListResult.AdvertisingItem advertisingItem = banners.get( i );
						if(!TextUtils.isEmpty( homeTopBannerData.mImageUrl ) &&
								homeTopBannerData.mImageUrl.equals( advertisingItem.mBannerFullImgPath ))
						{
							item = advertisingItem;
							break;
						}
					}
				}
			}

			if(item != null)
			{
				// mRedirectTypeAppertain holds the target: TYPE_1, TYPE_4 and TYPE_5 parse it with
				// Integer.valueOf, which throws on non-numeric text; TYPE_3 parses it with
				// StringUtils.toInt; TYPE_2 passes it as a string to the web page. Any other type
				// does nothing.
				if("TYPE_1".equals( item.mRedirectType ))
					Navigator.openGoodsDetail( activity, Integer.valueOf( item.mRedirectTypeAppertain ), "", "" );
				else if("TYPE_2".equals( item.mRedirectType ))
					Navigator.openWebPage( activity, item.mRedirectTypeAppertain, null, false );
				else if("TYPE_3".equals( item.mRedirectType ))
					Navigator.openTopicDetail( activity, StringUtils.toInt( item.mRedirectTypeAppertain ), false, 0 );
				else if("TYPE_4".equals( item.mRedirectType ))
					Navigator.openCircleDetail( activity, Integer.valueOf( item.mRedirectTypeAppertain ), false );
				else if("TYPE_5".equals( item.mRedirectType ))
					Navigator.openActivityDetail( (Context)activity, Integer.valueOf( item.mRedirectTypeAppertain ) );
			}

		}
	}

	/**
	 * A non-empty title on the event means entry is refused: the title is shown and nothing else
	 * happens. Otherwise the IM user config is set up, the room id recorded, and after login the
	 * IM session opens through loginIm when the user has a user name or loginWithSign when not. On
	 * IM success an enabled room is joined, and notifySuccess runs in both cases.
	 */
	private void enterChatRoom( final GoChatRoom d )
	{
		if(d == null)
			return;

		if(!TextUtils.isEmpty( d.title ))
		{
			ToastHelper.showText( d.title );
			return;
		}

		IMHelper.initUserConfig( );
		chatRoomId = d.roomId;
		LoginGate.startLogin(activity,new LoginGate.RedirectCallback() {
			@Override
			public void onComplete() {
				if( UserSession.hasUserName() )
				{
					IMHelper.loginIm( new TIMCallBack()
					{
						@Override
						public void onError( int code, String desc )
						{
							ToastHelper.showText( code + "," + desc );
						}

						@Override
						public void onSuccess( )
						{
							if( d.enabled )
							{
								// 聊天室时直接加入聊天室
								joinChatRoom( d.roomId );
							}
							d.notifySuccess( );
						}
					} );
				} else
				{
					IMHelper.loginWithSign( activity, true, new TIMCallBack()
					{
						@Override
						public void onError( int code, String desc )
						{
							ToastHelper.showText( code + "," + desc );
						}

						@Override
						public void onSuccess( )
						{
							if( d.enabled )
							{
								// 聊天室时，成功登录后，直接加入聊天室
								joinChatRoom( d.roomId );
							}
							d.notifySuccess( );

						}
					} );
				}
			}
		});
	}

	/**
	 * Asks the server whether the user is blacklisted for evt.roomId; evt has to be non-null,
	 * which both callers ensure. isDefriend 1 blocks entry with a toast, any other value goes on
	 * to enterChatRoom. A business failure shows the server message; a transport error shows
	 * nothing.
	 */
	private void checkDefriendThenEnter( final GoChatRoom evt )
	{
		// 判断黑名单
		IsDefriendRequest defriendRequest = new IsDefriendRequest( 0, evt.roomId );
		ApiRequest<DefriendResult> request = new ApiRequest<DefriendResult>( defriendRequest );
		request.setActivity( activity );
		request.request( new ResultCallback<DefriendResult>( )
		{
			@Override
			public void onUIResult( RootResult<DefriendResult> result )
			{
				if(RootResult.isBusinessOk( result ))
				{
					if(result.mData.isDefriend == 1)
					{
						ToastHelper.showResIdShort( R.string.chat_black_permission_limit_not_enter_chat );
					} else
					{
						// 不是黑名单用户
						int isDefriend = result.mData.isDefriend;
						enterChatRoom( evt );
					}
				} else
				{
					ToastHelper.showText( RootResult.getErrorMessage( result ) );
				}
			}

			@Override
			public void onUIError( int errorCode, String errorMsg )
			{
			}
		}, DefriendResult.class );
	}

	/**
	 * Room ids of 0 or below never open a chat screen.
	 */
	private void openChatRoomAfterJoin( )
	{
		if( chatRoomId > 0 )
			Navigator.openChatRoom( (Context)activity, String.valueOf( chatRoomId ), chatRoomJoinRetried);
	}

	/**
	 * Ids below 1 are ignored. Code 10013 is handled like a successful join and opens the room
	 * with the retried flag true; 10014 shows the member-overflow message; other codes show code
	 * and text. On success the group info is requested before the room opens.
	 */
	private void joinChatRoom( final int roomId )
	{
		if(roomId < 1)
			return;
		IMHelper.applyJoinGroup2( String.valueOf( roomId ), "", new TIMCallBack()
		{
			@Override
			public void onError( int code, String desc )
			{
				if(code == 10013)
				{
					// 用户已经在群聊了
					chatRoomJoinRetried = true;
					openChatRoomAfterJoin( );
				} else if(code == 10014)
				{
					ToastHelper.showResIdShort( R.string.chat_room_member_overflow );
				} else
				{
					ToastHelper.showText( code + "," + desc );
				}
			}

			@Override
			public void onSuccess( )
			{
				chatRoomJoinRetried = false;
				IMHelper.requestChatGroupInfo( String.valueOf( roomId ) );
				openChatRoomAfterJoin( );
			}
		} );
	}

	/**
	 * Bundle key for mStartTime, written in onSaveInstanceState and read back in onCreateView.
	 */
	private static final String STARTTIME = "start_time";

	@Override
	public void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		outState.putLong( STARTTIME, mStartTime );
	}

	/**
	 * Loads the community profile for the stored community user id and does nothing without one.
	 * On success it updates header and admin state; if a publish is pending it then refuses
	 * blacklisted users with a toast or opens the editor. Any failure clears the pending publish
	 * and currentUserId and passes the session phone number, or empty, to ImageDisplayHelper with
	 * the default head, or shows the login image when logged out.
	 */
	private void refreshUserInfo( )
	{
		if(TextUtils.isEmpty( UserSession2.getCommunityUserId() ))
			return;
		PersonalInfoTask task = new PersonalInfoTask( StringUtils.toInt( UserSession2.getCommunityUserId() ) );
		CallbackRegistry.addJsonCallback( hashCode(), task );

		new ApiRequest<CommunityUserInfoResult>( task ).request( new ResultCallback<CommunityUserInfoResult>( )
		{
			@Override
			public void onUIResult( RootResult<CommunityUserInfoResult> result )
			{
				if(result != null && result.mSuccess == 1 && result.mData != null)
				{
					applyUserInfo( result.mData );
					if(mPublish)
					{
						if(result.mData.mIsBlackList)
						{
							ToastHelper.showResIdShort( R.string.community_toast_blacklist_publish );
							mPublish = false;
							return;
						}
						// Request code 7 is the one onActivityResult reads the editor result for.
						Navigator.openPublishTopic(getActivity ( ), 7 );
					}
					mPublish = false;
				} else
				{
					mPublish = false;
					currentUserId = "";
					if(UserSession.isLoggedIn())
					{
						ImageDisplayHelper.displayImage( community_homepage_headPortrait,
								CommonUtils.isNotEmpty( UserSession.getInstance( ).getPhoneNumber() )
										? UserSession.getInstance( ).getPhoneNumber()
										: "", R.drawable.community_default_head);
					}
					else
					{
						community_homepage_headPortrait.setImageResource( R.drawable.community_login );
					}
				}
			}

			@Override
			public void onUIError( int code, String desc )
			{
				mPublish = false;
				currentUserId = "";
				if(UserSession.isLoggedIn())
				{
					ImageDisplayHelper.displayImage( community_homepage_headPortrait,
							CommonUtils.isNotEmpty( UserSession.getInstance( ).getPhoneNumber() )
									? UserSession.getInstance( ).getPhoneNumber()
									: "", R.drawable.community_default_head);
				}
				else
				{
					community_homepage_headPortrait.setImageResource( R.drawable.community_login );
				}
				checkNetwork( );
			}
		}, CommunityUserInfoResult.class );
	}
    /**
     * Same profile request as refreshUserInfo, but it only updates the header: it never opens the
     * editor and does not touch mPublish or currentUserId. The avatar view is null-checked because
     * onResume and setUserVisibleHint can call this.
     */
    private void refreshHeaderInfo( )
    {
        if(TextUtils.isEmpty( UserSession2.getCommunityUserId() ))
            return;
        PersonalInfoTask task = new PersonalInfoTask( StringUtils.toInt( UserSession2.getCommunityUserId() ) );
        CallbackRegistry.addJsonCallback( hashCode(), task );

        new ApiRequest<CommunityUserInfoResult>( task ).request(  new ResultCallback<CommunityUserInfoResult>( )
        {
            @Override
            public void onUIResult( RootResult<CommunityUserInfoResult> result )
            {
                if(result != null && result.mSuccess == 1 && result.mData != null)
                    applyUserInfo( result.mData );
                else
                {
                    if(community_homepage_headPortrait != null)
                    {
                        if(UserSession.isLoggedIn())
                        {
                            ImageDisplayHelper.displayImage( community_homepage_headPortrait,
                                    CommonUtils.isNotEmpty( UserSession.getInstance( ).getPhoneNumber() )
                                            ? UserSession.getInstance( ).getPhoneNumber()
                                            : "", R.drawable.community_default_head);

                        }else{
                            community_homepage_headPortrait.setImageResource( R.drawable.community_login );

                        }
                    }
                }
            }
            @Override
            public void onUIError( int code, String desc )
            {
                if(community_homepage_headPortrait != null)
                {
                    if(UserSession.isLoggedIn())
                    {
                        ImageDisplayHelper.displayImage( community_homepage_headPortrait,
                                CommonUtils.isNotEmpty( UserSession.getInstance( ).getPhoneNumber() )
                                        ? UserSession.getInstance( ).getPhoneNumber()
                                        : "", R.drawable.community_default_head);

                    }else{
                        community_homepage_headPortrait.setImageResource( R.drawable.community_login );

                    }
                }
                checkNetwork( );
            }
        }, CommunityUserInfoResult.class );
    }
	/**
	 * Registers the member with the community service; a success records it in UserSession2 so
	 * setUserVisibleHint stops calling this, then loads the profile. A transport error still loads
	 * the profile, while a reply without success does neither.
	 */
	private void registerUser( )
	{
		RegisterMemberInfoTask task = new RegisterMemberInfoTask( );
		CallbackRegistry.addJsonCallback( hashCode(), task );
		new ApiRequest<CommunityRegistResult>( task ).request( new ResultCallback<CommunityRegistResult>( )
		{
			@Override
			public void onUIResult( RootResult<CommunityRegistResult> result )
			{
				if(result != null && result.mSuccess == 1 && result.mData != null)
				{
					if(result.mData.mSuccess)
					{
						UserSession2.setRegistered( true );
						refreshUserInfo( );
					}
				}
			}

			@Override
			public void onUIError( int code, String desc )
			{
				checkNetwork( );
				refreshUserInfo( );
			}
		}, CommunityRegistResult.class );
	}

	/**
	 * Switches the header icon between the unread and read images from the server's has-unread
	 * flag; skipped without a community user id, and an error only re-checks the network.
	 */
	private void refreshUnreadMsg( )
	{
		if(TextUtils.isEmpty( UserSession2.getCommunityUserId() ))
			return;
		HasNewestMessageRequest task = new HasNewestMessageRequest( StringUtils.toInt( UserSession2.getCommunityUserId() ) );
		CallbackRegistry.addJsonCallback( hashCode(), task );

		new ApiRequest<CommunityHasUnReadMsgResult>( task ).request( new ResultCallback<CommunityHasUnReadMsgResult>( )
		{
			@Override
			public void onUIResult( RootResult<CommunityHasUnReadMsgResult> result )
			{
				if(result != null && result.mSuccess == 1 && result.mData != null)
				{
					if(result.mData.mHasUnRead)
						community_homepage_message.setImageResource( R.drawable.community_msg_unread );
					else
						community_homepage_message.setImageResource( R.drawable.community_msg );
				}
			}

			@Override
			public void onUIError( int code, String desc )
			{
				checkNetwork( );
			}
		}, CommunityHasUnReadMsgResult.class );
	}

	/**
	 * Reports a credit rule key and value and shows the server's toast text on success. Keys used
	 * in this class are 13 from message 1 and 51 with the seconds spent on the tab.
	 */
	private void pushCreditRule( int key, int value )
	{
		PushClientCreditRuleRequest task = new PushClientCreditRuleRequest( key, value );
		CallbackRegistry.addJsonCallback( hashCode(), task );
		new ApiRequest<CommunityPushCreditRuleResult>( task ).request( new ResultCallback<CommunityPushCreditRuleResult>( )
		{
			@Override
			public void onUIResult( RootResult<CommunityPushCreditRuleResult> result )
			{
				if(result != null && result.mSuccess == 1 && result.mData != null)
				{
					if(result.mData.mSuccess)
					{
						if(!TextUtils.isEmpty( result.mData.mToast ))
							ToastHelper.showText( result.mData.mToast );
					}
				}
			}

			@Override
			public void onUIError( int code, String desc )
			{
				checkNetwork( );
			}
		}, CommunityPushCreditRuleResult.class );
	}

	/**
	 * Same request with key 11 and value 0; success marks the daily credit done in UserSession2,
	 * so onResume and setUserVisibleHint stop sending it.
	 */
	private void claimDailyCredit( )
	{
		PushClientCreditRuleRequest task = new PushClientCreditRuleRequest( 11, 0 );
		CallbackRegistry.addJsonCallback( hashCode(), task );
		new ApiRequest<CommunityPushCreditRuleResult>( task ).request( new ResultCallback<CommunityPushCreditRuleResult>( )
		{
			@Override
			public void onUIResult( RootResult<CommunityPushCreditRuleResult> result )
			{
				if(result != null && result.mSuccess == 1 && result.mData != null)
				{
					if(result.mData.mSuccess)
					{
						UserSession2.setDailyCreditDone( true );
						if(!TextUtils.isEmpty( result.mData.mToast ))
							ToastHelper.showText( result.mData.mToast );
					}
				}
			}

			@Override
			public void onUIError( int code, String desc )
			{
				checkNetwork( );
			}
		}, CommunityPushCreditRuleResult.class );

	}

	/**
	 * Only ever set to true, in applyUserInfo; createTabFragments passes it to the topic and home
	 * pages when tabs are built.
	 */
	private boolean isAdmin = false;
	/**
	 * Logged in: sets the IM user role, posts CommunityAdminState only for admins, records the
	 * phone number in currentUserId, and shows the avatar plus a level badge chosen from mLevel.
	 * Logged out: restores the login look and clears currentUserId. The view null checks let this
	 * run without views.
	 */
	private void applyUserInfo( CommunityUserInfoResult data )
	{
		if(UserSession.isLoggedIn())
		{
			UserInfo.getInstance( ).setRole(data.mRole);
			if (data.mIsAdmin){
				isAdmin = true;
				EventBus.post( new CommunityAdminState( isAdmin ) );
			}
			currentUserId = UserSession.getInstance( ).getPhoneNumber();
			if(community_homepage_headPortrait != null)
			{
				ImageDisplayHelper.displayImage( community_homepage_headPortrait,
						UserSession.getInstance( ).getPhoneNumber(), R.drawable.community_default_head);
			}
			if(community_homepage_headLevelView != null)
			{
				community_homepage_headLevelView.setVisibility( View.VISIBLE );
				community_homepage_headLevelView.setImageResource( ResourceImgIdUtil.getUserLevel( String.valueOf( data.mLevel ) ) );
			}
		}
		else
		{
			currentUserId = "";
			if(community_homepage_headPortrait != null)
			{
				community_homepage_headPortrait.setImageResource( R.drawable.community_login );
			}
			if(community_homepage_headLevelView != null)
			{
				community_homepage_headLevelView.setVisibility( View.GONE );
			}
		}
	}

	/**
	 * Becoming visible refreshes messages and header and, for a logged-in user, registers if
	 * needed, claims the daily credit if needed, queues message 1 after three seconds and reloads
	 * the avatar on an account change, then starts the visibility timer. Becoming hidden refreshes
	 * the child page after a logout, resets the header when logged out and reports seconds spent
	 * visible under key 51.
	 */
	@Override
	public void setUserVisibleHint( boolean isVisibleToUser )
	{
		super.setUserVisibleHint( isVisibleToUser );
		if(isVisibleToUser)
		{
			refreshUnreadMsg( );
			refreshHeaderInfo();
			if(UserSession.isLoggedIn())
			{
				if(!UserSession2.isRegistered())
					registerUser( );
				if(!UserSession2.isDailyCreditDone())
					claimDailyCredit( );
				if(mHandler == null)
				{
					mHandler = new MessageHandler( this );
				}
				Message msg = mHandler.obtainMessage( 1 );
				mHandler.sendMessageDelayed( msg, 3 * 1000 );
				// An empty currentUserId means no user avatar has been shown, so only a switch
				// between two accounts reloads it here.
				if(!TextUtils.isEmpty( currentUserId ) && !currentUserId.equals( UserSession.getInstance( ).getPhoneNumber() ))
				{
					currentUserId = UserSession.getInstance( ).getPhoneNumber();
					ImageDisplayHelper.displayImage( community_homepage_headPortrait, currentUserId, R.drawable.community_default_head);
				}
			}

			mStartTime = SystemClock.uptimeMillis( );

			// Compared with the last snapshot: logged out since then gives the login look, logged
			// in since then loads the profile.
			if(logined && !UserSession.isLoggedIn())
			{
				currentUserId = "";
				community_homepage_headPortrait.setImageResource( R.drawable.community_login );
				community_homepage_headLevelView.setVisibility( View.GONE );
			} else if(!logined && UserSession.isLoggedIn())
				refreshUserInfo( );

			// 发布超过20秒则重置发布状态
			if(publishing)
			{
				// lastPublishTime is set in startPublishProgress; this check uses wall-clock time,
				// unlike the uptime-based visibility timer.
				if(System.currentTimeMillis( ) - lastPublishTime > 20000)
				{
					publishing = false;
					waveView.setVisibility( View.GONE );
					progressController.setPaused( true );
					progressController.stopAnimation( );
					if(activity!=null&&activity instanceof MainActivity){
						((MainActivity)activity).updateCommunityPublishBt(false);
					}
				}
			}
		} else
		{
			if(logined && !UserSession.isLoggedIn())
			{
				if(mCurrentFragment instanceof CommunityHomeFragment) {
					((CommunityHomeFragment) mCurrentFragment).refresh(true);
					mNeedRefresh2 = true;
				}else if(mCurrentFragment instanceof CommunityCircleListFragment)
				{
					((CommunityCircleListFragment)mCurrentFragment).refreshOnLoginChange();
					mNeedRefresh = true;
				}
			}
			if(!UserSession.isLoggedIn())
			{
				currentUserId = "";
				if(community_homepage_headPortrait != null)
					community_homepage_headPortrait.setImageResource( R.drawable.community_login );
				if(community_homepage_headLevelView != null)
					community_homepage_headLevelView.setVisibility( View.GONE );
				if(community_homepage_message != null)
					community_homepage_message.setImageResource( R.drawable.community_msg );
			}
			// Example: visible at uptime 10000 ms and hidden at 73500 ms gives 63500 / 1000 = 63
			// seconds by integer division; under one second nothing is sent, and logged-out users
			// send nothing.
			int time = (int) ((SystemClock.uptimeMillis( ) - mStartTime) / 1000);

			if(time > 0)
			{
				if(UserSession.isLoggedIn())
					pushCreditRule( 51, time );
			}
		}
		// Both branches end with the same state reset as onResume: no pending login return, a
		// fresh snapshot and publishing allowed again.
		returnFromLogin = false;
		logined = UserSession.isLoggedIn();
		canPublish = true;
	}

	/**
	 * Request code 7 carries the editor result: draft fields, selected image paths and two JSON
	 * array strings, one to publish and one to keep as draft. The wave then starts with the image
	 * count and the upload begins. Other codes go to the current child page when it is one of the
	 * four known page types, before the base class sees them.
	 */
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		if(requestCode == 7)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				if(data != null)
				{
					draftFid = data.getIntExtra( "community_draft_fid", 0 );
					draftCircleName = data.getStringExtra( "community_draft_circle_name" );
					draftActivityId = data.getIntExtra( "community_draft_activity_id", 0 );
					draftTitle = data.getStringExtra( "community_draft_title" );
					selectedImages = data.getStringArrayListExtra( "selected_img_list" );

					draftNeedClear = data.getBooleanExtra( "draft_need_clear", false );
					String publishDraft = data.getStringExtra( "publish_jsonarray_content" );
					String draft = data.getStringExtra( "draft_jsonarray_content" );
					JSONArray publishDraftContent = null;
					JSONArray draftContent = null;
					try
					{
						// Both arrays are parsed in one try block, so if the publish string fails
						// the draft string is not parsed either and both stay null.
						publishDraftContent = new JSONArray( publishDraft );
						draftContent = new JSONArray( draft );
					} catch(JSONException e)
					{
						e.printStackTrace( );
					}
					this.publishContent = publishDraftContent;
					this.draftContent = draftContent;
					// selectedImages has to be non-null here, since its size sets the wave's
					// starting level and cap.
					startPublishProgress( selectedImages.size( ) );
					uploadDraftPhotos( );
				}
			}
		}
		else
		{
			if( mCurrentFragment instanceof CommunityHomeFragment
					|| mCurrentFragment instanceof CommunityCircleListFragment
					|| mCurrentFragment instanceof CommunityPromotionFragment2
					|| mCurrentFragment instanceof CommunityTopicFragment )
			{
				mCurrentFragment.onActivityResult( requestCode, resultCode, data );
			}
		}
		super.onActivityResult( requestCode, resultCode, data );
	}

	/**
	 * Like onBecomeVisible it reloads talents and the unread count, then starts page statistics
	 * and forwards to the current page when attached. While the tip flag is set, the flag is
	 * cleared and the tip view is detached from its parent five seconds later.
	 */
	@Override
	public void onPageStart( )
	{
		super.onPageStart();
		loadTalents();
		//检查未读消息
		refreshUnreadBadge();
		//统计页面
		StatisticsReporter.onPageBegin( "Community_Home" );
		TrackHelper.trackPageName( getString( R.string.jiujiu_click_community_tab) );
		if(mCurrentFragment != null && mCurrentFragment.isAdded())
			mCurrentFragment.onPageStart();

		if(com.dormenex.client.session.UserSession.isShowCommunityTip())
		{
			com.dormenex.client.session.UserSession.setShowCommunityTip( false );
			tip_view.postDelayed( new Runnable( )
			{
				@Override
				public void run( )
				{
					ViewGroup vg = (ViewGroup) tip_view.getParent( );
					if(vg != null)
					{
						vg.removeView( tip_view );
					}
				}
			}, 5 * 1000L );
		}

        postVisibility(true);
	}

	@Override
	public void onPageStop( )
	{
		super.onPageStop();
		StatisticsReporter.onPageEnd( "Community_Home" );
		if(mCurrentFragment != null && mCurrentFragment.isAdded())
			mCurrentFragment.onPageStop();
		postVisibility(false);
	}
	@Override
	public String getPageName()
	{
		return "";
	}

	/**
	 * Only a TalentItem is followed. A loading indicator covers the request; on success the item
	 * is marked followed in place and the adapter receives the current user id. Failures just hide
	 * the indicator.
	 */
	private void attentTalent( Object data )
	{
		if( data != null && (data instanceof CommunitygetTalentResult.TalentItem) )
		{
			final CommunitygetTalentResult.TalentItem item = (CommunitygetTalentResult.TalentItem) data;
			showLoading( );
			AttentionRequest attentionRequest = new AttentionRequest( null,String.valueOf( item.mUserId ),true );
			CallbackRegistry.addJsonCallback( hashCode(), attentionRequest );
			new ApiRequest<EmptyResult>( attentionRequest ).request( new ResultCallback<EmptyResult>( )
			{
				@Override
				public void onUIResult( RootResult<EmptyResult> result )
				{
					hideLoading( );
					if(result != null && result.mSuccess == 1)
					{
						item.mIsAttentioned = true;
						talentAdapter.setCurrentUserId(UserSession.getUserId());
					}
				}

				@Override
				public void onUIError( int code, String desc )
				{
					hideLoading( );
				}
			}, EmptyResult.class );
		}
	}


	/**
	 * 加载社区广告
	 */
	private void loadAdList( )
	{
		// 获取banner
		AdvertisingListRequest adRequest = new AdvertisingListRequest( );
		// Called from onCreateView and the network-error refresh button; a good reply goes to
		// showAdBanners and an error re-checks the network.
		CallbackRegistry.addJsonCallback( hashCode(), adRequest );
		new ApiRequest<CommunityAdvertisingListResult>( adRequest ).request(
				new ResultCallback< CommunityAdvertisingListResult >( )
				{
					@Override
					public void onUIResult( RootResult< CommunityAdvertisingListResult > result )
					{
						if(result != null && result.mSuccess == 1 && result.mData != null)
							showAdBanners( result.mData.mCommentList );
					}

					@Override
					public void onUIError( int code, String desc )
					{
						checkNetwork( );
					}
				}, CommunityAdvertisingListResult.class );
	}

	/**
	 * The host hands over the wave view; each call builds a new WaveProgressController around it,
	 * and publishing needs this to have run.
	 */
	public void bindPublishView( Activity activity, WaveView v )
	{
		waveView = v;
		progressController = new WaveProgressController( activity, waveView );
	}


	/**
	 * Records a pending publish and routes it: logged out goes to login, after which onResume
	 * loads the profile and opens the editor because mPublish is still set; logged in loads the
	 * profile directly.
	 */
	public void startPublish( )
	{
		if(!canPublish)
			return;
		canPublish = false;
		// 统计代码位置:点击发布图标先统计
		StatisticsReporter.onEvent( "Community_Home_Button-publish drink" );
		mPublish = true;

		if(!UserSession.isLoggedIn())
		{
			Bundle loginBundle = new Bundle();
			loginBundle.putBoolean( "is_from_community", true );
			LoginGate.startLogin(activity, loginBundle);
			activity.overridePendingTransition(R.anim.activity_open_in_anim, R.anim.activity_open_out_anim);
		} else
		{
			refreshUserInfo( );
		}
	}

	/**
	 * Circle id and activity id from the editor result; an activity id above 0 is attached to the
	 * publish request.
	 */
	private int draftFid = 0;
	private int draftActivityId = 0;
	/**
	 * Number of distinct image keys uploaded so far, written by upload callbacks through
	 * setUploadedCount and read by the progress thread.
	 */
	private int uploadedCount = 0;
	private List< String > selectedImages = new ArrayList< String >( );
	/**
	 * Array to publish; its TYPE_2 items hold local imagePath values until replaceImagePaths
	 * writes the uploaded paths into them.
	 */
	private JSONArray publishContent = null;
	/**
	 * Kept apart from publishContent for saving or reopening the draft, so it keeps the local
	 * image paths.
	 */
	private JSONArray draftContent = null;
	/**
	 * When true, a successful publish clears the stored draft.
	 */
	private boolean draftNeedClear = false;

	/**
	 * 上传草稿中的图片
	 */
	public void uploadDraftPhotos( )
	{
		BackgroundExecutor.execute( new Runnable( )
		{
			@Override
			public void run( )
			{
				try
				{
					draftRetryShown = false;
					if(selectedImages == null || selectedImages.size( ) == 0)
					{
						// 没有选择图片直接发布
						publishTopic( );
					} else
					{
						final ConcurrentHashMap< String, String > paths = new ConcurrentHashMap< String, String >( );
						for(String i : selectedImages)
						{
							List< String > imgPaths = new ArrayList< String >( );
							imgPaths.add( i );
							com.dormenex.api.ApiRequest< JSONObject > request = new MultiUploadRequest( imgPaths );
							CallbackRegistry.addJsonCallback( activity.hashCode(), request );
							request.execute( activity, new TaskCallback< JSONObject >( )
							{
								@Override
								public void onData( JSONObject data )
								{
									try
									{
										CommentPhotoUploadResult result =
												JsonUtils.fromJson( data, CommentPhotoUploadResult.class );
										if(result != null && result.mStatus == 1)
										{
											for(CommentPhotoUploadResult.FileInfo info : result.mFileInfos)
												paths.put( info.mFieldName, info.mPath );
										} else
										{
											activity.runOnUiThread( new Runnable( )
											{
												@Override
												public void run( )
												{
													hideLoading( );
													showRetryDialog( );
												}
											} );
											return;
										}
										setUploadedCount( paths.size( ) );
										// The map is keyed by the upload field name, which has to
										// equal the local imagePath for replaceImagePaths to find
										// it; duplicate keys collapse, so the count only matches
										// when each TYPE_2 block has its own key.
										if(paths.size( ) == countImageBlocks( ))
										{
											replaceImagePaths( paths );
											publishTopic( );
										}
									} catch(Exception e)
									{
										e.printStackTrace( );
										activity.runOnUiThread( new Runnable( )
										{
											@Override
											public void run( )
											{
												hideLoading( );
												showRetryDialog( );
											}
										} );
									}
								}

								@Override
								public void onError( int code, String desc )
								{
									activity.runOnUiThread( new Runnable( )
									{
										@Override
										public void run( )
										{
											hideLoading( );
											showRetryDialog( );
										}
									} );
								}
							}, false );
						}
					}
				} catch(Exception e)
				{
					e.printStackTrace( );
					activity.runOnUiThread( new Runnable( )
					{
						@Override
						public void run( )
						{
							hideLoading( );
							showRetryDialog( );
						}
					} );
				}
			}
		} );
	}

	/**
	 * Sends publishContent, which has to be non-null, with title, circle id and, when positive,
	 * activity id. A rejection with illegal or sensitive word lists goes to showIllegalDialog;
	 * other failures reset the wave and offer retry. Success marks publishDone so the progress
	 * thread can climb to full, clears the draft when asked, and refreshes the topic page if it is
	 * the attached current page.
	 */
	private void publishTopic( )
	{
		PushMixedWineTopicRequest task = new PushMixedWineTopicRequest( publishContent.toString( ) );
		task.setSubject( draftTitle );
		task.setFid( draftFid );
		if(draftActivityId > 0)
			task.setActivityId( draftActivityId );
		CallbackRegistry.addJsonCallback( hashCode(), task );
		new ApiRequest<CommunityPublishTopicResult>( task ).request( new ResultCallback<CommunityPublishTopicResult>( )
		{
			@Override
			public void onUIResult( RootResult<CommunityPublishTopicResult> result )
			{
				if(result == null || result.mSuccess != 1 || !result.mData.mSuccess)
				{
					if(result != null && result.mData != null && (result.mData.mIllegallyList != null && result.mData.mIllegallyList.size() > 0
							|| result.mData.mSensitivityList != null && result.mData.mSensitivityList.size() > 0))
					{
						showIllegalDialog( result,result.mData.mIllegallyList,result.mData.mSensitivityList );
					} else
					{
						waveView.setVisibility( View.GONE );
						progressController.stopAnimation( );
						if(activity!=null&&activity instanceof MainActivity){
							((MainActivity)activity).updateCommunityPublishBt(false);
						}
						showRetryDialog( );
					}
				}else
				{
					TrackHelper.trackClick(getString( R.string.jiujiu_click_invitation_edit),getString(R.string.jiujiu_click_publish_success));
					markPublishDone( );
					if(draftNeedClear){
						CommunityDraft.clearDraft( );
					}
					// 刷新话题列表
					if(mCurrentFragment != null&&mCurrentFragment.isAdded()&&mCurrentFragment instanceof CommunityTopicFragment)
					{
						((CommunityTopicFragment)mCurrentFragment).refresh();
					}
				}
			}

			@Override
			public void onUIError( int code, String desc )
			{
				hideLoading( );
				checkNetwork( );
				// On a transport error the retry dialog appears only while the network is
				// available; offline only checkNetwork runs.
				if(NetworkHelper.isNetworkAvailable( activity ))
					showRetryDialog( );
			}
		}, CommunityPublishTopicResult.class );
	}

	/**
	 * 替换发帖内容中的图片路径
	 *
	 * @param paths 已经上传的图片地址
	 */
	private void replaceImagePaths( ConcurrentHashMap< String, String > paths )
	{
		int len = publishContent.length( );
		for(int i = 0; i < len; i++)
		{
			try
			{
				JSONObject jo = (JSONObject)publishContent.get( i );
				if("TYPE_2".equals( jo.getString( "mixedType" ) ))
				{
					String imgPath = jo.getString( "imagePath" );
					if(!TextUtils.isEmpty( imgPath ))
					{
						jo.put( "imagePath", paths.get( imgPath ) );
					}
				}
			} catch(JSONException e)
			{
				e.printStackTrace( );
			}
		}
	}

	/**
	 * 图片对应内容块的个数（计算本地图路径以便替换）
	 */
	private int countImageBlocks( )
	{
		if(publishContent == null)
			return 0;
		int l = publishContent.length( );
		int c = 0;
		for(int i = 0; i < l; i++)
		{
			try
			{
				JSONObject jo = (JSONObject)publishContent.get( i );
				if("TYPE_2".equals( jo.getString( "mixedType" ) ))
					c++;
			} catch(JSONException e)
			{
				e.printStackTrace( );
			}
		}
		return c;
	}

	/**
	 * Stops the publish UI. With any flagged words a one-button dialog appears: its button clears
	 * dismissSavesDraft and reopens the editor with request code 7, the draft and both word lists,
	 * while dismissing it any other way saves the draft. Without lists the server error is shown
	 * instead.
	 */
	private void showIllegalDialog( RootResult result,ArrayList< String > illegalTexts,ArrayList< String > sensitiveTexts )
	{
		dismissSavesDraft = true;
		// 发帖时展示敏感词弹窗
		publishing = false;
		waveView.setVisibility( View.GONE );
		progressController.stopAnimation( );
		if(activity!=null&&activity instanceof MainActivity){
			((MainActivity)activity).updateCommunityPublishBt(false);
		}
		if( illegalTexts != null && illegalTexts.size( ) > 0
				|| sensitiveTexts != null && sensitiveTexts.size( ) > 0)
		{
			ConfirmDialog dialogBtAndText = new ConfirmDialog( activity );
			dialogBtAndText.setMessage( R.string.community_dialog_word_illegal );
			dialogBtAndText.setButtonTexts( new int[]{R.string.sure} );
			dialogBtAndText.setOnDismissListener( new DialogInterface.OnDismissListener( )
			{
				@Override
				public void onDismiss( DialogInterface dialog )
				{
					if(dismissSavesDraft)
					{
						CommunityDraft.saveDraft( draftFid, draftCircleName,draftActivityId,
								draftTitle, draftContent );
					}
				}
			} );
			dialogBtAndText.setButtonListeners( new View.OnClickListener[]{new View.OnClickListener( )
			{
				@Override
				public void onClick( View v )
				{
					dismissSavesDraft = false;
					Navigator.openTopicEditor( activity, draftActivityId,draftFid, draftCircleName, draftTitle,draftContent,illegalTexts,sensitiveTexts,7 );
				}
			}} );
			dialogBtAndText.show( );
		}else{
			ToastHelper.showServerError( result );
		}
	}

	/**
	 * Resets the publish UI on every call but shows the dialog once per attempt. The save button
	 * saves and clears dismissSavesDraft so the dismiss listener does not save again; retry
	 * restarts the wave and the upload without saving; any other dismissal saves.
	 */
	private void showRetryDialog( )
	{
		dismissSavesDraft = true;

		// 发帖失败后展示重试弹窗
		publishing = false;
		waveView.setVisibility( View.GONE );
		progressController.stopAnimation( );
		if(activity!=null&&activity instanceof MainActivity){
			((MainActivity)activity).updateCommunityPublishBt(false);
		}
		if(draftRetryShown)
			return;

		draftRetryShown = true;
		ConfirmDialog dialogBtAndText = new ConfirmDialog( activity );
		dialogBtAndText.setMessage( R.string.community_toast_retry );
		dialogBtAndText.setButtonTexts( new int[]{R.string.community_save_draft, R.string.community_dialog_retry} );
		dialogBtAndText.setOnDismissListener( new DialogInterface.OnDismissListener( )
		{
			@Override
			public void onDismiss( DialogInterface dialog )
			{
				if(dismissSavesDraft)
				{
					CommunityDraft.saveDraft( draftFid, draftCircleName,draftActivityId,
							draftTitle, draftContent );
				}
			}
		} );
		dialogBtAndText.setButtonListeners( new View.OnClickListener[]{new View.OnClickListener( )
				{
					@Override
					public void onClick( View v )
					{
						if(dismissSavesDraft)
						{
							dismissSavesDraft = false;
							CommunityDraft.saveDraft( draftFid, draftCircleName,draftActivityId,
									draftTitle, draftContent );
						}
					}
				},
				new View.OnClickListener( )
				{
					@Override
					public void onClick( View v )
					{
						dismissSavesDraft = false;
						startPublishProgress( selectedImages.size( ) );
						uploadDraftPhotos( );
					}
				}} );
		dialogBtAndText.show( );
	}

	/**
	 * Decides whether a dialog dismissal saves the draft; buttons that already saved, or that
	 * leave to retry or edit, clear it so the dismissal does not act on the draft a second time.
	 */
	private boolean dismissSavesDraft = true;

	private long lastPublishTime = 0;
	/**
	 * Shows the wave and starts a plain thread that raises a level every 100 ms, or 200 ms while
	 * uploadedCount is 1. With images it climbs by 0.03 up to 0.1 * imgCount + 0.3, and without
	 * images up to 0.5; past that cap it climbs only after publishDone, by 0.03 with images or
	 * 0.05 without. When the level passes 1 the UI is reset and the success toast shown; if
	 * publishing turns false first the thread returns quietly.
	 */
	private void startPublishProgress( final int imgCount )
	{
		progressController.setPaused( false );
		publishing = true;
		publishDone = false;
		if(activity!=null&&activity instanceof MainActivity){
			((MainActivity)activity).updateCommunityPublishBt(true);
		}
		waveView.setVisibility( View.VISIBLE );
		// The starting water level matches the first level the thread animates to: above 0.3 with
		// images, from 0.5 without.
		if(imgCount > 0)
			progressController.setWaterLevel( 0.3f );
		else
			progressController.setWaterLevel( 0.5f );
		progressController.startWave( );
		lastPublishTime = System.currentTimeMillis( );
		new Thread( )
		{
			@Override
			public void run( )
			{
				float level = 0;
				while(uploadedCount <= imgCount || level < 1)
				{
					if(!publishing)
					{
						// 终止上传进程
						publishDone = false;
						return;
					}
					if(level > 1)
					{
						activity.runOnUiThread( new Runnable( )
						{
							@Override
							public void run( )
							{
								publishing = false;
								publishDone = false;
								waveView.setVisibility( View.GONE );
								if(activity!=null&&activity instanceof MainActivity){
									((MainActivity)activity).updateCommunityPublishBt(false);
								}
								progressController.stopAnimation( );
								ToastHelper.showResIdShort( R.string.community_toast_publish_success );
							}
						} );
						return;
					}
					int sleep = 100;
					if(uploadedCount == 1)
						sleep = 200;
					try
					{
						Thread.sleep( sleep );
					} catch(InterruptedException e){}
					if(imgCount > 0)
					{
						// Example with two images: the cap is 0.5, reached after about 17 steps of
						// 0.03; after publishDone about 17 more steps take the level past 1.
						if(level >= 0.1f * imgCount + 0.3f)
						{
							if(publishDone)
								level += 0.03f;
						} else
							level += 0.03f;
					} else if(level >= 0.5f)
					{
						if(publishDone)
							level += 0.05f;
					} else
						level += 0.03f;

					if(imgCount > 0 && level > 0.3f)
						progressController.animateTo( level );
					else if(imgCount <= 0 && level >= 0.5f)
						progressController.animateTo( level );
				}
			}
		}.start( );
	}

	/**
	 * Called from upload callbacks off the UI thread; the value changes the thread's sleep length
	 * and loop condition.
	 */
	public void setUploadedCount( int count )
	{
		uploadedCount = count;
	}

	/**
	 * Lets the progress thread climb past its cap and finish with the success toast.
	 */
	public void markPublishDone( )
	{
		publishDone = true;
	}

	public boolean isPublishing( )
	{
		return publishing;
	}

	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
	{

	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState )
	{

	}

	@Override
	public boolean shouldTrackPageOpen()
	{
		return false;
	}

	/**
	 * Last load results reported through onScrollChanged for ids 1, 2 and 3; all start true.
	 */
	private boolean mContentLoaded = true;
	private boolean mAdsLoaded = true;
	private boolean mHeaderLoaded = true;

	@Override
	public boolean shouldTrackPageClose()
	{
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Records one of three load results by id, ignoring other ids, then sets the network error
	 * view: always hidden while the network is available; offline it is shown only when all three
	 * flags are true.
	 */
	@Override
	public void onScrollChanged( int id, boolean success )
	{
		switch(id)
		{
			case 1:
				mContentLoaded = success;
				break;
			case 2:
				mAdsLoaded = success;
				break;
			case 3:
				mHeaderLoaded = success;
				break;
		}

		if(NetworkHelper.isNetworkAvailable( activity ))
			network_error_empty.setVisibility( View.GONE );
		else
		{
			if(mContentLoaded == true && mAdsLoaded == true && mHeaderLoaded == true)
				network_error_empty.setVisibility( View.VISIBLE );
			else
				network_error_empty.setVisibility( View.GONE );
		}
	}

	/**
	 * Keeps mCurrentFragment in step with the pager, makes it the scrollable layout's current
	 * container and starts its page statistics if attached; position indexes mFragmentList, the
	 * list the adapter holds.
	 */
	@Override
	public void onPageSelected( int position )
	{
		mCurrentFragment = mFragmentList.get( position );
		scrollableLayout.getHelper().setCurrentScrollableContainer( mCurrentFragment );
		if(mCurrentFragment != null&&mCurrentFragment.isAdded())
			mCurrentFragment.onPageStart();
	}

	/**
	 * Hides the header dot first, then for a logged-in user asks for the unread count: above 0
	 * shows the bubble and queues message 2 three seconds later, 0 hides the bubble. Each call
	 * that finds unread messages queues its own message 2.
	 */
	public void refreshUnreadBadge( )
	{
		iv_community_home_page_msg_tip.setVisibility(View.GONE);
		if(!UserSession.isLoggedIn())
			return;
		UnreadMsgNumTask task = new UnreadMsgNumTask();
		CallbackRegistry.addJsonCallback( hashCode(), task );
		new ApiRequest<UnreadMsgNumResult>( task ).request( new ResultCallback<UnreadMsgNumResult>( )
		{
			@Override
			public void onUIResult( RootResult<UnreadMsgNumResult> result )
			{
				if(RootResult.isCommunicationOk( result ))
				{
					if(result.mData.mUnreadMsgNum>0){
						//提示显示未读消息气泡+3s后自动消失
						unreadMsgTipLayout.setVisibility(View.VISIBLE);
						mHandler.sendMessageDelayed(mHandler.obtainMessage(2),3*1000);
					}
					else{
						//消息气泡隐藏
						unreadMsgTipLayout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onUIError( int code, String desc )
			{

			}
		}, UnreadMsgNumResult.class );
	}
	/**
	 * Runs from message 2: starts the scale animation on the bubble, hides the bubble if it is
	 * visible and shows the dot in the header.
	 */
	private void showMsgTipAnimation() {
		Animation amplificationAnimation = AnimationUtils.loadAnimation(activity, R.anim.community_msg_tip_scale);
		unreadMsgTipLayout.startAnimation(amplificationAnimation);
		if (unreadMsgTipLayout.getVisibility() == View.VISIBLE) {
			unreadMsgTipLayout.setVisibility(View.GONE);
		}
		iv_community_home_page_msg_tip.setVisibility(View.VISIBLE);
	}

}
