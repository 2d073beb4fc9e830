/*
 * Provides shared plumbing for the app's screens. onCreate reads the "source" and "linkId" extras,
 * records the activity on a stack helper, starts the push agent, registers two event-bus observers
 * and builds a loading dialog and a network-disconnected dialog; onDestroy removes the stack entry
 * and the observers. Resume and pause drive analytics, page statistics, tracking and a storage
 * permission request. Static intentJump overloads start other screens and then apply a slide
 * transition chosen by a boolean. Subclasses supply getPageName and may override hooks for network
 * changes, empty or content states and retry, which the optional network error view calls.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.dormenex.log.Logger;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ActivityTransitions;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.permission.PermissionsFragment;
import com.dormenex.client.permission.PermissionRequest.PermissionCallbacks;
import com.dormenex.client.permission.PermissionRequest.PermissionGroups;
import com.dormenex.client.permission.PermissionRequest;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.BadgeCount;
import com.dormenex.client.observer.bean.ToggleState;
import com.dormenex.client.observer.bean.TypeMatcher;
import com.dormenex.client.util.ActivityStackHelper;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.util.PushHelper;
import com.dormenex.client.widget.LoadingDialog;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.toast.ToastUtils;
import com.renrovel.apptrack.AppTrackApi;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

public abstract class BaseActivity extends FragmentActivity {
	public static final String TAG = "BaseActivity";
	protected AppContext appContext;
	/**
	 * Parsed from the "linkId" string extra in onCreate; left at 0 when getIntent() returns null.
	 */
	protected int linkId;
	/**
	 * Limits the network-lost toast to one per activity instance; onCreate resets it.
	 */
	protected boolean networkLostToastShown = false;

	/**
	 * Set to this in onCreate so anonymous listeners and callbacks can reach the activity.
	 */
	protected Activity activity;
	protected String source;
	private LoadingDialog loadingDialog;
	private ConfirmDialog networkDisconnectedDialog;

	private View emptyView;
	private View refreshView;
	private View contentView;
	private ListView listView;

	/**
	 * Delegates to the subclass's getPageName; onResume and onPause report this name to page
	 * statistics.
	 */
	public String getCurrentPageName(){
		return getPageName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		networkLostToastShown = false;
		loadSourceFromIntent();
		loadLinkIdFromIntent();
		// Added here and removed in onDestroy, keeping the stack helper in step with live
		// activities.
		ActivityStackHelper.pushActivity(this);
		PushHelper.startPushAgent(this);
		// Both observers are unregistered in onDestroy; without that the bus would keep notifying
		// a destroyed activity.
		EventBus.register(jumpObserver);
		EventBus.register(finishObserver);
		appContext = (AppContext) getApplication();
		activity = this;
		// Dialogs are built once per activity, after super.onCreate, with this activity as their
		// context.
		loadingDialog = new LoadingDialog(this);
		networkDisconnectedDialog = new ConfirmDialog(this);
		setupNetworkDialog();
	}

	private void loadSourceFromIntent() {
		final Intent intent = getIntent();
		if (intent != null) {
			source = intent.getStringExtra("source");
		}
	}

	private void loadLinkIdFromIntent() {
		final Intent intent = getIntent();
		if (intent != null) {
			linkId = StringUtils.parseInt(intent.getStringExtra("linkId"),0);
		}
	}

	private void setupNetworkDialog() {
		// The texts and listeners arrays line up by position: index 0 is cancel with a null
		// listener, index 1 opens the wireless settings.
		networkDisconnectedDialog.setTitle(R.string.network_disconnected);
		networkDisconnectedDialog.setButtonTexts(new int[] { R.string.cancel,
				R.string.network_set });
		networkDisconnectedDialog.setButtonListeners(new View.OnClickListener[] { null,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NetworkHelper.openWirelessSettings(activity);
					}

				} });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog from outliving its activity's window.
		dismissLoadingDialog();
		EventBus.unregister(jumpObserver);
		EventBus.unregister(finishObserver);
		ActivityStackHelper.popActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The shared bean's flag tracks whether this activity is in the foreground: false here,
		// true in onResume, and updateBannerStopState posts it.
		bannerStopBean.flag = false;
		AnalyticsHelper.onPause(this);
		// Subclasses can turn off the page-close report by overriding isNeedEndStatis; the
		// matching open report in onResume is governed by isNeedStartStatis.
		if(isNeedEndStatis()) {
			StatisticsReporter.trackPageClose(getCurrentPageName());
		}
		AppTrackApi.pauseTrack(this);
		PermissionsFragment.logDebug(getClass().getSimpleName() + "  onPause    mObtainPermissionFlag :  " + obtainPermissionFlag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bannerStopBean.flag = true;
		AnalyticsHelper.onResume(this);
		if(isNeedStartStatis()) {
			StatisticsReporter.trackPageOpen(getCurrentPageName());
		}
		AppTrackApi.trackActivity(this);
		PermissionsFragment.logDebug(getClass().getSimpleName() + "  onResume    mObtainPermissionFlag :  " + obtainPermissionFlag);
		// The flag starts true, so the first resume asks for storage permission and clears it; the
		// request's finish callback sets it back to true, so the next resume asks again. While a
		// request is pending, resumes caused by the permission UI don't start another one.
		if (obtainPermissionFlag){
			obtainPermissionFlag = false;
			requestStoragePermission();
		}
	}

	/**
	 * Guards requestStoragePermission so only one request runs at a time; see onResume.
	 */
	protected boolean obtainPermissionFlag = true;
	protected void requestStoragePermission(){
		new PermissionRequest.Builder(
				this,  PermissionGroups.STORAGE_PERMISSIONS)
				.setRationaleMessage(getString(R.string.request_permission_alert,getString(R.string.permission_storate))) // 提示消息
				.setDeniedMessage(getString(R.string.goto_enable_permission_alert,getString(R.string.permission_storate))) // 禁止之后，提示消息
				.setFinishCallback(new PermissionCallbacks.FinishCallback() {
					@Override
					public void onFinish() {
						// Sets the flag on the UI thread, the same thread that onResume reads it
						// on.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								obtainPermissionFlag = true;
							}
						});
					}
				})
				.build()
				.request();
	}

	public void showLoadingDialog() {
		// Skipped while the activity is finishing, and any exception from show() is swallowed; a
		// dialog that is already showing is left alone.
		if (loadingDialog != null && !isFinishing()) {
			try {
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			} catch (Exception e) {
			}
		}
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			try {
				// dismiss() is called even when the dialog isn't showing; any exception is
				// swallowed so onDestroy can carry on.
				loadingDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	public void showNetWorkLostToast() {
		if (!networkLostToastShown) {
			networkLostToastShown = true;
			ToastHelper.showResIdShort(R.string.network_lost_message);
		}
	}

	public boolean getNetWorkLostToastState() {
		return networkLostToastShown;
	}

	protected abstract String getPageName();

	public static void intentJump(Activity context, Class<?> clazz) {
		intentJump(context, clazz, false);
	}

	/**
	 * vChoixJump picks the transition in chooseJumpAnim: true slides vertically, false
	 * horizontally.
	 */
	public static void intentJump(Activity context, Class<?> clazz, boolean vChoixJump) {
		final Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
		chooseJumpAnim(context, vChoixJump);
	}

	public static void intentJump(Activity context, Class<?> clazz, int code, boolean vChoixjump) {
		final Intent intent = new Intent(context, clazz);
		context.startActivityForResult(intent, code);
		chooseJumpAnim(context, vChoixjump);
	}

	/**
	 * A null bundle just starts the activity without extras; the transition here is always
	 * horizontal.
	 */
	public static void intentJump(Activity context, Class<?> clazz, Bundle bundle, int code) {
		final Intent intent = new Intent(context, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivityForResult(intent, code);
		chooseJumpAnim(context, false);
	}

	public static void intentJump(Activity context, Class<?> clazz, Bundle bundle) {
		// Passes -1 as the request code; with startActivityForResult a negative code means no
		// result reaches onActivityResult, so this behaves like a plain start.
		intentJump(context, clazz, bundle, -1, false); 
	}

	/**
	 * Unlike its siblings this is an instance method, and it returns without starting anything
	 * when the context, class or bundle is null.
	 */
	public void intentJump(Activity context, Class<?> clazz, Bundle bundle, boolean vChoixJump) {   
		if (context == null || clazz == null || bundle == null)
			return;

		final Intent intent = new Intent(context, clazz);
		intent.putExtras(bundle);
		context.startActivity(intent);
		chooseJumpAnim(context, vChoixJump);
	}

	public void finishCurrentActivity(Activity context) {
		finishCurrentActivity(context, false);
	}

	public void finishCurrentActivity(Activity context, boolean vChoixJump) {
		// The slide-out animation is applied after finish(), vertical or horizontal by vChoixJump.
		context.finish();
		if (vChoixJump) {
			ActivityTransitions.slideLastVertical(context);
		} else {
			ActivityTransitions.slideLastHorizontal(context);
		}
	}

	public boolean isNeedEndStatis(){
		return true;
	};
	public boolean isNeedStartStatis(){
		return true;
	};

	public void closeSoftKeyboard() {
		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (inputMethodManager != null && getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onBackPressed() {
		try {
			// Exceptions from the framework's back handling are logged instead of crashing the
			// activity.
			super.onBackPressed();
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	public static void intentJump(Context context, Class<?> clazz) {
		intentJump(context, clazz, false);
	}

	/**
	 * Even the Context overloads apply a transition, so context must be an Activity, because
	 * chooseJumpAnim casts it.
	 */
	public static void intentJump(Context context, Class<?> clazz, boolean vChoixJump) {
		final Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
		chooseJumpAnim(context, vChoixJump);
	}

	public static void intentJump(Activity context, Class<?> clazz, Bundle bundle, int code, boolean vChoixJump) {
		final Intent intent = new Intent(context, clazz);
		// Unlike the four-argument overload, extras are added only when CommonUtils.isNotEmpty
		// accepts the bundle.
		if (CommonUtils.isNotEmpty(bundle)) {
			intent.putExtras(bundle);
		}
		context.startActivityForResult(intent, code);
		chooseJumpAnim(context, vChoixJump);
	}

	/**
	 * Both branches cast context to Activity, so callers must pass an Activity.
	 */
	public static void chooseJumpAnim(Context context, boolean vChoixJump) {
        if (vChoixJump) {
            ActivityTransitions.slideNextVertical((Activity) context);
        } else {
            ActivityTransitions.slideNextHorizontal((Activity) context);
        }
	}

	public void dispatcherActivity(Class<? extends Activity> destActivity) {
		Intent intent = new Intent();
		intent.setClass(this, destActivity);
		// With FLAG_ACTIVITY_CLEAR_TOP, if destActivity is already in the task, the activities
		// above it are finished so that it returns to the top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Returns NetworkHelper's connection state; the dialog is shown only when offline and
	 * showDialog is true.
	 */
	protected boolean checkNetwork(boolean showDialog) {
		boolean connected = NetworkHelper.isNetworkAvailable(appContext);
		if (!connected) {
			if (showDialog) {
				showNetworkDialog();
			}
		}
		return connected;
	}

	protected boolean checkNetworkSilently() {
		return checkNetwork(false);
	}

	private void showNetworkDialog() {
		if (networkDisconnectedDialog != null) {
			try {
				// Skips show() if the dialog is already up, so repeated offline checks don't stack
				// it.
				if (!networkDisconnectedDialog.isShowing()) {
					networkDisconnectedDialog.show();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Called from jumpObserver with the enabled value of a ToggleState whose index is 1; empty by
	 * default.
	 */
	protected void onNetworkStateChanged(boolean connecting) {
	}

	protected final void setupNetworkErrorView(ListView listView,
			View contentView) {
		// Runs at most once: after emptyView is set, later calls do nothing, and it needs both
		// listView and contentView to be non-null.
		if (emptyView == null && listView != null && contentView != null) {
			// With attachToRoot true, inflate adds the layout to contentView's parent and returns
			// that parent, so the lookups below search the whole parent.
			final View emptyForTip = LayoutInflater.from(appContext).inflate(
					R.layout.part_network_error_empty,
					(ViewGroup) contentView.getParent(),true);
			emptyView = emptyForTip
					.findViewById(R.id.network_error_empty);

			refreshView = emptyForTip.findViewById(R.id.network_error_refresh);

			this.contentView = contentView;
			this.listView = listView;
			// Starts with both the content view and the error view hidden until showEmptyState or
			// showContentState picks one.
			hideEmptyViews();
			bindRefreshListener();
		}
	}

	private void bindRefreshListener() {
		refreshView.setOnClickListener(refreshClickListener);
	}

	private View.OnClickListener refreshClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final int id = v.getId();
			if (id == R.id.network_error_refresh) {
				retryLoad();
			}
		}
	};

	private void hideEmptyViews() {
		if (contentView != null) {
			contentView.setVisibility(View.GONE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes the error view the list's empty view, so it appears only when the list's adapter has
	 * no items; the hook runs even if setupNetworkErrorView was never called.
	 */
	protected void showEmptyState() {
		if (listView != null) {
			hideEmptyViews();
			listView.setEmptyView(emptyView);
		}
		onEmptyShown();
	}

	protected void onEmptyShown() {
	}

	/**
	 * Puts contentView back as the list's empty view after hiding the error view.
	 */
	protected void showContentState() {
		if (listView != null) {
			hideEmptyViews();
			listView.setEmptyView(contentView);
		}
		onContentShown();
	}

	protected void onContentShown() {
	}

	/**
	 * Triggered by the refresh view: it returns to the content state first, then lets the subclass
	 * reload in onRetry.
	 */
	private void retryLoad() {
		showContentState();
		onRetry();
	}

	protected void onRetry() {
	}

	/**
	 * A single bean is reused for every post; its flag follows resume and pause.
	 */
	private TypeMatcher bannerStopBean = new TypeMatcher();

	public void updateBannerStopState() {
		// Stamps the bean with this activity's simple class name before posting, so receivers can
		// tell which screen sent it.
		bannerStopBean.typeName = getClass().getSimpleName();
		EventBus.post(bannerStopBean);
	}

	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
 
	/**
	 * Finishes this activity when a BadgeCount with count 1 is posted; other counts and null are
	 * ignored.
	 */
	private TypedObserver<BadgeCount> finishObserver = new TypedObserver<BadgeCount>() {

		@Override
		public void notify(BadgeCount bean) {
			handleBadgeCount(bean);
		}

		public void handleBadgeCount(BadgeCount info) {
			if (info != null && info.count == 1){
				finish();
			}
		}

		@Override
		public Class<BadgeCount> getType() {
			return BadgeCount.class;
		}
	};
	
	/**
	 * Forwards ToggleState events with index 1 to onNetworkStateChanged; other indexes and null
	 * are ignored.
	 */
	private TypedObserver<ToggleState> jumpObserver = new TypedObserver<ToggleState>() {

		@Override
		public void notify(ToggleState bean) {
			handleToggle(bean);
		}

		public void handleToggle(ToggleState info) {
			if (info != null && info.index == 1)
				onNetworkStateChanged(info.enabled);
		}

		@Override
		public Class<ToggleState> getType() {
			return ToggleState.class;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		PermissionsFragment.logDebug(getClass().getSimpleName() + "  onActivityResult    requestCode :  " + requestCode + "     resultCode  \uff1a " + resultCode);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rechecks the toast permission each time the activity comes back from the stopped state.
		ToastUtils.checkToastPermission(BaseActivity.this);
	}

}
