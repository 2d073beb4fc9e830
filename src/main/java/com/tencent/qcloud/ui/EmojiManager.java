/*
 * Holds the fixed set of emoji stickers and turns their text codes into bitmaps read from the
 * app's assets. At class load the static block builds the code-to-entry map and the ordered
 * display list, pads that list to whole pages, and compiles the digit pattern. Pickers read
 * entries by display index, while getDrawable and getBitmap look a code up in the shared LRU cache
 * and decode it from assets on a miss, which also fills the cache. All state is static and shared
 * by every caller.
 */
package com.tencent.qcloud.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class EmojiManager {

    /**
     * Counts entries, not bytes: the LruCache below keeps the default size of one per entry, so up
     * to 1024 bitmaps stay cached.
     */
    private static final int CACHE_MAX_SIZE = 1024;

    private static final String EMOT_DIR = "emoticon/";

    /**
     * Display order for the picker, including the blank padding entries; only real codes also go
     * into mText2Entry.
     */
    private static final List<Entry> mDefaultEntries = new ArrayList<Entry>();
    private static final Map<String, Entry> mText2Entry = new HashMap<String, Entry>();

    private static Pattern mPattern;

    static {
        // Runs before mDrawableCache is assigned, because static initializers run in source order,
        // so load must not touch the cache.
        load();
        mPattern = makePattern();
    }

    public static final int getDisplayCount() {
        return mDefaultEntries.size();
    }

    public static final Drawable getDisplayDrawable(Context context, int index) {
        String text = null;
        // Out-of-range indexes and padding entries both yield null, since a padding entry's empty
        // text is not a key in mText2Entry.
        if (index >= 0 && index < mDefaultEntries.size()) {
            text = mDefaultEntries.get(index).text;
        }

        Drawable d = null;
        if (text != null)
            d = getDrawable(context, text);

        return d;
    }

    public static final String getDisplayText(int index) {
        String ret = null;
        if (index >= 0 && index < mDefaultEntries.size()) {
            ret = mDefaultEntries.get(index).text;
        }
        return ret;
    }

    public static final Drawable getDrawable(Context context, String text) {
        Entry entry = mText2Entry.get(text);
        Drawable d = null;

        if (entry != null) {
            if (!TextUtils.isEmpty(entry.text)) {
                Bitmap b = mDrawableCache.get(entry.assetPath);

                if (b == null) {
                    b = loadAssetBitmap(context, entry.assetPath);
                }

                d = new BitmapDrawable(context.getResources(), b);
            }
        }
        return d;
    }

    public static final Bitmap getBitmap(Context context, String text) {
        Entry entry = mText2Entry.get(text);
        Bitmap b = null;

        if (entry != null) {
            if (!TextUtils.isEmpty(entry.text)) {
                b = mDrawableCache.get(entry.assetPath);

                if (b == null) {
                    b = loadAssetBitmap(context, entry.assetPath);
                }
            }
        }
        return b;
    }

    private static Bitmap loadAssetBitmap(Context context, String assetPath) {
        boolean isError = false;
        InputStream is = null;
        Bitmap b = null;

        try {
            Resources r = context.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Declaring the assets as high density makes the decoder scale them to the screen,
            // e.g. on a 480 dpi screen a 32-pixel image comes out 64 pixels wide.
            options.inDensity = DisplayMetrics.DENSITY_HIGH;
            options.inScreenDensity = r.getDisplayMetrics().densityDpi;
            options.inTargetDensity = r.getDisplayMetrics().densityDpi;
            is = context.getAssets().open(assetPath);
            b = BitmapFactory.decodeStream(is, (new Rect()), options);

            // Only successful decodes are cached, so a missing asset is read again on every
            // lookup.
            if (b != null)
                mDrawableCache.put(assetPath, b);

        } catch (IOException e) {
            isError = true;
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (isError)
            b = null;

        return b;
    }

    /**
     * Returns a same-size ARGB copy in which pixels whose red, green and blue are all at least 250
     * become fully transparent; (255, 252, 250) is cleared while (249, 255, 255) keeps its alpha.
     */
    public static Bitmap getImageToChange(Bitmap bmap) {
        Bitmap desBitmap = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(), Bitmap.Config.ARGB_8888);
        int g, r, b, a, w, h;
        int color;
        if (bmap != null) {
            w = bmap.getWidth();
            h = bmap.getHeight();
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    color = bmap.getPixel(j, i);
                    g = Color.green(color);
                    r = Color.red(color);
                    b = Color.blue(color);
                    a = Color.alpha(color);
                    // 近白色像素设为透明
                    if (g >= 250 && r >= 250 && b >= 250)
                        a = 0;

                    desBitmap.setPixel(j, i, Color.argb(a, r, g, b));
                }
            }
        }
        return desBitmap;
    }

    public static final Pattern getPattern() {
        return mPattern;
    }

    /**
     * The pattern accepts a whole string of one to three digits, the shape of every code made by
     * EntryLoader, such as "7" or "34".
     */
    private static Pattern makePattern() {
        Pattern result = null;
        result = Pattern.compile(patternOfDefault());
        return result;
    }

    private static final void load() {
        EntryLoader loader = new EntryLoader();
        loader.load();
        // 补齐空表情，使总数为每页数量的整数倍
        if (mDefaultEntries.size() % 23 != 0) {
            int addSize = 23 - (mDefaultEntries.size() - mDefaultEntries.size() / 23 * 23);
            for (int i = 0; i < addSize; i++)
                mDefaultEntries.add(new Entry("", ""));
        }

    }

    private static class Entry {

        String text;
        String assetPath;

        public Entry(String text, String assetPath) {
            this.text = text;
            this.assetPath = assetPath;
        }
    }

    private static String patternOfDefault() {
        String result = "^\\d{1,3}$";
        return result;
    }

    private static class EntryLoader {
        void load() {
            for (int i = 0; i < 35; i++) {
                // Codes are the decimal indexes "0" to "34", each paired with the GIF of the same
                // number under emoticon/.
                Entry entry = new Entry("" + i, "emoticon/" + String.format("%d.gif", i));
                mText2Entry.put(entry.text, entry);
                mDefaultEntries.add(entry);
            }
        }
    }

    private static LruCache<String, Bitmap> mDrawableCache = new LruCache<String, Bitmap>(CACHE_MAX_SIZE) {

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            // Recycles a bitmap when it is evicted or replaced by a different one; putting the
            // same instance again leaves it intact.
            if (oldValue != newValue)
                oldValue.recycle();
        }

    };
}
