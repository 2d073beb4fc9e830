/*
 * Steps the user through three guide screens, each with its own icon and button image. Any tap on
 * the root view advances one step, and the tap on step three closes the page. Closing marks the
 * guide as shown in UserSession.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dormenex.client.session.UserSession;
import com.elderio.ui.R;

public class CommentGuideActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView guideIcon;
    private ImageView guideButton;

    private View rootView;

    /**
     * Step now on screen, from 1 to 3. setupViews shows step 1's images to match this starting
     * value.
     */
    private int currentStep = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment_guide);
        findViews();
        setupViews();
    }

    @Override
    protected String getPageName() {
        return "CommentGuideActivity";
    }

    private void findViews() {
        guideIcon = (ImageView) findViewById(R.id.guide_icon);
        guideButton = (ImageView) findViewById(R.id.guide_button);

        rootView = findViewById(R.id.root);
    }

    private void setupViews() {
        guideIcon.setImageResource(R.drawable.icon_comment_guide1);
        guideButton.setImageResource(R.drawable.icon_comment_guide1_button);

        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (currentStep == 1) {
            guideIcon.setImageResource(R.drawable.icon_comment_guide2);
            guideButton.setImageResource(R.drawable.icon_comment_guide2_button);
            currentStep = 2;
        } else if (currentStep == 2) {
            guideIcon.setImageResource(R.drawable.icon_comment_guide3);
            guideButton.setImageResource(R.drawable.icon_comment_guide3_button);
            currentStep = 3;
        } else if (currentStep == 3) {
            finish();
        }

    }

    /**
     * Any call to finish, not only the third tap, turns off the exit animation and records the
     * guide as shown. Leaving early therefore still counts as seen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);

        UserSession.setCommentGuideShown(true);
    }

}
