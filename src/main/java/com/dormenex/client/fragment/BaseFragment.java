/*
 * Supplies the shared lifecycle plumbing for the app's fragments. In onCreate it registers a
 * ToggleState observer on EventBus, builds a loading dialog and a network-settings confirm dialog,
 * and reads the "source" and "linkId" extras from the host activity's intent; onDestroy
 * unregisters the observer. onResume and onPause flip the shared matcher's flag and report page
 * start and end under getPageKey and getPageName. A subclass that calls setupNetworkErrorView gets
 * an inflated error view, and its retry button restores the content state and then calls
 * retryLoad. Loading display goes to BaseActivity's dialog when the host is one, and to this
 * fragment's own dialog otherwise.
 */
package com.dormenex.client.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.ToggleState;
import com.dormenex.client.observer.bean.TypeMatcher;
import com.dormenex.client.ui.BaseActivity;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.widget.LoadingDialog;
import com.dormenex.client.widget.ScrollableLayout.ScrollableHelper;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

/**
 * 描述：Fragment的基类
 *
 */
public abstract class BaseFragment extends Fragment implements ScrollableHelper.ScrollableViewProvider {

	/**
	 * context is the application context from AppContext, while activity is the host captured in
	 * onCreate; the dialogs and intent reads need the latter.
	 */
	protected Context context;
	protected Activity activity;
	protected String source;
	// 来源Id
	protected int linkId;

	/**
	 * Set by the no-argument checkNetwork and by showEmptyState, and cleared only in onCreate, so
	 * the no-network toast appears at most once until the fragment is created again, and not at
	 * all once the empty state has been shown.
	 */
	protected boolean networkErrorShown;
    private LoadingDialog loadingDialog;

	private ConfirmDialog networkDialog;
	private View networkErrorView;
	private View retryView;
	private View emptyView;
	private ListView listView;

    /**
     * A single matcher instance is reused for every post. Its flag is true between onResume and
     * onPause, or holds whatever postVisibility last set, and isVisibleState reads it back.
     */
    private TypeMatcher matcher = new TypeMatcher();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		networkErrorShown = false;
        // Registered on every create and unregistered in onDestroy, so each fragment instance
        // keeps one registration for its lifetime.
        EventBus.register(observer);
		context = AppContext.getContext();
		activity = getActivity();
        // Both dialogs are bound to the host activity, so this needs getActivity() to be non-null,
        // which holds while onCreate runs attached.
        loadingDialog = new LoadingDialog(activity);
		networkDialog = new ConfirmDialog(activity);
		setupNetworkDialog();
		// Both loaders dereference activity.getIntent(), so they must run after activity is
		// assigned above.
		loadSourceFromIntent();
		loadLinkIdFromIntent();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(observer);
    }

    private void setupNetworkDialog() {
		networkDialog.setTitle(R.string.network_disconnected);
		networkDialog.setButtonTexts(new int[] { R.string.cancel, R.string.network_set });
		// The first button has a null listener, so cancel gets no custom action; only the second
		// button opens the wireless settings.
		networkDialog.setButtonListeners(new View.OnClickListener[] { null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NetworkHelper.openWirelessSettings(activity);
			}
		} });
	}

	@Override
	public void onResume() {
		super.onResume();
		matcher.flag = true;
		trackPageStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		matcher.flag = false;
		trackPageEnd();
	}


    protected void showLoading() {
        // With a BaseActivity host, the loading dialog is the activity's own, so it is shared with
        // every fragment in that activity.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        } else {
            // isAdded keeps a detached fragment from showing the dialog. Any exception from show()
            // is swallowed, so a failed show simply leaves no dialog.
            if (loadingDialog != null && isAdded()) {
                try {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

	protected void hideLoading() {
		if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoadingDialog();
		} else {
			if (loadingDialog != null) {
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * This variant checks against the activity and only toasts once; the boolean overload below
	 * checks against the application context, never touches networkErrorShown, and reports the
	 * result.
	 */
	public void checkNetwork() {
		if (!networkErrorShown && !NetworkHelper.isNetworkAvailable(activity)) {
			networkErrorShown = true;
			ToastHelper.showResIdShort(R.string.network_lost_message);
		}
	}

	public String getPageKey() {
		return getPageName();
	}

	/**
	 * @param showAlert 是否弹框提示
	 */
    protected boolean checkNetwork(boolean showAlert) {
        if (!NetworkHelper.isNetworkAvailable(context)) {
            if (showAlert) {
                showNetworkDialog();
            }
            return false;
        }
        return true;
	}

	/**
	 * 判断网络是否可用
	 */
	protected boolean isNetworkReady() {
		// A plain availability check that never shows the settings dialog.
		return checkNetwork(false);
	}

	private void showNetworkDialog() {
		if (networkDialog != null) {
			try {
				if (!networkDialog.isShowing()) {
					networkDialog.show();
				}
			} catch (Exception e) {
			}
		}
	}

	protected final void setupEmptyView(ListView listView) {
		setupNetworkErrorView(listView, null);
    }

    /**
     * 为给定的ListView准备网络错误View
     */
	protected final void setupNetworkErrorView(ListView listView, View emptyView) {
		// Inflation happens only once: later calls do nothing while networkErrorView exists.
		// Because attachToRoot is true, the returned view is the list's parent, so both
		// findViewById calls search that parent. This requires the list's parent to be a
		// ViewGroup.
		if (networkErrorView == null && listView != null) {
			View view = LayoutInflater.from(context).inflate(R.layout.part_network_error_empty, (ViewGroup) listView.getParent(), true);
			networkErrorView = view.findViewById(R.id.network_error_empty);
			retryView = view.findViewById(R.id.network_error_refresh);
			this.emptyView = emptyView;
			this.listView = listView;
			// Both views start hidden until showEmptyState or showContentState chooses which one
			// the ListView uses as its empty view.
			hideEmptyViews();
			bindRetryListener();
		}
    }

	private void bindRetryListener() {
		retryView.setOnClickListener(retryListener);
	}

    private View.OnClickListener retryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.network_error_refresh) {
				onRetry();
			}
		}
	};

	/**
	 * Swapping the list's empty view to the error view makes the ListView show it only while the
	 * adapter has no rows. onEmptyShown still runs when setup was never done.
	 */
	protected void showEmptyState() {
		if (listView != null) {
			networkErrorShown = true;
			hideEmptyViews();
            listView.setEmptyView(networkErrorView);
		}
        onEmptyShown();
	}

    /**
     * 子类如果需要，可以实现此方法
     */
    protected void onEmptyShown() {
    }

	protected void hideEmptyViews() {
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		if (networkErrorView != null) {
			networkErrorView.setVisibility(View.GONE);
		}
	}

	public void showContentState() {
		if (listView != null) {
			hideEmptyViews();
            // When setup came through setupEmptyView, emptyView is null, so the list is left with
            // no empty view at all.
            listView.setEmptyView(emptyView);
		}
        onContentShown();
	}

    /**
     * 子类如果需要，可以实现此方法
     */
    protected void onContentShown() {
    }

	/**
	 * The content state is restored before retryLoad, so the error view is gone while the retry
	 * request runs.
	 */
	private void onRetry() {
		showContentState();
		retryLoad();
	}

    /**
     * 无网络空白页中点击"重试"的行为
     * <p>
     * 如果用调用了{@link #setupNetworkErrorView(ListView, View)}，子类可以实现此方法
     * </p>
     */
    protected void retryLoad() {
    }

	@Override
	public void onDetach() {
		super.onDetach();
		// Dismissing on detach keeps a loading dialog from outliving the fragment's attachment.
		hideLoading();
	}

	private void loadSourceFromIntent() {
		Intent intent = activity.getIntent();
		if (intent != null) {
			source = intent.getStringExtra("source");
		}
	}

	private void loadLinkIdFromIntent() {
		Intent intent = activity.getIntent();
		if (intent != null) {
			// The extra is read as a string and parsed with 0 passed as the fallback; linkId also
			// stays 0 when the intent is null.
			linkId = StringUtils.parseInt(intent.getStringExtra("linkId"), 0);
		}
	}

	public void trackPageStart() {
		// Only the StatisticsReporter call is gated by shouldTrackPageOpen; AnalyticsHelper is
		// notified on every resume regardless.
		if (shouldTrackPageOpen()) {
            StatisticsReporter.trackPageOpen(getPageKey());
		}
		AnalyticsHelper.onPageStart(getPageName());
	}

	public void trackPageEnd() {
		if (shouldTrackPageClose()) {
            StatisticsReporter.trackPageClose(getPageKey());
		}
		AnalyticsHelper.onPageEnd(getPageName());
	}

    /**
     * The matcher is posted with its current flag unchanged, whereas postVisibility below also
     * overwrites the flag and so changes what isVisibleState returns.
     */
    public void postTypeMatcher() {
        matcher.typeName = this.getClass().getSimpleName();
        matcher.target = this;
        EventBus.post(matcher);
	}

    protected void onEnabledChanged(boolean enabled) {

	}


    public void postVisibility(boolean visible) {
        matcher.typeName = this.getClass().getSimpleName();
        matcher.flag = visible;
        matcher.target = this;
        EventBus.post(matcher);
	}

    public boolean isVisibleState() {
        return matcher.flag;
	}

    public void onShow() {
    }

    public void onHide() {
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    /**
     * A raw TypedObserver is used, so notify receives Object and casts it. Only a ToggleState
     * whose index is 1 reaches onEnabledChanged; any other index or a null event is ignored.
     */
    private TypedObserver<ToggleState> observer = new TypedObserver() {
        @Override
        public Class<ToggleState> getType() {
            return ToggleState.class;
        }

        @Override
        public void notify(Object object) {
            handleToggle((ToggleState) object);
        }

        public void handleToggle(ToggleState toggle) {
            if (toggle != null) {
                if (toggle.index == 1) {
                    boolean enabled = toggle.enabled;
                    onEnabledChanged(enabled);
                }
            }
        }
    };

    /**
     * 返回页面名称，用于统计
     */
    public abstract String getPageName();

    /**
     * 是否是懒加载
     */
    public boolean isLazyLoad() {
        return false;
    }

    /**
     * 是否上报页面开始事件
     */
    public boolean shouldTrackPageOpen() {
        return true;
    }

    /**
     * 是否上报页面结束事件
     */
    public boolean shouldTrackPageClose() {
        return true;
    }

    public void onVisible() {
    }

    /**
     * MainActivity calls these: onPageStart/onPageStop when its pager selects or leaves this tab,
     * onBecomeVisible/onBecomeHidden when the activity resumes or pauses.
     */
    public void onPageStart() {
    }

    public void onPageStop() {
    }

    public void onBecomeVisible() {
    }

    public void onBecomeHidden() {
    }

    /**
     * Returns true when the fragment handled the back key itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onInvisible() {
    }
}
