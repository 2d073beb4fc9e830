/*
 * Full-screen promotional image dialog that shows itself as soon as it is built. Tapping the image
 * opens the link URL and closes the dialog, while the back button only closes it.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.util.Navigator;
import com.elderio.ui.R;

public class XinkeDialog extends BaseDialog implements android.view.View.OnClickListener{
    private String imageUrl;
    private String linkUrl;
    private Activity ownerActivity;
    private ImageView backButton;
    private ImageView dialogImage;
	
	public XinkeDialog(Activity context, String imageUrl, String linkUrl) {
		super(context, R.style.Xinke_AlertDialog_style);
		setup(context, imageUrl, linkUrl);
	}

    /**
     * The content view must be set before the findViewById calls. The image loads only for a
     * non-null URL, and show() runs last, so a caller never needs to call it.
     */
    private void setup(Activity context, String imageUrl, String linkUrl){
        ownerActivity = context;
        setContentView(R.layout.dialog_xinke);
        setOwnerActivity(ownerActivity);
        getWindow().setGravity(Gravity.CENTER);
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.backButton = (ImageView) findViewById(R.id.xinke_dialog_back);
        this.dialogImage = (ImageView) findViewById(R.id.xinke_dialog_img);

        if(this.imageUrl != null) {
            ImageDisplayHelper.displayImageNoPlaceholder(dialogImage, this.imageUrl);
        }

        this.backButton.setOnClickListener(this);
        this.dialogImage.setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.xinke_dialog_back:
                //返回
                dismiss();
                break;
            case R.id.xinke_dialog_img:
                //跳转
                Navigator.openUrl(ownerActivity, this.linkUrl);
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The attributes are applied after super.show(), so this bottom gravity replaces the
        // centre gravity set in setup. A width and height of -1 equal MATCH_PARENT.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = -1;
        lp.height = -1;
        getWindow().setAttributes(lp);
    }

}
