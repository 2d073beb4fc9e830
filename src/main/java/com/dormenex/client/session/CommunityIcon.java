/*
 * Keeps two community icons, a default and a selected one, as PNG files under the app's private
 * files directory. It stores the URL for each icon in the community_info preferences through
 * PrefsHelper. Callers record a URL with a setter and write the bitmap with saveIcon. The path
 * getters build each file location, for example filesDir/community_icon/community_selected.
 */
package com.dormenex.client.session;

import android.graphics.Bitmap;

import com.dormenex.client.comm.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommunityIcon {
    /**
     * Not final, so reassigning it changes every path the getters build afterwards.
     */
    public static String iconDirName = "community_icon";

    public static String getIconBasePath(){
        return AppContext.getContext().getFilesDir() + File.separator + iconDirName;
    }

    public static String getDefaultIconPath() {
        return AppContext.getContext().getFilesDir() + File.separator + iconDirName + File.separator + "community";
    }

    public static String getSelectedIconPath() {
        return AppContext.getContext().getFilesDir() + File.separator + iconDirName + File.separator + "community_selected";
    }

    public static void setDefaultIconUrl(String value) {
        PrefsHelper.putString2("community_info", "community_default_icon_url", value);
    }

    public static void setSelectedIconUrl(String value) {
        PrefsHelper.putString2("community_info", "community_selected_icon_url", value);
    }

    /**
     * Returns an empty string when no URL has been stored.
     */
    public static String getDefaultIconUrl() {
        return PrefsHelper.getStringOrEmpty("community_info", "community_default_icon_url");
    }

    public static String getSelectedIconUrl() {
        return PrefsHelper.getStringOrEmpty("community_info", "community_selected_icon_url");
    }

    /**
     * Writes to the selected path when isSelected is true and to the default path otherwise,
     * replacing any earlier file. The community_icon directory must already exist, because any
     * failure to open or write is swallowed and leaves nothing saved.
     */
    public static void saveIcon(boolean isSelected, Bitmap bitmap) {
        if (bitmap == null){
            return;
        }
        String filePath = getDefaultIconPath();
        if (isSelected){
            filePath = getSelectedIconPath();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(filePath));
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
        } catch (Exception e) {
            // write failures are ignored
        } finally {
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }
}
