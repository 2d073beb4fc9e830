/*
 * Shows a bottom-anchored list of expense price details in a dialog; its single sure button closes
 * it.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.dormenex.api.result.OrderPrepareResult;
import com.dormenex.client.adapter.ExpensesDetailAdapter;
import com.elderio.ui.R;

import java.util.List;

public class ExpensesDetailDialog extends BaseDialog implements View.OnClickListener{
    private Activity activity;
    private View sureView;
    private ListView listView;

    private List<OrderPrepareResult.ExpensesPriceDetail> details;

    public ExpensesDetailDialog(Activity activity, List<OrderPrepareResult.ExpensesPriceDetail> details){
        super(activity,R.style.App_Dialog);
        init(activity, details);
    }

    /**
     * The layout must be set before bindViews looks up the list and button, and setupList needs
     * both.
     */
    private void init(Activity activity, List<OrderPrepareResult.ExpensesPriceDetail> details) {
        this.activity = activity;
        this.details = details;

        setContentView(R.layout.dialog_expenses_detail);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.commonAnimDialogStyle);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        bindViews();

        setupList();
    }

    private void bindViews(){
        this.listView = (ListView)this.findViewById(R.id.promise_detail);
        this.sureView = this.findViewById(R.id.sure);
    }

    private void setupList(){
        // With more than one entry, the window height is fixed to the expenses_dialog_height
        // dimension. A null list or a single entry keeps the wrap-content height set in init.
        if (details != null && details.size() > 1) {
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            Resources resources = this.getContext().getResources();
            lp.height = resources.getDimensionPixelOffset(R.dimen.expenses_dialog_height);
            dialogWindow.setAttributes(lp);
        }
        sureView.setOnClickListener(this);
        // The adapter receives details exactly as passed, including null.
        ExpensesDetailAdapter adapter = new ExpensesDetailAdapter(activity,details);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure:
                this.dismiss();
                break;
        }
    }
}
