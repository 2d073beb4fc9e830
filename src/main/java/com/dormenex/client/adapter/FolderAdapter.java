/*
 * Lists folders, and each row shows a cover image and the folder name. setFolders replaces the
 * list and refreshes the view. getView recycles rows through a FolderHolder kept in the view tag.
 * It loads the cover from the path of the folder's cover entry, or calls the default-image loader
 * when the folder has no cover.
 */
package com.dormenex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormenex.client.bean.Folder;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

import java.util.List;

public class FolderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<Folder> folders;

    public FolderAdapter(Context ctx) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    public void setFolders(List<Folder> folders) {
        this.folders = folders;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so the adapter can be set on the view before setFolders.
        return folders == null ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FolderHolder folderHolder;

        if (convertView == null) {
            // Inflated against the parent without attaching, so the layout's own params apply and
            // the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.item_folder, parent, false);
            folderHolder = new FolderHolder();
            folderHolder.coverView = (ImageView) convertView.findViewById(R.id.icon);
            folderHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(folderHolder);
        }
        else {
            folderHolder = (FolderHolder) convertView.getTag();
        }

        // Only positions below getCount reach getView, so folders is non-null here.
        Folder folder = folders.get(position);

        // Both branches issue a load into the view. The cover path becomes a URL through
        // CommonUtils.getFileUrl and is drawn without fade, with the photo_selector_roundradius
        // dimension passed as a pixel offset.
        if (folder.mCover != null) {
            ImageDisplayHelper.displayImageNoFade(folderHolder.coverView, CommonUtils.getFileUrl(folder.mCover.mPath), 0, context.getResources().getDimensionPixelOffset(R.dimen.photo_selector_roundradius));
        } else {
            ImageDisplayHelper.displayImageWithDefaults(folderHolder.coverView, "");
        }

        folderHolder.nameView.setText(folder.mName);

        return convertView;
    }

    private static class FolderHolder {
        public ImageView coverView;
        public TextView nameView;
    }
}
