/*
 * Bottom sheet offering continue and save-draft actions for publishing. Both buttons hand their
 * clicks straight to the listener the caller supplies, and that listener tells them apart by the
 * clicked view's id.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elderio.ui.R;

public class PublishDialog  extends BaseDialog implements View.OnClickListener{

    private View.OnClickListener clickListener;

    private View continueButton,saveDraftButton;
    public PublishDialog(Activity context, View.OnClickListener listener) {
        super(context, R.style.App_Dialog);
        this.clickListener = listener;
        initView();
    }

    private void initView() {
        setContentView(R.layout.publish_dialog_layout);
        // Anchored to the bottom at full width, with its height wrapping the layout.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        continueButton = findViewById(R.id.publish_continue);
        saveDraftButton = findViewById(R.id.publish_save_draft);
        continueButton.setOnClickListener(clickListener);
        saveDraftButton.setOnClickListener(clickListener);
    }

    @Override
    public void onClick(View v) {
        // Cancel only closes the dialog. Continue closes it first and then forwards the view, so
        // the caller's listener runs after the dialog is gone.
        switch (v.getId()){
            case R.id.publish_cancel:
                this.dismiss();
                break;

            case R.id.publish_continue:
                this.dismiss();
                clickListener.onClick(v);
                break;
        }
    }
}
