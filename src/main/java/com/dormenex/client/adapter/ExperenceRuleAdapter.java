/*
 * Lists experience rules grouped by category in a ListView. Each row shows the group name and a
 * header label chosen by the group's code. It also rebuilds a container with one child per rule,
 * giving the action name, score text and limit text. The sign of the score picks the colour and
 * the add or minus icon. setRules changes the data without notifying, and rows are recycled
 * through a RuleHolder stored in the view tag.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.CommunityExperenceRuleListResult;
import com.elderio.ui.R;

import java.util.List;

public class ExperenceRuleAdapter extends BaseAdapter
{
    private Context context;
    
    private List<CommunityExperenceRuleListResult.ExperenceRuleList> rules;

    /**
     * Holds the three views that are looked up once per inflated row.
     */
    class RuleHolder
    {
        TextView titleView;
        TextView actionTitleView;
        LinearLayout ruleContainer;
    }

    /**
     * Null is allowed and shows an empty list; the view is not refreshed here.
     */
    public void setRules(List<CommunityExperenceRuleListResult.ExperenceRuleList> rules)
    {
        this.rules = rules;
    }

    public ExperenceRuleAdapter(Context ctx)
    {
        this.context = ctx;
    }

    @Override
    public int getCount()
    {
        return rules == null ? 0 : rules.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RuleHolder holder;
        View view;
        // Only positions below getCount are requested, so the list is non-null whenever this runs.
        CommunityExperenceRuleListResult.ExperenceRuleList rule = rules.get(position);

        if (null == convertView)
        {
            holder = new RuleHolder();
            view = LayoutInflater.from(context).inflate(R.layout.experence_rule_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.experence_rule_title);
            holder.actionTitleView = (TextView) view.findViewById(R.id.experence_rule_action_title);
            holder.ruleContainer = (LinearLayout) view.findViewById(R.id.experence_rule_layout);

            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (RuleHolder) view.getTag();
        }

        if (null != rule)
        {
            holder.titleView.setText(rule.mNameText);
            // Only code 9 gets the community_sub_rule header; every other code, including 0, gets
            // community_add_rule.
            if(rule.mNameCode == 9)
            {
                holder.actionTitleView.setText(R.string.community_sub_rule);                
            }
            else
            {
                holder.actionTitleView.setText(R.string.community_add_rule);
            }
            
            // Removes the children left from the group this recycled row showed before, so rules
            // do not stack up across binds.
            holder.ruleContainer.removeAllViews();

            if (null != rule.mRuleList)
            {
                for (CommunityExperenceRuleListResult.ExperenceRule rul : rule.mRuleList)
                {
                    // Each rule gets a newly inflated child view on every bind.
                    View v = LayoutInflater.from(context).inflate(R.layout.experence_rule_item_child, null);

                    TextView actionView = (TextView)v.findViewById(R.id.experence_rule_action);
                    TextView valueView = (TextView)v.findViewById(R.id.experence_rule_value);
                    TextView topView = (TextView)v.findViewById(R.id.experence_rule_top);

                    actionView.setText(rul.mActionName);
                    valueView.setText(rul.mScoreText);
                    topView.setText(rul.mLimitScore);
                    
                    // Zero is treated as a gain, so a 0-point rule shows red_fc with the add icon,
                    // while -2 shows gray_99 with the minus icon.
                    if(rul.mScore >= 0)
                    {
                        valueView.setTextColor(context.getResources().getColor(R.color.red_fc));
                        valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_community_point_add, 0);
                    }
                    else
                    {
                        valueView.setTextColor(context.getResources().getColor(R.color.gray_99));
                        valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_community_point_minus, 0);
                    }
                    
                    holder.ruleContainer.addView(v);
                }
            }
        }
        else
        {
            // Resets all three views, so a recycled row carries nothing over from the group it
            // showed before.
            holder.titleView.setText("");
            holder.actionTitleView.setText("");
            holder.ruleContainer.removeAllViews();
        }

        return view;
    }

}
