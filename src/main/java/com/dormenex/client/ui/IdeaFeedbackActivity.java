/*
 * Android screen where a user writes feedback (capped at 200 characters), a contact (capped at
 * 20), picks a feedback type from a pop-up list and attaches up to five photos before submitting.
 * onCreate builds the arrow animations, binds the views, fills the type list and asks the server
 * for a hint text. Photos live in PhotoAdapter; tapping its placeholder cell opens the photo
 * picker with request code 100, and onActivityResult hands the returned list back to setImages.
 * Submitting first validates the inputs into contentText and contactText, then compresses and
 * uploads any photos on a background thread, and finally sends the feedback with the uploaded URLs
 * and the chosen feedbackType.
 */
package com.dormenex.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.FeedbackRequest;
import com.dormenex.api.request.FeedbackTipsRequest;
import com.dormenex.api.request.UploadImageRequest;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.IdeaFeedbackPhotoUploadResult;
import com.dormenex.api.result.IdeaFeedbackResult;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.IdeaFeedbackTypeAdapter;
import com.dormenex.client.bean.Image;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.SimpleTextWatcher;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.FileUtils;
import com.dormenex.client.util.JsonUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.CommonTitle;
import com.dormenex.client.widget.DeletePopMenu;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.popmenu.SafePopupWindow;
import com.dormenex.http.task.TaskCallback;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IdeaFeedbackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText feedbackInput, contactInput;

    private PhotoAdapter photoAdapter;

    private GridView photoGrid;

    private DeletePopMenu photoPopup;

    private TextView functionText;

    private CommonTitle titleBar;

    private RelativeLayout feedbackLayout;

    private ImageView arrowView;

    private RotateAnimation showArrowAnim, hideArrowAnim;

    private ListView typeListView;

    private IdeaFeedbackTypeAdapter typeAdapter;

    private SafePopupWindow typePopup;

    /**
     * Filled once from the feedbackType string array in setupTypeList and handed to a new
     * IdeaFeedbackTypeAdapter each time the type pop-up opens.
     */
    private ArrayList<String> feedbackTypes = new ArrayList<String>();

    private TextView hintText;

    /**
     * One-based index of the chosen type, kept as a string; "1" stands for the first entry when
     * the user never opens the list, and onItemClick overwrites it with position + 1.
     */
    private String feedbackType = "1";

    private View rootView;

    /**
     * Set when a real photo cell is tapped, so the delete entry of photoPopup knows which Image to
     * remove from the adapter.
     */
    private Image selectedImage;

    private Context context;

    /**
     * The setup order matters. The arrow animations must exist before any tap on the type
     * selector, and views such as hintText must be bound before the tip request can write to them.
     * typeListView is created in setupTypeList and must exist before the type pop-up opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.idea_feedback_activity);
        initArrowAnims();
        initViews();
        setupTypeList();
        loadFeedbackTips();
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_feedback));
    }

    /**
     * Fetches the hint text shown under the form; the result replaces hintText only when the call
     * reports mSuccess == 1 and carries data.
     */
    private void loadFeedbackTips() {
        FeedbackTipsRequest feedbackRequest = new FeedbackTipsRequest();
        ApiRequest request = new ApiRequest(feedbackRequest);
        request.setActivity(activity);
        request.request(new ResultCallback<IdeaFeedbackResult>() {
            @Override
            public void onUIResult(RootResult<IdeaFeedbackResult> result) {
                if (result != null && result.mSuccess == 1 && result.mData != null) {
                    hintText.setText(result.mData.mFeedbackHint);
                }
            }

            @Override
            public void onUIError(int errCode, String errMsg) {

            }
        }, IdeaFeedbackResult.class);
    }

    private void initViews() {

        titleBar = (CommonTitle) findViewById(R.id.commonTitle);
        // The left action closes the screen; the right action records a click and runs the
        // validate-upload-submit chain.
        titleBar.setLeftAndRightActions(R.string.idea_feedback, R.drawable.icon_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, getString(R.string.character_submit), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackHelper.trackClick(getString(R.string.jiujiu_click_feedback), getString(R.string.jiujiu_click_mine_feedback_submit));
                commitIdeaFeedbackRequest();
            }
        });

        feedbackLayout = (RelativeLayout) findViewById(R.id.ideaFeedback_layout);

        functionText = (TextView) findViewById(R.id.function_idea);
        functionText.setText(getString(R.string.function_opinion));
        functionText.setOnClickListener(this);

        arrowView = (ImageView) findViewById(R.id.iv_down_arrows);
        arrowView.setOnClickListener(this);

        feedbackInput = (EditText) findViewById(R.id.edt_ideaFeedback_input);
        // Truncates pasted or typed text past 200 characters, e.g. 205 characters become the first
        // 200 with the cursor at the end; setText fires this watcher again, but the new length is
        // not above 200, so it stops there.
        feedbackInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String text = feedbackInput.getText().toString();
                if (CommonUtils.isNotEmpty(text)) {
                    int max = 200;
                    if (text.length() > max) {
                        ToastHelper.showText(getString(R.string.feedback_content_length_limit));
                        feedbackInput.setText(text.subSequence(0, max));
                        feedbackInput.setSelection(max);
                    }
                }
            }
        });
        contactInput = (EditText) findViewById(R.id.edt_contact_content);
        // Same truncation as the feedback box, with a limit of 20 characters for the contact
        // field.
        contactInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String text = contactInput.getText().toString();
                if (CommonUtils.isNotEmpty(text)) {
                    int max = 20;
                    if (text.length() > max) {
                        ToastHelper.showText(getString(R.string.feedback_contact_length_limit));
                        contactInput.setText(text.subSequence(0, max));
                        contactInput.setSelection(max);
                    }
                }
            }
        });

        rootView = findViewById(R.id.root);

        photoGrid = (GridView) findViewById(R.id.idea_feedback_image);
        // The capacity of 5 must agree with the maximum of 5 passed to openPhotoPicker, or the
        // placeholder logic and the picker would disagree on when the grid is full.
        photoAdapter = new PhotoAdapter(context, 5);
        photoGrid.setAdapter(photoAdapter);
        // Photo cells report taps to this activity's onClick, which tells placeholder from real
        // photo through the Image stored in the view tag.
        photoAdapter.setPhotoClickListener(this);
        // The pop-up menu also calls back into onClick, where its cancel and delete item ids are
        // handled.
        photoPopup = new DeletePopMenu(this, this);

        hintText = (TextView) findViewById(R.id.tips_content_tv);
        hintText.setOnClickListener(this);

    }

    /**
     * A single handler serves the delete pop-up buttons, the photo cells and the type selector
     * (label or arrow), dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.pop_item_cancel) {
            photoPopup.dismiss();
        } else if (i == R.id.pop_item_delete) {
            photoAdapter.removeImage(selectedImage);
            photoPopup.dismiss();
        } else if (i == R.id.idea_feedback_photo) {
            // getView stores each cell's Image in the tag; mDefault marks the placeholder that
            // stands for "add a photo".
            Image image = (Image) v.getTag();
            if (image.mDefault) {
                // Passes only the real photos (getImages strips the placeholder), so the picker
                // starts with the current selection; request code 100 routes its result to
                // setImages.
                Navigator.openPhotoPicker(activity, photoAdapter.getImages(), 5, 100);
            } else {
                selectedImage = (Image) v.getTag();
                photoPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        } else if (i == R.id.function_idea || i == R.id.iv_down_arrows) {
            // Turns the arrow from 0 to -180 degrees; the dismiss listener then plays
            // hideArrowAnim from -180 to -360, bringing the arrow back to its starting look.
            arrowView.startAnimation(showArrowAnim);

            /*show FeedbackType popupWindow*/
            typeListView.setOnItemClickListener(this);
            // A new focusable pop-up is built on every tap around the one shared typeListView;
            // sizes are read now, after layout, e.g. content height 1800, feedbackLayout 120 and
            // title bar 150 give a pop-up 1530 pixels tall.
            typePopup = new SafePopupWindow(typeListView, feedbackLayout.getWidth(),
                    DeviceUtils.getContentHeight() - feedbackLayout.getHeight() - titleBar.getHeight(), true);
            typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    arrowView.startAnimation(hideArrowAnim);
                }
            });
            typeAdapter = new IdeaFeedbackTypeAdapter(this, feedbackTypes, typePopup, functionText);
            typeListView.setAdapter(typeAdapter);
            typePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_90)));
            typePopup.dismiss();
            // On Android 7.0 and later the pop-up is placed by window coordinates, with its top at
            // feedbackLayout's top in the window plus its height; older versions anchor it below
            // feedbackLayout with showAsDropDown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] position = new int[2];
                feedbackLayout.getLocationInWindow(position);
                typePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, position[1] + feedbackLayout.getHeight());
                typePopup.update();
            } else {
                typePopup.showAsDropDown(feedbackLayout, 0, 0);
            }
        }
    }

    /**
     * Must run before the first tap on the type selector, since that path sets a listener and
     * adapter on typeListView.
     */
    private void setupTypeList() {
        String[] typeString = this.getResources().getStringArray(R.array.feedbackType);
        for (String aTypeString : typeString) {
            feedbackTypes.add(aTypeString);
        }

        // The list view has no divider and a transparent cache hint, so only the pop-up's
        // translucent background shows behind its rows.
        typeListView = new ListView(this.getApplicationContext());
        typeListView.setDivider(null);
        typeListView.setCacheColorHint(0);

    }

    /**
     * Tapping the third row (position 2) shows its text in functionText and stores "3" as the
     * type; the local variable shadows the field, hence this.feedbackType.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String feedbackType = (String) parent.getAdapter().getItem(position);
        functionText.setText(feedbackType);
        this.feedbackType = position + 1 + "";
        typePopup.dismiss();
    }

    /**
     * Written by inputIsValidate and read later by submitFeedback, possibly after the photo upload
     * finishes, so they hold the text as it was when the user submitted.
     */
    String contentText;
    String contactText;

    /**
     * Content is checked before contact, so only one toast appears; text made only of spaces, such
     * as "   ", trims to empty and is rejected like an empty field.
     */
    public boolean inputIsValidate() {
        contentText = feedbackInput.getText().toString();
        contactText = contactInput.getText().toString();
        if (TextUtils.isEmpty(contentText)) {
            ToastHelper.showText(getString(R.string.feedback_content_empty));
            return false;
        }
        if (TextUtils.isEmpty(contentText.trim())) {
            ToastHelper.showText(getString(R.string.feedback_content_empty));
            return false;
        }
        if (TextUtils.isEmpty(contactText)) {
            ToastHelper.showText(getString(R.string.feedback_number_empty));
            return false;
        }
        if (TextUtils.isEmpty(contactText.trim())) {
            ToastHelper.showText(getString(R.string.feedback_number_empty));
            return false;
        }
        return true;
    }

    /**
     * Grid adapter over a list of Image whose last entry is a placeholder (mDefault) while fewer
     * than maxCount entries exist; getItem and getItemId are not used, since cells pass their
     * Image through the view tag.
     */
    public static class PhotoAdapter extends BaseAdapter {

        public static class ViewHolder {

            public ImageView photoView;
            public ImageView deleteView;

        }

        private ArrayList<Image> images;
        private int maxCount;
        private View.OnClickListener photoClickListener;
        private LayoutInflater inflater;

        public PhotoAdapter(Context context, int maxCount) {
            this.maxCount = maxCount;
            images = new ArrayList<Image>();
            Image defaultImage = new Image();
            defaultImage.mDefault = true;
            images.add(defaultImage);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Returns a copy without the trailing placeholder, e.g. [p1, p2, placeholder] gives [p1,
         * p2]; a full list of maxCount real photos is returned whole.
         */
        public ArrayList<Image> getImages() {
            ArrayList<Image> ii = new ArrayList<Image>();
            if (images != null) {
                ii.addAll(images);
                if (ii.size() > 0 && ii.size() <= maxCount && ii.get(ii.size() - 1).mDefault) {
                    ii.remove(ii.size() - 1);
                }
            }
            return ii;
        }

        /**
         * Restores the placeholder when removal leaves room, e.g. five real photos minus one
         * leaves four, and a placeholder is appended to make five cells; with [p1, p2, p3,
         * placeholder], removing p1 leaves the placeholder last, so none is added.
         */
        public void removeImage(Image i) {
            images.remove(i);
            if (images.size() == 0 || (images.size() < maxCount) && !images.get(images.size() - 1).mDefault) {
                Image defaultImage = new Image();
                defaultImage.mDefault = true;
                images.add(defaultImage);
            }

            notifyDataSetChanged();
        }

        /**
         * Replaces the list with a copy of the picker result; two photos get a placeholder
         * appended, making three cells, while five photos fill the grid with no placeholder; null
         * or empty input leaves only the placeholder.
         */
        public void setImages(List<Image> images) {
            this.images = new ArrayList<Image>();
            if (images != null) {
                this.images.addAll(images);
            }
            if (this.images.size() == 0 || (this.images.size() < maxCount) && !this.images.get(this.images.size() - 1).mDefault) {
                Image defaultImage = new Image();
                defaultImage.mDefault = true;
                this.images.add(defaultImage);
            }
            notifyDataSetChanged();
        }

        public void setPhotoClickListener(View.OnClickListener photoClickListener) {
            this.photoClickListener = photoClickListener;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Uses the view-holder pattern; the listener, tag and visibility are set again on every
         * bind because a recycled view may still carry another Image.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            if (v == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.idea_feedback_photo_item, parent, false);
                holder.photoView = (ImageView) v.findViewById(R.id.idea_feedback_photo);
                holder.deleteView = (ImageView) v.findViewById(R.id.idea_feedback_delete);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            holder.photoView.setOnClickListener(photoClickListener);
            Image image = images.get(position);
            ((View) holder.photoView.getParent()).setVisibility(View.VISIBLE);
            holder.photoView.setTag(image);
            if (image.mDefault) {
                // The placeholder shows the choice icon in a gray-stroked square with no delete
                // badge.
                ImageDisplayHelper.displayImage(holder.photoView, null, R.drawable.comment_photo_choice);
                holder.photoView.setBackgroundResource(R.drawable.bg_square_stroke_gray);
                holder.photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.deleteView.setVisibility(View.GONE);
            } else {
                // Clears the drawable first so a recycled cell does not show the previous bitmap
                // while the file loads, then crops the photo to fill the cell and shows the delete
                // badge.
                holder.photoView.setImageDrawable(new BitmapDrawable());
                ImageDisplayHelper.displayImageNoFade(holder.photoView, CommonUtils.getFileUrl(image.mPath), 0, 0);
                holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.deleteView.setVisibility(View.VISIBLE);
            }
            return v;
        }

    }


    /**
     * A successful result for code 100 replaces the grid with the "images" extra; a missing extra
     * becomes an empty list, which leaves just the placeholder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            List<Image> images;
            List topImages = (List) data.getSerializableExtra("images");
            if (topImages == null) {
                images = new ArrayList<Image>();
            } else {
                images = topImages;
            }
            photoAdapter.setImages(images);
        }
        // Code 102 reopens the picker with the current photos, whatever its result code.
        if (requestCode == 102) {
            Navigator.openPhotoPicker(activity, photoAdapter.getImages(), 5, 100);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The loading dialog is shown once here, and every result path below (success, server failure,
     * network error or parse exception) dismisses it.
     */
    public void commitIdeaFeedbackRequest() {
        if (!inputIsValidate()) {
            return;
        }
        // Collects paths of real photos only; the mDefault check also skips a placeholder that
        // getImages might not have stripped.
        final List<String> imagePaths = new ArrayList<>();
        if (photoAdapter.getImages() != null) {
            for (Image image : photoAdapter.getImages()) {
                if (!image.mDefault) {
                    imagePaths.add(image.mPath);
                }
            }
        }

        showLoadingDialog();

        if (imagePaths.size() > 0) {
            // Compression and upload run off the UI thread; each photo is compressed before the
            // whole batch goes out in one UploadImageRequest.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final List<String> compressedImagePaths = new ArrayList<>();
                    for (String imagePath : imagePaths) {
                        compressedImagePaths.add(FileUtils.compressImage(imagePath));
                    }

                    final UploadImageRequest uploadRequest = new UploadImageRequest(compressedImagePaths);
                    CallbackRegistry.addJsonCallback(activity.hashCode(), uploadRequest);
                    uploadRequest.execute(getApplication(), new TaskCallback<JSONObject>() {
                        @Override
                        public void onData(JSONObject json) {
                            try {
                                IdeaFeedbackPhotoUploadResult uploadResult = JsonUtils.fromJson(json, IdeaFeedbackPhotoUploadResult.class);
                                List<String> picUrlList = new ArrayList<>();
                                // If the upload status is not 1, picUrlList stays empty and the
                                // feedback is still sent, without pictures.
                                if (uploadResult != null && uploadResult.mStatus == 1) {
                                    for (IdeaFeedbackPhotoUploadResult.FileInfo fileInfo : uploadResult.mFileInfos) {
                                        picUrlList.add(fileInfo.mPath);
                                    }
                                }
                                submitFeedback(picUrlList);
                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialog();
                                        ToastHelper.showResIdShort(R.string.feedback_fail_hint);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                }
                            });
                        }
                    }, false);
                }
            });
        } else {
            // With no photos the picture list is passed as null rather than as an empty list.
            submitFeedback(null);
        }
    }

    /**
     * Builds the request from the text captured by inputIsValidate and the current feedbackType;
     * success shows a toast and closes the screen, a server-side failure shows the server's
     * message, and a network error only closes the dialog.
     */
    private void submitFeedback(List<String> picUrlList) {
        FeedbackRequest request = new FeedbackRequest(contentText, contactText, feedbackType, picUrlList);
        CallbackRegistry.addJsonCallback(hashCode(), request);
        ApiRequest apiRequest = new ApiRequest(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                if (RootResult.isCommunicationOk(result)) {
                    ToastHelper.showText(getString(R.string.feedback_succeed_hint));
                    dismissLoadingDialog();
                    finish();
                } else {
                    dismissLoadingDialog();
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int errCode, String errMsg) {
                dismissLoadingDialog();
            }
        }, EmptyResult.class);
    }

    /**
     * Both turns last 400 ms around the arrow's centre; fillAfter keeps the final angle, so the
     * arrow stays flipped while the pop-up is open.
     */
    private void initArrowAnims() {
        showArrowAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showArrowAnim.setDuration(400);
        showArrowAnim.setFillAfter(true);

        hideArrowAnim = new RotateAnimation(-180.0f, -360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideArrowAnim.setDuration(400);
        hideArrowAnim.setFillAfter(true);
    }

    @Override
    protected String getPageName() {
        return "Feedback";
    }

}
