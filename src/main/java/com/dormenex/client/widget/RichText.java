/*
 * Renders HTML in a TextView, loading remote images asynchronously, scaling them to the screen and
 * routing link taps through a restricted span. setRichText adjusts the markup, parses it with
 * Html.fromHtml using UrlImageGetter, then rewrites image and link spans before setting the text.
 * UrlImageGetter returns an empty ScaledBitmapDrawable at once and fills it later from Universal
 * Image Loader callbacks, using a bundled placeholder while loading or on failure. Each callback
 * re-sets the view's text so the new drawable bounds take effect. maxWidth and maxHeight, computed
 * once in init, bound every image size.
 */
package com.dormenex.client.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Browser;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dormenex.log.Logger;
import com.dormenex.client.comm.DeviceUtils;
import com.elderio.ui.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RichText extends TextView {
	/**
	 * Screen width less 20dp; images and placeholders are scaled to this width or, for tall
	 * images, to maxHeight.
	 */
	private int maxWidth;
    private int maxHeight;
	private DisplayImageOptions.Builder imageOptions;
	private Context context;
	public RichText(Context context) {
		this(context, null);
	}

	public RichText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RichText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);

	}

	private void init(Context context, AttributeSet attrs) {
        this.context = context;
		// Shared builder: images are cached in memory only, decoded as RGB_565 and subsampled by
		// powers of two toward the requested ImageSize.
		imageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(false);
		imageOptions.bitmapConfig(Bitmap.Config.RGB_565);
		imageOptions.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		
		ImageLoader imageLoader=ImageLoader.getInstance();
		imageLoader.handleSlowNetwork(true);
		maxWidth = DeviceUtils.getScreenWidth(this.context)
				- DeviceUtils.dpToPx(this.context, 20.0F);
		maxHeight = DeviceUtils.getScreenHeight(this.context);
	}
	/**
	 * Draws its whole bitmap stretched into the drawable's bounds, so the displayed size comes
	 * from setBounds rather than from the bitmap; until setBitmap is called it draws nothing.
	 */
	public class ScaledBitmapDrawable extends BitmapDrawable {
        
        protected Bitmap bitmap;
        protected Rect bounds;
        
        public void setBitmap(Bitmap bitmap) {
                this.bitmap = bitmap;
                this.bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        
        @Override
        public void draw(Canvas canvas) {
                if (bitmap != null) {
                        canvas.drawBitmap(bitmap, bounds, getBounds(), getPaint());
                }
        }
	}
	
	 public Bitmap loadBitmap(int resId) {
         BitmapFactory.Options opt = new BitmapFactory.Options();

         // RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
         opt.inPreferredConfig = Bitmap.Config.RGB_565;   

         opt.inPurgeable = true;
         opt.inInputShareable = true; 

         InputStream is = context.getResources().openRawResource(resId);
         return BitmapFactory.decodeStream(is,null,opt);
	 }
	 
	 /*****************************UrlImageGetter*************************************/
	 public class UrlImageGetter implements Html.ImageGetter {
         
         TextView textView;

         public UrlImageGetter(TextView textView) {
                 this.textView = textView;
         }

		/**
		 * Returns immediately with an empty drawable that Html places in the text; the image
		 * loader fills and resizes it later from its callbacks.
		 */
		@Override
		public Drawable getDrawable(final String source) {
			final ScaledBitmapDrawable urlDrawable = new ScaledBitmapDrawable();
			ImageSize imageSize=new ImageSize(RichText.this.maxWidth,RichText.this.maxHeight);
			ImageLoader.getInstance().loadImage(source, imageSize,
					imageOptions.build(), new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							try{
	                            Bitmap bitmap=loadBitmap(R.drawable.default_img_big);
	                            if(bitmap!=null&& context!=null){
		                            urlDrawable.setBitmap(bitmap);
		                            int bWidth = bitmap.getWidth();
		        					// Example: a 200x100 placeholder with maxWidth 1060 scales by
		        					// 5.3, giving bounds 1060x530, so the line reserves the full
		        					// width at the placeholder's aspect ratio.
		        					float scalexBit = (RichText.this.maxWidth/ (bWidth * 1.0f));
		        					int t = (int) (bitmap.getHeight() * scalexBit);
		        					urlDrawable.setBounds(0, 0, RichText.this.maxWidth, t);
								}
	                            // Setting the same text again makes the view lay out anew, so the
	                            // span picks up the drawable's new bounds.
	                            textView.setText(textView.getText());
		                        textView.invalidate();
	                         }catch(OutOfMemoryError e){
	                             // On OutOfMemoryError the drawable keeps whatever it already had,
	                             // possibly nothing, and a collection is requested.
	                             System.gc();
	                         }
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							super.onLoadingCancelled(imageUri, view);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
									
		                         try{
									Bitmap bitmap=loadBitmap(R.drawable.default_img_big);
									if(bitmap!=null&& context!=null){
										urlDrawable.setBitmap(bitmap);
										int bWidth = bitmap.getWidth();
										float scalexBit = (RichText.this.maxWidth/ (bWidth * 1.0f));
										int t = (int) (bitmap.getHeight() * scalexBit);
										urlDrawable.setBounds(0, 0, RichText.this.maxWidth, t);
									}
									
			                     }catch(OutOfMemoryError e){
			                         System.gc();
			                     }
							        textView.setText(textView.getText());
			                        textView.invalidate();
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if(loadedImage!=null){
								int bWidth = loadedImage.getWidth();
								int bHeight = loadedImage.getHeight();
								Matrix matrix = new Matrix();
								float scalex= (RichText.this.maxWidth/ (bWidth * 1.0f));
								float scaleY = (RichText.this.maxHeight/ (bHeight * 1.0f));
								// Example: with maxWidth 1060 and maxHeight 1920, a 500x1000 image
								// scaled by width would be 2120 tall, so it is scaled by 1.92 to
								// 960x1920; an 800x400 image fits and becomes 1060x530. Smaller
								// images are enlarged the same way.
								if((bHeight*scalex)>RichText.this.maxHeight){
									matrix.setScale(scaleY, scaleY);
								}else{
									matrix.setScale(scalex,scalex);
								}
								try {
									// Bounds then match this scaled copy exactly, so
									// ScaledBitmapDrawable draws it without further stretching.
									Bitmap bitmap = Bitmap.createBitmap(loadedImage, 0, 0, bWidth, bHeight, matrix, true);
									urlDrawable.setBitmap(bitmap);
									urlDrawable.setBounds(0,0,bitmap.getWidth(),bitmap.getHeight());
		                        } catch (OutOfMemoryError e) {
		                             System.gc();
		                        }
							}else {
		                         try{
										Bitmap bitmap=loadBitmap(R.drawable.default_img_big);
										if(bitmap!=null&& context!=null){
										urlDrawable.setBitmap(bitmap);
										int bWidth = bitmap.getWidth();
										float scalexBit = (RichText.this.maxWidth/ (bWidth * 1.0f));
										int t = (int) (bitmap.getHeight() * scalexBit);
										urlDrawable.setBounds(0, 0, RichText.this.maxWidth, t);
										}
			                     }catch(OutOfMemoryError e){
			                         System.gc();
			                     }
							}
		                    textView.setText(textView.getText());
	                        textView.invalidate();
						}
					});
			return urlDrawable;
		 }
	 }
	 /*****************************UrlImageGetter*************************************/
	 
	 private class MyUrlSpan extends URLSpan {
			public MyUrlSpan(String url) {
				super(url);
			}

			@Override
			public void onClick(View widget) {
				// Only non-empty URLs containing the same token as the package name are opened;
				// taps on any other link do nothing.
				if(TextUtils.isEmpty(getURL())||!getURL().toLowerCase().contains("dormenex"))
					return;
				Uri uri = Uri.parse(getURL());
				Context context = widget.getContext();
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Tags the intent with this package name so a browser can group links opened from
				// this app.
				intent.putExtra(Browser.EXTRA_APPLICATION_ID,
						context.getPackageName());
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Logger.d("URLSpan", "Actvity was not found for intent, "
							+ intent.toString());
				}
			}
		}
	 
	 public void setRichText(String content) {
	 	// Each image tag gets a space in front of it before parsing.
	 	if (content != null && content.contains("<img")) {
	 		content = content.replaceAll("<img", " <img");
	 	}
	 	// Html.fromHtml treats raw newlines as ordinary whitespace, so they are turned into line
	 	// breaks.
	 	if(content!=null&&content.contains("\n"))
	 		content=content.replaceAll("\n"," <br>");
	
	 	UrlImageGetter mImgGetter = new UrlImageGetter(this);
	 	Spanned spanned = Html.fromHtml(content, mImgGetter, null);
	
	 	SpannableStringBuilder builder;
	 	// Span changes below reach the view only when fromHtml returned a SpannableStringBuilder,
	 	// since spanned itself, not a copy, is what setText receives.
	 	if (spanned instanceof SpannableStringBuilder) {
	 		builder = (SpannableStringBuilder) spanned;
	 	} else {
	 		builder = new SpannableStringBuilder(spanned);
	 	}
	
	 	ImageSpan[] spans = builder.getSpans(0, builder.length(),
	 			ImageSpan.class);
	 	List<String> imageUrls = new ArrayList<String>();
	 	// The edits below only add and remove spans, so this length stays valid for both loops.
	 	int len = builder.length();
	 	for (ImageSpan span : spans) {
	 		final String source = span.getSource();
	 		int start = builder.getSpanStart(span);
	 		int end = builder.getSpanEnd(span);
	 		imageUrls.add(source);
	 		ClickableSpan clickSpan = new ClickableSpan() {
	
	 			@Override
	 			public void onClick(View widget) {
	 			}
	 		};
	 		// Any clickable span over the image, including a URLSpan wrapping it, is removed and
	 		// replaced by a span whose click does nothing.
	 		ClickableSpan[] clickSpans = builder.getSpans(start, end,
	 				ClickableSpan.class);
	
	 		if (clickSpans != null && clickSpans.length != 0) {
	 			for (ClickableSpan cs : clickSpans) {
	 				builder.removeSpan(cs);
	 			}
	 		}
	 		// An out-of-range span ends the loop, leaving every later image span unprocessed.
	 		if (end < start || start > len || end > len || start < 0 || end < 0)
	 			break;
	 		builder.setSpan(clickSpan, start, end,
	 				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	 	}
	
	 	URLSpan[] urlspans = builder.getSpans(0, builder.length(),
	 			URLSpan.class);
	 	for (URLSpan span : urlspans) {
	 		int start = builder.getSpanStart(span);
	 		int end = builder.getSpanEnd(span);
	 		// This also removes the URLSpan itself and any no-op image spans inside the link, so
	 		// the link range ends up with only the MyUrlSpan.
	 		ClickableSpan[] clickSpans = builder.getSpans(start, end,
	 				ClickableSpan.class);
	
	 		if (clickSpans != null && clickSpans.length != 0) {
	 			for (ClickableSpan cs : clickSpans) {
	 				builder.removeSpan(cs);
	 			}
	 		}
	 		if (end < start || start > len || end > len || start < 0 || end < 0)
	 			break;
	 		MyUrlSpan wrapUrlSpan = new MyUrlSpan(span.getURL());
	 		builder.setSpan(wrapUrlSpan, start, end,
	 				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	
	 	}
	
	 	super.setText(spanned);
	 	// Without LinkMovementMethod the clickable spans would not receive taps.
	 	this.setMovementMethod(LinkMovementMethod.getInstance());
	 }
}
