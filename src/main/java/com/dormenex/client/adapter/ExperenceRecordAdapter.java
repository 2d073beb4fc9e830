/*
 * Lists experience records grouped under date lines in a ListView. Each row shows the group's date
 * text and rebuilds a container with one child view per record. Each child gives the action name
 * and score text, and the sign of the score picks its colour and its add or minus icon. setRecords
 * swaps the data without notifying, so the caller has to call notifyDataSetChanged. Rows are
 * recycled through a RecordHolder kept in the view's tag.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.CommunityExperenceRecordListResult;
import com.elderio.ui.R;

import java.util.List;

public class ExperenceRecordAdapter extends BaseAdapter
{
    private Context context;
    private List<CommunityExperenceRecordListResult.ExperenceRecordList> records;

    /**
     * Caches the two views found once per inflated row, so a recycled row skips findViewById.
     */
    class RecordHolder
    {
        TextView timeView;
        LinearLayout recordContainer;
    }

    /**
     * Null is accepted and shows an empty list, because getCount then returns 0.
     */
    public void setRecords(List<CommunityExperenceRecordListResult.ExperenceRecordList> records)
    {
        this.records = records;
    }

    public ExperenceRecordAdapter(Context ctx)
    {
        this.context = ctx;
    }

    @Override
    public int getCount()
    {
        return records == null ? 0 : records.size();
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
        RecordHolder holder;
        View view;
        // The list is read before any view work; getView is only asked for positions below
        // getCount, so the list is non-null here.
        CommunityExperenceRecordListResult.ExperenceRecordList record = records.get(position);
        
        if(null == convertView)
        {
            holder = new RecordHolder();
            // Inflated with no parent, so the row is built from the layout alone and the ListView
            // attaches it.
            view = LayoutInflater.from(context).inflate(R.layout.experence_record_item, null);
            holder.timeView = (TextView)view.findViewById(R.id.experence_record_time);
            holder.recordContainer = (LinearLayout)view.findViewById(R.id.experence_record_layout);
            
            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (RecordHolder)view.getTag();
        }

        if(null != record)
        {
            holder.timeView.setText(record.mDateLineText);
            // Cleared first because a recycled row still holds the child views of the group it
            // showed before; without this, records would pile up across groups.
            holder.recordContainer.removeAllViews();
            
            if(null != record.mRecordList)
            {
                for(CommunityExperenceRecordListResult.ExperenceRecord rec : record.mRecordList)
                {
                    // A fresh child view is inflated for each record on every bind; child views
                    // are never reused.
                    View v = LayoutInflater.from(context).inflate(R.layout.experence_record_item_child, null);
                    
                    TextView reasonView = (TextView)v.findViewById(R.id.experence_record_reason);
                    TextView valueView = (TextView)v.findViewById(R.id.experence_record_value);
                    
                    reasonView.setText(rec.mActionName);
                    valueView.setText(rec.mScoreText);

                    // Zero counts as a gain: a score of 0 gets red_fc and the add icon, while -5
                    // gets gray_99 and the minus icon.
                    if(rec.mScore >= 0)
                    {
                        valueView.setTextColor(context.getResources().getColor(R.color.red_fc));
                        // Places the icon on the right side only; 0 for the other three sides
                        // means no drawable there.
                        valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_community_point_add, 0);
                    }
                    else
                    {
                        valueView.setTextColor(context.getResources().getColor(R.color.gray_99));
                        valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_community_point_minus, 0);
                    }
                    
                    holder.recordContainer.addView(v);
                }
            }
        }
        else
        {
            // A null group still resets the row, so a recycled view does not keep the previous
            // group's date and records.
            holder.timeView.setText("");
            holder.recordContainer.removeAllViews();
        }

        return view;
    }

}
