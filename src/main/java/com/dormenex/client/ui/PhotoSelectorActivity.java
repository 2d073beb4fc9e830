/*
 * Lets the user pick up to a capped number of device images, browsing them by parent folder, or
 * take a new photo, and returns the chosen Image list to the caller. onCreate restores the pending
 * camera path, then finds views, builds the adapters and the selection from the "images" extra,
 * wires listeners, and starts a MediaStore cursor load. onLoadFinished groups the rows into
 * folders and shows the largest one in the grid. Taps on grid cells, on the strip of selected
 * thumbnails and on the folder list all edit or redraw the shared selectedImages list. The finish
 * button or a successful camera capture sends that list back as the "images" extra.
 */
package com.dormenex.client.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.adapter.FolderAdapter;
import com.dormenex.client.adapter.PhotoGridAdapter;
import com.dormenex.client.bean.Folder;
import com.dormenex.client.bean.Image;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.permission.PermissionRequest.PermissionCallbacks;
import com.dormenex.client.permission.PermissionRequest;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 照片选择器，图库选择，拍照
 */
public class PhotoSelectorActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Column order matters: onLoadFinished reads the path, display name and date by index 0, 1 and
     * 2, and onCreateLoader sorts on index 2.
     */
    private final String[] projection = {MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media._ID};
    private GridView photoGrid;
    private PhotoGridAdapter mAdapter;
    private List<Folder> folders = new ArrayList<Folder>();
    private TextView finishView;
    private FolderAdapter folderAdapter;
    private TextView folderNameView;
    private View folderPanel;
    /**
     * Upper bound on the selection, taken from the "count" extra or 10 when it is absent;
     * updateSelectionUi turns multi-select off once the list reaches it.
     */
    private int maxCount;
    private ArrayList<Image> selectedImages;
    /**
     * The selection passed in by the caller, kept apart from selectedImages so that a camera
     * result can rebuild the list from it alone.
     */
    private ArrayList<Image> initialImages;
    private RecyclerView selectedRecyclerView;
    private SelectedPhotoAdapter selectedAdapter;
    private View titleBackView;

    private ListView folderList;
    /**
     * File the camera app is told to write to; it is saved in onSaveInstanceState and read back in
     * onCreate so onActivityResult still has it if the activity is recreated while the camera is
     * in front.
     */
    private String cameraImagePath;

    /**
     * The order of the calls below is required: views must exist before setupViews attaches
     * adapters, and initData must build the adapters and lists that setupViews and the loader
     * callbacks use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        setContentView(R.layout.activity_photo_selector);
        findViews();
        initData();
        setupViews();
        loadImages();
    }

    /**
     * Only looks up the views. It must run before setupViews, which attaches listeners and
     * adapters to them.
     */
    private void findViews() {
        titleBackView = findViewById(R.id.title_back);
        folderNameView = (TextView) findViewById(R.id.title_center);
        photoGrid = (GridView) findViewById(R.id.gridview);
        folderList = (ListView) findViewById(R.id.listview);
        finishView = (TextView) findViewById(R.id.finish);
        folderPanel = findViewById(R.id.folders);
        selectedRecyclerView = (RecyclerView) findViewById(R.id.selected_photos);
    }

    /**
     * Both selectedImages and initialImages start with the caller's images, but selectedImages is
     * a separate list, so later edits to the selection leave initialImages untouched.
     */
    private void initData() {
        maxCount = getIntent().getIntExtra("count", 10);
        mAdapter = new PhotoGridAdapter(appContext, maxCount);
        folderAdapter = new FolderAdapter(appContext);
        initialImages = (ArrayList<Image>) getIntent().getSerializableExtra("images");
        if (initialImages == null) {
            initialImages = new ArrayList<Image>();
        }
        selectedImages = new ArrayList<Image>();
        selectedImages.addAll(initialImages);
        selectedAdapter = new SelectedPhotoAdapter(appContext);
    }

    private void setupViews() {
        titleBackView.setOnClickListener(this);
        titleBackView.setVisibility(View.VISIBLE);
        folderNameView.setOnClickListener(this);
        folderNameView
                .setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.photo_selector_10));
        finishView.setOnClickListener(this);
        photoGrid.setAdapter(mAdapter);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(this);
        mAdapter.setClickListener(this);
        // The strip adapter holds this same list object, so updateSelectionUi only has to notify
        // it after selectedImages changes.
        selectedAdapter.setImages(selectedImages);
        selectedAdapter.setClickListener(this);
        LinearLayoutManager selectedManager = new LinearLayoutManager(appContext);
        selectedManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecyclerView.setLayoutManager(selectedManager);
        selectedRecyclerView.setHorizontalFadingEdgeEnabled(false);
        selectedRecyclerView.setVerticalFadingEdgeEnabled(false);
        selectedRecyclerView.setAdapter(selectedAdapter);
        // Any touch the panel itself receives closes it and is consumed.
        folderPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideFolders();
                return true;
            }
        });
        // Run once here so the counter and the multi-select state reflect the initial selection
        // before any images load.
        updateSelectionUi();
    }

    private void loadImages() {
        // Loader id 0 is the only loader; onCreateLoader ignores the id and always builds the
        // MediaStore query.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * Hides the folder panel and shows the "open" arrow. showFolders does the reverse, so keep
     * the two icons paired.
     */
    private void hideFolders() {
        folderPanel.setVisibility(View.GONE);
        folderNameView
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_open, 0);
    }

    private void showFolders() {
        folderPanel.setVisibility(View.VISIBLE);
        folderNameView
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_close, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on a thumbnail in the selected strip deselects it; the Image comes from the
            // tag that bindItem set on that view.
            case R.id.selected_photo_root:
                Image selectedImage = (Image) v.getTag(R.id.item_data);
                selectedImage.mChecked = false;
                mAdapter.updateCheckedStates(selectedImages);
                selectedImages.remove(selectedImage);
                updateSelectionUi();
                break;
            case R.id.root:
                Image image = (Image) v.getTag(R.id.item_data);
                // The camera tile never joins the selection: the method returns after optionally
                // asking for the CAMERA permission, and startCamera runs only once that permission
                // is granted. Taps are dropped unless CommonUtils.isClickAllowed(1000) returns
                // true.
                if (image.mCamera) {
                    if (CommonUtils.isClickAllowed(1000)) {
                        new PermissionRequest.Builder(this, Manifest.permission.CAMERA)
                                .setRationaleMessage(getString(R.string.request_permission_alert, getString(R.string.permission_camera)))
                                .setSettingsUrl(getString(R.string.goto_cancel_permission_toast, getString(R.string.permission_camera)))
                                .setDeniedMessage(getString(R.string.goto_enable_permission_alert, getString(R.string.permission_camera)))
                                .setShowRationale(true)
                                .setAllGrantedCallback(new PermissionCallbacks.GrantedCallback() {
                                    @Override
                                    public void onGranted() {
                                        startCamera();
                                    }
                                }).build().request();
                    }
                    return;
                }
                // For ordinary cells, mChecked as already set on the Image decides whether it is
                // added or removed; the contains check stops a repeated check from adding the same
                // image twice.
                if (image.mChecked) {
                    if (!selectedImages.contains(image)) {
                        selectedImages.add(image);
                    }
                } else {
                    selectedImages.remove(image);
                }
                updateSelectionUi();
                break;
            case R.id.finish:
                returnSelection();
                break;
            case R.id.title_center:
                toggleFolders();
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Passes the live selectedImages list as a Serializable extra, under the same key that
     * initData reads on entry, then closes with RESULT_OK.
     */
    private void returnSelection() {
        Intent intent = new Intent();
        intent.putExtra("images", selectedImages);
        // The caller reads the list from the "images" extra.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Panel visibility is the only state here: GONE means closed, and any other visibility counts
     * as open.
     */
    private void toggleFolders() {
        if (folderPanel.getVisibility() == View.GONE) {
            showFolders();
        } else {
            hideFolders();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Queries all external-storage images with the columns in projection, newest DATE_ADDED
        // first; no selection filter is applied.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                projection[2] + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Starts from an empty folder list each time the loader delivers, so a reload replaces the
        // folders rather than appending to them.
        folders.clear();
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                    String dispalyName = cursor.getString(cursor
                            .getColumnIndexOrThrow(projection[1]));
                    long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(projection[2]));
                    Image image = new Image(path, dispalyName, dateTime);
                    // Each row is grouped under its parent directory. A fresh Folder is built per
                    // row, and whether it matches one already in the list is decided by
                    // Folder.equals.
                    File folderPath = new File(path).getParentFile();
                    Folder folder = new Folder();
                    folder.mName = folderPath.getName();
                    folder.mPath = folderPath.getAbsolutePath();
                    // Only a Folder that gets added keeps its cover, so with rows arriving newest
                    // first, each folder's cover is its most recently added image. For an existing
                    // folder this temporary object is dropped and the image is appended to the
                    // stored one.
                    folder.mCover = image;
                    if (!folders.contains(folder)) {
                        List<Image> imageList = new ArrayList<Image>();
                        imageList.add(image);
                        folder.mImages = imageList;
                        folders.add(folder);
                    } else {
                        Folder f = folders.get(folders.indexOf(folder));
                        f.mImages.add(image);
                    }
                } while (cursor.moveToNext());
            }
            // Sorts folders by image count, largest first: for 5 and 3 images compareFolders
            // returns -5 + 3 = -2, so the 5-image folder comes first. If either list is null the
            // pair is treated as equal.
            Collections.sort(folders, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    return compareFolders((Folder) object1, (Folder) object2);
                }

                public int compareFolders(Folder folder1, Folder folder2) {
                    int count = 0;
                    if (folder1.mImages == null || folder2.mImages == null) {
                        return count;
                    }
                    int i = folder1.mImages.size();
                    int j = folder2.mImages.size();
                    count = -i + j;
                    return count;
                }
            });
        }
        // Runs even when the cursor is null or empty, so the empty-state title is shown in that
        // case too.
        showFolderImages();
    }

    /**
     * Shows the first folder, which after sorting has the most images, and hands the full list to
     * the folder panel. With no folders the grid gets a null list, the title shows the empty-photo
     * string and the arrow icon is removed.
     */
    private void showFolderImages() {
        if (folders.size() > 0) {
            Folder folder = folders.get(0);
            List<Image> imageList = folder.mImages;
            markChecked(imageList);
            mAdapter.setImages(imageList);
            folderAdapter.setFolders(folders);
            folderNameView.setText(folder.mName);
            folderNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_open, 0);
        } else {
            mAdapter.setImages((List<Image>) null);
            folderAdapter.setFolders(folders);
            folderNameView.setText(R.string.comment_photo_empty);
            folderNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Syncs each image's mChecked flag with its membership in selectedImages, as judged by
     * Image.equals. This runs whenever a folder's list is shown, because those Image objects are
     * reused across folder switches. A null list is ignored.
     */
    private void markChecked(List<Image> images) {
        if (images != null) {
            for (Image image : images) {
                if (selectedImages.contains(image)) {
                    image.mChecked = true;
                } else {
                    image.mChecked = false;
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes folders directly, which works because folderAdapter was given this same
        // list in showFolderImages.
        Folder folder = folders.get(position);
        List<Image> imageList = folder.mImages;
        markChecked(imageList);
        mAdapter.setImages(imageList);
        folderNameView.setText(folder.mName);
        hideFolders();
    }

    /**
     * Turns multi-select off exactly when the selection reaches maxCount: with maxCount 10, nine
     * selected leaves it on and ten turns it off. The finish label shows the current count and the
     * cap.
     */
    private void updateSelectionUi() {
        mAdapter.setMultiSelect(selectedImages.size() < maxCount);
        finishView.setText(getString(R.string.comment_photo_count,
                String.valueOf(selectedImages.size()), String.valueOf(maxCount)));
        selectedAdapter.setImages(selectedImages);
    }

    /**
     * The output file path is recorded before launching so that onActivityResult knows where the
     * photo went, and the grant flags let the camera app use the file Uri. A launch failure shows
     * a toast instead of propagating, and request code 1 is the code onActivityResult matches.
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = createCaptureFile();
        cameraImagePath = file.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtils.getFileUri(this, file));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, 1);
        } catch (Exception ex) {
            ToastHelper.showResIdShort(R.string.take_photo_exception);
        }
    }

    /**
     * Names the capture after the current time in milliseconds, with a .jpeg suffix, inside the
     * public DCIM directory; the file is not created here.
     */
    private File createCaptureFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(dir, System.currentTimeMillis() + ".jpeg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture is handled; a cancelled camera leaves the picker open with its
        // selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Image image = new Image();
                    image.mDefault = false;
                    image.mPath = cameraImagePath;
                    // The result drops any picks made in the grid: the list becomes the caller's
                    // initial images plus the new photo, and it is returned at once.
                    selectedImages.clear();
                    selectedImages.addAll(initialImages);
                    selectedImages.add(image);
                    returnSelection();
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    protected String getPageName() {
        return PhotoSelectorActivity.class.getSimpleName();
    }

    /**
     * Feeds the horizontal strip of selected thumbnails. Each item view is tagged with its Image
     * and uses the activity as its click listener, which routes the tap to the selected_photo_root
     * case.
     */
    private static class SelectedPhotoAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List<Image> images;
        private View.OnClickListener itemClickListener;
        private Context context;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((SelectedPhotoHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        public SelectedPhotoAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setImages(List<Image> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        public void setClickListener(View.OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getItemCount() {
            // Reports zero items while no list has been set.
            return images == null ? 0 : images.size();
        }

        public void bindItem(SelectedPhotoHolder holder, int position) {
            Image image = images.get(position);
            // Loads the thumbnail from the file URL of the image path, with corners rounded by the
            // photo_selector_roundradius dimension.
            ImageDisplayHelper.displayImageNoFade(holder.thumbnail, CommonUtils.getFileUrl(image.mPath), 0, context.getResources().getDimensionPixelOffset(R.dimen.photo_selector_roundradius));
            holder.rootView.setOnClickListener(itemClickListener);
            holder.rootView.setTag(R.id.item_data, image);
        }

        public SelectedPhotoHolder createItem(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout params from the item XML root are not
            // applied.
            return new SelectedPhotoHolder(inflater.inflate(R.layout.item_selected_photo, null));
        }
    }

    /**
     * Caches the root, thumbnail and remove views of one strip item so that bindItem need not look
     * them up again.
     */
    private static class SelectedPhotoHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public View removeView;
        public View rootView;

        public SelectedPhotoHolder(View itemView) {
            super(itemView);
            this.rootView = itemView.findViewById(R.id.selected_photo_root);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.selected_photo);
            this.removeView = itemView.findViewById(R.id.selected_photo_remove);
        }
    }
}
