/*
 * Pages through full-screen zoomable photos given as a list of paths or URLs. Each page is a new
 * PhotoView added to the pager container and removed again on destroy. Tapping a page closes the
 * host when it is a BrowserInterPicActivity. URLs always go through the shared image loader. Local
 * paths are decoded directly at half size when setLocalDecode(true) has been called, and otherwise
 * go to the loader too.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.ui.BrowserInterPicActivity;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;

    /**
     * Must be non-null, since getCount reads its size directly.
     */
    private List<String> paths;

    /**
     * Read as each page is created, so it affects only pages built after it is set.
     */
    private boolean localDecode = false;

    public PhotoPagerAdapter(Context context, int screenWidth, int screenHeight, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setLocalDecode(boolean localDecode) {
        this.localDecode = localDecode;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    public View createPage(ViewGroup container, int position) {
        PhotoView view = new PhotoView(container.getContext());

        view.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // The tap closes only when the context is that activity; other hosts ignore taps.
                if (context instanceof BrowserInterPicActivity) {
                    ((BrowserInterPicActivity) context).finishCurrentActivity((BrowserInterPicActivity) context);
                }
            }
        });

        if (StringUtils.isUrl(paths.get(position))) {
            ImageDisplayHelper.displayImageWithDefaultIcon(view, paths.get(position));
        } else {
            if (localDecode) {
                view.setImageBitmap(decodeBitmap(paths.get(position)));
            } else {
                ImageDisplayHelper.displayImageWithDefaultIcon(view, paths.get(position));
            }
        }

        // The page fills the container, and the returned view is the key that isViewFromObject
        // compares against.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view.
        return view == object;
    }

    public Bitmap decodeBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // A sample size of 2 halves each side; for example, 4000x3000 decodes to 2000x1500, a
        // quarter of the pixels.
        options.inSampleSize = 2;
        options.inPurgeable = true;// 同时设置才会有效
        options.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            return BitmapFactory.decodeStream(fis, null, options);
        } catch (FileNotFoundException e) {
            // A missing file gives null, so that page shows no image.
            e.printStackTrace();
            return null;
        }
    }
}
