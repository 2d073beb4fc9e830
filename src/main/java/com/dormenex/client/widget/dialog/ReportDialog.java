/*
 * Centered dialog that lists report reasons from a string array in a grid, with cancel and confirm
 * buttons. The caller's listener receives the grid item clicks through the adapter and the sure
 * button click. The caller reads the choice through getReportType and getReportJson and decides
 * for itself when to dismiss. Cancel, or any other dismiss, clears the adapter's selection, so the
 * next showing starts with nothing chosen.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;

import com.dormenex.client.adapter.ReportTypeAdapter;
import com.elderio.ui.R;

import org.json.JSONObject;

public class ReportDialog extends BaseDialog implements View.OnClickListener
{
	private GridView gridView;
	private View cancelButton, sureButton;
	private Activity activity;
	private View.OnClickListener itemListener;
	private ReportTypeAdapter adapter;
	private JSONObject extraJson;

	public ReportDialog(Activity activity, View.OnClickListener listener)
	{
		super(activity, R.style.App_Dialog);
		this.activity = activity;
		itemListener = listener;
		initViews();
	}

	public String getReportJson()
	{

		// Gives "" when the dialog was built without JSON, and otherwise the serialized object.
		return extraJson != null ? extraJson.toString() : "";
	}

	public ReportDialog(Activity activity, JSONObject json, View.OnClickListener listener)
	{
		super(activity, R.style.App_Dialog);
		this.activity = activity;
		itemListener = listener;
		this.extraJson = json;
		initViews();
	}

	private void initViews()
	{
		setContentView(R.layout.report_dialog_layout);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		gridView = (GridView)findViewById(R.id.report_gridview);
		cancelButton = findViewById(R.id.report_cancel);
		sureButton = findViewById(R.id.report_sure);
		String[] ReportTypes = activity.getResources().getStringArray(R.array.reportType);
		adapter = new ReportTypeAdapter(activity, itemListener);
		adapter.setTitles(ReportTypes);
		gridView.setAdapter(adapter);

		// The sure button goes straight to the caller's listener and does not dismiss the dialog
		// itself.
		sureButton.setOnClickListener(itemListener);
		cancelButton.setOnClickListener(this);
	}

	public int getReportType()
	{
		// Returns -1 only when there is no adapter; otherwise it returns whatever index the
		// adapter reports as selected.
		return adapter != null ? adapter.getSelectedIndex() : -1;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.report_cancel)
		{
			dismiss();
		}
	}

	@Override
	public void dismiss()
	{
		// The selection is cleared after the window closes, so a later getReportType call no
		// longer sees the earlier choice.
		super.dismiss();
		if (adapter != null)
		{
			adapter.clearSelection();
		}
	}
}
