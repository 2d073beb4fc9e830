/*
 * Binds a list of HomeData entries to image cells in a RecyclerView. Each cell's root view carries
 * its entry and the current seckill value as tags, and forwards clicks through this adapter to the
 * listener from setClickListener. SpaceItemDecoration adds equal spacing around cells, optionally
 * leaving out the top gap of the first cell.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dormenex.api.result.HomeHeaderResult;
import com.dormenex.client.bean.HomeData;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.elderio.ui.R;

import java.util.List;

/**
 * 基于V7的{@link RecyclerView}的图片列表适配器
 * 
 */
public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.ImageViewHolder> implements OnClickListener {
    /** 数据源 **/
    private List<HomeData> items;
    private OnClickListener clickListener;
    private HomeHeaderResult.Seckill seckill;

    private LayoutInflater inflater;
    private Context context;

    public HomeRecyclerAdapter(Context context) {
	this.context = context;
	this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * 设置数据源
     */
    public void setItems(List<HomeData> items) {
	// Only stores the list; nothing is redrawn until one of the adapter's notify methods is
	// called.
	this.items = items;
    }

    public void setClickListener(OnClickListener clickListener) {
	this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
	if (clickListener != null) {
	    clickListener.onClick(view);
	}
    }

    @Override
    public int getItemCount() {
	int size = 0;
	if (items != null) {
	    size = items.size();
	}
	return size;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
	// The second parameter is the view type, not a position, and every cell uses the same layout.
	View parentView = inflater.inflate(R.layout.item_equal_img_gallery, viewGroup, false);
	ImageViewHolder viewHolder = new ImageViewHolder(parentView);
	viewHolder.root = parentView.findViewById(R.id.root); 
	viewHolder.image = (ImageView) parentView.findViewById(R.id.item_phone_only_img);
		
	return viewHolder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
	HomeData item = items.get(position);
	
	View root = holder.root;
	// Both tags are rewritten on every bind, so a recycled root never carries the previous item.
	root.setTag(R.id.item_data_one, seckill);
	root.setTag(R.id.item_data, item);
	root.setOnClickListener(this);
	ImageDisplayHelper.displayImageNoPlaceholder(holder.image, item.mImageUrl);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
	public View root; 
	public ImageView image;

	public ImageViewHolder(View view) {
	    super(view);
	}
    }
    
    
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        /**
         * Defaults to true, so the one-argument constructor also drops the first item's top gap.
         */
        private boolean includeEdge = true;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }
        
        public SpaceItemDecoration(int space, boolean includeEdge) {
            this.space = space;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        	// Example with space 8 and includeEdge true: the first item gets a top of 0 and the
        	// others a top of 8. Every item gets 8 on the left, right and bottom.
        	outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Skip the top margin of the first item when includeEdge is set
            if (includeEdge && parent.getChildAdapterPosition(view) == 0)
            	;
            else
            	outRect.top = space;
        }
    }
}
