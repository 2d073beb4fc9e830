/*
 * Supplies a ViewPager with one zoomable PhotoView page per image item. Each page is created on
 * demand and removed when the pager discards it. setImages replaces the list, and getItemPosition
 * returns POSITION_NONE, so after a change every page is rebuilt. The tap listener is attached to
 * each new page.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dormenex.api.result.CommendBigPicturesResult;
import com.dormenex.client.comm.ImageDisplayHelper;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
	
	/**
	 * Null means zero pages.
	 */
	public ArrayList<CommendBigPicturesResult.ImgItem> images;
	private Context context;
    private PagerListener pageListener;
    /**
     * Applied only to pages created after it is set.
     */
    private PhotoViewAttacher.OnViewTapListener tapListener;
    
    public void setTapListener(PhotoViewAttacher.OnViewTapListener listener) {
    	tapListener = listener;
    }

    public interface PagerListener {
    }
    
	public void setPageListener(PagerListener listener) {
        pageListener = listener;
    }
	
    public void setImages(ArrayList<CommendBigPicturesResult.ImgItem> imgs) {
		images = imgs;
		
		notifyDataSetChanged();
	}

	public ImagePagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return images != null ? images.size() : 0;
	}
	
	/**
	 * Loads the image URL into a new PhotoView at full container size. The view itself is returned
	 * as the page key that isViewFromObject compares by identity.
	 */
	public View instantiatePage(ViewGroup container, int position) {
        PhotoView view = new PhotoView(container.getContext());
        ImageDisplayHelper.displayImageWithDefaultIcon(view, images.get(position).mImgUrl);
        view.setOnViewTapListener(tapListener);

        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return view;
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return instantiatePage(container, position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as gone so notifyDataSetChanged rebuilds it from the new list.
        return POSITION_NONE;
    }
	
}
