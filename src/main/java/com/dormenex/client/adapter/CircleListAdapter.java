/*
 * Flattens two circle lists, the user's own and the recommended ones, into one ListView with a
 * header row before each non-empty section. The lists sit in a map under the keys "my_circle" and
 * "recommend_circle": the setters replace an entry and appendCircles grows one. getCount works out
 * both section sizes and caches them in fields, and getItemViewType picks header or item by
 * position. getCircleItemView uses those cached sizes to map a list position back to an index in
 * the right list, so getCount must run before getView, which is the order a ListView uses. Only
 * those two keys are ever counted or shown.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormenex.api.result.CommunityCircleInfoResult;
import com.dormenex.api.result.CommunityCircleListResult;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 圈子列表适配器
 */
public class CircleListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each value holds one section's list; getCount returns 0 only while the map has no entries at
	 * all.
	 */
	private HashMap<String, CommunityCircleListResult> circleResultMap = new HashMap<String, CommunityCircleListResult>();
	/**
	 * Cached by getCount and read by getCircleItemView to split positions between the two
	 * sections; the value is stale until getCount runs again.
	 */
	private int myCircleCount = 0;// 我的圈子数量
	private int recommendCircleCount = 0;// 推荐圈子数量

	public CircleListAdapter(Context context) {
		this.context = context;
	}

	public void setMyCircleList(CommunityCircleListResult result) {
		// A null or empty result is ignored, so a list stored earlier under this key stays in
		// place rather than being cleared.
		if (result != null && result.mCircleListResult != null && result.mCircleListResult.size() > 0) {
			circleResultMap.put("my_circle", result);
		}
	}

	public void setRecommendCircleList(CommunityCircleListResult result) {
		if (result != null && result.mCircleListResult != null && result.mCircleListResult.size() > 0) {
			circleResultMap.put("recommend_circle", result);
		}
	}

	/**
	 * Adds the result's circles to the list stored under key, first creating an empty holder and
	 * list if needed, so later pages accumulate. Only the two section keys are ever counted. A
	 * null or empty result still leaves an empty entry, which makes the map non-empty: appending
	 * nothing to a fresh adapter gives a count of 1, a lone recommend header.
	 */
	public void appendCircles(CommunityCircleListResult result, String key) {
		CommunityCircleListResult sum = circleResultMap.get(key);
		if (sum == null) {
			sum = new CommunityCircleListResult();
			circleResultMap.put(key, sum);
		}
		if (sum.mCircleListResult == null) {
			sum.mCircleListResult = new ArrayList<CommunityCircleInfoResult>();
		}
		if (result != null && result.mCircleListResult != null && result.mCircleListResult.size() > 0) {
			sum.mCircleListResult.addAll(result.mCircleListResult);
		}
	}

	@Override
	public int getCount() {
		if (circleResultMap.size() == 0) {
			return 0;
		} else {
			myCircleCount = getCircleCount("my_circle");
			recommendCircleCount = getCircleCount("recommend_circle");
			// Without own circles only the recommend header is added; otherwise both headers are.
			// Example: 3 own and 4 recommended give 3 + 4 + 2 = 9 rows, with a header at 0, own
			// circles at 1–3, a header at 4 and recommended circles at 5–8. With 0 own and 4
			// recommended there are 5 rows: a header at 0 and recommended circles at 1–4.
			return myCircleCount == 0 ? recommendCircleCount + 1 : myCircleCount + recommendCircleCount + 2;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// 我的圈子列表内容不为空，并且position对应我的圈子最后一项则下一条显示header
		CommunityCircleListResult circleList = circleResultMap.get("my_circle");
		// The second header sits just after the last own circle, at own count + 1 (position 4 in
		// the 3-own example); with no own circles only position 0 is a header.
		if (position == 0
				|| (circleList != null && circleList.mCircleListResult != null && circleList.mCircleListResult.size() > 0 && position == getCircleCount("my_circle") + 1)) {
			return 0;// 0表示headView
		}
		return 1; // 1表示item
	}

	/**
	 * Returns 0 for any other type string and for a missing holder or list.
	 */
	private int getCircleCount(String type) {
		CommunityCircleListResult circleList = null;
		if ("my_circle".equals(type)) {
			circleList = circleResultMap.get("my_circle");
		} else if ("recommend_circle".equals(type)) {
			circleList = circleResultMap.get("recommend_circle");
		}
		if (circleList != null && circleList.mCircleListResult != null) {
			return circleList.mCircleListResult.size();
		}
		return 0;
	}

	/**
	 * 两种条目类型：header 和圈子条目
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			return getHeaderView(position, convertView, parent); // header
		} else {
			return getCircleItemView(position, convertView, parent); // item
		}
	}

	private View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder = null;
		// Reuses the recycled header view and its holder when one is given; otherwise inflates the
		// pinned-header layout and keeps the holder in the view's tag.
		if (convertView == null) {
			holder = new HeaderHolder();
			LayoutInflater inflator = LayoutInflater.from(context);
			convertView = inflator.inflate(R.layout.circle_pinned_header, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.circle_title);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		
		CommunityCircleListResult circleList = circleResultMap.get("my_circle");
		// Only the header at position 0, and only when own circles exist, gets the own-circle
		// title; both the lone header with no own circles and the header after the own section
		// show the recommend title.
		if (position == 0 && circleList != null && circleList.mCircleListResult != null && circleList.mCircleListResult.size() > 0) {
			holder.titleView.setText(R.string.community_my_circle);
		} else {
			holder.titleView.setText(R.string.community_recommend_circle);
		}

		return convertView;
	}

	private View getCircleItemView(int position, View convertView, ViewGroup parent) {
		int dataPosition = position;
		CommunityCircleListResult circleList = null;
		// Relies on the sizes cached by getCount. Own rows are positions 1 to own count, shifted
		// down by one for their header. Recommended rows skip both headers and the own rows: with
		// 3 own, position 5 maps to 5 − 3 − 2 = 0.
		if (myCircleCount > 0) {
			if (dataPosition <= myCircleCount) {
				circleList = circleResultMap.get("my_circle");
				if (circleList != null && circleList.mCircleListResult != null && circleList.mCircleListResult.size() > 0) {
					dataPosition--;
				}
			} else {
				circleList = circleResultMap.get("recommend_circle");
				dataPosition = dataPosition - myCircleCount - 2;
			}
		} else {
			circleList = circleResultMap.get("recommend_circle");
			// With no own circles myCircleCount is 0, so this is position − 1 for the single
			// header: position 1 maps to index 0.
			dataPosition = dataPosition - myCircleCount - 1;
		}
		CommunityCircleInfoResult circleInfo = null;
		if (circleList != null && circleList.mCircleListResult != null) {
			// The index stays within the list as long as the counts cached by getCount still match
			// the stored lists.
			circleInfo = circleList.mCircleListResult.get(dataPosition);
		}
		CircleItemHolder holder = null;
		if (convertView == null) {
			holder = new CircleItemHolder();
			LayoutInflater inflator = LayoutInflater.from(context);
			convertView = inflator.inflate(R.layout.circle_choose_listitem_layout, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.circle_name);
			holder.topicNumView = (TextView) convertView.findViewById(R.id.topic_num);
			holder.popularNumView = (TextView) convertView.findViewById(R.id.popular_num);
			convertView.setTag(holder);
		} else {
			holder = (CircleItemHolder) convertView.getTag();
		}

		// A recycled row is blanked when no circle is found, so text from an earlier row does not
		// linger.
		if (circleInfo != null) {
			holder.nameView.setText(circleInfo.mCircleName);
			// The topic and popularity counts are passed as format arguments to the string
			// resources.
			holder.topicNumView.setText(context.getResources().getString(R.string.community_topic_num, circleInfo.mTopicNum));
			holder.popularNumView.setText(context.getResources().getString(R.string.community_popular_num, circleInfo.mPopularityNum));
		} else {
			holder.nameView.setText("");
			holder.topicNumView.setText("");
			holder.popularNumView.setText("");
		}

		return convertView;
	}

	class HeaderHolder {
		TextView titleView;
	}

	class CircleItemHolder {
		private TextView nameView;
		private TextView topicNumView;
		private TextView popularNumView;
	}

}
