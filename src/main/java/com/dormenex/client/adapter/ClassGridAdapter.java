/*
 * Shows one share channel per class in a grid, taking each cell's icon and label from
 * ShareChannelRegistry by class. Each icon slides in after a delay that grows with every cell
 * built. getView inflates a fresh share_gridview row on every call and ignores convertView.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.ShareChannelRegistry;
import com.elderio.ui.R;

import java.util.List;

public class ClassGridAdapter extends BaseAdapter
{
    private Context context;

    private List<Class<?>> classes;

    /**
     * Running delay shared by all getView calls and never reset, so it grows with every cell
     * built, redraws included: the first three calls use 50, 100 and 150 ms.
     */
    long animationDelay;

    public ClassGridAdapter(Context context, List<Class<?>> classes)
    {
        this.context = context;
        this.classes = classes;
    }

    
    public Object getItem(int position)
    {
        return getClassAt(position);
    }
    public int getCount()
    {
        // A null list and an empty list both give zero cells.
        if (classes!= null && classes.size() > 0)
        {
            return classes.size();
        }
        return 0;
    }
    public Class<?> getClassAt(int position)
    {
        return classes.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = View.inflate(context, R.layout.share_gridview, null);
        ImageView imageView = (ImageView)row.findViewById(R.id.img);
        TextView textView = (TextView)row.findViewById(R.id.tv);

        Class<?> clazz = classes.get(position);
        int shareId = ShareChannelRegistry.getShareId(clazz);
        String channelName = ShareChannelRegistry.getChannelName(clazz);
        imageView.setImageResource(shareId);
        textView.setText(channelName);
        
        // each item starts its animation 50 ms after the previous one
        animationDelay += 50;
        CommonUtils.slideInView(imageView, animationDelay);

        return row;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

}
