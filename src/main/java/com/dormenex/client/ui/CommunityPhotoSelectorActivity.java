/*
 * Lets the user pick images from device storage, grouped by folder, or take a new photo with the
 * camera, and returns the picked list to the caller. onCreate binds views, reads the "count" and
 * "images" extras, wires listeners and starts a CursorLoader over MediaStore images.
 * onLoadFinished groups the rows into folders by parent directory and sorts them by size, then
 * bindFolder shows one folder in the grid. selectedImages is the shared state: grid taps add or
 * remove entries, a camera result appends one, and finishWithResult sends it back under "images".
 * currentPicPath and currentFilePath go through saved state, so after recreation the captured
 * photo can be placed again once the loader reloads.
 */
package com.dormenex.client.ui;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.adapter.FolderAdapter;
import com.dormenex.client.adapter.PhotoGridAdapter;
import com.dormenex.client.bean.Folder;
import com.dormenex.client.bean.Image;
import com.dormenex.client.permission.PermissionRequest;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * 图片选择
 */
public class CommunityPhotoSelectorActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Views are bound in findViews, which onCreate calls before any listener or adapter
     * is attached.
     */
    private View titleBack;
    private TextView folderButton;
    private GridView photoGrid;
    private ListView folderList;
    private TextView finishButton;
    private View folderLayout;

    private PhotoGridAdapter imageAdapter;
    private FolderAdapter folderAdapter;

    /**
     * Images the caller passed in; they are not changed after initData and are used only to work
     * out the remaining quota shown in the limit toast.
     */
    private ArrayList<Image> initialImages;
    /**
     * Current selection, seeded with a copy of initialImages; its size is compared with maxCount
     * throughout.
     */
    private ArrayList<Image> selectedImages;

    /**
     * Upper limit on selectedImages, read from the "count" extra with a default of 10.
     */
    private int maxCount;
    /**
     * Order matters: onCreateLoader and onLoadFinished read index 0 as path, 1 as display name and
     * 2 as date_added; _ID is queried but not read here.
     */
    private final String[] projection = {"_data", "_display_name", "date_added", MediaStore.MediaColumns._ID};

    /**
     * Rebuilt on every load; grouping finds existing folders through contains and indexOf, so it
     * depends on Folder.equals.
     */
    private ArrayList<Folder> folders = new ArrayList<>();
    /**
     * Directory of the folder being shown, kept with a trailing separator so takePhoto can append
     * a file name directly.
     */
    private String currentFilePath;
    /**
     * Target path of the last camera capture; when non-empty, bindFolder reopens that folder and
     * adds the photo to the grid.
     */
    private String currentPicPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_activity_photo_selector);
        // Restored before loadImages so that bindFolder can already see a capture made before the
        // activity was recreated.
        if (null != savedInstanceState) {
            currentPicPath = savedInstanceState.getString("currentPicPath");
            currentFilePath = savedInstanceState.getString("currentFilePath");
        }
        // Order is required: setupViews uses the adapters built in initData, and updateCountText
        // needs selectedImages and maxCount.
        findViews();
        initData();
        setupViews();
        loadImages();

        TrackHelper.trackPageName(getString(R.string.jiujiu_click_select_picture));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPicPath", currentPicPath);
        outState.putString("currentFilePath", currentFilePath);


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    private void findViews() {
        titleBack = findViewById(R.id.title_back);
        folderButton = findViewById(R.id.button_folder);
        photoGrid = findViewById(R.id.gridview);
        folderList = findViewById(R.id.listview);
        finishButton = findViewById(R.id.finish);
        folderLayout = findViewById(R.id.folders);
    }

    private void initData() {


        //获取最大
        maxCount = getIntent().getIntExtra("count", 10);
        imageAdapter = new PhotoGridAdapter(appContext, maxCount);

        folderAdapter = new FolderAdapter(appContext);
        // Unchecked cast; when the caller passes no list this is null and is replaced by an empty
        // one.
        initialImages = (ArrayList<Image>) getIntent().getSerializableExtra("images");

        if (initialImages == null) {
            initialImages = new ArrayList<>();
        }

        //获取上传照片列表
        selectedImages = new ArrayList<>();
        // A separate list, so selection changes never alter initialImages.
        selectedImages.addAll(initialImages);
    }

    private void setupViews() {
        titleBack.setOnClickListener(this);
        titleBack.setVisibility(View.VISIBLE);
        folderButton.setOnClickListener(this);
        folderButton.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.photo_selector_10));
        finishButton.setOnClickListener(this);

        photoGrid.setAdapter(imageAdapter);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(this);

        imageAdapter.setClickListener(this);

        // Any touch on the overlay closes the folder list, and returning true keeps the touch from
        // reaching the grid underneath.
        folderLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideFolderList();
                return true;
            }
        });


        // Sets the count text and the multi-select flag before any images have loaded, e.g. "0/10"
        // with the default limit.
        updateCountText();
    }


    private void loadImages() {
        // Loader id 0 with no arguments; this activity supplies onCreateLoader and onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    private void hideFolderList() {
        folderLayout.setVisibility(View.GONE);

        folderButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_open, 0);
    }

    private void showFolderList() {
        folderLayout.setVisibility(View.VISIBLE);
        folderButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_close, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.finish:
                finishWithResult();
                break;

            case R.id.root:
                // The tapped cell carries its Image as a tag under R.id.item_data; mCamera marks
                // the camera cell instead of a photo.
                Image image = (Image) v.getTag(R.id.item_data);
                if (image.mCamera) {
                    StatisticsReporter.trackEventOnly("Community_Publish_Button-take photo");
                    TrackHelper.trackClick(getString(R.string.jiujiu_click_select_picture),
                            getString(R.string.jiujiu_click_community_photo_take_photo));

                    takePhoto();


                } else {
                    // Selection follows image.mChecked as it is when the click arrives; the
                    // contains check keeps the same image from being added twice.
                    if (image.mChecked) {
                        if (!selectedImages.contains(image)) {
                            selectedImages.add(image);
                            TrackHelper.trackClick(getString(R.string.jiujiu_click_select_picture),
                                    getString(R.string.jiujiu_click_community_photo_choose_picture));
                        }
                    } else {
                        selectedImages.remove(image);
                    }

                    // Multi-select was switched off by the previous updateCountText once the limit
                    // was reached. Example: maxCount 5 and two initial images gives a toast
                    // allowing 3 more uploads; with no initial images the toast names the limit
                    // itself.
                    if (!imageAdapter.isMultiSelect() && selectedImages.size() >= maxCount) {

                        StatisticsReporter.trackEventOnly("Community_Publish_Button-picture toast");

                        if (initialImages.size() == 0) {
                            ToastHelper.showText(getString(R.string.community_add_img_pro_msg, maxCount, getString(R.string.community_single_img)));
                            boolean checked = image.mChecked;
                        } else {
                            int maxUpload = maxCount - initialImages.size();
                            ToastHelper.showText(getString(R.string.community_add_img_pro_msg_now, maxUpload, getString(R.string.community_single_img)));
                        }
                    }
                    // Recomputes the multi-select flag from the new size, e.g. 5 of 5 turns it
                    // off.
                    updateCountText();
                }
                break;

            case R.id.button_folder:
                toggleFolderList();
                break;
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Holds the initial images plus every grid or camera pick still selected.
        intent.putExtra("images", selectedImages);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void toggleFolderList() {
        if (folderLayout.getVisibility() == View.GONE)
            showFolderList();
        else
            hideFolderList();
    }


    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // No selection arguments, so every external image is returned, newest first by date_added.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, projection[2] + " DESC");

    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        folders.clear();
        // A null or empty cursor leaves folders empty, and bindFolder then shows the empty state.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            // 按图片所在目录分组
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(projection[2]));
                Image image = new Image(path, name, dateTime);
                // The parent directory is the grouping key. Because rows arrive newest first, the
                // cover of each new folder is its newest image; for a folder that already exists,
                // the temporary Folder is dropped and only the image is kept.
                File parentFile = new File(path).getParentFile();
                Folder folder = new Folder();
                folder.mName = parentFile.getName();
                folder.mPath = parentFile.getAbsolutePath();
                folder.mCover = image;
                if (!folders.contains(folder)) {
                    List<Image> imageList = new ArrayList<>();
                    imageList.add(image);
                    folder.mImages = imageList;
                    folders.add(folder);
                } else {
                    Folder f = folders.get(folders.indexOf(folder));
                    f.mImages.add(image);
                }
            } while (cursor.moveToNext());

            // Orders folders by image count, largest first: sizes 3 and 7 give -3 + 7 = 4 > 0, so
            // the 7-image folder comes first. The sort is stable, so ties keep their newest-first
            // order.
            Collections.sort(folders, new Comparator<Folder>() {
                @Override
                public int compare(Folder lhs, Folder rhs) {
                    int result = 0;
                    if (lhs.mImages != null && rhs.mImages != null)
                        result = -lhs.mImages.size() + rhs.mImages.size();
                    return result;
                }
            });

        }
        // Called even with no rows, so the UI always leaves its loading state.
        bindFolder();
    }


    private void bindFolder() {
        if (folders.size() > 0) {

            Folder currentFolder;

            // With a pending capture, reopen the folder whose path plus separator equals
            // currentFilePath; otherwise use the largest folder at index 0.
            if (!TextUtils.isEmpty(currentPicPath)) {
                currentFolder = folders.get(0);
                for (Folder f : folders) {
                    if ((f.mPath + File.separator).equals(currentFilePath)) {
                        currentFolder = f;
                        break;
                    }
                }
            } else {
                currentFolder = folders.get(0);
            }

            List<Image> images = currentFolder.mImages;
            markChecked(images);
            imageAdapter.setImages(images);
            folderAdapter.setFolders(folders);
            folderButton.setText(currentFolder.mName);
            // Remembered so the next capture is written into the folder on screen.
            currentFilePath = currentFolder.mPath + File.separator;
            folderButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_open, 0);

            if (!TextUtils.isEmpty(currentPicPath)) {

                // Removes any entry with the captured path first, so the photo is held at most
                // once in the selection.
                if (selectedImages.size() > 0) {
                    Iterator<Image> iterator = selectedImages.iterator();
                    while (iterator.hasNext()) {
                        Image img = iterator.next();
                        if (null != img && !TextUtils.isEmpty(img.mPath) && currentPicPath.equals(img.mPath)) {
                            iterator.remove();
                        }
                    }
                }
                // The captured photo is always added to the grid, but it is checked and selected
                // only while there is room under maxCount; only the count text is refreshed here.
                Image image = new Image();
                image.mDefault = false;
                if (selectedImages.size() < maxCount) {
                    image.mChecked = true;
                    selectedImages.add(image);
                    finishButton.setText(getString(R.string.comment_photo_count, String.valueOf(selectedImages.size()), String.valueOf(maxCount)));
                }
                image.mPath = currentPicPath;
                imageAdapter.addImage(image);
            }
            imageAdapter.notifyDataSetChanged();
        } else {
            // The cast selects the List overload of setImages.
            imageAdapter.setImages((List<Image>) null);
            folderAdapter.setFolders(folders);
            folderButton.setText(R.string.comment_photo_empty);
            folderButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    /**
     * Syncs each image's mChecked with its membership in selectedImages, so switching folders
     * shows picks made elsewhere.
     */
    private void markChecked(List<Image> images) {
        if (images != null) {
            for (Image image1 : images) {
                if (selectedImages.contains(image1)) {
                    image1.mChecked = true;
                } else {
                    image1.mChecked = false;
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list position is used directly as an index into folders, the same list that was
        // handed to folderAdapter.
        Folder folder = folders.get(i);
        folderButton.setText(folder.mName);
        currentFilePath = folder.mPath + File.separator;

        List<Image> images = folder.mImages;
        markChecked(images);
        imageAdapter.setImages(images);
        hideFolderList();
    }


    private void updateCountText() {
        // Multi-select stays on only below the limit, e.g. 9 selected with maxCount 9 turns it
        // off.
        imageAdapter.setMultiSelect(selectedImages.size() < maxCount);
        finishButton.setText(getString(R.string.comment_photo_count, String.valueOf(selectedImages.size()), String.valueOf(maxCount)));
    }


    private void takePhoto() {

        // Ignores repeat taps within 1000 ms, then asks for the CAMERA permission with rationale,
        // settings and denied texts before capturing.
        if (CommonUtils.isClickAllowed(1000L)) {
            new PermissionRequest.Builder(this, Manifest.permission.CAMERA)
                    .setRationaleMessage(getString(R.string.request_permission_alert, getString(R.string.permission_camera)))
                    .setSettingsUrl(getString(R.string.goto_cancel_permission_toast, getString(R.string.permission_camera)))
                    .setDeniedMessage(getString(R.string.goto_enable_permission_alert, getString(R.string.permission_camera)))
                    .setShowRationale(true)
                    .setAllGrantedCallback(new PermissionRequest.PermissionCallbacks.GrantedCallback() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            File photoFile;

                            // The file goes into the shown folder as "<current millis>.jpeg"; with
                            // no folder it falls back to the public DCIM directory.
                            if (!TextUtils.isEmpty(currentFilePath)) {
                                currentPicPath = currentFilePath + System.currentTimeMillis() + ".jpeg";
                                photoFile = new File(currentPicPath);
                            } else {
                                photoFile = createImageFile();
                                currentPicPath = photoFile.getAbsolutePath();
                            }

                            // The camera writes to this URI, and the flags give the camera app
                            // read and write access to it.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtils.getFileUri(activity, photoFile));


                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // If no activity can handle the capture intent, a toast is shown
                            // instead of a crash.
                            try {
                                startActivityForResult(intent, 1);
                            } catch (Exception e) {
                                ToastHelper.showResIdShort(R.string.take_photo_exception);
                            }
                        }
                    }).build().request();
        }
    }

    private File createImageFile() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".jpeg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches takePhoto. An Image is built from currentPicPath instead of
        // reloading MediaStore; when the limit is already reached it is still added to the grid,
        // unchecked, after a toast.
        if (RESULT_OK == resultCode && requestCode == 1) {
            Image image = new Image();
            image.mDefault = false;
            if (selectedImages.size() < maxCount) {
                image.mChecked = true;
                selectedImages.add(image);
                finishButton.setText(getString(R.string.comment_photo_count, String.valueOf(selectedImages.size()), String.valueOf(maxCount)));
            } else {
                int count = maxCount;
                ToastHelper.showTextWithFlag(getString(R.string.community_add_img_pro_msg, count, getString(R.string.community_img)), true);
            }
            image.mPath = currentPicPath;
            imageAdapter.addImage(image);
            imageAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "";
    }
}
