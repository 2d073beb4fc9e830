/*
 * Shows up to twelve community users in a RecyclerView, each with an avatar, name, role icon and
 * follow icon. bindTalent compares each talent's id with currentUserId to pick the follow icon.
 * The current user's own entry gets a disabled icon, users already followed get a followed icon,
 * and only the rest get a clickable follow icon. Taps on the avatar and the follow icon go through
 * the adapter to the listener from setClickListener, which reads the talent from the item_data
 * tag. setTalents re-reads the session user and redraws.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.api.result.CommunitygetTalentResult;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.CircleImageView;
import com.elderio.ui.R;

import java.util.List;

public class TalentAdapter extends RecyclerView.Adapter implements View.OnClickListener {

  private LayoutInflater inflater;
  private List<CommunitygetTalentResult.TalentItem> talents;
  private View.OnClickListener clickListener;

  public String currentUserId;
  /**
   * Both name colors are resolved once, from the application context, when the adapter is created.
   */
  public int normalColor = AppContext.getInstance().getResources().getColor(R.color.gray_33);
  public int adminColor = AppContext.getInstance().getResources().getColor(R.color.yellow_ff9c01);

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only creates TalentViewHolder.
    bindTalent((TalentViewHolder) holder, position);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  public TalentAdapter(Context context) {
    this.inflater = LayoutInflater.from(context);
    // The current user is identified by UserSession.getUserId() and compared with
    // String.valueOf(talent.mUserId). It must be non-null, because bindTalent calls equals on it.
    this.currentUserId = UserSession.getUserId();
  }

  public void setTalents(List<CommunitygetTalentResult.TalentItem> talents) {
    this.talents=talents;
    // Re-reading the session id here picks up a login change made after the adapter was built. The
    // notifyDataSetChanged inside setCurrentUserId also redraws the new list.
    setCurrentUserId(UserSession.getUserId());
  }

  @Override public void onClick(View v) {
    // Taps are dropped while no listener is set.
    if (this.clickListener != null) {
      this.clickListener.onClick(v);
    }
  }

  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public TalentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    View itemView =
        this.inflater.inflate(R.layout.item_community_talent_list, parent, false);
    TalentViewHolder viewHolder = new TalentViewHolder(itemView);
    viewHolder.headView = (CircleImageView) itemView.findViewById(R.id.talent_userhead);
    viewHolder.nameText = (TextView) itemView.findViewById(R.id.name);
    viewHolder.attentionIcon = (ImageView) itemView.findViewById(R.id.icon_attention);
    viewHolder.roleIcon = (ImageView) itemView.findViewById(R.id.community_header_role);
    return viewHolder;
  }

  public void bindTalent(TalentViewHolder viewHolder, int position) {
    final CommunitygetTalentResult.TalentItem talent = talents.get(position);
    viewHolder.itemView.setTag(R.id.item_data, talent);
    ImageDisplayHelper.displayImage(viewHolder.headView, talent.mImgPath,
        R.drawable.community_default_head);
    // The id is passed through String.valueOf so it can be compared with the session string, e.g.
    // 1024 becomes "1024". A match gives the disabled icon. Otherwise mIsAttentioned chooses
    // between the followed icon and the plain follow icon.
    viewHolder.attentionIcon.setImageResource(
        this.currentUserId.equals(String.valueOf(talent.mUserId))
            ? R.drawable.ic_attention_disable
            : talent.mIsAttentioned ? R.drawable.ic_already_follow
                : R.drawable.icon_attention);
    viewHolder.roleIcon.setVisibility(talent.mIsAdmin ? View.GONE : View.VISIBLE);
    // A null or empty nickname falls back to the user name, and the chosen name is then shortened
    // by CommonUtils.shortenName.
    viewHolder.nameText.setText(CommonUtils.shortenName(!TextUtils.isEmpty(talent.mNickName) ? talent.mNickName : talent.mUserName));
    viewHolder.nameText.setTextColor(talent.mIsAdmin ? adminColor : normalColor);
    // The else branch clears both listener and tag so a recycled row that is followed, or is the
    // current user, keeps no stale click target from a row bound before.
    if (!talent.mIsAttentioned && !this.currentUserId.equals(String.valueOf(talent.mUserId))) {
      viewHolder.attentionIcon.setOnClickListener(this);
      viewHolder.attentionIcon.setTag(R.id.item_data, talent);
    } else {
      viewHolder.attentionIcon.setOnClickListener(null);
      viewHolder.attentionIcon.setTag(R.id.item_data, null);
    }
    // The avatar is clickable on every row, so the shared listener tells avatar taps from follow
    // taps by the view it receives.
    viewHolder.headView.setOnClickListener(this);
    viewHolder.headView.setTag(R.id.item_data, talent);
  }

  @Override public int getItemCount() {
    // For example, 20 talents give 12 rows, 5 give 5, and a null list gives 0.
    if (this.talents != null) {
      // at most 12 talents are shown
      if (talents.size() > 12) {
        return 12;
      } else {
        return talents.size();
      }
    }
    return 0;
  }

  public static class TalentViewHolder extends RecyclerView.ViewHolder {

    public CircleImageView headView;
    public TextView nameText;
    public ImageView attentionIcon;
    public ImageView roleIcon;

    public TalentViewHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Redrawing after the change recomputes every row's follow icon against the new id.
   */
  public void setCurrentUserId(@NonNull String currentUserId) {
    this.currentUserId = currentUserId;
    this.notifyDataSetChanged();
  }
}
