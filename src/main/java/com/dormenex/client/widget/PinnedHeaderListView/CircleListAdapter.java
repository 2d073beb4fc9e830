/*
 * Feeds a sectioned circle list from two result sets that the caller supplies: the user's own
 * circles in section 0 and recommended circles in section 1. Section 1 exists only while the
 * recommended list has entries. Section 0 always keeps at least one row, so an empty-state
 * placeholder can be drawn in it. Each row shows a circle's image, name and counts, plus a quit or
 * join icon chosen by membership, and a tap on the row reports an analytics event before opening
 * the circle. The setters only store references.
 */
package com.dormenex.client.widget.PinnedHeaderListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dormenex.api.result.CommunityCircleInfoResult;
import com.dormenex.api.result.CommunityCircleListResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.Navigator;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.Iterator;
import com.renrovel.apptrack.TrackHelper;

/**
 * 兜圈adapter
 */
public class CircleListAdapter extends SectionedAdapter implements SectionIndexer{
	/**
	 * One listener instance serves the icon on every row; which one gets attached depends on
	 * whether that circle is already joined.
	 */
	private View.OnClickListener quitListener, joinListener;
	private Context context;
	private CommunityCircleListResult myCircles;//我的圈子
	private CommunityCircleListResult recommendCircles;//向我推荐的圈子

	public CircleListAdapter(final Context context){
		this.context = context;
	}

	public void setJoinListener(final View.OnClickListener listener){
		joinListener = listener;
	}

	public void setQuitListener(final View.OnClickListener listener){
		quitListener = listener;
	}

	public void setMyCircles(final CommunityCircleListResult circles){
		myCircles = circles;
	}

	public void setRecommendCircles(final CommunityCircleListResult circles){
		recommendCircles = circles;
	}

	/**
	 * Drops every recommended entry whose mFid equals fid. It removes through the iterator, so
	 * entries can be deleted during the walk. The user's own circles are untouched, and a null or
	 * empty list is a no-op.
	 */
	public void removeCircle(final int fid){
		if(recommendCircles!=null&&recommendCircles.mCircleListResult!=null&&recommendCircles.mCircleListResult.size()>0){
			final Iterator<CommunityCircleInfoResult> iterator = recommendCircles.mCircleListResult.iterator();
			while(iterator.hasNext()){
				final CommunityCircleInfoResult  circle = iterator.next();
				if(circle.mFid == fid){
					iterator.remove();
				}
			}
		}
	}

	@Override
	public int getGroupCount() {
		// Example: 3 recommended circles give 2 sections, while a null or empty recommended list
		// gives 1. The recommended header therefore never appears without rows under it.
		int sectionCount = 1;
		//兜圈分两个组，我的圈子和向我推荐，如果向我推荐没有兜圈，则只显示一组。
		if (recommendCircles == null || recommendCircles.mCircleListResult == null || recommendCircles.mCircleListResult.size() == 0){
			sectionCount = 1;
		}else{
			sectionCount =  2;
		}

		return sectionCount;
	}

	@Override
	public int getChildrenCount(final int section) {
		//如果兜圈为空，则为空布局。
		int count = 1;
		// With no circles of its own, section 0 still reports 1 row, which getChildView fills with
		// the empty placeholder. For example, 4 circles give 4 rows and none give 1.
		if (section == 0) {
			if (myCircles == null || myCircles.mCircleListResult == null || myCircles.mCircleListResult.size() == 0) {
				count = 1;
			} else {
				count = myCircles.mCircleListResult.size();
			}
		} else {
			// The null check covers section 1 being asked for while the recommended data is
			// missing; it then reports no rows.
			if (recommendCircles == null || recommendCircles.mCircleListResult == null) {
				count = 0;
			} else {
				count = recommendCircles.mCircleListResult.size();
			}
		}
		return count;
	}

	@Override
	public Object getChild(final int section, final int row) {
		return null;
	}

	@Override
	public long getChildId(final int section, final int row) {
		return 0;
	}

	/**
	 * Reuses the ItemHolder stored in a recycled convertView, or inflates a new row and caches its
	 * subviews in the tag. groupPosition picks which list to read.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, View convertView, final ViewGroup parent) {
		final ItemHolder holder;
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.circle_info_listitem_layout, null);
			holder.emptyBg = convertView.findViewById(R.id.empty_bg);
			holder.circleImage = (ImageView) convertView.findViewById(R.id.circle_img);
			holder.infoLayout = convertView.findViewById(R.id.circle_info_layout);
			holder.divider = convertView.findViewById(R.id.cicle_list_devider);
			holder.nameText = (TextView) convertView.findViewById(R.id.circle_name);
			holder.topicText = (TextView) convertView.findViewById(R.id.topic_num);
			holder.popularText = (TextView) convertView.findViewById(R.id.popular_num);
			holder.quitIcon = (ImageView) convertView.findViewById(R.id.circle_quit);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		CommunityCircleListResult circles = null;
		if (groupPosition == 0) {
			circles = myCircles;
		} else {
			circles = recommendCircles;
		}
		// The bounds check routes section 0's placeholder row: with no circles, childPosition 0 is
		// not below size 0, so control falls through to the empty-state branch.
		if (circles != null && circles.mCircleListResult != null && childPosition < circles.mCircleListResult.size()) {
			final CommunityCircleInfoResult circleInfo = circles.mCircleListResult.get(childPosition);
			if (circleInfo != null) {
				holder.emptyBg.setVisibility(View.GONE);
				// The divider is hidden on the first row of each section, so it only separates
				// rows within a section.
				if (childPosition == 0) {
					holder.divider.setVisibility(View.GONE);
				} else {
					holder.divider.setVisibility(View.VISIBLE);
				}
				ImageDisplayHelper.displayImage(holder.circleImage, circleInfo.mCircleImg, R.drawable.default_img);
				holder.infoLayout.setVisibility(View.VISIBLE);
				// The fid goes on the icon's tag because one listener serves all rows, and the
				// clicked view is the only per-row data that listener receives.
				holder.quitIcon.setTag(circleInfo.mFid);
				holder.nameText.setText(circleInfo.mCircleName);
				holder.topicText.setText(context.getString(R.string.community_topic_num, circleInfo.mTopicNum));
				holder.popularText.setText(context.getString(R.string.community_popular_num, circleInfo.mPopularityNum));
				if (circleInfo.mAlreadyJoin) {
					holder.quitIcon.setImageResource(R.drawable.community_circlelist_quit_icon);
					if (quitListener != null) {
						holder.quitIcon.setOnClickListener(quitListener);
					}
				} else {
					holder.quitIcon.setImageResource(R.drawable.community_circlelist_join_icon);
					if (joinListener != null) {
						holder.quitIcon.setOnClickListener(joinListener);
					}
				}
				// A new listener on each bind captures this row's circleInfo and groupPosition,
				// replacing any listener left from a recycled row. The section decides which
				// analytics event is sent before the circle opens.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (groupPosition == 0) {
							StatisticsReporter.trackEventOnly("Community_GroupList_Button-mine");
							TrackHelper.trackClick(context.getString(R.string.jiujiu_click_community_circle_groupList), context.getString(R.string.jiujiu_click_community_circle_mine));
						} else {
							StatisticsReporter.trackEventOnly("Community_GroupList_Button-recommendation");
							TrackHelper.trackClick(context.getString(R.string.jiujiu_click_community_circle_groupList), context.getString(R.string.jiujiu_click_community_circle_recommendation));
						}
						Navigator.openCircle(context, circleInfo, 4);
					}
				});
			} else {
				// A null entry still takes up a row and is drawn as a blank card with the default
				// image and no click handlers.
				holder.emptyBg.setVisibility(View.GONE);
				holder.divider.setVisibility(View.GONE);
				holder.circleImage.setImageResource(R.drawable.default_img);
				holder.infoLayout.setVisibility(View.VISIBLE);
				holder.nameText.setText("");
				holder.topicText.setText("");
				holder.popularText.setText("");
				holder.quitIcon.setImageResource(R.drawable.community_circlelist_join_icon);
				holder.quitIcon.setOnClickListener(null);
				convertView.setOnClickListener(null);
			}
		}else if(isCircleListEmpty()){
			// In placeholder mode the empty background replaces the info block and the row no
			// longer responds to taps.
			holder.emptyBg.setVisibility(View.VISIBLE);
			holder.infoLayout.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
		}
		return convertView;
	}

	@Override
	public View getGroupView(final int section, View convertView, final ViewGroup parent) {
		final HeaderHolder holder;
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new HeaderHolder();
			convertView = inflater.inflate(R.layout.circle_pinned_header, null);
			holder.title = (TextView) convertView.findViewById(R.id.circle_title);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		if (section == 0) {
			holder.title.setText(R.string.community_my_circle);
		} else {
			holder.title.setText(R.string.community_recommend_circle);
		}
		return convertView;
	}

	class HeaderHolder {
		TextView title;
	}

	class ItemHolder {
		private View emptyBg, divider, infoLayout;
		private ImageView circleImage, quitIcon;
		private TextView nameText, topicText, popularText;
	}

	/**
	 * 判定兜圈列表是否为空，用于展示空布局。
	 */
	private boolean isCircleListEmpty() {
		return myCircles == null || myCircles.mCircleListResult == null || myCircles.mCircleListResult.size() == 0;
	}

    /**
     * Sections map straight to positions: section n returns n.
     */
    @Override
    public int getPositionForSection(int section) {
       return section;
    }

    @Override
    public Object[] getSections() {
       return null;

    }
}
