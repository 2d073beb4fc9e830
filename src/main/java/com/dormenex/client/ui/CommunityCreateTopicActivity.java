/*
 * Runs a post-composing screen: a title box, a circle choice and a vertical list of mixed blocks
 * (text boxes, images, products) held in contentLayout, whose child order is the post's order.
 * Start-up fills the blocks from intent content, from re-edit data or, after a prompt, from a
 * saved draft, and only then attaches length watchers. The running counts titleLength and
 * contentLength, kept by TextLimitWatcher, together with the images and products lists, decide
 * whether the publish button is enabled. Publishing validates the input, compresses local images
 * and turns the block order into a publish JSON array and a draft JSON array, which go back to the
 * caller through setResult rather than being posted from here. Leaving can save the same draft
 * array through CommunityDraft.
 */
package com.dormenex.client.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.api.result.CommunityCircleInfoResult;
import com.dormenex.api.result.CommunityTopicDetailResult.MixDataItem;
import com.dormenex.api.result.ProductListInfoResult.ProductInfo;
import com.dormenex.client.bean.Image;
import com.dormenex.client.bean.ReEditMixData;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.DeviceUtils;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.CommunityDraft;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.FileUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.NetworkHelper;
import com.dormenex.client.widget.CircleChoosePopup;
import com.dormenex.client.widget.CommentStars;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.dialog.PublishDialog;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.renrovel.apptrack.TrackHelper;

/**
 * 发帖
 */
public class CommunityCreateTopicActivity extends BaseActivity implements View.OnClickListener, CommentStars.StarsChangeListener, CircleChoosePopup.OnCircleChoosedListener{
	
	/** 全新编辑**/
	public static final int EDIT_NEW_EDIT = 0;
	/** 重新编辑**/
	public static final int EDIT_RE_EDIT = 1;
	
	public static final int CODE_RE_EDIT = 100;//重新编辑
	
	/**
	 * Every image block currently in contentLayout, in the order it was added, not in layout
	 * order. Entries are matched by equals when their views are removed and by mPath when the
	 * picker result is reconciled.
	 */
	private ArrayList<Image> images = new ArrayList<Image>();
	/**
	 * Products shown as blocks. addProductView is the one place that appends to it, and the
	 * add_pro click caps it at 6.
	 */
	private ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
	
	private EditText titleEdit;
	private EditText contentEdit;
	private LinearLayout contentLayout;
	private TextView titleBarText;
	private ImageView backButton;
	private Button publishButton;
	private View addPicView;
	private View addProView;
	private LinearLayout circleLayout;
	private TextView circleNameView;
	
	/**
	 * Taken from the "reEdit" extra. When true, back shows a discard prompt instead of the draft
	 * dialog, and violation dialogs close the page without saving a draft.
	 */
	private boolean isReEdit;
	private ReEditMixData reEditData;
	/**
	 * If there are no extras it stays -1, but a bundle without "tid" gives 0, because
	 * Bundle.getInt defaults to 0.
	 */
	private int topicId = -1;
	
	private List<String> sensitiveWords = new ArrayList<String>();

	/** 字数统计**/
	private int titleLength = 0;
	/**
	 * One total shared by contentEdit and every text box that insertEditText adds, since each gets
	 * a type-2 TextLimitWatcher that updates this same field. The 2000 limit therefore applies to
	 * all text blocks together: with 1990 chars in one box, typing 15 into another gives 2005 and
	 * the last 5 typed are cut.
	 */
	private int contentLength = 0;
	
	/**默认圈子fid **/
	private int fid = -1;
	/** 活动ID**/
	private int activityId = 0;
	
	/**
	 * Read again from UserSession on each publish click and used for the 10-second throttle.
	 */
	private long lastPublishTime = 0;
	
	private View rootView;
	private CommunityCircleInfoResult circleInfo;
	private View scrollView;
	
	/**
	 * Cleared when the caller passes a fixed circle; the circle row then shows a toast instead of
	 * the chooser.
	 */
	private boolean canChooseCircle = true;
	private boolean pending_flag = false;
	
	/**
	 * Set to false by loadContentFromIntent when the intent carries a title or content, so the
	 * saved-draft prompt is not offered over that content.
	 */
	private boolean use_draft_prompt = true;
	/**
	 * Set to true only when restoreDraft runs, and passed back in the publish result under the
	 * same name.
	 */
	private boolean draft_need_clear = false;
	SharedPreferences draftPrefs;
	/**
	 * Target box for local image previews: screen width less 20dp, and a height of 0.5657 of that
	 * width. For example, 1080px less 60px (20dp at 3x density) gives 1020, and 1020 * 0.5657 =
	 * 577.01 truncates to 577.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;
	/**
	 * First button starts an empty topic and only reveals the form; second button reveals it and
	 * loads the stored draft.
	 */
	private ConfirmDialog draftDialog;
	
	/**
	 * Built on back when there is unsaved text or images; onClick handles publish_continue by
	 * dismissing it and publish_save_draft by saving a draft and finishing.
	 */
	private PublishDialog exitDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_create_topic);
		
		// These two run before setListeners attaches the length watchers. Text put into
		// titleEdit or contentEdit while loading (intent content, re-edit data, masked words) is
		// therefore counted once the watchers are attached; loadReEditData sets contentLength for
		// contentEdit itself.
		readExtras();
		initViews();	
		
		// Must follow initViews, which looks up every view wired here.
		setListeners();
		// Re-syncs the title count to the real text, because any setText on the title ran before
		// its watcher existed.
		titleLength = titleEdit.length();
		if(reEditData == null || !isReEdit) {
			// Boxes added by insertEditText had their watcher before their text was set, so their
			// length is already in contentLength; this adds only contentEdit's own text.
			contentLength += contentEdit.length();
		}
		// Sets the button's first state from the counts just fixed; after this, each watcher
		// callback keeps it current.
		updatePublishButtonState();
		TrackHelper.trackPageName(getString(R.string.jiujiu_click_invitation_edit));
	}
	
	
	@Override
	protected String getPageName() {
		return null;
	}
	
	private void readExtras(){
		// Draft storage is opened here and again in initViews before the draft flag is read;
		// restoreDraft reads from whichever instance is current.
		draftPrefs = AppContext.getContext().getSharedPreferences("Community_Draft", Context.MODE_PRIVATE);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Later overwritten by loadContentFromIntent, which reads the same "aid" key from the
			// intent with default 0.
			activityId = bundle.getInt("aid", 0);
			isReEdit = bundle.getBoolean("reEdit", false);
			topicId = bundle.getInt("tid");
		}
		// A serialized ReEditMixData. It is loaded in place of a draft only when the "reEdit" flag
		// is also true.
		if(getIntent().getSerializableExtra("mixedData") != null){
			reEditData = (ReEditMixData) getIntent().getSerializableExtra("mixedData");
		}
		if(getIntent().getSerializableExtra("circleInfo") != null){
			circleInfo = (CommunityCircleInfoResult) getIntent().getSerializableExtra("circleInfo");
		}
	}
	
	private void initViews(){
		rootView = findViewById(R.id.root);
		
		addPicView = findViewById(R.id.add_pic);
		addProView = findViewById(R.id.add_pro);
		titleBarText = (TextView) findViewById(R.id.titlebar_text);
		circleLayout = (LinearLayout) findViewById(R.id.choose_circle);
		
		scrollView = findViewById(R.id.community_create_scrollview);
		// Hidden until content is chosen; loadContentFromIntent shows it again before the draft
		// check, and the draft dialog buttons also set it visible.
		scrollView.setVisibility(View.GONE);
		
		contentLayout = (LinearLayout) findViewById(R.id.topic_content_layout);
		
		backButton = (ImageView) findViewById(R.id.titlebar_back);
		publishButton = (Button) findViewById(R.id.titlebar_publish);
		
		titleEdit = (EditText) findViewById(R.id.topic_title);
		contentEdit = (EditText) findViewById(R.id.topic_content);
		circleNameView = (TextView) findViewById(R.id.community_create_topic_circlename);
		
		//已指定圈子时不让选择圈子
		if(circleInfo != null){
			// A circle passed in by the caller is fixed: later circle values from a draft are
			// ignored when circleInfo is set, and the chooser is disabled.
			canChooseCircle = false;
			fid = circleInfo.mFid;
			circleNameView.setText(circleInfo.mCircleName);
			circleNameView.setTextColor(getResources().getColor(R.color.gray_66));
			circleNameView.setTextSize(13);
		}
		
		draftDialog = new ConfirmDialog(activity);
		draftDialog.setTitle(R.string.community_use_draft_title);
		draftDialog.setButtonTexts(new int[]{R.string.community_create_new_topic, R.string.community_use_draft});
		draftDialog.setButtonListeners(new View.OnClickListener[]{
			new View.OnClickListener() {
				public void onClick(View v) {
					scrollView.setVisibility(View.VISIBLE);
				}
			},
			new View.OnClickListener() {
				public void onClick(View v) {
					scrollView.setVisibility(View.VISIBLE);
					restoreDraft();
				}
			},
		});
		
		// Runs before re-edit or draft loading, so blocks from the intent come first and later
		// loaders add theirs after them.
		loadContentFromIntent(getIntent());
		
		// Re-edit data wins over drafts. A draft is offered only when the intent gave no title or
		// content and the stored "Community_Draft_Flag" is true.
		if(reEditData != null && isReEdit) {
			loadReEditData();
		}else {
			if(use_draft_prompt) {
				draftPrefs = AppContext.getContext().getSharedPreferences("Community_Draft", Context.MODE_PRIVATE);
				if(draftPrefs.getBoolean("Community_Draft_Flag", false)) {
					draftDialog.show();
				}else {
					scrollView.setVisibility(View.VISIBLE);
				}
			}
		}
		imageWidth = DeviceUtils.getScreenWidth(appContext) - DeviceUtils.dpToPx(appContext, 20);
		imageHeight = (int) (imageWidth * 0.5657F);
	}
	
	private void setListeners(){
		addPicView.setOnClickListener(this);
		addProView.setOnClickListener(this);
		circleLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		
		// Type 1 counts into titleLength with a limit of 25; type 2 counts into the shared
		// contentLength with a limit of 2000.
		titleEdit.addTextChangedListener(new TextLimitWatcher(25, titleEdit, 1));
		contentEdit.addTextChangedListener(new TextLimitWatcher(2000, contentEdit, 2));
	}
	
	//字数计算
	public class TextLimitWatcher implements TextWatcher {
		
		/**
		 * Either 25 for the title or 2000 for text blocks, compared with the shared running count
		 * and not with this box's own length.
		 */
		private int maxLength = 0;
		/**
		 * 1 selects titleLength and 2 selects contentLength; any other value changes no count and
		 * never truncates.
		 */
		private int limitType = -1;
		private EditText targetEdit = null;

		public TextLimitWatcher(int maxLength, EditText targetEdit, int limitType) {
			this.maxLength = maxLength;
			this.targetEdit = targetEdit;
			this.limitType = limitType;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Editable editable = targetEdit.getText();
			
			int len = 0;
			if(limitType == 1){
				// count - before is the net change of this edit: typing one char gives 1 - 0 = +1,
				// and pasting 5 chars over 3 selected gives 5 - 3 = +2.
				titleLength += (count - before);
				len = titleLength;
			}else if(limitType == 2){
				contentLength += (count - before);
				len = contentLength;
			}
			
			// Over the limit, the overflow just before the cursor is cut and the text after the
			// cursor is kept. With a title
			// limit of 25, a total of 27 and the cursor at 27, the first 25 chars stay. The
			// setText below fires this watcher again with before = old length and count = new
			// length, which brings the running total back in line.
			if (len > maxLength) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// Removes len - maxLength chars ending at the cursor. A title at 27 chars with the
				// cursor at 10 keeps chars 0..7 plus everything from index 10 onward, 25 in all.
				String newStr = str.substring(0,selEndIndex - (len - maxLength)) + str.substring(selEndIndex);
				selEndIndex -= (len - maxLength);
				targetEdit.setText(newStr);
				editable = targetEdit.getText();
				int newLen = editable.length();
				// Clamps the cursor when the new text is shorter than the computed position.
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				Selection.setSelection(editable, selEndIndex);
				
				if(limitType == 1){
					ToastHelper.showText(getString(R.string.community_toast_title_input_limit, maxLength));
				}else if(limitType == 2){
					ToastHelper.showText(getString(R.string.community_toast_content_input_limit, maxLength));
				}
			}
			// Runs after each change, so the button follows the counts even when nothing is cut.
			updatePublishButtonState();
		}
	}
	
	private void checkAndPublish(){
		// Emptied on each attempt; this method adds nothing back to it.
		if(sensitiveWords != null){
			sensitiveWords.clear();
		}
		
		//正文/标题 不超过25个字 至少三个字
		String contentText = titleEdit.getText().toString();
		
		if(TextUtils.isEmpty(contentText.trim()) || contentText.trim().length() < 3){
			ToastHelper.showResIdShort(R.string.community_toast_title_less);
			return;
		}

		int itemImageCount = 0;
		if(images != null ){
			itemImageCount = images.size();
		}
		//正文/图片至少1项 图片至少1张 文字最少不少于5个字
		if(itemImageCount > 0){
		
		}else{
			if(contentLength == 0){
				ToastHelper.showResIdShort(R.string.community_toast_atleast_one);
				return;
			}else{
				if(contentLength < 5){
					ToastHelper.showResIdShort(R.string.community_toast_content_less);
					return;
				}
			}
		}
		
		if(fid <= 0){
			ToastHelper.showResIdShort(R.string.community_toast_no_circle);
			return;
		}
		//判断长号
		if(CommonUtils.containsLongDigits(contentText.trim())){
			if(isReEdit){
				showConfirmDialog(getString(R.string.community_dialog_violators),getString(R.string.community_create_topic_re_edit_tip_draft),getString(R.string.community_dialog_modify),false);
			}else{
				showConfirmDialog(getString(R.string.community_dialog_violators), getString(R.string.community_save_draft), getString(R.string.community_dialog_modify), true);
			}
			return;
		}else if(CommonUtils.containsLongDigits(contentEdit.getText().toString().trim())){
			if(isReEdit){
				showConfirmDialog(getString(R.string.community_dialog_violators),getString(R.string.community_create_topic_re_edit_tip_draft),getString(R.string.community_dialog_modify),false);
			}else{
				showConfirmDialog(getString(R.string.community_dialog_violators), getString(R.string.community_save_draft), getString(R.string.community_dialog_modify), true);
			}
			return;
		}
		
		List<String> filePaths = new ArrayList<String>();
		ArrayList<Image> removeImages = new ArrayList<Image>();
		boolean deleteImage = false;
		if(images != null && images.size() > 0){
			Iterator<Image> iterator = images.iterator();
			// Remote images from re-edit pass through untouched. A local image whose file has gone
			// is dropped from images and the publish stops with a toast, so the user sees the list
			// has changed before trying again.
			while(iterator.hasNext()){
				Image image = iterator.next();
				if(!image.mDefault && !TextUtils.isEmpty(image.mPath)){
					if(image.isWebUrl) {
						continue;
					}
					File compressFile = new File(image.mPath);
					if(compressFile.exists()){
						removeImages.add(image);
						filePaths.add(image.mPath);
					}else{
						iterator.remove();
						deleteImage = true;
					}
				}
			}
		
			if(deleteImage){
				ToastHelper.showResIdShort(R.string.community_toast_pic_deleted);
				return;
			}
		}
		
		ArrayList<String> tmp = new ArrayList<String>();
		HashMap<String, String> pathMap = new HashMap<String, String>();
		for(String filePath:filePaths){
			// Each local file is compressed at quality 50. pathMap links original to compressed
			// path so buildImageJson can swap paths in the publish array while the draft array
			// keeps the originals.
			String newFilePath = FileUtils.compressImageToQuality(filePath, 50);
			tmp.add(newFilePath);
			pathMap.put(filePath, newFilePath);
		}
		
		// The limit is 1024 * 1024 * 4.5 = 4,718,592 bytes across all compressed files together,
		// checked after compression.
		if(FileUtils.getTotalSize(tmp) > 1024f*1024f*4.5f){
			if(isReEdit){
				showConfirmDialog(getString(R.string.community_dialog_image_too_large),getString(R.string.community_create_topic_re_edit_tip_draft), getString(R.string.community_dialog_modify), false);
			}else{
				showConfirmDialog(getString(R.string.community_dialog_image_too_large), getString(R.string.community_save_draft), getString(R.string.community_dialog_modify), true);
			}
			return;
		}

		Intent resultIntent = new Intent();
		//将编辑好的数据传回发帖页面 
		resultIntent.putExtra("community_draft_fid", fid);
		resultIntent.putExtra("community_draft_circle_name", circleNameView.getText().toString());
		resultIntent.putExtra("community_draft_activity_id", activityId);
		resultIntent.putExtra("community_draft_title", titleEdit.getText().toString());
		// Only compressed local paths; remote images appear only inside the publish JSON array.
		resultIntent.putExtra("selected_img_list", tmp);
		// Both arrays follow the child order of contentLayout. The publish array leaves out empty
		// text boxes and product details, while the draft array keeps both so restoreDraft can
		// rebuild the same layout.
		JSONArray publishArray = buildPublishContentArray(pathMap);
		JSONArray draftArray = buildDraftContentArray();
		
		resultIntent.putExtra("publish_jsonarray_content", publishArray.toString());
		resultIntent.putExtra("draft_jsonarray_content", draftArray.toString());
		resultIntent.putExtra("draft_need_clear", draft_need_clear);
		setResult(RESULT_OK, resultIntent);
		// finish(false) closes without writing a draft; the caller receives everything through the
		// result intent.
		this.finish(false);
	}
	
	
	/**
	 * Replaces each occurrence of a listed word in the title and main content with the same number
	 * of asterisks, so lengths and positions stay the same. Banned words run before keywords, and
	 * for each word the title is checked before the content. start and end record only the first
	 * match found, which later decides which box gets focus and a selection. Example: title "buy
	 * cheap" with banned word "cheap" becomes "buy *****" with selection 4..9. Both boxes are
	 * reset with setText even when nothing matched.
	 */
	private void maskBannedWords(List<String> banList, List<String> keyWords) {
		String title = titleEdit.getText().toString();
		String content = contentEdit.getText().toString();
		boolean replaceTitle = false;
		boolean replaceContent = false;
		
		int start = -1;
		int end = -1;
		// A null list is skipped, so either extra may be absent from the intent.
		if (banList != null) {
			for (String string : banList) {
				if(!TextUtils.isEmpty(title) && title.contains(string)) {
					if(start == -1) {
						// indexOf runs on the text as masked so far. Words already replaced
						// earlier in the loop are asterisks and are not found again.
						start = title.indexOf(string);
						end = start + string.length();
						replaceTitle = true;
					}
					StringBuilder sb = new StringBuilder();
					int size = string.length();
					for(int i=0; i<size; i++) {
						sb.append("*");
					}
					title = title.replace(string, sb);
				}
				if(!TextUtils.isEmpty(content) && content.contains(string)) {
					if(start == -1) {
						start = content.indexOf(string);
						end = start + string.length();
						replaceContent = true;
					}
					StringBuilder sb = new StringBuilder();
					int size = string.length();
					for(int i=0; i<size; i++) {
						sb.append("*");
					}
					content = content.replace(string, sb);
				}
			}
		}
		if (keyWords != null) {
			for (String string : keyWords) {
				if(!TextUtils.isEmpty(title) && title.contains(string)) {
					if(start == -1) {
						start = title.indexOf(string);
						end = start + string.length();
						replaceTitle = true;
					}
					StringBuilder sb = new StringBuilder();
					int size = string.length();
					for(int i=0; i<size; i++) {
						sb.append("*");
					}
					title = title.replace(string, sb);
				}
				if(!TextUtils.isEmpty(content) && content.contains(string)) {
					if(start == -1) {
						start = content.indexOf(string);
						end = start + string.length();
						replaceContent = true;
					}
					StringBuilder sb = new StringBuilder();
					int size = string.length();
					for(int i=0; i<size; i++) {
						sb.append("*");
					}
					content = content.replace(string, sb);
				}
			}
		}
		
		// Called from loadContentFromIntent before the watchers exist; onCreate re-reads both
		// lengths afterwards.
		titleEdit.setText(title);
		contentEdit.setText(content);
		if (start > -1) {
			if(replaceTitle) {
				titleEdit.requestFocus();
				titleEdit.setSelection(start, end);
			}else if(replaceContent) {
				contentEdit.requestFocus();
				contentEdit.setSelection(start, end);
			}
			// Toggles the soft keyboard so the user can edit the highlighted word.
			InputMethodManager imm =(InputMethodManager) AppContext.getContext().getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * The dialog allowed users to choose.
	 * @param title
	 * @param content
	 * @param modifyText
	 * @param clear true to save the draft before closing the page
	 */
	private void showConfirmDialog(String title,String content,String modifyText,final boolean clear){
		// The first button finishes the page, saving a draft first when clear is true; the second
		// button's listener adds nothing, so the user stays on the page.
		ConfirmDialog publishDialog = new ConfirmDialog(activity);
		publishDialog.setTitleText(title);
		publishDialog.setButtonTexts(new String[]{content, modifyText});
		publishDialog.setButtonListeners(new View.OnClickListener[]{
				new View.OnClickListener() {
					public void onClick(View v) {
						finish(clear);
					}
				},
				new View.OnClickListener() {
					public void onClick(View v) {
					}
				},
		});
		publishDialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_pic://添加图片
			StatisticsReporter.trackEventOnly("Community_Publish_Button-choose plus");
			TrackHelper.trackClick(getString(R.string.jiujiu_click_invitation_edit), getString(R.string.jiujiu_click_community_publish_plus));
			// Capped at 9 images. The current list is handed to the chooser, and its result is
			// reconciled by path in onActivityResult.
			if(images != null && images.size() < 9){
				Navigator.toImageChooser(activity, images, 9, 2);
			}else{
				ToastHelper.showText(getString(R.string.community_img_pro_add_full_msg,getString(R.string.community_img),9));
			}
			break;
		case R.id.add_pro://添加商品

			// Checked before opening the picker; the picker also gets the current list so it can
			// show what is already chosen.
			if(products.size() >= 6){
				ToastHelper.showText(getString(R.string.community_img_pro_add_full_msg,getString(R.string.community_pro),6));
				return;
			}
			
			TrackHelper.trackClick(getString(R.string.jiujiu_click_invitation_edit), getString(R.string.jiujiu_click_community_publish_choose));
			Intent intent = new Intent(this,CommunityAddProActivity.class);
			intent.putExtra("selected_pro_list", products);
			// Request code 1 is handled by the product branch of onActivityResult.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.activity_open_in_anim,R.anim.activity_open_out_anim);
			break;
		case R.id.choose_circle://切换圈子页面
			DeviceUtils.hideKeyboard(view);
			if(canChooseCircle){
				CircleChoosePopup popup = new CircleChoosePopup(this);
				popup.setOnCircleChoosedListener(this);
				popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
			}else{
				ToastHelper.showResIdShort(R.string.community_toast_shareto_circle);
			}
			break;
		case R.id.create_topic_content_pro_del:
			// The delete icon carries its ProductInfo as a tag, set in addProductView; the view
			// goes first, then the list entry, matched by equals.
			ProductInfo deleteProInfo = (ProductInfo) view.getTag();
			removeProductView(deleteProInfo);
			products.remove(deleteProInfo);
			updatePublishButtonState();
			break;
		case R.id.titlebar_back:
			onBackPressed();
			break;
		case R.id.titlebar_publish://发布
			lastPublishTime = UserSession.getLastPublishTime();
			if(!NetworkHelper.isNetworkAvailable(CommunityCreateTopicActivity.this)){
				ToastHelper.showResIdShort(R.string.network_lost_message);
				return;
			}else{
				// Blocks a new publish within 10,000 ms of the last one stored in UserSession: a
				// post at time t blocks clicks until t + 10s, and a click at t + 11s goes on to
				// validation. A stored 0 means no earlier publish.
				if(lastPublishTime != 0 && lastPublishTime > 0 && (System.currentTimeMillis() - lastPublishTime <= 10000)){
					ToastHelper.showResIdShort(R.string.community_toast_publish_time_limit);
					return;
				}else{
					checkAndPublish();
				}
			}
			
			break;
		case R.id.publish_topic_content_del:
			StatisticsReporter.trackEventOnly("Community_Publish_Button-choose delete");
			// Tag set in addImageViews or addWebImageViews. removeImageView also deletes the empty
			// spacer text box after the image.
			Image deleteImage = (Image) view.getTag();
			images.remove(deleteImage);
			removeImageView(deleteImage);
			updatePublishButtonState();
			TrackHelper.trackClick(getString(R.string.jiujiu_click_invitation_edit), getString(R.string.jiujiu_click_community_publish_cancel));
			break;
		case R.id.publish_continue:
			exitDialog.dismiss();
			break;
		case R.id.publish_save_draft:
			// Saves the draft, then dismisses the dialog, null-checked, as the page closes.
			this.finish(true);
			if(exitDialog != null) {
				exitDialog.dismiss();
			}
			break;
		case R.id.publish_topic_content_img:
			Image image = (Image) view.getTag();
			ArrayList<String> clickedImageList = new ArrayList<String>();
			
			// Only non-default images are listed, so the viewer's list and the tapped image's
			// index both leave out placeholders.
			for(Image imageItem : images) {
				if(!imageItem.mDefault) {
					clickedImageList.add(imageItem.mPath);
				}
			}
			
			if(clickedImageList.size() > 0) {
				Intent intentTemp = new Intent(appContext, BrowserInterPicActivity.class);
    			Bundle bundle = new Bundle();
    			bundle.putInt("defimage_id", R.drawable.icon_default);
    			// indexOf gives the position of the tapped path in the filtered list, or -1 if the
    			// path is not there.
    			bundle.putInt("num", clickedImageList.indexOf(image.mPath));
    			bundle.putStringArrayList("picurls", clickedImageList);
    			bundle.putBoolean("img_from_sd", true);
    			intentTemp.putExtras(bundle);
    			startActivity(intentTemp);
			}
			break;
		}
	}
	
	/**
	 * Returns the index of the focused EditText child, or the last child's index when no block box
	 * has focus (-1 for an empty layout). Callers insert at the result + 1, so new blocks go right
	 * after the focused box or at the end. Because controlIndex grows once per child, it always
	 * equals i.
	 */
	private int getFocusedContentIndex(){
		int controlIndex = 0;
		int count = contentLayout.getChildCount();
		for(int i = 0; i < count; i++){
			View view = contentLayout.getChildAt(i);
			if(view != null && view instanceof EditText && view.isFocused()){
				return controlIndex;
			}
			controlIndex++;
		}
		
		return count - 1;
	}
	
	private void addImageViews(List<Image> selectedImgList,boolean inflateDraft){
		// An empty selection returns at once and adds no views or spacer boxes.
		if(selectedImgList.size() <= 0){
			return;
		}
		
		int padding_left = DeviceUtils.dpToPx(this, 12);
		int padding_right = DeviceUtils.dpToPx(this, 12);
		
		Iterator<Image> it = selectedImgList.iterator();
		// Removes from the caller's list any image already in images, matched by equals, so only
		// new images get views. The caller's list is changed in place.
		while(it.hasNext()){
			Image next = it.next();
			for(Image image:images){
				if(next != null && next.equals(image)){
					it.remove();
				}
			}
		}
		
		int controlIndex = 0;
		controlIndex = getFocusedContentIndex();
		// Each image goes after the focused box. Unless this is a draft restore, an empty text box
		// follows each image so text can be typed between them. With focus on child 0 and two new
		// images: image at 1, box at 2, image at 3, box at 4.
		for(Image image:selectedImgList){
			controlIndex++;
			View imageItem = LayoutInflater.from(this).inflate(R.layout.create_content_image, null);
			ImageView imageView = (ImageView) imageItem.findViewById(R.id.publish_topic_content_img);
			View del = imageItem.findViewById(R.id.publish_topic_content_del);
			del.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
			imageView.setPadding(padding_left, 0, padding_right, 0);
			imageView.setLayoutParams(params);
			imageView.setOnClickListener(this);
			
			// A null bitmap, from a failed decode, leaves the ImageView empty rather than stopping
			// the insert.
			Bitmap bmp = loadScaledBitmap(image.mPath);
			if(bmp != null)
				imageView.setImageBitmap(bmp);
			imageItem.setTag(image);
			imageView.setTag(image);
			del.setTag(image);
			contentLayout.addView(imageItem,controlIndex);
			if(!inflateDraft){
				controlIndex++;
				insertEditTextAt(controlIndex);
			}
		}
		
		images.addAll(selectedImgList);
	}
	
	/**
	 * Returns a center-cropped bitmap filling imageWidth x imageHeight. The bounds are read first.
	 * The scale fits the width, or the height when fitting the width would leave the image too
	 * short, so the result always covers the box before the center is cut out. Example with a
	 * 1020x577 box: a 4000x3000 photo scales by 0.255 to 1020x765 and is cropped from y = 94. A
	 * 1000x200 strip scales by height, 2.885, to 2885x577 and is cropped from x = 932.
	 */
	private Bitmap loadScaledBitmap(String path) {
		Bitmap newBmp = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			
			int width = options.outWidth;
			int height = options.outHeight;
			float w = 1f*imageWidth / width;
			float h = 1f*imageHeight / height;
			float scale = w;
			
			if(scale*height < imageHeight ) {
				scale = h;
			}
			
			int dstWidth = (int) (width*scale);
			int dstHeight = (int) (height*scale);
			
			// Decodes at full resolution; the scaling is done by createScaledBitmap, not by
			// sampling.
			options.inSampleSize = 1;
			options.inJustDecodeBounds = false;
			Bitmap bitmapTemp = BitmapFactory.decodeFile(path, options);
			Bitmap bmp = Bitmap.createScaledBitmap(bitmapTemp, dstWidth, dstHeight, true);
			int x = (dstWidth - (imageWidth))/2;
			int y = (dstHeight - (imageHeight))/2;
			newBmp = Bitmap.createBitmap(bmp, x, y, imageWidth, imageHeight);
			bitmapTemp.recycle();
			bmp.recycle();
		} catch (Throwable e) {
			System.gc();
			return null;
		}
		return newBmp;
	}
	
	private void removeImageView(Image image){
		if(contentLayout != null){
			int childCount = contentLayout.getChildCount();
			for(int i = 0; i < childCount; i++){
				View view = contentLayout.getChildAt(i);
				// Matched through the view's tag by Image.equals; only the first matching block is
				// removed.
				if(view != null && view.getTag() instanceof Image && image.equals((Image) view.getTag())){
					contentLayout.removeViewAt(i);
					
					// After removal, the same index holds the next child. If it is an empty text
					// box (the spacer added with the image), it goes too; typed text is kept. When
					// the image was last, getChildAt returns null and nothing more is removed.
					if(i < childCount){
						View postView = contentLayout.getChildAt(i);
						if(postView instanceof EditText && TextUtils.isEmpty(((EditText) postView).getText())){
							contentLayout.removeViewAt(i);
						}
					}
					
					break;
				}
			}
		}
		updatePublishButtonState();
	}
	
	/**
	 * Inserts the product block after the focused box or at the end, and appends the product to
	 * products, so callers must not add it again. A spacer text box follows unless isDraft is
	 * true, since drafts and re-edit data bring their own text blocks.
	 */
	private void addProductView(ProductInfo proInfo,boolean isDraft){
		int index = 0;
		int controlIndex = 0;
		controlIndex = getFocusedContentIndex();
		index = controlIndex + 1;
		View proItem = LayoutInflater.from(this).inflate(R.layout.community_create_topic_pro_layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView image = (ImageView) proItem.findViewById(R.id.community_create_topic_pro_img);
		ImageView del = (ImageView) proItem.findViewById(R.id.create_topic_content_pro_del);
		TextView name = (TextView) proItem.findViewById(R.id.community_create_topic_pro_name);
		TextView price = (TextView) proItem.findViewById(R.id.community_create_topic_pro_price);
		
		// The product image is loaded from mProBigImg, the same field buildProductJson writes as
		// ProductImgUrl.
		ImageDisplayHelper.displayImage(image, proInfo.mProBigImg, 0);
		name.setText(proInfo.mProName);
		price.setText(String.valueOf(proInfo.mProPrice));
		proItem.setTag(proInfo);
		del.setTag(proInfo);
		del.setOnClickListener(this);

		products.add(proInfo);
		params.setMargins(0, 0, 0, 0);
		contentLayout.addView(proItem,index,params);
		
		if(!isDraft){
			index++;
			insertEditTextAt(index);
		}
	}
	
	/**
	 * Used for re-edit images, whose mPath holds a URL that ImageDisplayHelper loads. Unlike
	 * addImageViews, this always adds a spacer box after each image and skips the local bitmap
	 * decode and crop.
	 */
	private  void addWebImageViews(List<Image> selectedImgList){
		int padding_left = DeviceUtils.dpToPx(this, 12);
		int padding_right = DeviceUtils.dpToPx(this, 12);
		Iterator<Image> it = selectedImgList.iterator();
		// The same in-place dedupe as addImageViews: entries equal to an existing image are
		// dropped from the caller's list.
		while(it.hasNext()){
			Image next = it.next();
			for(Image image:images){
				if(next != null && next.equals(image)){
					it.remove();
				}
			}
		}
		
		int controlIndex = 0;
		controlIndex = getFocusedContentIndex();
		for(Image image:selectedImgList){
			controlIndex++;
			View imageItem = LayoutInflater.from(this).inflate(R.layout.create_content_image, null);
			ImageView imageView = (ImageView) imageItem.findViewById(R.id.publish_topic_content_img);
			View del = imageItem.findViewById(R.id.publish_topic_content_del);
			del.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
			imageView.setPadding(padding_left, 0, padding_right, 0);
			imageView.setOnClickListener(this);
			ImageDisplayHelper.displayImageWithDefaultIcon(imageView, image.mPath);
			
			// Marks the image as remote so checkAndPublish skips the local file check and
			// compression for it.
			image.isWebUrl = true;
			imageItem.setTag(image);
			imageView.setTag(image);
			del.setTag(image);
			contentLayout.addView(imageItem,controlIndex);
			
			controlIndex++;
			insertEditTextAt(controlIndex);
		}
		
		images.addAll(selectedImgList);
	}
	
	/**
	 * 插入编辑框
	 * @param index 插入的index
	 */
	private void insertEditTextAt(int index)
	{
		insertEditText(index, "");
	}
	
	private void appendEditText(String text) {
		int index = contentLayout.getChildCount();
		insertEditText(index, text);
	}
	
	/**
	 * The watcher is attached before setText, so any initial text counts toward the shared
	 * contentLength and the 2000 limit at once. Empty text is left unset.
	 */
	private void insertEditText(int index, String text) {
		int marginTop = DeviceUtils.dpToPx(this, 4); 
		int marginLeftRight = DeviceUtils.dpToPx(this, 12);
		EditText textItem = (EditText) LayoutInflater.from(this).inflate(R.layout.create_topic_edittext, null);
		
		LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params_text.setMargins(marginLeftRight, marginTop, marginLeftRight, 0);
		// Every added box shares the 12dp side margins and 4dp top margin.
		params_text.gravity = Gravity.BOTTOM;
		textItem.addTextChangedListener(new TextLimitWatcher(2000, textItem, 2));
		if(!TextUtils.isEmpty(text)){
			textItem.setText(text);
		}
		
		contentLayout.addView(textItem, index, params_text);
	}
	
	/**
	 * Same rules as removeImageView: the first block whose tag equals the product is removed,
	 * along with an empty spacer box right after it.
	 */
	private void removeProductView(ProductInfo delectProInfo){
		if(contentLayout != null){
			int childCount = contentLayout.getChildCount();
			for(int i = 0; i < childCount; i++){
				View view = contentLayout.getChildAt(i);
				if(view != null && view.getTag() instanceof ProductInfo && delectProInfo.equals((ProductInfo) view.getTag())){
					contentLayout.removeViewAt(i);
					if(i < childCount){
						View postView = contentLayout.getChildAt(i);
						if(postView instanceof EditText && TextUtils.isEmpty(((EditText) postView).getText())){
							contentLayout.removeViewAt(i);
						}
					}
					break;
				}
			}
		}
		updatePublishButtonState();
	}
	
	@Override
	public void onBackPressed() {
		// A re-edit is never saved as a draft: the left button finishes without saving, the right
		// button keeps editing.
		if(isReEdit){
			ConfirmDialog.showTwoButtonsWithTitleRes(this, R.string.community_create_topic_re_edit_tip_title, getString(R.string.community_create_topic_re_edit_tip_msg), R.string.community_create_topic_re_edit_tip_left, R.string.community_create_topic_re_edit_tip_right, new View.OnClickListener[]{
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish(false);
						}
					},
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}
			});
		}else{
			// Only the title, the main content box and images prompt the save dialog. Products or
			// text in added boxes alone let back close the page.
			if(isFilled(titleEdit)||isFilled(contentEdit)||images.size() > 0){
				exitDialog = new PublishDialog(this, this);
				exitDialog.show();
				return;
			}
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// Non-OK results, such as a cancelled picker, change nothing.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1://商品添加回调

				ArrayList<ProductInfo> selectedProList = (ArrayList<ProductInfo>) intent.getSerializableExtra("selected_pro_list");
				
				// Reconciles products with the picker's answer in three cases: an empty answer
				// removes everything, an empty current list adds everything, and otherwise a merge
				// by mProId. Example: current {A, B} and answer {B, C} remove A, keep B where it
				// is and add C.
				if(products.size() > 0 && (selectedProList == null || selectedProList.size() == 0)) {
					Iterator<ProductInfo> iterator = products.iterator();
					while(iterator.hasNext()) {
						ProductInfo i = iterator.next();
						removeProductView(i);
						iterator.remove();
					}
				}else if(products.size() == 0 && (selectedProList != null && selectedProList.size() > 0)) {
					for(ProductInfo productInfo : selectedProList) {
						addProductView(productInfo, false);
					}
				}else if(products.size() > 0 && (selectedProList != null && selectedProList.size() > 0)) {
					Iterator<ProductInfo> iterator = products.iterator();
					while(iterator.hasNext()) {
						ProductInfo i = iterator.next();
						boolean has_changed = false;
						for(ProductInfo productInfo : selectedProList) {
							if(i.mProId == productInfo.mProId) {
								has_changed = true;
								// Matched entries leave the picker's list, so the loop after this
								// one adds only new products. The break right after the removal
								// keeps the for-each from going on over the changed list.
								selectedProList.remove(productInfo);
								break;
							}
						}
						if(!has_changed) {
							removeProductView(i);
							iterator.remove();
						}
					}
					for(ProductInfo productInfo : selectedProList) {
						addProductView(productInfo, false);
					}
				}
				
				updatePublishButtonState();
				break;
			case 2://图片添加回调
				List<Image> selectedImgList = (List<Image>) intent.getSerializableExtra("images");
				
				// A missing list is treated as empty, so an empty or absent answer removes every
				// current image.
				if(selectedImgList == null) {
					selectedImgList = new ArrayList<Image>();
				}
				
				if(images.size() > 0 && (selectedImgList == null || selectedImgList.size() == 0)) {
					Iterator<Image> iterator = images.iterator();
					while(iterator.hasNext()) {
						Image i = iterator.next();
						removeImageView(i);
						iterator.remove();
					}
				}else if(images.size() == 0 && (selectedImgList != null && selectedImgList.size() > 0)) {
					addImageViews(selectedImgList,false);
				}else if(images.size() > 0 && (selectedImgList != null && selectedImgList.size() > 0)) {
					Iterator<Image> iterator = images.iterator();
					while(iterator.hasNext()) {
						Image i = iterator.next();
						boolean has_changed = false;
						for(Image image : selectedImgList) {
							// Images are matched by path here, while removeImageView matches by
							// equals; whatever is left in selectedImgList is new and goes through
							// addImageViews with spacer boxes.
							if(i.mPath.equals(image.mPath)) {
								has_changed = true;
								selectedImgList.remove(image);
								break;
							}
						}
						if(!has_changed) {
							removeImageView(i);
							iterator.remove();
						}
					}
					addImageViews(selectedImgList,false);
				}
				updatePublishButtonState();
				break;
			}
		}
	}
	
	/**
	 * With isSave true, the draft array keeps the circle, activity id, title and every block,
	 * including empty text boxes and product details. Both true and false end with the normal
	 * finish.
	 */
	public void finish(boolean isSave){
		if(isSave){
			int new_fid = fid;
			String new_circleName = circleNameView.getText().toString();
			int new_aId = activityId;
			String new_title = titleEdit.getText().toString();
			JSONArray array = buildDraftContentArray();
			CommunityDraft.saveDraft(new_fid, new_circleName, new_aId, new_title, array);
		}
		super.finish();
	}
	
	private boolean isFilled(EditText view){
		return view!=null&&!TextUtils.isEmpty(view.getText());
	}
	
	@Override
	public void onCircleChoosed(int fid, String circleName, String circlePicUrl) {
		this.fid = fid;
		circleNameView.setText(circleName);
		circleNameView.setTextColor(getResources().getColor(R.color.gray_66));
		circleNameView.setTextSize(13);
	}
	@Override
	public void onChange(CommentStars view, int newScore) {
		
	}
	
	/**
	 * Writes the block type "TYPE_2" and the image path, switched to the compressed path when
	 * imageMap has the original as a key. Web images and draft builds pass no match, so they keep
	 * the original path or URL. Returns null on a JSON error, and both array builders skip null.
	 */
	private JSONObject buildImageJson(String image,HashMap<String,String> imageMap) {
		JSONObject json = new JSONObject();
		try {
			json.put("mixedType", "TYPE_2");
			json.put("imagePath", image);
			if(imageMap != null) {
				Set<String> ketSet = imageMap.keySet();
				for(String key : ketSet) {
					if(image.equals(key)) {
						json.put("imagePath", imageMap.get(key));
					}
				}
			}
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Text blocks are written as "TYPE_1" with the text under "data", the keys the loaders read
	 * back.
	 */
	private JSONObject buildTextJson(String text) {
		JSONObject json = new JSONObject();
		try {
			json.put("mixedType", "TYPE_1");
			json.put("data", text);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The product id is stored as a string; restoreDraft reads it back with getInt, which org.json
	 * converts from a numeric string. Details are written only for drafts, because the loaders
	 * need the image, name and price to rebuild the block.
	 */
	private JSONObject buildProductJson(String productId,String productImgUrl,String productName,double productPrice, boolean withDetails) {
		JSONObject json = new JSONObject();
		try {
			json.put("mixedType", "TYPE_3");
			json.put("productId", productId);
			if(withDetails) {
				json.put("ProductImgUrl", productImgUrl);
				json.put("ProductName", productName);
				json.put("ProductPrice", productPrice);
			}
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Walks contentLayout in child order. The tag decides image or product, and untagged EditText
	 * children become text blocks. Empty text boxes are left out, so spacer boxes do not reach the
	 * published post.
	 */
	private JSONArray buildPublishContentArray(HashMap<String,String> imageMap) {
		JSONArray array = new JSONArray();
		if(contentLayout != null) {
			int count = contentLayout.getChildCount();
			if(count > 0) {
				for(int i = 0; i < count; i++) {
					JSONObject json = null;
					View view = contentLayout.getChildAt(i);
					Object object = view.getTag();
					if(object instanceof Image) {
						json = buildImageJson(((Image)object).mPath,imageMap);
					}else if(object instanceof ProductInfo) {
						ProductInfo pro = (ProductInfo)object;
						json = buildProductJson(pro.mProId+"", pro.mProBigImg, pro.mProName, pro.mProPrice, false);
					}else if(view instanceof EditText) {
						EditText text = (EditText) view;
						if(!TextUtils.isEmpty(text.getText().toString())) {
							json = buildTextJson(text.getText().toString());
						}
					}
					if(json != null) {
						array.put(json);
					}
				}
			}
		}
		return array;
	}
	
	/**
	 * Like the publish array, but empty text boxes are kept and products carry their details.
	 * Restoring then rebuilds the same block layout without adding spacer boxes.
	 */
	private JSONArray buildDraftContentArray() {
		JSONArray array = new JSONArray();
		if(contentLayout != null) {
			int count = contentLayout.getChildCount();
			if(count > 0) {
				for(int i = 0; i < count; i++) {
					JSONObject json = null;
					View view = contentLayout.getChildAt(i);
					Object object = view.getTag();
					if(object instanceof Image) {
						json = buildImageJson(((Image)object).mPath,null);
					}else if(object instanceof ProductInfo) {
						ProductInfo pro = (ProductInfo)object;
						json = buildProductJson(pro.mProId+"", pro.mProBigImg, pro.mProName, pro.mProPrice, true);
					}else if(view instanceof EditText) {
						EditText text = (EditText) view;
						json = buildTextJson(text.getText().toString());
					}
					if(json != null) {
						array.put(json);
					}
				}
			}
		}
		return array;
	}
	
	/**
	 * The first item, if it is text, fills contentEdit and sets contentLength directly, since no
	 * watcher exists yet. Later text goes into new boxes appended at the end. i counts every item,
	 * so text that comes after an image never lands in contentEdit. Images become web blocks with
	 * a spacer box each. Products get no spacer and need mProPrice as a numeric string for
	 * Double.valueOf.
	 */
	private void loadReEditData() {
		circleNameView.setText(reEditData.circleName);
		titleEdit.setText(reEditData.title);
		// Places the cursor at the end of the title; an absent title would fail on length().
		titleEdit.setSelection(reEditData.title.length());
		
		if(reEditData.dataItems != null) {
			int i = 0; 
			for(MixDataItem item : reEditData.dataItems) {
				if("TYPE_1".equals(item.mMixedType)) {
					if(i == 0) {
						contentEdit.setText(item.mContent);
						contentLength = item.mContent.length();
					}else {
						appendEditText(item.mContent);
					}
				}else if("TYPE_2".equals(item.mMixedType)) {
					List<Image> itemImageList = new ArrayList<Image>();
					Image image = new Image();
					image.mPath = item.mBigImageUrl;
					image.mChecked = true;
					itemImageList.add(image);
					addWebImageViews(itemImageList);
				}else if("TYPE_3".equals(item.mMixedType)) {
					ProductInfo productInfo = new ProductInfo();
					productInfo.mProBigImg = item.mProImgUrl;
					productInfo.mProName = item.mProName;
					productInfo.mProPrice = Double.valueOf(item.mProPrice);
					productInfo.mProId = item.mPid;
					productInfo.mCheckedState = true;
					addProductView(productInfo, true);
				}
				i++;
			}
		}
		
		contentEdit.buildLayer();
	}
	
	private void restoreDraft() {
		// Marks that the stored draft was used; the flag is passed back with the publish result.
		draft_need_clear = true;
		int cId = draftPrefs.getInt("community_draft_fid", 0);
		String cName = draftPrefs.getString("community_draft_circle_name", "");
		// A circle from the draft is used only when the caller fixed none and the draft has both a
		// positive id and a name.
		if(circleInfo == null && cId > 0 && !TextUtils.isEmpty(cName)) {
			fid = cId;
			circleNameView.setText(cName);
		}
		activityId = draftPrefs.getInt("community_draft_activity_id", 0);
		String title = draftPrefs.getString("community_draft_title", "");
		if(!TextUtils.isEmpty(title)) {
			titleEdit.setText(title);
		}
		String content = draftPrefs.getString("draft_jsonarray_content", "");
		if(!TextUtils.isEmpty(content)){
			try {
				JSONArray array = new JSONArray(content);
				if (array != null) {
					int count = array.length();
					// Reads the array written by buildDraftContentArray. Only the first item may
					// fill contentEdit, and images and products are added without spacer boxes
					// because the draft already holds its text blocks, empty ones included. A JSON
					// error stops the loop and keeps the blocks added so far.
					for (int i = 0; i < count; i++) {
						JSONObject jsonObject = (JSONObject) array.get(i);
						String mixedType = jsonObject.getString("mixedType");
						
						if("TYPE_1".equals(mixedType)){
							if(i == 0) {
								contentEdit.setText(jsonObject.getString("data"));
							}else {
								appendEditText(jsonObject.getString("data"));
							}
						}else if("TYPE_2".equals(mixedType)){
							List<Image> itemImageList = new ArrayList<Image>();
							Image image = new Image();
							image.mPath = jsonObject.getString("imagePath");
							image.mChecked = true;
							itemImageList.add(image);
							// Draft images are local paths and get the cropped bitmap preview, not
							// the web loader.
							addImageViews(itemImageList, true);
						}else if("TYPE_3".equals(mixedType)){
							ProductInfo productInfo = new ProductInfo();
							productInfo.mProBigImg = jsonObject.getString("ProductImgUrl");
							productInfo.mProName = jsonObject.getString("ProductName");
							productInfo.mProPrice = jsonObject.getDouble("ProductPrice");
							productInfo.mProId = jsonObject.getInt("productId");
							addProductView(productInfo, true);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		contentEdit.buildLayer();
		// This runs from the dialog after the watchers exist, so the counts are already current
		// and only the button state needs refreshing.
		updatePublishButtonState();
	}
	private void loadContentFromIntent(Intent intent) {
		scrollView.setVisibility(View.VISIBLE);
		// A local fid shadows the field; the field changes only when the intent has both a
		// positive fid and a circle name.
		int fid = intent.getIntExtra("fid", 0);
		String circleName = intent.getStringExtra("circleName");
		ArrayList<String> banList = intent.getStringArrayListExtra("illegallyList");
		ArrayList<String> keyWords = intent.getStringArrayListExtra("sensitivityList");
		if(fid > 0 && !TextUtils.isEmpty(circleName)) {
			this.fid = fid;
			this.circleNameView.setText(circleName);
		}
		activityId = intent.getIntExtra("aid", 0);
		String title = intent.getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			titleEdit.setText(title);
		}
		String content = intent.getStringExtra("content");
		// A title or content in the intent turns off the draft prompt, so caller content is not
		// replaced by a stored draft.
		if(!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
			use_draft_prompt = false;
		}
		if(!TextUtils.isEmpty(content)){
			try {
				JSONArray array = new JSONArray(content);
				if (array != null) {
					int count = array.length();
					for (int i = 0; i < count; i++) {
						JSONObject jsonObject = (JSONObject) array.get(i);
						String mixedType = jsonObject.getString("mixedType");
						
						// Same format and rules as restoreDraft. The first text item fills
						// contentEdit and later ones go into new boxes; images and products get no
						// spacer boxes.
						if("TYPE_1".equals(mixedType)){
							if(i == 0) {
								contentEdit.setText(jsonObject.getString("data"));
							}else {
								appendEditText(jsonObject.getString("data"));
							}
						}else if("TYPE_2".equals(mixedType)){
							List<Image> itemImageList = new ArrayList<Image>();
							Image image = new Image();
							image.mPath = jsonObject.getString("imagePath");
							image.mChecked = true;
							itemImageList.add(image);
							addImageViews(itemImageList, true);
						}else if("TYPE_3".equals(mixedType)){
							ProductInfo productInfo = new ProductInfo();
							productInfo.mProBigImg = jsonObject.getString("ProductImgUrl");
							productInfo.mProName = jsonObject.getString("ProductName");
							productInfo.mProPrice = jsonObject.getDouble("ProductPrice");
							productInfo.mProId = jsonObject.getInt("productId");
							addProductView(productInfo, true);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs even with no lists or matches. Banned words come from "illegallyList" and keywords
		// from "sensitivityList".
		maskBannedWords(banList, keyWords);
		updatePublishButtonState();
	}
	 private void updatePublishButtonState() {
		// Any title char, any text-block char, any image or any product enables publish. These are
		// raw counts, so whitespace alone enables it and checkAndPublish then rejects it.
		if(titleLength > 0 || contentLength > 0 || images.size() > 0 || products.size() > 0) {
			publishButton.setEnabled(true);
			publishButton.setTextColor(getResources().getColor(R.color.red_fc));
		}else {
			publishButton.setEnabled(false);
			publishButton.setTextColor(getResources().getColor(R.color.gray_99));
		}
	 }
	 
	 @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity, outside any child that handles them, hide the keyboard
		// when something has focus and return whether it was hidden instead of passing the event
		// to the default handling.
		if (CommunityCreateTopicActivity.this.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			return inputMethodManager.hideSoftInputFromWindow(CommunityCreateTopicActivity.this.getCurrentFocus().getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}
}
