/*
 * Single-item menu on a user's page that leads to reporting that user. The first tap, on the
 * report item, closes the menu and opens a ReportDialog built from a JSON holding the user id,
 * with this popup as its click listener. The dialog's confirm button then comes back to the same
 * onClick, which checks that a reason was chosen and sends the report.
 */
package com.dormenex.client.widget.popmenu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormenex.client.adapter.CommentListAdapter2;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ReportDialog;
import com.elderio.ui.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "More" menu of a user's page with one item, report: it opens the report dialog for this user
 * and sends the reason chosen there.
 */
public class PersonalCenterReportPopup extends SafePopupWindow implements View.OnClickListener {

    private final Activity activity;
    private final int userId;
    /**
     * Set on the first tap; the confirm branch reads it, so it relies on the dialog having been
     * opened through this popup.
     */
    private ReportDialog reportDialog;

    public PersonalCenterReportPopup(Activity activity, int userId) {
        super(activity);
        this.activity = activity;
        this.userId = userId;
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_personal_center_report, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
        view.findViewById(R.id.personal_center_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.report_sure) {
            // -1 means no reason is chosen; the type sent is one-based.
            if (reportDialog.getReportType() == -1) {
                ToastHelper.showResIdShort(R.string.community_toast_report_no_select);
                return;
            }
            // A chosen index of 2 is sent as type "3"; the dialog itself is passed along with the
            // report JSON.
            CommentListAdapter2.sendReport(reportDialog.getReportJson(), String.valueOf(reportDialog.getReportType() + 1), reportDialog);
            return;
        }
        // Any other id, here the menu's report item, closes the menu before the dialog opens.
        dismiss();
        JSONObject json = new JSONObject();
        try {
            json.put("uid", String.valueOf(userId));
        } catch (JSONException e) {
            // If the id cannot be put into the JSON, no dialog opens.
            return;
        }
        reportDialog = new ReportDialog(activity, json, this);
        reportDialog.show();
    }
}
