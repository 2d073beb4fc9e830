/*
 * A FrameLayout placed as the sole child of an activity's decor view that detects taps and reports
 * them as automatic clicks. On every dispatched touch, while ClickTrackApi is initialised, it
 * first removes any attached highlight, heat-map or layout overlay. During interception it
 * hit-tests the raw touch point down the view tree to find the deepest visible view and records a
 * class-and-index path. A click is reported on UP only when DOWN and every MOVE since found the
 * same view, compared by hash code. Interception always defers to FrameLayout, so touch delivery
 * to children is unchanged.
 */
package com.renrovel.apptrack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrovel.push.Codec;
import com.renrovel.push.PushConfig;
import com.renrovel.push.ViewVisibilityHelper;
import com.renrovel.visiualfunc.ClickTrackApi;
import com.renrovel.visiualfunc.CustomCircleView;

import java.util.HashMap;
import java.util.Map;

public class SZFrameLayout extends FrameLayout {

	private Activity activity = null;

	public SZFrameLayout(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	// hash of last down view
	private long lastDownViewHash = -1;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ClickTrackApi.initialized) {
			Context appContext = PushConfig.getAppContext();
			WindowManager windowManager = (WindowManager) appContext
					.getSystemService(Context.WINDOW_SERVICE);
			if (CustomCircleView.highlightAttached) {
				CustomCircleView.removeHighlight(windowManager);
			}
			if (CustomCircleView.heatMapAttached) {
				CustomCircleView.removeCloseViewsAndHeatRect(windowManager);
			}
			if (CustomCircleView.layoutAttached) {
				CustomCircleView.removeLayout(windowManager);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		StringBuffer trace = new StringBuffer();
		// The hit test runs for every intercepted event and rebuilds the trace path from this
		// frame downward each time.
		View touchTarget = this.findTouchedView(event, this, trace, 0);

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			// The reset comes before the lookup result, so a DOWN on empty space clears an earlier
			// candidate; -1 marks no candidate.
			lastDownViewHash = -1;
			if (touchTarget != null) {
				lastDownViewHash = touchTarget.hashCode();
			}
			break;
		case MotionEvent.ACTION_MOVE:

			if (touchTarget != null) {
				// Sliding onto a different view, or off all views, cancels the pending click.
				// Moving back onto the original view does not restore it.
				if (lastDownViewHash != touchTarget.hashCode()) {
					lastDownViewHash = -1;
				}
			} else {
				lastDownViewHash = -1;
			}

			break;
		case MotionEvent.ACTION_UP:
			if (touchTarget != null) {
				// A click is reported only when the UP target matches the DOWN target and
				// AppTrack.autoClickEnabled is set.
				if (lastDownViewHash == touchTarget.hashCode()) {
					if (AppTrack.autoClickEnabled) {

						String label = getViewLabel(touchTarget);
						String text = "-";
						if (touchTarget instanceof TextView) {
							TextView tv = (TextView) touchTarget;
							if (tv.getText() != null) {
								text = tv.getText().toString();
								// TextView text is cut to its first 50 characters; other views
								// report -.
								if (text.length() > 50) {
									text = text.substring(0, 50);
								}
							}
						}
						// Target info is six *-separated fields: encoded label, encoded simple
						// class name, raw x, raw y, then two - placeholders. For example, a Button
						// labelled buy tapped at (120.7, 340.2) gives
						// encode(buy)*encode(Button)*120*340*-*-.
						StringBuffer targetInfo = new StringBuffer()
								.append(Codec.encode(label))
								.append("*")
								.append(Codec.encode(touchTarget.getClass()
										.getSimpleName())).append("*")
								.append((int) event.getRawX()).append("*")
								.append((int) event.getRawY()).append("*")
								.append("-*").append("-");

						// The trace is hashed together with the activity class name, so the same
						// view path in two activities yields different values.
						String traceStr = Codec.hash(activity.getClass()
								.getName() + trace);

						String activityName = this.activity.getClass().getName();
						String pageName = this.activity.getClass().getSimpleName();
						String oaTitle = "";
						// Page name, title and filter lookups mirror ActivityTracker's page-view
						// report, except for the title default and that ozignore is never set
						// here.
						if (AppTrack.attrMap.containsKey(activityName)) {
							oaTitle = AppTrack.attrMap.get(activityName);
						}
						if (AppTrack.pageMap.containsKey(activityName)) {
							pageName = AppTrack.pageMap.get(activityName);
						}
						Map<String, String> paramMap = AppTrack.pageAttrs.get(activityName);
						if (paramMap == null) {
							paramMap = new HashMap<String, String>();
						}
						paramMap.put("oatitle", oaTitle);
						if (AppTrack.pageNames.contains(activityName)) {
							paramMap.put("ozfilter", "1");
						}
						paramMap.put("", traceStr);
						paramMap.put("", text);
						paramMap.put("ozauto", AppTrack.orderMarker);
						paramMap.put("", "auto");

						AppTrack.countClick2(pageName, targetInfo.toString(), paramMap);
					}
				}
			}
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	private View findTouchedView(MotionEvent event, View mainView,
							 StringBuffer trace, int sameIndex) {

		// Each visited view appends --ClassName[index] with the fully qualified name, where index
		// counts visible siblings of the same class visited earlier. Because children are scanned
		// last to first, two visible TextViews get [0] for the later child and [1] for the earlier
		// one. The path includes every branch entered, even one that finds nothing.
		trace.append("--" + mainView.getClass().getName() + "["
				+ sameIndex + "]");
		String targetName = mainView.getClass().getSimpleName();
		// 选取名单
		if (AppTrack.excludedPages.contains(targetName)) {
			if (ViewVisibilityHelper.isViewVisible(mainView))
				return mainView;
		}

		if (mainView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) mainView;
			int count = group.getChildCount();
			Map<String, Integer> siblingMap = new HashMap<String, Integer>();
			// Children are scanned from last to first, so later children are tested before earlier
			// ones and the first hit wins. Invisible children are skipped before counting, so they
			// do not shift sibling indexes.
			for (int i = count - 1; i >= 0; i--) {
				View child = group.getChildAt(i);

				if (!ViewVisibilityHelper.isViewVisible(child)) {
					continue;
				}

				String clsName = child.getClass().getName();
				int index = 0;
				if (siblingMap.containsKey(clsName)) {
					index = siblingMap.get(clsName) + 1;
				}
				siblingMap.put(clsName, index);

				// A nested SZFrameLayout still counts toward sibling indexes but is never
				// searched.
				if (child instanceof SZFrameLayout) {
					continue;
				}

				if (this.isTouchInside(event, child)) {
					View view = findTouchedView(event, child, trace, index);
					if (view != null) {
						return view;
					}
				}
			}

		} else {
			// A leaf is returned only when the raw point lies in its visible rectangle. A
			// ViewGroup is never returned unless listed in excludedPages, so a tap on a group's
			// empty area gives null.
			if (this.isTouchInside(event, mainView)) {
				if (ViewVisibilityHelper.isViewVisible(mainView))
					return mainView;
			}
		}
		return null;
	}

	private boolean isTouchInside(MotionEvent event, View view) {

		Rect rect = new Rect();
		// getGlobalVisibleRect returns false when no part of the view is visible, which counts as
		// a miss. Otherwise its rectangle is compared with the event's raw coordinates.
		if (view.getGlobalVisibleRect(rect)) {
			RectF rFrame = new RectF(rect);
			if (rFrame.contains(event.getRawX(), event.getRawY())) {
				return true;
			}
		}
		return false;
	}

	private String getViewLabel(View v) {
		String label = "-";
		// Label priority is the tag stored under the key AppTrack.pageCount, then the plain tag,
		// then the id when it is not negative (View.NO_ID is -1). The result is cut to 50
		// characters, and an empty result becomes -.
		if (v.getTag(AppTrack.pageCount) != null) {
			label = v.getTag(AppTrack.pageCount).toString();
		} else if (v.getTag() != null) {
			label = v.getTag().toString();
		} else if (v.getId() > -1) {
			label = v.getId() + "";
		}

		if (label.length() > 50) {
			label = label.substring(0, 50);
		}
		if (label.length() == 0) {
			label = "-";
		}

		return label;
	}

}
