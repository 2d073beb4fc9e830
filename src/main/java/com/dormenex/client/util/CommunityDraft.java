/*
 * Keeps one community post draft in the private preferences file "Community_Draft", with a
 * separate in-memory flag beside it. saveDraft writes every field on each call and turns missing
 * values into 0 or "", so stale values from an earlier draft never survive. clearDraft wipes the
 * whole file. The static flag is not persisted, and neither method changes it.
 */
package com.dormenex.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dormenex.client.comm.AppContext;

import org.json.JSONArray;

public class CommunityDraft {
    private static boolean draftReady;

    /**
     * 草稿flag
     */
    private static boolean draftFlag = false;

    public static void setDraftFlag(boolean draftReady) {
        CommunityDraft.draftFlag = draftReady;
    }

    public static boolean getDraftFlag() {
        return draftFlag;
    }

    /**
     * 保存草稿
     *
     * @param fid        圈id
     * @param circleName 圈名称
     * @param activityId 活动id
     * @param title      标题
     * @param content    内容
     */
    public static void saveDraft(int fid, String circleName, int activityId, String title, JSONArray content) {
        // Each key is written on every save, so a field left empty in this draft overwrites the
        // old value instead of keeping it. For example, fid -1 stores fid 0 and an empty circle
        // name, and the passed circleName is ignored.
        SharedPreferences communityPreferences = AppContext.getContext().getSharedPreferences("Community_Draft", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = communityPreferences.edit();
        editor.putBoolean("Community_Draft_Flag", true);
        if (fid > 0) {
            editor.putInt("community_draft_fid", fid);
            editor.putString("community_draft_circle_name",circleName);
        } else {
            editor.putInt("community_draft_fid", 0);
            editor.putString("community_draft_circle_name", "");
        }

        if (activityId > 0) {
            editor.putInt("community_draft_activity_id", activityId);
        } else {
            editor.putInt("community_draft_activity_id", 0);
        }

        if (!TextUtils.isEmpty(title)) {
            editor.putString("community_draft_title", title);
        } else {
            editor.putString("community_draft_title", "");
        }

        // A null or empty array is stored as "", not "[]", so a reader must treat "" as no content
        // before parsing.
        if (content != null && content.length() > 0) {
            editor.putString("draft_jsonarray_content", content.toString());
        } else {
            editor.putString("draft_jsonarray_content", "");
        }

        // apply() queues the write to disk without blocking the caller, unlike clearDraft, which
        // uses commit().
        editor.apply();
    }

    public static void clearDraft() {
        SharedPreferences communityPreferences = AppContext.getContext().getSharedPreferences("Community_Draft", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = communityPreferences.edit();
        // clear() removes every key in the file, including "Community_Draft_Flag". commit() writes
        // it to disk before returning.
        editor.clear().commit();
    }
}
