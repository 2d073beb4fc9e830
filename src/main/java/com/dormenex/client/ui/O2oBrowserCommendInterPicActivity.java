/*
 * Shows full-size comment images in a swipeable pager with a "current/total" counter, the
 * comment's star rating and its text. Intent extras supply the score, text, selected index and a
 * serialized list of comment images. getImgs turns each image into a pager item whose mPagerAlert
 * holds its 1-based position, which updateIndex prints. Tapping an image toggles the title bar and
 * comment panel with slide animations, and controlsVisible records the state the last toggle asked
 * for.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormenex.api.result.CommendBigPicturesResult;
import com.dormenex.api.result.O2oCommentDetailResult;
import com.dormenex.client.adapter.ImagePagerAdapter;
import com.dormenex.client.animation.AnimationListenerAdapter;
import com.dormenex.client.widget.PreloadingViewPager;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * 查看评论大图
 */
public class O2oBrowserCommendInterPicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Upper bound for the rating, and the score used when the intent has none.
     */
    public static final int MAX_SCORE = 5;

    public static final String KEY_COMMENT_SCORE = "comment_score";
    public static final String KEY_COMMENT_CONTENT = "comment_content";
    public static final String KEY_SELECT_INDEX = "select_index";
    public static final String KEY_PIC_LIST = "pic_list";

    private float commentScore;//评论得分
    private String commentContent;//评论内容
    private int selectIndex;//用户点击的那张图片的位置
    private ArrayList<O2oCommentDetailResult.CommentImg> commentImgs;//相应评论图片列表
    private ArrayList<CommendBigPicturesResult.ImgItem> imgItems;

    /*—————————————控件——————————————*/
    private RelativeLayout titleBar;
    private ImageView backButton;//返回箭头
    private TextView indexText;//当前第几张/共几张
    private LinearLayout commentLayout;//底部评论内容布局
    private RatingBar ratingBar;//评论评的分数
    private TextView commentText;//评论内容

    private PreloadingViewPager picPager;//预加载图片
    /*—————————————数据——————————————*/
    private ImagePagerAdapter picAdapter;
    private boolean controlsVisible = true;//底部评论内容、顶部返回是否可见


	/*————————————加载数据————————————*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o2o_commend_interpicture);

        readExtras();
        initViews();
        setupListeners();
        // initViews hides the comment layout, and this slides it and the title bar in,
        // matching controlsVisible starting as true.
        showControls();
    }

    private void readExtras(){
        commentContent = getIntent().getStringExtra(KEY_COMMENT_CONTENT);
        commentScore = getIntent().getFloatExtra(KEY_COMMENT_SCORE, MAX_SCORE);
        // The raw score is normalized before initViews puts it on the rating bar.
        commentScore = handleCommentScore(commentScore);
        selectIndex = getIntent().getIntExtra(KEY_SELECT_INDEX, 0);
        // The cast is unchecked. A missing extra leaves commentImgs null, and getImgs then returns
        // an empty list.
        commentImgs = (ArrayList<O2oCommentDetailResult.CommentImg>) getIntent().getSerializableExtra(KEY_PIC_LIST);
    }

    public ArrayList<CommendBigPicturesResult.ImgItem> getImgs(){
        ArrayList<CommendBigPicturesResult.ImgItem> pictures = new ArrayList<CommendBigPicturesResult.ImgItem>();
        // For three images the items get mPagerAlert "1", "2" and "3", in the order of the list.
        if( commentImgs != null && !commentImgs.isEmpty()){
            for(int index = 0; index < commentImgs.size(); index ++){
                CommendBigPicturesResult.ImgItem item = new CommendBigPicturesResult.ImgItem();
                item.mImgUrl = commentImgs.get(index).mBigPic;
                item.mPagerAlert = String.valueOf(index+1);
                pictures.add(item);
            }
        }
        return pictures;
    }

    private void initViews(){
        //加载控件，赋值
        titleBar = (RelativeLayout) findViewById(R.id.mTitileLayout);
        backButton = (ImageView) findViewById(R.id.mBack);
        indexText = (TextView) findViewById(R.id.mIndex);
        commentLayout = (LinearLayout) findViewById(R.id.mCommentContentLayout);
        commentLayout.setVisibility(View.GONE);

        picPager = (PreloadingViewPager) findViewById(R.id.commend_view_pager);
        picPager.setOnPageChangeListener( new PageSelectedListener());
        picAdapter = new ImagePagerAdapter( this);

        //配置图片布局
        picPager.setAdapter(picAdapter);
        picAdapter.setTapListener(tapListener);
        picAdapter.setPageListener(picAdapterListener);
        imgItems = getImgs();
        picAdapter.setImages(imgItems);

        ratingBar = (RatingBar) findViewById(R.id.mRatingBar);
        ratingBar.setRating(commentScore);

        commentText = (TextView) findViewById(R.id.mTvCommentContent);
        commentText.setText(commentContent);

        // The selected index is applied only when it falls inside the list. updateIndex is called
        // directly because selecting page 0, which is already current, does not fire
        // onPageSelected.
        if( imgItems != null && !imgItems.isEmpty() && selectIndex < imgItems.size()){
            updateIndex(imgItems.get(selectIndex));
            picPager.setCurrentItem(selectIndex);
        }
    }

    private void setupListeners(){
        backButton.setOnClickListener(this);
        // Clicks on the panel reach onClick, which only acts on mBack, so a panel tap does
        // nothing.
        commentLayout.setOnClickListener(this);
    }

    private void updateIndex( CommendBigPicturesResult.ImgItem item){
        // The total comes from commentImgs.size(); for example, the second of four images shows
        // "2/4".
        if( commentImgs != null && !commentImgs.isEmpty() && !TextUtils.isEmpty(item.mPagerAlert)){
            indexText.setText( "" + item.mPagerAlert + "/" + commentImgs.size());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBack:
                finish();
                break;
        }
    }

    private void hideControls(){
        //隐藏商品评论内容和页面顶部
        Animation commentAnimation = AnimationUtils.loadAnimation( this, R.anim.tran_showlast_verti_out);
        // Each view is set GONE only when its slide-out animation ends, so it stays visible while
        // it moves.
        commentAnimation.setAnimationListener( new AnimationListenerAdapter(){
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                commentLayout.setVisibility(View.GONE);
            }
        });
        commentLayout.startAnimation( commentAnimation);

        Animation titleAnimation = AnimationUtils.loadAnimation( this, R.anim.tran_hide_title_verti_in);
        titleAnimation.setAnimationListener( new AnimationListenerAdapter(){
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                titleBar.setVisibility(View.GONE);
            }
        });
        titleBar.startAnimation( titleAnimation);
    }

    private void showControls(){
        //显示商品评论内容和页面顶部
        Animation commentAnimation = AnimationUtils.loadAnimation( this, R.anim.tran_showlast_verti_in);
        // Each view is made visible when its animation starts, so it is on screen while it slides
        // in.
        commentAnimation.setAnimationListener( new AnimationListenerAdapter(){
            @Override
            public void onAnimationStart(Animation animation) {
                commentLayout.setVisibility(View.VISIBLE);
            }
        });
        commentLayout.startAnimation( commentAnimation);

        Animation titleAnimation = AnimationUtils.loadAnimation( this, R.anim.tran_show_title_verti_out);
        titleAnimation.setAnimationListener( new AnimationListenerAdapter(){
            @Override
            public void onAnimationStart(Animation animation) {
                titleBar.setVisibility(View.VISIBLE);
            }
        });
        titleBar.startAnimation( titleAnimation);
    }

    /**
     图片点击事件监听
     */
    private PhotoViewAttacher.OnViewTapListener tapListener = new PhotoViewAttacher.OnViewTapListener(){
        @Override
        public void onViewTap(View view, float x, float y) {
            if( controlsVisible){
                //整体界面变全屏 隐藏商品评论内容和页面顶部
                hideControls();
            }else{
                showControls();
            }
            // The flag flips as soon as the animation starts, not when it ends, so a second tap
            // during an animation starts the opposite one at once.
            controlsVisible = !controlsVisible;
        }
    };

    private ImagePagerAdapter.PagerListener picAdapterListener = new ImagePagerAdapter.PagerListener(){

    };

    @Override
    protected String getPageName() {
        return "BrowserCommendInterPicActivity";
    }

    class PageSelectedListener extends ViewPager.SimpleOnPageChangeListener{

        @Override
        public void onPageSelected(int position) {
            // Refreshes the counter on each swipe; positions past the end of imgItems are ignored.
            if( imgItems != null && imgItems.size() > position){
                updateIndex(imgItems.get(position));
            }
        }
    }

    /**
     * 转化评论的分数
     */
    public float handleCommentScore( float score){
        // Scores at or above 5 become 5, and whole numbers from 1 to 5 are kept. Any other value
        // becomes its whole part plus a half: 3.2 and 3.8 both become 3.5, and 0 or -0.3 become
        // 0.5.
        if(score >= MAX_SCORE)
            return MAX_SCORE;
        for( int index = 1; index <= 5; index ++){
            if( score == index){
                return index;
            }
        }
        return (int)score + 0.5f;
    }
}
