/*
 * Hosts one topic-list fragment for a person's published or favourite topics, chosen by the
 * isMyPublish extra, and patches that list when a topic detail page returns. Request 3 results
 * delete a topic, update its praise and comment counts, or drop it from the own favourites list;
 * request 7 results go straight to the fragment.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.fragment.CommunityPersonCenterFragment;
import com.dormenex.client.util.FragmentFactory;
import com.elderio.ui.R;

public class CommunityPersonCenterTopicListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Same key strings that CommunityPersonCenterActivity reads as literals for the self flag and
	 * uid.
	 */
	public static final String KEY_SELF = "Self";// 是否是本人
	public static final String KEY_UID = "uid";// 用户ID
	public static final String KEY_MY_PUBLISH = "isMyPublish";// 是否是发布专辑
	private TextView titleText;
	private CommunityPersonCenterFragment topicFragment;
	private boolean isMyPublish;// false 为喜欢专辑，true为发布专辑
	private ImageView backButton;
	private boolean isSelf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_person_center_topiclist);
		backButton = (ImageView) findViewById(R.id.titlebar_left_imageview);
		titleText = (TextView) findViewById(R.id.titlebar_text);
		// This title is replaced in readExtras by the published or favourites title.
		titleText.setText(getResources().getString(R.string.setting));
		// Must run after titleText and backButton are found, because it sets the title and the
		// back listener.
		readExtras();

		topicFragment = FragmentFactory.newDefaultFragment();
		// List type 1 means favourites and 0 means published, so a missing extra defaults to
		// favourites.
		topicFragment.setListType((!isMyPublish ? 1 : 0));
		getSupportFragmentManager().beginTransaction().replace(R.id.id_fragment_layout, topicFragment).commit();
	}

	@Override
	protected String getPageName() {
		return "CommunityPersonCenterTopicListActivity";
	}

	private void readExtras() {
		Bundle bundle = activity.getIntent().getExtras();
		if (null != bundle) {
			if (bundle.containsKey(CommunityPersonCenterTopicListActivity.KEY_MY_PUBLISH)) {
				isMyPublish = bundle.getBoolean(CommunityPersonCenterTopicListActivity.KEY_MY_PUBLISH);
			}
			if (bundle.containsKey(CommunityPersonCenterTopicListActivity.KEY_SELF)) {
				isSelf = bundle.getBoolean(CommunityPersonCenterTopicListActivity.KEY_SELF);
			}
		}
		titleText.setText(isMyPublish ? R.string.community_my_publish : R.string.community_my_favorite);
		backButton.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_imageview:
			finish();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK returns are handled; cancelled returns leave the list as is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 进入专辑详情后返回
			case 3:
				if (data == null) {
					break;
				}
				int tid = data.getIntExtra("tid", -1);
				int count = data.getIntExtra("praise_count", -1);
				int commentCount = data.getIntExtra("publish_comment", 0);
				boolean state = data.getBooleanExtra("praise_state", false);
				boolean isDeleteTopic = data.getBooleanExtra("delete_topic", false);
				// A deleted topic is removed only from the viewer's own lists.
				if (isDeleteTopic) {
					if (isSelf) {
						topicFragment.removeTopic(tid);
					}
				} else {
					// A praise_count above -1 means the detail page sent one; on the own
					// favourites list the topic may be dropped depending on the praise state
					// instead of updated.
					if (count > -1) {
						if (isSelf) {
							if (isMyPublish) {
								topicFragment.updatePraiseState(tid, count, state, commentCount);
							} else {
								topicFragment.removeTopicConditionally(tid, state);
							}
						} else {
							topicFragment.updatePraiseState(tid, count, state, commentCount);
						}
					}else if (commentCount > 0) {
						topicFragment.updatePraiseState(tid, count, state, commentCount);
					}
				}

				break;
			case 7:
				topicFragment.onActivityResult(requestCode, resultCode, data);
				break;
			default:
				break;
			}
		}
	}
}
