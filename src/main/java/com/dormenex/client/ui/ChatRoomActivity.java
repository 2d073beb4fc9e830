/*
 * Runs a group chat room screen. It shows the room's messages in a list and sends text, voice,
 * image, file and video messages, with the list, input panel, unread banner and member overlays
 * built on top. A presenter drives the conversation and calls back into the ChatView methods here,
 * which keep the shared messages list and its adapter in step: history batches go in at the front
 * and new or sent messages are added at the end. Group details come from server requests (title,
 * owner flag, member count) and from the IM group detail (the silence-all flag). Images pass
 * camera or picker, then a preview screen, then sending, chained through onActivityResult request
 * codes. onCreate must read the intent extras before it builds the presenter and views.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AttentionStatusRequest;
import com.dormenex.api.request.GetGroupMemberInfoRequest;
import com.dormenex.api.request.GroupInfoTask;
import com.dormenex.api.request.SetGroupRemarkRequest;
import com.dormenex.api.result.ChatGroupInfoResult;
import com.dormenex.api.result.ChatMemberIsAttention;
import com.dormenex.api.result.EmptyResult;
import com.dormenex.api.result.GroupMemberInfo;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.ChatMessageAdapter;
import com.dormenex.client.adapter.CommentListAdapter2;
import com.dormenex.client.bean.MenuMessage;
import com.dormenex.client.chat.ChatPresenter;
import com.dormenex.client.comm.UserSession;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.ChatMessagesEvent;
import com.dormenex.client.session.UserSession2;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.IMHelper;
import com.dormenex.client.widget.ChatRoomInput;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.UnreadMessageView;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.widget.dialog.ReportDialog;
import com.dormenex.client.widget.popmenu.GroupMemberView;
import com.dormenex.client.widget.popmenu.MemberInfoPopup;
import com.dormenex.client.widget.popmenu.ModifyChatRoomPopup;
import com.elderio.ui.R;
import com.renrovel.apptrack.TrackHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.tencent.qcloud.presentation.viewfeatures.GroupInfoView;
import com.tencent.qcloud.presentation.viewfeatures.RefrashGroupMemberCountView;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FileMessage;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.model.VideoMessage;
import com.tencent.qcloud.timchat.model.VoiceMessage;
import com.tencent.qcloud.timchat.ui.ImagePreviewActivity;
import com.tencent.qcloud.timchat.utils.FileUtil;
import com.tencent.qcloud.timchat.utils.MediaUtil;
import com.tencent.qcloud.timchat.utils.RecorderUtil;
import com.tencent.qcloud.ui.ChatInput;
import com.tencent.qcloud.ui.VoiceSendingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener, UnreadMessageView.OnUnReadMessageClickListener, ChatView, GroupInfoView, RefrashGroupMemberCountView {

    /**
     * Log tag used by the debug lines in the event listener, deleteChatMessage and
     * addAndFilterMessages.
     */
    public static String tag = "fyg";
    private ImageView moreButton;
    private TextView titleText;
    private ImageView backButton;
    private CheckBox titleDescCheckBox;
    private View titleLayout;
    private RelativeLayout rootLayout;
    /**
     * Set from each successful group info response. It chooses between renaming the group and
     * setting a personal remark, and goes to the more popup and the member popup. It stays false
     * until the first response arrives.
     */
    private boolean isGroupOwner;
    /**
     * Latest group info from the server, null until getImGroupInfoApi succeeds. The rename and
     * remark paths update its fields in place so the title can be rebuilt without another request.
     */
    private ChatGroupInfoResult groupInfo;
    private UnreadMessageView unreadMessageView;
    /**
     * Unread total from the presenter. It is stored only when it is at least 20, and
     * obtainUnreadMessage reads it to decide how many older messages to load.
     */
    private long unreadCount;
    /**
     * Oldest shown message right after the first page loads. obtainUnreadMessage uses it as the
     * anchor for loading the remaining unread messages.
     */
    private Message firstUnreadMessage;
    private boolean isAlreadyMember;
    /**
     * Copy of the group's silence-all flag from showGroupInfo. While it is true, the text, image,
     * photo, voice and video send paths stop with a toast.
     */
    private boolean isSilenceAll;
    /**
     * Created on the first long press and reused after that. Its content view is replaced each
     * time it is shown, and the tv_chat_item_* click cases dismiss it.
     */
    private PopupWindow contextMenuPopup;
    private GroupMemberView groupMemberView;
    private View chatTitleView;
    private ChatMessageAdapter adapter;
    private ListView listView;
    private ChatPresenter chatPresenter;
    private ChatRoomInput inputPanel;
    /**
     * Output URI handed to the camera. It is saved in onSaveInstanceState and restored in
     * onCreate, so request 100 can still find the photo if the activity is recreated while the
     * camera is open.
     */
    private Uri cameraImageUri;
    private VoiceSendingView voiceSendingView;
    private String groupId;
    private TIMConversationType conversationType;
    /**
     * The adapter reads this same list. Index 0 is the oldest shown message, history batches go in
     * at the front, and new or sent messages are appended. Every change must be followed by
     * notifyDataSetChanged.
     */
    private List<Message> messages = new ArrayList<>();
    private RecorderUtil recorder = new RecorderUtil();
    private Handler uiHandler = new Handler();
    /**
     * Receives message events from the event bus. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    private TypedObserver<ChatMessagesEvent> messageListener = new TypedObserver<ChatMessagesEvent>() {
        @Override
        public void notify(ChatMessagesEvent event) {
            handleEvent(event);
        }

        public void handleEvent(ChatMessagesEvent event) {
            if (event == null || event.messages == null) {
                return;
            }
            // Removes every message the event carries from the shown list.
            Message.removeMessages(event.messages, messages);
            // If that leaves the list empty, the latest 40 messages are reloaded after 500 ms
            // through a view post, which runs on the UI thread. Otherwise the adapter only
            // redraws.
            if (messages == null || messages.isEmpty()) {
                moreButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatPresenter.loadMessages(null, 40);
                    }
                }, 500);
            } else {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public Class<ChatMessagesEvent> getType() {
            return ChatMessagesEvent.class;
        }
    };
    private ReportDialog reportDialog;

    /**
     * Looks up the title bar and overlay views, then starts the group info request with a loading
     * dialog. groupId must already be set by readExtras.
     */
    public void initView() {
        moreButton = findViewById(R.id.iv_more);
        titleText = findViewById(R.id.txt_title);
        backButton = findViewById(R.id.im_back);
        titleDescCheckBox = findViewById(R.id.title_desc);
        titleLayout = findViewById(R.id.title_layout);
        rootLayout = findViewById(R.id.root);
        unreadMessageView = findViewById(R.id.unreadMessageView);
        chatTitleView = findViewById(R.id.chat_title);
        getImGroupInfoApi(groupId, true);
    }

    /**
     * Sends title checkbox changes, the more, back and title clicks, and banner taps to this
     * activity's listener methods.
     */
    public void bindView() {
        titleDescCheckBox.setOnCheckedChangeListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        unreadMessageView.setUnReadMessageOnclickListener(this);
    }

    /**
     * Requests the group detail for groupId. A user who opened the room without being a member
     * sees the join tip until it is confirmed: the shown flag is saved only when the dialog
     * reports true, so closing it any other way shows it again next time.
     */
    public void initData() {
        IMHelper.loadGroupDetail(this, groupId);
        if (!isAlreadyMember) {
            if (!UserSession2.isJoinChatRoomTipShown()) {
                ConfirmDialog.showSuccessDialog(activity, getString(R.string.chat_join_chat_room_title_character), getString(R.string.chat_join_chat_room_mgs_character), R.string.chat_know_character, new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onChecked(Boolean result) {
                        if (result) {
                            UserSession2.setJoinChatRoomTipShown(result);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI after recreation. Without it, request 100 would find no
        // file to preview.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        // Registered before any message arrives, and paired with the unregister in onDestroy.
        EventBus.register(messageListener);
        UserInfo.getInstance().setNickName(UserSession.getAvatarUrl());
        UserInfo.getInstance().setUserName(UserSession.getSessionToken());
        setContentView(R.layout.activity_chat_room);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //键盘不自动弹出

        readExtras();
        // Page-view tracking for the chat room.
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_community_chatroom_in));

        // The presenter needs groupId and conversationType, so readExtras must run
        // first.
        chatPresenter = new ChatPresenter<>(this, groupId, conversationType, this);
        inputPanel = findViewById(R.id.input_panel);
        inputPanel.setChatView(this);
        // The adapter wraps the shared messages list. Avatar clicks come to onClick (the
        // leftAvatar case), and long presses on messages come to onLongClick.
        adapter = new ChatMessageAdapter(this, R.layout.item_chat_message, messages);
        adapter.setOnAvatarClickListener(this);
        adapter.setOnMessageLongClickListener(this);
        listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        // In normal transcript mode the list follows new items to the bottom only when the last
        // item was already visible, so reading older history isn't interrupted.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the list collapses the input panel. Returning false lets the list
                // still scroll and handle the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    inputPanel.setInputMode(ChatInput.InputMode.NONE);
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // When scrolling stops at the top row, the presenter is asked for messages before
                // the oldest one shown. If the list is empty it gets null.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (firstVisibleItem == 0) {
                        chatPresenter.loadLatestMessages(messages.size() > 0 ? messages.get(0).getMessage() : null);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Keeps the first visible position so the idle check above can tell whether the
                // top was reached.
                firstVisibleItem = i;
            }
        });
        voiceSendingView = findViewById(R.id.voice_sending);
        // initView uses groupId, so these steps run after readExtras. The presenter's observers
        // are registered last, after the views and adapter that its callbacks touch exist.
        initView();
        bindView();
        initData();
        chatPresenter.registerObservers();
    }

    private void readExtras() {
        // The conversation id doubles as the group id for every request in this screen. A missing
        // membership extra counts as not a member, which shows the join tip in initData.
        groupId = getIntent().getStringExtra("identify");
        isAlreadyMember = getIntent().getBooleanExtra("isAlreadyMumber", false);
        conversationType = (TIMConversationType) getIntent().getSerializableExtra("type");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Non-empty input is saved as a draft, which showDraft appends back to the input later.
        // Empty input saves null.
        if (inputPanel.getText().length() > 0) {
            TextMessage message = new TextMessage(inputPanel.getText());
            chatPresenter.saveDraft(message.getMessage());
        } else {
            chatPresenter.saveDraft(null);
        }
        // Messages are marked read and any playing voice stops when the screen leaves the
        // foreground.
        chatPresenter.markMessagesRead();
        MediaUtil.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed first so no bus event reaches a screen being torn down.
        EventBus.unregister(messageListener);
        if (chatPresenter != null) {
            chatPresenter.release();
        }
        chatPresenter.unregisterObservers();
    }

    /**
     * A null message only redraws. Otherwise the raw message is wrapped, and custom messages are
     * not shown. Any other message has its time header judged against the last shown message (null
     * when the list is empty) and is appended at the bottom.
     */
    @Override
    public void showMessage(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            Message mMessage = MessageFactory.getMessage(message);
            if (mMessage != null) {
                if (mMessage instanceof CustomMessage) {
                    // 自定义消息的展示, 暂时先不处理.
                } else {
                    if (messages.size() == 0) {
                        mMessage.setHasTime(null);
                    } else {
                        mMessage.setHasTime(messages.get(messages.size() - 1).getMessage());
                    }
                    messages.add(mMessage);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Handles a DELETE_MSG custom message with valid locators. It finds the messages the locators
     * point to, removes the notice itself from storage, drops the notice and the found messages
     * from the list, then deletes the group conversation record. Other types and lookup errors are
     * ignored.
     */
    public void deleteChatMessage(CustomMessage customMessage) {
        if (customMessage != null) {
            CustomMessage.Type type = customMessage.getType();
            switch (type) {
                case DELETE_MSG:
                    if (customMessage.isValidLocators()) {
                        chatPresenter.findMessages2(customMessage.getLocators(), new TIMValueCallBack<List<TIMMessage>>() {
                            @Override
                            public void onError(int i, String s) {
                            }

                            @Override
                            public void onSuccess(List<TIMMessage> timMessages) {
                                Log.d(tag, " TIMValueCallBack  onSuccess  thread :  " + Thread.currentThread().getName() + "   " + Thread.currentThread().getId());
                                new TIMMessageExt(customMessage.getMessage()).remove();
                                // Adding the notice to the found list lets one removeMessages call
                                // clear it from the screen together with its targets.
                                timMessages.add(customMessage.getMessage());
                                Message.removeMessages(timMessages, messages);
                                adapter.notifyDataSetChanged();
                                TIMManagerExt.getInstance().deleteConversation(TIMConversationType.Group, groupId);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends every custom message in a batch to deleteChatMessage, so deletion notices act before
     * the batch is displayed.
     */
    public void matchDeleteChatMessages(List<TIMMessage> timMessages) {
        if (timMessages != null) {
            for (int i = 0; i < timMessages.size(); i++) {
                if (MessageFactory.isCustomMessage(timMessages.get(i))) {
                    deleteChatMessage(new CustomMessage(timMessages.get(i)));
                }
            }
        }
    }

    /**
     * Inserts each shown message of the batch at index 0, which puts the batch in front of the
     * list in reverse order. For example, batch [m3, m2, m1] with list [m4] becomes [m1, m2, m3,
     * m4]. Items the factory can't wrap, items marked deleted and custom messages are skipped.
     * Returns how many were inserted.
     */
    private int addAndFilterMessages(List<TIMMessage> lists) {
        int addSize = 0;
        for (int i = 0; i < lists.size(); i++) {
            Message mMessage = MessageFactory.getMessage(lists.get(i));

            if (mMessage != null && (lists.get(i).status() != TIMMessageStatus.HasDeleted)) {
                if (mMessage instanceof CustomMessage) {
                    // 自定义消息的展示, 暂时先不处理.
                    Log.d(tag, "addAndFilterMessage   mMessage instanceof CustomMessage");
                } else {
                    addSize++;
                    if (i != lists.size() - 1) {
                        // The next batch item ends up directly above this one on screen, so the
                        // time header is judged against it. The final item has nothing to compare
                        // against.
                        mMessage.setHasTime(lists.get(i + 1));
                        messages.add(0, mMessage);
                    } else {
                        mMessage.setHasTime(null);
                        messages.add(0, mMessage);
                    }
                }
            }
        }
        return addSize;
    }

    /**
     * Applies deletion notices, then puts the batch in front. Selecting position addSize keeps the
     * row that was on top before still on top. For example, 15 inserted items select row 15, the
     * former first row, so the view doesn't jump.
     */
    @Override
    public void showMessage(List<TIMMessage> lists) {
        matchDeleteChatMessages(lists);
        int addSize = addAndFilterMessages(lists);
        adapter.notifyDataSetChanged();
        listView.setSelection(addSize);
    }

    /**
     * Same as showMessage(List), and it also records the oldest shown message as
     * firstUnreadMessage, the anchor obtainUnreadMessage loads from.
     */
    @Override
    public void showFirstPageMessage(List<TIMMessage> lists) {
        matchDeleteChatMessages(lists);
        int addSize = addAndFilterMessages(lists);
        adapter.notifyDataSetChanged();
        listView.setSelection(addSize);
        firstUnreadMessage = messages.size() > 0 ? messages.get(0) : null;
    }

    /**
     * Puts the batch in front the same way addAndFilterMessages does, without counting. It redraws
     * and scrolls only when obtainUnreadMessage armed mShowRemainUnreadMessage. The flag is
     * cleared so later batches don't scroll, and after 200 ms the list jumps to the top when flag
     * is true, or to the bottom otherwise.
     */
    @Override
    public void showUnreadMessage(List<TIMMessage> lists, boolean flag) {
        matchDeleteChatMessages(lists);
        for (int i = 0; i < lists.size(); i++) {
            Message mMessage = MessageFactory.getMessage(lists.get(i));
            if (mMessage != null && (lists.get(i).status() != TIMMessageStatus.HasDeleted)) {
                if (mMessage instanceof CustomMessage) {
                    // 自定义消息的展示, 暂时先不处理.
                    Log.d(tag, "showUnreadMessage   mMessage instanceof CustomMessage");
                } else {
                    if (i != lists.size() - 1) {
                        mMessage.setHasTime(lists.get(i + 1));
                        messages.add(0, mMessage);
                    } else {
                        mMessage.setHasTime(null);
                        messages.add(0, mMessage);
                    }
                }
            }
        }
        Logger.debug("ChatActivity", "thread :  " + Thread.currentThread().getName() + "   " + Thread.currentThread().getId());
        if (mShowRemainUnreadMessage) {
            mShowRemainUnreadMessage = false;
            adapter.notifyDataSetChanged();
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (flag) {
                        listView.setSelection(0);//列表滑动到顶部
                    } else {
                        listView.setSelection(adapter.getCount() - 1);//列表滑动到底部
                    }
                }
            }, 200);
        }
    }

    /**
     * Redraws once for each shown message matching the revoked locator. The entry stays in the
     * list, and only the adapter is refreshed.
     */
    @Override
    public void showRevokeMessage(TIMMessageLocator timMessageLocator) {
        for (Message msg : messages) {
            TIMMessageExt timMessageExt = new TIMMessageExt(msg.getMessage());
            if (timMessageExt.checkEquals(timMessageLocator)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void clearAllMessage() {
        messages.clear();
    }

    /**
     * A sent message is shown the same way as an incoming one, appended at the bottom.
     */
    @Override
    public void onSendMessageSuccess(final TIMMessage msg) {
        showMessage(msg);
    }

    @Override
    public void onSendMessageFail(final int code, final String desc, TIMMessage msg) {
        // handleSendErrorBus handles the codes it knows and returns true. Any other failure
        // redraws the list so the message's current status is drawn.
        if (handleSendErrorBus(code, desc, msg)) {
            return;
        }
        long msgUniqueId = msg.getMsgUniqueId();
        for (Message message : messages) {
            if (message.getMessage().getMsgUniqueId() == msgUniqueId) {
                if (code == 80001) {
                    message.setDesc(getString(R.string.chat_room_sensitive_sentence));
                    adapter.notifyDataSetChanged();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens a picker for any image type. The result returns as request 200 and goes to the preview
     * screen before anything is sent.
     */
    @Override
    public void sendImage() {
        if (isSilenceAll) {
            ToastHelper.showResIdShort(R.string.chat_room_silence_all);
            return;
        }
        TrackHelper.trackClick(getString(R.string.jiujiu_click_community_chatroom_in), getString(R.string.jiujiu_click_community_chatroom_send));
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 200);
    }

    @Override
    public void sendPhoto() {
        if (isSilenceAll) {
            ToastHelper.showResIdShort(R.string.chat_room_silence_all);
            return;
        }
        TrackHelper.trackClick(getString(R.string.jiujiu_click_community_chatroom_in), getString(R.string.jiujiu_click_community_chatroom_send));
        // 启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera opens only if some app can take pictures. When a temp file exists, its URI is
        // passed as the output, kept in cameraImageUri, and granted read and write access so the
        // camera app can write it. Without a temp file the camera still opens, with no output
        // location.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (tempFile != null) {
                cameraImageUri = CommonUtils.getFileUri(activity, tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void sending() {
    }

    /**
     * Refuses to send while the group is silenced, when the text is empty once spaces are removed,
     * or when it is longer than 2000 characters. For example, three spaces fail the empty check
     * even though the length is 3. A sent text clears the input.
     */
    @Override
    public void sendText() {
        if (isSilenceAll) {
            ToastHelper.showResIdShort(R.string.chat_room_silence_all);
            return;
        }
        if (TextUtils.isEmpty(CommonUtils.removeSpaces(inputPanel.getText().toString()))) {
            ToastHelper.showResIdShort(R.string.chat_send_txt_content_not_empty);
            return;
        }
        if (inputPanel.getText().toString().length() > 2000) {
            ToastHelper.showResIdShort(R.string.chat_send_txt_content_max_limit_tip);
            return;
        }
        TrackHelper.trackClick(getString(R.string.jiujiu_click_community_chatroom_in), getString(R.string.jiujiu_click_community_chatroom_send));
        Message message = new TextMessage(inputPanel.getText());
        chatPresenter.sendMessage(message.getMessage());
        inputPanel.setText("");
    }

    /**
     * Opens a picker with no type limit. The result returns as request 300 and is sent as a file
     * message after the size check.
     */
    @Override
    public void sendFile() {
        TrackHelper.trackClick(getString(R.string.jiujiu_click_community_chatroom_in), getString(R.string.jiujiu_click_community_chatroom_send));
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//无类型限制
        startActivityForResult(intent, 300);
    }

    /**
     * Shows the recording overlay and starts the recorder. endSendVoice or cancelSendVoice must
     * follow to hide the overlay and stop recording.
     */
    @Override
    public void startSendVoice() {
        if (isSilenceAll) {
            ToastHelper.showResIdShort(R.string.chat_room_silence_all);
            return;
        }
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        recorder.startRecording();
    }

    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        // A failed stop is reported as a missing audio permission, and nothing is sent.
        if (!recorder.stopRecording()) {
            ToastHelper.showResIdShort(R.string.chat_audio_permission_open_tip);
            return;
        }
        // Only recordings with an interval from 1 to 60 inclusive are sent. For example, 0 gets
        // the too-short toast and 61 the too-long toast.
        if (recorder.getTimeInterval() < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else if (recorder.getTimeInterval() > 60) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
        } else {
            TrackHelper.trackClick(getString(R.string.jiujiu_click_community_chatroom_in), getString(R.string.jiujiu_click_community_chatroom_send));
            Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());
            chatPresenter.sendMessage(message.getMessage());
        }
    }

    @Override
    public void videoAction() {
    }

    @Override
    public void sendVideo(String videoPath) {
        if (isSilenceAll) {
            ToastHelper.showResIdShort(R.string.chat_room_silence_all);
            return;
        }
        TrackHelper.trackClick(getString(R.string.jiujiu_click_community_chatroom_in), getString(R.string.jiujiu_click_community_chatroom_send));
        Message message = new VideoMessage(videoPath);
        chatPresenter.sendMessage(message.getMessage());
    }

    /**
     * Keeps the camera URI so request 100 still works if the activity is destroyed while the
     * camera runs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    protected String getPageName() {
        return null;
    }

    /**
     * Same teardown as endSendVoice, but it never sends. The stop result only decides whether the
     * permission toast appears.
     */
    @Override
    public void cancelSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        if (!recorder.stopRecording()) {
            ToastHelper.showResIdShort(R.string.chat_audio_permission_open_tip);
            return;
        }
    }

    @Override
    public void updateSendingVoiceTip(int state, Object data) {
        voiceSendingView.updateVoiceTip(state, data);
    }

    /**
     * The draft text is appended to what the input already holds rather than replacing it.
     */
    @Override
    public void showDraft(TIMMessageDraft draft) {
        inputPanel.getText().append(TextMessage.getString(draft.getElems(), this));
    }

    @Override
    public void showToast(String msg) {
        ToastHelper.showText(msg);
    }

    /**
     * Reloads group info without a loading dialog.
     */
    @Override
    public void updateGroupInfo() {
        getImGroupInfoApi(groupId, false);
    }

    /**
     * Below 20 unread, nothing is stored and the adapter only redraws. At 20 or more, the first
     * unread message is marked in the adapter, the count is kept for obtainUnreadMessage, and the
     * banner slides in after 500 ms. The banner shows "999+" above 999. The firstUnreadMessage
     * parameter shadows the field and is not stored.
     */
    @Override
    public void showUnreadMessageNumAndFirstUnreadMessage(long unreadMessageNum, Object firstUnreadMessage) {
        if (unreadMessageNum >= 20) {
            if (firstUnreadMessage != null && firstUnreadMessage instanceof Message) {
                Message message = (Message) firstUnreadMessage;
                adapter.setUnreadMessageId(IMHelper.getMsgUniqueId2(message));
            }
            unreadCount = unreadMessageNum;
            unreadMessageView.setText(unreadCount > 999 ? "999+" : getString(R.string.chat_room_unread_tip_count, unreadCount));
            unreadMessageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    unreadMessageView.slideOut();
                }
            }, 500);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Item ids: 1 delete, always present; 2 resend, for failed sends; otherwise 4 recall, for the
     * user's own messages less than 120 seconds old; and 3 save, for images and files. The message
     * timestamp is in seconds, so the current time is divided by 1000. For example, an own text
     * sent 150 s ago gets no recall item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Message message = messages.get(info.position);
        menu.add(0, 1, Menu.NONE, getString(R.string.chat_del));
        if (message.isSendFail()) {
            menu.add(0, 2, Menu.NONE, getString(R.string.chat_resend));
        } else if (message.getMessage().isSelf() && System.currentTimeMillis()/1000 - message.getMessage().timestamp() < 120) {
            menu.add(0, 4, Menu.NONE, getString(R.string.chat_pullback));
        }
        if (message instanceof ImageMessage || message instanceof FileMessage) {
            menu.add(0, 3, Menu.NONE, getString(R.string.chat_save));
        }
    }

    /**
     * The pressed position indexes the shared list. Delete removes the message from storage and
     * from the list. Save and recall go through the message and the presenter.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Message message = messages.get(info.position);
        switch (item.getItemId()) {
            case 1: //删除
                message.remove();//删除sdk中消息
                messages.remove(info.position);//删除本地消息
                adapter.notifyDataSetChanged();
                break;
            // The entry is removed before resending because onSendMessageSuccess appends the
            // message again, and it would otherwise be listed twice.
            case 2: //重发
                messages.remove(message);
                chatPresenter.sendMessage(message.getMessage());
                break;
            case 3: //保存
                message.save();
                break;
            case 4: //撤回
                chatPresenter.revokeMessage2(message.getMessage());
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Request codes: 100 camera, 200 image picker, 300 file picker, 400 preview. Camera and picker
     * results both go to the preview, and only the preview's result actually sends an image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (cameraImageUri != null) {
                    // Only the last path segment of the camera URI is kept, and it is resolved in
                    // the cache directory. For example, a path ending in /a.jpg previews
                    // FileUtil.getCacheFilePath("a.jpg").
                    String path = cameraImageUri.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        String[] strings = path.split("/");
                        if (strings != null && strings.length > 0) {
                            String fileName = strings[strings.length - 1];
                            if (!TextUtils.isEmpty(fileName)) {
                                previewImage(FileUtil.getCacheFilePath(fileName));
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK && data != null) {
                previewImage(FileUtil.getFilePath(this, data.getData()));
            }
        } else if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                sendFileMessage(FileUtil.getFilePath(this, data.getData()));
            }
        } else if (requestCode == 400) {
            //获取是否是拍摄的原图
            if (resultCode == RESULT_OK) {
                // The preview returns the chosen path and whether the original image was selected.
                boolean isOri = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                File file = new File(path);
                if (file.exists()) {
                    // inJustDecodeBounds reads only the image header to get its size, without
                    // loading pixels. The send is refused only when the file is empty and no width
                    // was decoded.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    if (file.length() == 0 && options.outWidth == 0) {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    } else {
                        Message message = new ImageMessage(path, isOri);
                        chatPresenter.sendMessage(message.getMessage());
                    }
                } else {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Null paths, from a URI FileUtil could not resolve, are ignored. Request 400 brings the
     * preview result back.
     */
    private void previewImage(String path) {
        if (path == null) return;
        //打开图片预览界面
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 400);
    }

    /**
     * Refuses null paths, files missing on disk, and files over 10 * 1024 * 1024 = 10,485,760
     * bytes. A file of exactly that size is still sent.
     */
    private void sendFileMessage(String path) {
        if (path == null) return;
        File file = new File(path);
        if (file.exists()) {
            if (file.length() > 10 * 1024 * 1024) {
                Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
            } else {
                Message message = new FileMessage(path);
                chatPresenter.sendMessage(message.getMessage());
            }
        } else {
            Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One click handler, switching on view id, for the title bar, popups created with this
     * activity as listener, avatars in list rows, the report dialog's confirm button and the
     * long-press menu entries.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_chat_room:
                //退出群组
                ConfirmDialog.showTwoButtonsWithTitleRes(activity, R.string.chat_exit_chat_room_title_character, getString(R.string.chat_exit_chat_room_mgs_character),
                        R.string.offline_notify_message_exit_character, R.string.goto_cart_ok, new View.OnClickListener[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Leaving the group runs only when the dialog's first button is
                                // pressed. On success MemberInfoPopup.onQuitGroup finishes the
                                // exit, and errors are ignored.
                                IMHelper.quitGroup2(groupId, new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                    }

                                    @Override
                                    public void onSuccess() {
                                        MemberInfoPopup.onQuitGroup(ChatRoomActivity.this, groupId, UserSession.getSessionToken(), true);
                                    }
                                });
                            }
                        }, null});
                break;
            case R.id.im_back:
                finish();
                break;
            // The more popup is built for the current owner flag and shown 16 dp below the icon.
            // Its entries call back into this handler.
            case R.id.iv_more: {
                ModifyChatRoomPopup modifyChatRoomPopup = new ModifyChatRoomPopup(this, isGroupOwner);
                modifyChatRoomPopup.setClickListener(this);
                modifyChatRoomPopup.showAsDropDown(v, 0, CommonUtils.dpToPx(16.0F));
                break;
            }
            case R.id.leftAvatar: {
                // The row's message is read from the avatar view's tag under item_data_one.
                // Anything else is ignored.
                Object data = v.getTag(R.id.item_data_one);
                if (data != null && data instanceof Message) {
                    Message message = (Message) data;
                    final String senderId = IMHelper.getSenderId(message);
                    // Looks up the sender in the group. The sender counts as a member only when
                    // listed with the Normal, Owner or Admin role. The follow-status query and the
                    // member popup run only when the lookup returns a non-null list.
                    MemberInfoPopup.queryGroupMembersInfo(groupId, senderId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onSuccess(List<TIMGroupMemberInfo> timGroupDetailInfos) {
                            boolean isMember = false;
                            if (timGroupDetailInfos != null) {
                                for (TIMGroupMemberInfo timGroupMemberInfo : timGroupDetailInfos) {
                                    if (!TextUtils.isEmpty(senderId) && senderId.equals(timGroupMemberInfo.getUser())) {
                                        if (TIMGroupMemberRoleType.Normal == timGroupMemberInfo.getRole() || TIMGroupMemberRoleType.Owner == timGroupMemberInfo.getRole() || TIMGroupMemberRoleType.Admin == timGroupMemberInfo.getRole()) {
                                            //是群成员
                                            isMember = true;
                                            break;
                                        }
                                    }
                                }
                                queryMemberIsAttentionApi(UserSession2.getCurrentUserName(), senderId, message, isMember);
                            }
                        }
                    });
                }
                break;
            }
            // Owners rename the group for everyone, and others set a personal remark on the
            // server. The input dialog starts with the current title, and only its second button
            // has a callback.
            case R.id.modity_chat_room_name: {
                String title = isGroupOwner ? getString(R.string.chat_modity_chat_room_name_title, groupId) : appContext.getString(R.string.chat_modity_remarks);
                ConfirmDialog.showInputDialog(activity, title, ChatGroupInfoResult.getGroupTitle(groupInfo), R.string.cancel, R.string.sure, new ConfirmDialog.InputCallback[]{null, new ConfirmDialog.InputCallback() {
                    @Override
                    public void onInput(final String s) {
                        focusList();
                        String oldTitle = ChatGroupInfoResult.getGroupTitle(groupInfo);
                        // Nothing happens when the input equals the current title. An owner's name
                        // that is blank once spaces are removed is ignored, but a blank remark is
                        // still sent.
                        if (s == null || !s.equals(oldTitle)) {
                            if (isGroupOwner) { //群主
                                if (TextUtils.isEmpty(CommonUtils.removeSpaces(s))) {
                                    return;
                                }
                                TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(groupId);
                                param.setGroupName(s);
                                TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new IMHelper.ToastErrorCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // After the IM rename succeeds, the helper is told the new
                                        // name and the cached group info is updated, so
                                        // handleTitle rebuilds the title without another request.
                                        IMHelper.joinChatGroup(groupId, s, null);
                                        if (groupInfo != null) {
                                            groupInfo.mMyFirstGroup = s;
                                        }
                                        titleText.setText(ChatGroupInfoResult.handleTitle(groupInfo));
                                    }
                                });
                            } else {
                                modificationChatRoomRemark(s);
                            }
                        }
                    }
                }});
                break;
            }
            case R.id.report_chat_room: {
                // The report payload carries the group id. The dialog gets this activity as its
                // click listener, so its confirm button arrives below as report_sure.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("groupID", groupId);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                reportDialog = new ReportDialog(activity, jsonObject, this);
                reportDialog.show();
                break;
            }
            case R.id.report_sure:
                // -1 means no reason was chosen. The value sent is the dialog's index plus one, so
                // index 0 is sent as "1".
                if (reportDialog.getReportType() != -1) {
                    CommentListAdapter2.sendReport(reportDialog.getReportJson(), String.valueOf(reportDialog.getReportType() + 1), reportDialog);
                } else {
                    ToastHelper.showResIdShort(R.string.community_toast_report_no_select);
                }
                break;
            // Long-press menu entries carry the message in their tag. Delete removes it from
            // storage and from the list, then closes the popup.
            case R.id.tv_chat_item_del:
                if (v.getTag() instanceof Message) {
                    Message message = (Message) v.getTag();
                    message.remove();//删除sdk中消息
                    messages.remove(message);//删除本地消息
                    adapter.notifyDataSetChanged();
                    if (contextMenuPopup != null && contextMenuPopup.isShowing()) {
                        contextMenuPopup.dismiss();
                    }
                }
                break;
            // The list entry is dropped before resending because a successful send appends it
            // again.
            case R.id.tv_chat_item_re_send:
                if (v.getTag() instanceof Message) {
                    Message message = (Message) v.getTag();
                    messages.remove(message);//删除本地消息
                    chatPresenter.sendMessage(message.getMessage());
                    if (contextMenuPopup != null && contextMenuPopup.isShowing()) {
                        contextMenuPopup.dismiss();
                    }
                }
                break;
            case R.id.tv_chat_item_recall:
                if (v.getTag() instanceof Message) {
                    Message message = (Message) v.getTag();
                    chatPresenter.revokeMessage2(message.getMessage());
                    if (contextMenuPopup != null && contextMenuPopup.isShowing()) {
                        contextMenuPopup.dismiss();
                    }
                }
                break;
            case R.id.tv_chat_item_save:
                if (v.getTag() instanceof Message) {
                    Message message = (Message) v.getTag();
                    message.save();
                    if (contextMenuPopup != null && contextMenuPopup.isShowing()) {
                        contextMenuPopup.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Called after the rename dialog returns input.
     */
    private void focusList() {
        listView.findFocus();
    }

    /**
     * Sends the remark to the server behind a loading dialog. A good result stores the remark in
     * the cached group info and rebuilds the title. A failed result toasts the server's message,
     * and a transport error only closes the dialog.
     */
    public void modificationChatRoomRemark(final String remark) {
        showLoadingDialog();
        final SetGroupRemarkRequest task = new SetGroupRemarkRequest(groupId, remark);
        CallbackRegistry.addJsonCallback(hashCode(), task);
        new ApiRequest<>(task).request(new ResultCallback<EmptyResult>() {
            @Override
            public void onUIResult(RootResult<EmptyResult> result) {
                dismissLoadingDialog();
                if (RootResult.isCommunicationOk(result)) {
                    if (groupInfo != null) {
                        groupInfo.mGroupRemark = remark;
                    }
                    titleText.setText(ChatGroupInfoResult.handleTitle(groupInfo));
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int code, String message) {
                dismissLoadingDialog();
            }
        }, EmptyResult.class);
    }

    /**
     * Checking fetches the group's members and lays a full-size GroupMemberView below the title
     * bar. Tapping the overlay removes it and unchecks the box, which comes back here with false.
     * closeGroupMemberPopWindowPerformClick then finds no parent and does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            showLoadingDialog();
            GetGroupMemberInfoRequest task = new GetGroupMemberInfoRequest(1, groupId);
            new ApiRequest<>(task).request(new ResultCallback<GroupMemberInfo>() {
                @Override
                public void onUIResult(RootResult<GroupMemberInfo> result) {
                    dismissLoadingDialog();
                    if (RootResult.isBusinessOk(result)) {
                        groupMemberView = new GroupMemberView(activity);
                        groupMemberView.setGroupId(groupId);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // The overlay is anchored below the chat title so the title bar and its
                        // checkbox stay visible and can be tapped.
                        params.addRule(RelativeLayout.BELOW, chatTitleView.getId());
                        groupMemberView.showMembers(result.mData);
                        rootLayout.addView(groupMemberView, params);
                        groupMemberView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ViewGroup vp = (ViewGroup) v.getParent();
                                if (vp != null) {
                                    vp.removeView(v);
                                }
                                titleDescCheckBox.setChecked(false);
                            }
                        });
                    } else {
                        ToastHelper.showText(RootResult.getErrorMessage(result));
                    }
                }

                @Override
                public void onUIError(int code, String message) {
                    dismissLoadingDialog();
                }
            }, GroupMemberInfo.class);
        } else {
            closeGroupMemberPopWindowPerformClick();
        }
    }

    /**
     * Closing goes through the overlay's own click handler, so the view removal and the checkbox
     * state stay in step.
     */
    public void closeGroupMemberPopWindowPerformClick() {
        if (groupMemberView != null && groupMemberView.getParent() != null) {
            groupMemberView.performClick();
        }
    }

    /**
     * Same query with the member popup shown.
     */
    public void queryMemberIsAttentionApi(String currentName, String otherName, Message message, boolean isMember) {
        queryMemberIsAttentionApi(currentName, otherName, message, isMember, true);
    }

    /**
     * Asks the server whether the current user follows otherName. On a good result the member
     * popup opens at the bottom centre of the root with that status, and the owner and membership
     * flags decide what it offers.
     */
    public void queryMemberIsAttentionApi(String currentName, String otherName, Message message, boolean isMember, boolean isShow) {
        showLoadingDialog();
        final AttentionStatusRequest task = new AttentionStatusRequest(currentName, otherName);
        CallbackRegistry.addJsonCallback(hashCode(), task);
        new ApiRequest<>(task).request(new ResultCallback<ChatMemberIsAttention>() {
            @Override
            public void onUIResult(RootResult<ChatMemberIsAttention> result) {
                dismissLoadingDialog();
                if (RootResult.isBusinessOk(result)) {
                    new MemberInfoPopup(ChatRoomActivity.this, result.mData.mIsAttention, groupId, message, isGroupOwner, isMember, isShow, otherName).showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int code, String message) {
                dismissLoadingDialog();
            }
        }, ChatMemberIsAttention.class);
    }

    /**
     * Fetches group info. A good result stores it, recomputes the owner flag, and sets the title
     * and the member count shown on the checkbox. The loading dialog is shown only for the first
     * call from initView. updateGroupInfo and onRefrashGroupMemberCount call it without the
     * dialog.
     */
    public void getImGroupInfoApi(final String groupId, final boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingDialog();
        }
        GroupInfoTask task = new GroupInfoTask(groupId);
        CallbackRegistry.addJsonCallback(hashCode(), task);
        new ApiRequest<>(task).request(new ResultCallback<ChatGroupInfoResult>() {
            @Override
            public void onUIResult(RootResult<ChatGroupInfoResult> result) {
                if (isShowLoading) {
                    dismissLoadingDialog();
                }
                if (RootResult.isBusinessOk(result)) {
                    groupInfo = result.mData;
                    isGroupOwner = ChatGroupInfoResult.isGroupOwner(result.mData);
                    titleText.setText(ChatGroupInfoResult.handleTitle(result.mData));
                    titleDescCheckBox.setText(getString(R.string.chat_room_mumber_count, result.mData.mMemberNum));
                } else {
                    ToastHelper.showText(RootResult.getErrorMessage(result));
                }
            }

            @Override
            public void onUIError(int code, String message) {
                if (isShowLoading) {
                    dismissLoadingDialog();
                }
            }
        }, ChatGroupInfoResult.class);
    }

    @Override
    public void onRefrashGroupMemberCount() {
        getImGroupInfoApi(groupId, false);
    }

    /**
     * The banner asks for every remaining unread message, anchored at the oldest shown message.
     */
    @Override
    public void onUnReadMessageOnClickListener(View v) {
        obtainUnreadMessage(true, chatPresenter.getMessageCount(), firstUnreadMessage);
    }

    /**
     * Set by obtainUnreadMessage before a load and consumed by showUnreadMessage, which scrolls
     * only while it is true.
     */
    public boolean mShowRemainUnreadMessage = false;

    /**
     * Stored counts start at 20, the threshold in showUnreadMessageNumAndFirstUnreadMessage, and
     * 20 is subtracted before loading. For example, 57 unread loads 37 more from before the field
     * firstUnreadMessage, which showFirstPageMessage must already have set. Below 20 nothing loads
     * and the list selects row 20 minus the count, which is row 20 for a count of 0.
     */
    public void obtainUnreadMessage(boolean isShowAllUnreadMsg, int messagesCount, Message firstUnreadMessage) {
        int unreadCount = (int) this.unreadCount;
        int unReadCount2 = 20;
        if (unreadCount >= unReadCount2) {
            mShowRemainUnreadMessage = true;
            chatPresenter.loadUnreadMessages(this.firstUnreadMessage.getMessage(), unreadCount - unReadCount2, isShowAllUnreadMsg);
        } else {
            listView.setSelection(unReadCount2 - unreadCount);
        }
    }

    /**
     * Returns true for the three codes it handles, so onSendMessageFail stops there. 10017 and
     * 80001 toast and drop the newest shown message from storage and from the list. 80001 also
     * puts the failed message's text back into the input so it can be edited and sent again. 10007
     * only toasts.
     */
    public boolean handleSendErrorBus(int code, String desc, TIMMessage msg) {
        switch (code) {
            case 10017: //群聊中消息发送失败的提示处理，警告后删除该消息
                ToastHelper.showResIdShort(R.string.chat_prohibit_send_msg_for_3_day);
                if (messages != null && !messages.isEmpty()) {
                    messages.get(messages.size() - 1).remove();
                    messages.remove(messages.size() - 1);
                    adapter.notifyDataSetChanged();
                }
                return true;
            case 10007:
                ToastHelper.showResIdShort(R.string.chat_room_not_join_chat_room_tip_character);
                return true;
            case 80001: //群聊中消息发送失败的提示处理，警告后删除该消息
                ToastHelper.showResIdShort(R.string.chat_room_sensitive_sentence);
                if (messages != null && !messages.isEmpty()) {
                    messages.get(messages.size() - 1).remove();
                    messages.remove(messages.size() - 1);
                    adapter.notifyDataSetChanged();
                }
                List<TIMElem> elems = new ArrayList<>();
                // Every element of the failed message is collected so TextMessage.getString can
                // rebuild its text.
                for (int i = 0; i < msg.getElementCount(); i++) {
                    elems.add(msg.getElement(i));
                }
                inputPanel.getText().append(TextMessage.getString(elems, ChatRoomActivity.this));
                return true;
            default:
                return false;
        }
    }

    /**
     * Only the first detail entry's flag is read. A null or empty list keeps the previous value.
     */
    @Override
    public void showGroupInfo(List<TIMGroupDetailInfo> timGroupDetailInfos) {
        if (timGroupDetailInfos != null && !timGroupDetailInfos.isEmpty()) {
            isSilenceAll = timGroupDetailInfos.get(0).isSilenceAll();
        }
    }

    /**
     * Type codes for the popup: 1 delete, always present; 2 resend, for failed sends; otherwise 3
     * recall, for the user's own messages less than 120 seconds old; and 4 save, for images and
     * files. Here 3 means recall and 4 save, the reverse of the context menu ids.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof Message) {
            Message message = (Message) v.getTag();
            List<Integer> types = new ArrayList<>();
            types.add(1);
            if (message.isSendFail()) {
                types.add(2);
            } else if (message.getMessage().isSelf() && System.currentTimeMillis()/1000 - message.getMessage().timestamp() < 120) {
                types.add(3);
            }
            if (message instanceof ImageMessage || message instanceof FileMessage) {
                types.add(4);
            }
            showMessageMenu(v, new MenuMessage(message, types));
            // Returning true consumes the long press, so the list does not also run its own
            // long-press handling.
            return true;
        }
        return false;
    }

    /**
     * Builds a row with one label per type code, each tagged with the message and given an id that
     * onClick switches on. A 1 dp divider separates neighbouring labels, and the reused popup is
     * shown centred above the anchor.
     */
    private void showMessageMenu(View anchor, MenuMessage menu) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.im_menu_layout, null);
        int i = 0;
        for (Integer state : menu.type) {
            TextView textView = new TextView(activity);
            textView.setTag(null);
            textView.setTag(menu.msg);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pd = CommonUtils.dpToPx(14.0F);
            textView.setPadding(pd, pd, pd, pd);
            switch (state) {
                case 1:
                    textView.setText(getString(R.string.chat_del));
                    textView.setId(R.id.tv_chat_item_del);
                    break;
                case 2:
                    textView.setText(getString(R.string.chat_resend));
                    textView.setId(R.id.tv_chat_item_re_send);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                case 3:
                    textView.setText(getString(R.string.chat_pullback));
                    textView.setId(R.id.tv_chat_item_recall);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                case 4:
                    textView.setText(getString(R.string.chat_save));
                    textView.setId(R.id.tv_chat_item_save);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
            }
            // This listener is set last for every label, so clicks reach onClick's tv_chat_item_*
            // cases.
            textView.setOnClickListener(this);
            linearLayout.addView(textView);
            i ++;
            // A divider follows every label except the last. For example, three entries get two
            // dividers.
            if (i < menu.type.size()) {
                ImageView imageView = new ImageView(activity);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(CommonUtils.dpToPx(1.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setImageResource(R.drawable.im_menu_splite);
                linearLayout.addView(imageView);
            }
        }
        // The popup is created once and reused. Only its content changes on later long presses.
        if (contextMenuPopup == null) {
            contextMenuPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        contextMenuPopup.setContentView(linearLayout);
        // measure(0, 0) passes UNSPECIFIED specs, since a spec of 0 is UNSPECIFIED with size 0, so
        // the row reports its natural size before it is shown and can be positioned with it.
        linearLayout.measure(0, 0);
        int menuWidth = linearLayout.getMeasuredWidth();
        int menuHeight = linearLayout.getMeasuredHeight();
        int[] viewLocation = new int[2];
        contextMenuPopup.setTouchable(true);
        contextMenuPopup.setOutsideTouchable(true);
        // Outside touches dismiss the popup. Some platform versions do that only when a background
        // is set, hence the empty drawable.
        contextMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        anchor.getLocationOnScreen(viewLocation);
        // x centres the menu on the anchor: anchor left plus half its width, minus half the menu
        // width. For example, an anchor at x 100 that is 300 wide and a menu 200 wide give x 150.
        // y puts the menu's bottom edge on the anchor's top.
        contextMenuPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, viewLocation[0] + anchor.getWidth() / 2 - menuWidth / 2,
                viewLocation[1] - menuHeight);
    }
}
