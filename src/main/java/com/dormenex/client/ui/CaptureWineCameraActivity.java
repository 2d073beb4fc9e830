/*
 * Runs a camera screen with three scan modes: photographing a wine for server-side recognition,
 * decoding a QR code or barcode, and a list of authenticity-check options. After the storage
 * permission is granted, initTabs either builds one code-scan tab from the "scanId" extra or
 * fetches the tab list and check list from the server, and onTabClick switches layouts and starts
 * or stops the decode handler. The camera opens from the SurfaceHolder callbacks or onResume and
 * is released in onPause. A saved photo is uploaded, then polled for a result once a second.
 * Decoded text goes through handleDecode.
 */
package com.dormenex.client.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.AuthenticityTableTask;
import com.dormenex.api.request.BarCodeProductRequest;
import com.dormenex.api.request.GetSearchResultRequest;
import com.dormenex.api.request.ScanTabListTask;
import com.dormenex.api.result.CaptureResult;
import com.dormenex.api.result.CaptureWineResult;
import com.dormenex.api.result.GetCaptureWineCameraCheckList;
import com.dormenex.api.result.GetCaptureWineCameraTitle;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.adapter.CaptureWineAdapter;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.comm.ImageDisplayHelper;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.RetryCount;
import com.dormenex.client.permission.PermissionRequest.PermissionCallbacks;
import com.dormenex.client.permission.PermissionRequest;
import com.dormenex.client.session.UserSession;
import com.dormenex.client.util.AnalyticsHelper;
import com.dormenex.client.util.BackgroundExecutor;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.CommonUtils;
import com.dormenex.client.util.FileUtils;
import com.dormenex.client.util.ImageUtils;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.util.UrlRouter;
import com.dormenex.client.util.host.DefaultHosts;
import com.dormenex.client.widget.CaptureWineIndicator;
import com.dormenex.client.widget.CenterTransBgLayout;
import com.dormenex.client.widget.ToastHelper;
import com.dormenex.client.widget.dialog.ConfirmDialog;
import com.dormenex.client.zxing.camera.CameraManager;
import com.dormenex.client.zxing.decode.CaptureHandler;
import com.dormenex.client.zxing.view.ViewfinderView;
import com.dormenex.statistics.StatisticsReporter;
import com.dormenex.statistics.bean.JiuZhangSource;
import com.elderio.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own callback for several sources: Handler.Callback receives uiHandler messages,
 * SurfaceHolder.Callback drives camera opening, OnClickListener and OnCheckedChangeListener serve
 * the buttons and flash box, TabClickListener serves the indicator, and CameraCallback reports
 * preview failures from CameraManager.
 */
public class CaptureWineCameraActivity extends BaseActivity implements Handler.Callback,
        SurfaceHolder.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        CaptureWineIndicator.TabClickListener, CameraManager.CameraCallback {

    /**
     * A decoded link of the shop's own host containing either path segment opens in the in-app
     * web page without the risk-link prompt.
     */
    public static final String URL_DYNAMIC = "/dynamic";
    public static final String URL_TOPIC = "/topic";

    /**
     * Makes the camera-init error dialog appear at most once, because initCamera can run from
     * surfaceCreated, surfaceChanged and onResume, and each failing call would otherwise stack
     * another dialog.
     */
    private boolean cameraErrorShown = false;
    /**
     * Bundle keys that showResults uses to hand the recognition result and the photo path to
     * CaptureWineActivity.
     */
    public static final String JKC_RESULT = "result";
    public static final String FILE_PATH = "filePath";
    /**
     * Built by a field initializer during construction, so it is bound to the main looper;
     * savePhoto posts from a background thread through it, and it also carries every delayed
     * runnable that onDestroy clears.
     */
    private Handler uiHandler = new Handler(this);
    /**
     * Message codes read by handleMessage: msgPhotoPath carries the uploaded image path in obj,
     * msgPhotoProcessed is treated as an upload failure, and savePhoto sends msgPhotoSaved or
     * msgPhotoFailed.
     */
    private final int msgPhotoPath = 100;
    private final int msgPhotoProcessed = 101;
    private final int msgPhotoSaved = 102;
    private final int msgPhotoFailed = 103;

    /**
     * Shared directory for captured and gallery-copied photos. initScanner creates it
     * before any file is written.
     */
    public static final String mFilePath = FileUtils.getStorageDirPath("jx/");
    private String photoNamePrefix = "scaleJPG";
    /**
     * Number of "processing" replies already retried for the current photo; the use-picture click
     * resets it to 0, and queryCaptureWine compares it with the limit the server sends.
     */
    private int recognizeRetryCount = 0;
    /**
     * Server-side path returned by the upload; queryCaptureWine sends it with each poll.
     */
    private String capturedImagePath = "";
    /**
     * True while a code-scan or check tab is active; onResume shows the first-run guide only when
     * it is false, that is, in the wine-photo tab.
     */
    public boolean mScanFalg = false;
    /**
     * These values match the tab types the server returns and the case labels in onTabClick and
     * initCamera.
     */
    private final int scanTypeWine = 1;// 扫酒识酒
    private final int scanTypeQrCode = 2;// 扫码溯源
    private final int scanTypeCheck = 3;// 防伪查验
    private final int scanTypePhoto = 4;// 图片识别

    // 引导页
    private RelativeLayout guidePageLayout;
    private View guidePageBg;
    private ImageView tipCharacterView;
    private ImageView tipCharacterOne;
    private ImageView tipCharacterTwo;
    private LinearLayout noticeIconLayout;
    private View coverWineButton;

    // Button 恢复拍照，使用图片，拍照，二维码获取成功结果
    private Button captureButton;
    private TextView againStartView, usePictureView, scanInfoView;
    private Button scanRaidersButton;

    // ImageView 返回，操作提示，拍照成功后展示
    private ImageView scanBackView, captureAlertView, photographView;

    // 扫描图标和提示语
    private LinearLayout identifyLayout;
    // 布局
    private RelativeLayout bottomLayout1, bottomLayout2;
    private CenterTransBgLayout scanCodeBgLayout;

    // 扫码查验
    private ArrayList<GetCaptureWineCameraCheckList.ScanList> scanItems;
    private CaptureWineAdapter scanListAdapter;
    private LinearLayout scanCheckBgLayout;
    private ListView scanCheckListView;
    private String securityRaidersUrl;
    private String raidersUrl;
    private ImageView scanCodeTipView;

    // 扫酒识酒
    private LinearLayout characterTipLayout;// 遮光提示
    /**
     * Dimmed mask around the wine capture area; setScanLayoutVisible makes it transparent while a
     * photo is previewed and calls refresh to restore it.
     */
    private CenterTransBgLayout scanWineBgLayout;
    private View scanWineBg;
    private RelativeLayout titleLayout;
    private ImageView recentPhotoView;
    /**
     * Both fields point at the same file after savePhoto or a gallery pick: takenPhotoFile is what
     * the use-picture click uploads, and savedPhotoFile is the path passed on to
     * CaptureWineActivity.
     */
    private File takenPhotoFile;// 处理缩放后的文件
    private File savedPhotoFile;// 处理选中的文件的文件
    private CheckBox flashCheckBox;

    // 其他
    private CaptureWineIndicator indicator;
    private View gridLineIcon;
    private Animation gridLineAnim;
    private Animation captureWineAnim;
    /**
     * Set only when a gallery image is picked; the delayed block in onPause redraws it, and
     * hideImgPhotograph drops it so that block hides the use-picture bar instead.
     */
    private Bitmap photoBitmap;
    /**
     * Kept so hideCaptureWineLayout can cancel the pending fade-out of the light tip; only the
     * runnable from the latest showGuideTip call is held.
     */
    private Runnable hideTipRunnable;
    private View scanLineView;// 扫描线动画

    public static boolean mCaptureWineSwitch = false;

    // Camera
    private SurfaceView previewSurface;
    private SurfaceHolder previewHolder;
    /**
     * Non-null exactly while decoding runs; stopScan quits and clears it, so a stopScan followed
     * by startScan always creates a new CaptureHandler.
     */
    private CaptureHandler scanHandler;
    private ViewfinderView viewfinderView;
    /**
     * Set on the first surfaceCreated and cleared in surfaceDestroyed; onResume uses it to choose
     * between opening the camera at once and waiting for the surface callback.
     */
    private boolean surfaceReady;

    // tabs
    private ArrayList<GetCaptureWineCameraTitle.ScanTabList> scanTabs;
    /**
     * Parallel lists: the title at index i belongs to the type at index i, and both go to
     * indicator.setTabs together.
     */
    private List<String> tabTitles;
    private List<Integer> tabTypes;
    /**
     * Decides in initCamera whether decoding starts: only types 1 and 2 start it, so the check tab
     * keeps scanHandler null.
     */
    private int currentScanType;// 当前扫描的类型
    /**
     * 0 means the full screen with server tabs; 1 (QR) and 2 (barcode) are the single-tab modes
     * started by onScanTypeSelected, which also change how handleDecode and queryCaptureResult
     * react.
     */
    private int scanId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_custom_camera);
        // Loaded once with the application context and reused on every start of the grid line and
        // wine scan-line animations.
        captureWineAnim = AnimationUtils.loadAnimation(AppContext.getInstance(), R.anim.capture_wine_set);
        gridLineAnim = AnimationUtils.loadAnimation(AppContext.getInstance(), R.anim.scan_code_grid_line_set);
        // Runs before setupViews registers the surface callback, so CameraManager is initialised
        // and has this activity as its callback before surfaceCreated can reach initCamera.
        initScanner();
        findViews();
        setupViews();
        // initTabs runs only from the granted callback, so no tab is built here and no
        // recent-photo query runs until READ_EXTERNAL_STORAGE is granted.
        new PermissionRequest.Builder(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                .setRationaleMessage(getString(R.string.goto_enable_permission_alert, getString(R.string.permission_storate)))
                .setSettingsUrl(getString(R.string.goto_cancel_permission_toast, getString(R.string.permission_storate)))
                .setDeniedMessage(getString(R.string.goto_enable_permission_alert, getString(R.string.permission_storate)))
                .setAllGrantedCallback(new PermissionCallbacks.GrantedCallback() {
                    @Override
                    public void onGranted() {
                        initTabs();
                    }
                }).build().request();
    }

    /**
     * Registers the RetryCount observer, creates the photo directory, and initialises the
     * CameraManager singleton with the application so photos can be written and the camera opened
     * later.
     */
    private void initScanner() {
        EventBus.register(eventObserver);
        ImageUtils.ensureDir(mFilePath);
        CameraManager.init(getApplication(), "");
        CameraManager.get().setCameraCallback(this);
    }

    /**
     * Binds every view. It must run before setupViews, which dereferences them.
     */
    private void findViews() {
        flashCheckBox = (CheckBox) findViewById(R.id.cb_flash_ligth);// 闪光灯
        recentPhotoView = (ImageView) findViewById(R.id.select_photograph_image);// 查看相簿图片
                                                                                 // 头部
        titleLayout = (RelativeLayout) findViewById(R.id.mtitle_layout);
        previewSurface = (SurfaceView) findViewById(R.id.preview);
        indicator = (CaptureWineIndicator) findViewById(R.id.capture_indicator);
        // 扫码溯源
        scanCodeBgLayout = (CenterTransBgLayout) findViewById(R.id.scan_code_bg_layout);
        scanCodeTipView = (ImageView) findViewById(R.id.scan_code_tip);
        gridLineIcon = findViewById(R.id.scan_code_grid_line_icon);
        // 扫码查验
        scanCheckBgLayout = (LinearLayout) findViewById(R.id.scan_check_bg_layout);
        scanCheckListView = (ListView) findViewById(R.id.scan_check_list);

        // 扫酒识酒展示页
        scanLineView = findViewById(R.id.capture_wine_scan_line);
        characterTipLayout = (LinearLayout) findViewById(R.id.ll_character_tip);// 遮光提示
        scanWineBgLayout = (CenterTransBgLayout) findViewById(R.id.scan_wine_bg_layout);
        scanWineBg = findViewById(R.id.scan_wine_bg);
        photographView = (ImageView) findViewById(R.id.mImgPhotograph);// 扫描后拍照的照片视图
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);// 扫描区域
        identifyLayout = (LinearLayout) findViewById(R.id.identify_layout);// 识别中

        // 引导页
        scanBackView = (ImageView) findViewById(R.id.mImgScanBack);
        guidePageBg = findViewById(R.id.capture_guide_page_bg_layout);
        guidePageLayout = (RelativeLayout) findViewById(R.id.capture_wine_guide_page);
        noticeIconLayout = (LinearLayout) findViewById(R.id.ll_notice_icon);
        tipCharacterOne = (ImageView) findViewById(R.id.capture_wine_tip_character_one);
        tipCharacterTwo = (ImageView) findViewById(R.id.capture_wine_tip_character_two);
        coverWineButton = findViewById(R.id.cover_wine_btn);
        tipCharacterView = (ImageView) findViewById(R.id.iv_show_tip_character);

        // 底边栏
        againStartView = (TextView) findViewById(R.id.again_start);// 重新拍照
        usePictureView = (TextView) findViewById(R.id.use_picture);// 使用此图片
        captureAlertView = (ImageView) findViewById(R.id.mImgCaptureAlert);// 操作提示
        bottomLayout1 = (RelativeLayout) findViewById(R.id.btoom_layout1);// 拍摄
        captureButton = (Button) findViewById(R.id.btn_capture);// 拍照
        bottomLayout2 = (RelativeLayout) findViewById(R.id.btoom_layout2);// 查看图片

        scanInfoView = (TextView) findViewById(R.id.scan_code_info);// 扫描二维码底部栏
        scanRaidersButton = (Button) findViewById(R.id.scan_qrcode_raiders);
    }

    private void setupViews() {
        // Only the QR launch in onScanTypeSelected puts this extra, so on other launches
        // raidersUrl stays null and the raiders button does nothing.
        raidersUrl = getIntent().getStringExtra("securityRaidersUrl");
        flashCheckBox.setOnCheckedChangeListener(this);
        recentPhotoView.setOnClickListener(this);
        againStartView.setOnClickListener(this);
        usePictureView.setOnClickListener(this);
        guidePageLayout.setOnClickListener(this);
        captureButton.setOnClickListener(this);// 点击拍照
        scanBackView.setOnClickListener(this);
        captureAlertView.setOnClickListener(this);
        scanRaidersButton.setOnClickListener(this);
        // Adding the callback is what later triggers surfaceCreated and surfaceChanged, and
        // through them initCamera.
        previewHolder = previewSurface.getHolder();
        previewHolder.addCallback(this);
        indicator.setIndicatorClickListener(this);
        gridLineIcon.startAnimation(gridLineAnim);
        AnalyticsHelper.onEvent("click_scan_qr_code");
        // Starts empty; showCheckList appends the server's items and hands the list to the
        // adapter.
        scanItems = new ArrayList<GetCaptureWineCameraCheckList.ScanList>();
        scanListAdapter = new CaptureWineAdapter(appContext);
    }

    /**
     * Example: scanId 1 yields one QR tab with the raiders button and the QR tip, scanId 2 one
     * barcode tab, and both set tabTypes to [2] so showTabs selects the code-scan mode. Any value
     * other than 1 or 0 takes the barcode branch.
     */
    private void initTabs() {
        scanId = getIntent().getIntExtra("scanId", 0);
        if (scanId != 0) {
            tabTitles = new ArrayList<String>();
            if (scanId == 1) {
                tabTitles.add(getString(R.string.scan_qrcode_title));
                scanInfoView.setText(getString(R.string.scan_qrcode));
                scanRaidersButton.setVisibility(View.VISIBLE);
                showScanQrTip();
            } else {
                tabTitles.add(getString(R.string.scan_barcode_title));
                scanInfoView.setText(getString(R.string.scan_barcode));
                scanRaidersButton.setVisibility(View.GONE);
            }
            // Type 2 is the code-scan mode, so a single-tab launch always decodes rather than
            // photographing.
            tabTypes = new ArrayList<Integer>();
            tabTypes.add(2);
            // Posting through a view runs showTabs on the UI thread 300 ms later instead of during
            // this permission callback.
            againStartView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showTabs();
                }
            }, 300L);
        } else {
            // The full screen issues two independent requests: one for the tabs and one for the
            // check list shown in the third tab.
            scanRaidersButton.setVisibility(View.GONE);
            scanInfoView.setText(getString(R.string.scan_text));
            loadScanTabs();
            loadCheckList();
        }
    }

    /**
     * A response that is not business-ok leaves the screen without tabs; only a transport error
     * closes the screen, after a toast.
     */
    private void loadScanTabs() {
        ScanTabListTask scanTabListTask = new ScanTabListTask();
        ApiRequest<GetCaptureWineCameraTitle> request = new ApiRequest<>(scanTabListTask);
        request.setActivity(activity);
        request.request(new ResultCallback<GetCaptureWineCameraTitle>() {
            @Override
            public void onUIResult(RootResult<GetCaptureWineCameraTitle> data) {
                if (RootResult.isBusinessOk(data)) {
                    scanTabs = data.mData.mScanTabList;
                    applyScanTabs();
                }
            }

            @Override
            public void onUIError(int errorCode, String message) {
                // Without tabs the screen has no mode to show, so a network failure ends it.
                ToastHelper.showResIdShort(R.string.network_error_titke);
                finish();
            }
        }, GetCaptureWineCameraTitle.class);
    }

    /**
     * 根据返回的扫描类型生成标签
     */
    private void applyScanTabs() {
        // Lists are rebuilt rather than appended to. Example: a reply of [(A, 1), (B, 2)] gives
        // tabTitles [A, B] and tabTypes [1, 2]; a null or empty reply changes nothing.
        if (scanTabs != null && scanTabs.size() > 0) {
            // 重置操作
            tabTitles = new ArrayList<String>();
            tabTypes = new ArrayList<Integer>();
            for (int i = 0; i < scanTabs.size(); i++) {
                tabTitles.add(scanTabs.get(i).mScanName);
                tabTypes.add(scanTabs.get(i).mScanType);
            }
            showTabs();
        }
    }

    /**
     * Called from both initTabs paths; it shows the gallery thumbnail and tabs, selects a mode,
     * then shows either the first-run guide or, in the wine mode, the short light tip.
     */
    private void showTabs() {
        if (tabTitles != null) {
            loadRecentPhoto();
            indicator.setTabs(tabTitles, tabTypes);
        }
        if (tabTypes != null && tabTypes.size() > 0) {
            // Each pass assigns the first entry, so the result is always tabTypes.get(0); with [1,
            // 2] the wine mode opens first.
            for (int i = 0; i < tabTypes.size(); i++) {
                currentScanType = tabTypes.get(0);
            }
            onTabClick(currentScanType);
        }
        // Until the guide has been dismissed once (persisted in UserSession), it is shown over a
        // cleared wine mask instead of the light tip.
        if (!UserSession.isCaptureGuideShown()) {
            scanWineBg.setBackgroundDrawable(new BitmapDrawable());
            guidePageLayout.setVisibility(View.VISIBLE);
        } else {
            if (currentScanType == 1) showGuideTip();
        }
    }

    /**
     * Each case sets the visible layers, the decoder state, mScanFalg and currentScanType
     * together; an unknown type falls to default and leaves all of them unchanged.
     */
    @Override
    public void onTabClick(int type) {
        switch (type) {
            case 1: // 扫酒识酒
                StatisticsReporter.trackEventOnly("Page_Scan_button-Label");
                AnalyticsHelper.onEvent("click_scan_wine");
                bottomLayout1.setVisibility(View.VISIBLE);
                scanWineBg.setVisibility(View.VISIBLE);
                captureAlertView.setVisibility(View.VISIBLE);
                scanWineBgLayout.setVisibility(View.VISIBLE);
                scanCodeBgLayout.setVisibility(View.GONE);
                scanCheckBgLayout.setVisibility(View.GONE);
                // Stopping before starting forces a new CaptureHandler even if one was already
                // running.
                stopScan();
                startScan();
                mScanFalg = false;
                currentScanType = scanTypeWine;
                break;
            case 2: // 扫码溯源
                // Drops any previewed photo so the code scanner is not covered by it.
                hideImgPhotograph();
                mScanFalg = true;
                currentScanType = scanTypeQrCode;
                // 暂停扫描
                stopScan();
                // 恢复扫描
                startScan();
                scanCodeBgLayout.setVisibility(View.VISIBLE);
                scanCheckBgLayout.setVisibility(View.GONE);
                hideCaptureWineLayout();
                // If the box was checked, unchecking it fires onCheckedChanged, which turns the
                // torch off through turnFlashOff.
                flashCheckBox.setChecked(false);
                AnalyticsHelper.onEvent("click_scan_qr_code");
                break;
            case 3: // 防伪查验
                hideCaptureWineLayout();
                // The check tab only lists options, so decoding stays stopped until another tab
                // restarts it.
                stopScan();
                mScanFalg = true;
                scanCodeBgLayout.setVisibility(View.GONE);
                scanCheckBgLayout.setVisibility(View.VISIBLE);
                flashCheckBox.setChecked(false);
                AnalyticsHelper.onEvent("click_scan_check");
                currentScanType = scanTypeCheck;
                break;
            default:
                break;
        }
    }

    /**
     * Besides hiding the wine layers, it cancels the pending fade-out and hides the light tip at
     * once, so a late runnable cannot act on a view that is already gone.
     */
    public void hideCaptureWineLayout() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(hideTipRunnable);
            characterTipLayout.setVisibility(View.GONE);
        }
        previewSurface.setBackgroundColor(getResources().getColor(R.color.transparent));
        bottomLayout1.setVisibility(View.GONE);
        bottomLayout2.setVisibility(View.GONE);
        captureAlertView.setVisibility(View.GONE);
        scanWineBgLayout.setVisibility(View.GONE);
        guidePageLayout.setVisibility(View.GONE);
        scanWineBg.setVisibility(View.GONE);
    }

    /**
     * The loading dialog is dismissed on both the result and the error path; a failed load leaves
     * the check list empty.
     */
    private void loadCheckList() {
        showLoadingDialog();
        AuthenticityTableTask authenticTask = new AuthenticityTableTask();
        ApiRequest<GetCaptureWineCameraCheckList> request = new ApiRequest<>(authenticTask);
        request.setActivity(activity);
        request.request(new ResultCallback<GetCaptureWineCameraCheckList>() {
            @Override
            public void onUIResult(RootResult<GetCaptureWineCameraCheckList> data) {
                dismissLoadingDialog();
                if (RootResult.isBusinessOk(data) && data != null) {
                    // Stored so the QR entry of the check list can pass it on as the
                    // "securityRaidersUrl" extra.
                    securityRaidersUrl = data.mData.mSecurityRaidersUrl;
                    showCheckList(data.mData);
                }
            }

            @Override
            public void onUIError(int errorCode, String message) {
                dismissLoadingDialog();
            }
        }, GetCaptureWineCameraCheckList.class);
    }

    /**
     * Appends to scanItems and attaches the adapter; a tap on a row then reaches
     * scanItemClickListener and onScanTypeSelected.
     */
    private void showCheckList(GetCaptureWineCameraCheckList result) {
        scanItems.addAll(result.mScanList);
        scanListAdapter.setScanList(scanItems);
        scanCheckListView.setAdapter(scanListAdapter);
        scanListAdapter.setClickListener(scanItemClickListener);
    }

    /**
     * Opens the camera into the given holder and mirrors the current flash mode in the checkbox;
     * setting the box to match fires onCheckedChanged only when its state changes, and a torch
     * mode already on is left as is.
     */
    private void initCamera(Camera rawCamera, SurfaceHolder surHolder) {
        try {
            CameraManager.get().openCamera(surHolder);// 打开 Camera
            Camera camera = CameraManager.get().getCamera();
            String mode = camera.getParameters().getFlashMode();
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode)) {
                flashCheckBox.setChecked(true);
            } else {
                flashCheckBox.setChecked(false);
            }
        } catch (Exception e) {
            // Any exception while opening or reading parameters dims the preview and, the first
            // time only, shows a dialog that cannot be cancelled and whose button closes the
            // screen; decoding is not started.
            if (!cameraErrorShown) {
                cameraErrorShown = true;
                previewSurface.setBackgroundColor(getResources().getColor(R.color.black_25));
                ConfirmDialog.showOneButtonNonCancelableVarargs(this, getString(R.string.camera_init_error), R.string.dormenex_dialog_ikonw, new View.OnClickListener[] {
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            CaptureWineCameraActivity.this.finish();
                        }
                    },
                });
            }
            return;
        }
        // Wine and code-scan modes decode from the preview; the check mode (3) keeps the decoder
        // off.
        if (currentScanType == scanTypeWine || currentScanType == scanTypeQrCode) {
            startScan();// 开启扫描
        }
    }// 打开camera

    /**
     * Returns null while decoding is stopped.
     */
    public Handler getHandler() {
        return scanHandler;
    }

    /**
     * Quits the decode handler before closing the camera.
     */
    private void releaseCamera() {
        stopScan();
        if (CameraManager.get() != null) {
            CameraManager.get().closeCamera();
        }
    }

    // 停止扫描
    public void stopScan() {
        // Quitting and nulling makes startScan build a new handler, which is how every "restart
        // decoding" path here works.
        if (scanHandler != null) {
            scanHandler.quit();
            scanHandler = null;
        }
    }

    // 开启扫描
    public void startScan() {
        // Does nothing while a handler exists, so repeated calls never create a second decoder.
        if (scanHandler == null) {
            scanHandler = new CaptureHandler(this, null, null);
        }
    }

    /**
     * Only the first creation after a destroy opens the camera; later creations wait until
     * surfaceDestroyed clears the flag.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera(null, previewHolder);
        }
    }

    /**
     * Reopens on every size or format change, independent of surfaceReady.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        initCamera(null, previewHolder);
    }

    /**
     * Lets the next surfaceCreated open the camera again and makes onResume wait for the surface
     * instead of opening directly.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * Passed as the JPEG callback to takePicture; it shows the loading dialog on the main thread
     * and moves stopping the preview and writing the file to a background thread.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            showLoadingDialog();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The preview stays stopped until a restart elsewhere, so the captured frame
                    // is what remains on screen.
                    CameraManager.get().stopPreview();
                    savePhoto(data);
                }
            });
        }
    };

    /**
     * The upload reports back through uiHandler: handleMessage takes msgPhotoPath with the server
     * path in obj as success and msgPhotoProcessed as failure.
     */
    private void processPhoto(File imageFile) {
        ImageUtils.uploadImageAsync(this, imageFile, uiHandler, msgPhotoPath, msgPhotoProcessed, msgPhotoProcessed);
    }

    /**
     * Returns true only for an empty upload path; every other case falls through to false.
     */
    @Override
    public boolean handleMessage(Message message) {
        // Messages that arrive after finish() has been called are dropped, so no dialog or view
        // update runs on a closing screen.
        if (isFinishing()) {
            return false;
        } else {
            switch (message.what) {
                case msgPhotoSaved:
                    dismissLoadingDialog();
                    setScanLayoutVisible(true);
                    bottomLayout1.setVisibility(View.GONE);
                    bottomLayout2.setVisibility(View.VISIBLE);
                    captureButton.setEnabled(true);
                    break;

                // An empty path means the upload gave nothing to query and shows the fail dialog;
                // otherwise the first recognition poll is scheduled one second later.
                case msgPhotoPath:
                    String result = (String) message.obj;
                    if (TextUtils.isEmpty(result)) {
                        showScanFailDialog();
                        return true;
                    } else {
                        capturedImagePath = result;
                        scheduleCaptureQuery();
                    }
                    break;

                // Upload failure: stops the scan animation, re-enables and whitens the use-picture
                // button that the click had greyed, and offers a retake or a switch to code
                // scanning.
                case msgPhotoProcessed:
                    hideScanAnimation();
                    dismissLoadingDialog();
                    usePictureView.setEnabled(true);
                    usePictureView.setTextColor(getResources().getColor(R.color.white));
                    showScanFailDialog();
                    break;

                // The save failed, so the mask comes back, a toast appears and the capture button
                // that onClick disabled is re-enabled.
                case msgPhotoFailed:
                    dismissLoadingDialog();
                    setScanLayoutVisible(false);
                    ToastHelper.showText(getString(R.string.camera_fail));
                    captureButton.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Types 1 and 2 start a new instance of this screen in single-code mode, and only type 1
     * carries the raiders URL; types 3 and 4 only log an event.
     */
    private void onScanTypeSelected(int type) {
        switch (type) {
            case 1:
                // Example: tapping the QR item starts this activity with scanId 1, so initTabs
                // builds one QR tab with the raiders button.
                Intent qrCodeintent = new Intent(activity, CaptureWineCameraActivity.class);
                qrCodeintent.putExtra("scanId", 1);// 扫二维码
                qrCodeintent.putExtra("securityRaidersUrl", securityRaidersUrl);
                activity.startActivity(qrCodeintent);
                AnalyticsHelper.onEvent("descern_QR");
                break;
            case 2:
                Intent qcCodeintent = new Intent(activity, CaptureWineCameraActivity.class);
                qcCodeintent.putExtra("scanId", 2);// 扫条形码
                activity.startActivity(qcCodeintent);
                AnalyticsHelper.onEvent("descern_code");
                break;
            // No action beyond the analytics event for types 3 and 4.
            case 3:
                AnalyticsHelper.onEvent("descern_nfc");
                break;
            case 4:
                AnalyticsHelper.onEvent("descern_photo");
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches every button of the screen; the use-picture and retake actions go through
     * CommonUtils.isClickAllowed before doing anything.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mImgScanBack:// 返回
                finish();
                break;
            case R.id.use_picture:// 点击使用此图片进行扫描识别
                // 防止重复点击
                if (!CommonUtils.isClickAllowed()) {
                    return;
                }
                // Reached only after the throttle check, so fast double taps cannot start two
                // uploads.
                AnalyticsHelper.onEvent("click_scan_wine_photo");
                // Stays disabled and grey until handleMessage, onCaptureWineFailed or showResults
                // re-enables it.
                usePictureView.setEnabled(false);
                usePictureView.setTextColor(getResources().getColor(R.color.gray_66));
                // Each new attempt gets the full retry allowance that the server reports.
                recognizeRetryCount = 0;
                // Uploads whichever file was last saved, from the camera in savePhoto or from the
                // gallery in onActivityResult.
                processPhoto(takenPhotoFile);
                showScanAnimation();
                break;
            case R.id.mImgCaptureAlert:// 点击询问按钮
                // Reopens the guide on its second page, with the first page's button and tip
                // hidden and the tip text and notice icons shown.
                scanWineBg.setBackgroundDrawable(new BitmapDrawable());
                tipCharacterOne.setVisibility(View.VISIBLE);
                tipCharacterTwo.setVisibility(View.VISIBLE);
                noticeIconLayout.setVisibility(View.VISIBLE);
                coverWineButton.setVisibility(View.INVISIBLE);
                tipCharacterView.setVisibility(View.INVISIBLE);
                guidePageBg.setBackgroundResource(R.drawable.capture_guide_page_second_bg);
                guidePageLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.scan_qrcode_raiders:
                // raidersUrl is set only on a QR launch from the check list, so the button does
                // nothing otherwise.
                if (raidersUrl != null) Navigator.openWebPage(activity, raidersUrl, "", false, false, false);
                break;
            case R.id.btn_capture:// 拍照
                // Disabled until msgPhotoSaved or msgPhotoFailed re-enables it, so only one
                // picture is in flight at a time.
                captureButton.setEnabled(false);
                CameraManager.get().getCamera().takePicture(null, null, pictureCallback);
                break;
            case R.id.again_start:// 重新拍照
                if (!CommonUtils.isClickAllowed()) return;
                // Returns the layout to live capture, writes the checkbox's flash choice back to
                // the camera, and restarts decoding with a new handler.
                resetCaptureLayout();
                Camera cameraOne = CameraManager.get().getCamera();
                Camera.Parameters mParametersOne = cameraOne.getParameters();
                // The checkbox is the source of truth: checked means torch, unchecked means off.
                if (flashCheckBox.isChecked()) {
                    mParametersOne.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    mParametersOne.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                cameraOne.setParameters(mParametersOne);
                stopScan();
                startScan();
                break;
            case R.id.capture_wine_guide_page:
                // Persisted so showTabs and onResume do not show the guide again.
                UserSession.setCaptureGuideShown(true);
                guidePageLayout.setVisibility(View.GONE);
                showGuideTip();
                break;
            case R.id.select_photograph_image:// 查看相簿
                // Request code 2 is matched in onActivityResult; if no app can handle the pick,
                // the exception is caught and a toast is shown.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                try {
                    startActivityForResult(intent, 2);
                } catch (Exception e) {
                    ToastHelper.showText(getString(R.string.not_support_photo_gallery));
                }
                StatisticsReporter.trackEventOnly("Page_Scan_button-Label use picture");
                break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK is handled; a cancelled pick or a result page closed any other way changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:// 相簿选择图片
                    String selctImgPath = ImageUtils.getPathFromUri(data.getData());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode only fills in the image size in options; the second, with
                    // the flag cleared, decodes the full bitmap with those options.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(selctImgPath, options);
                    options.inJustDecodeBounds = false;
                    photoBitmap = BitmapFactory.decodeFile(selctImgPath, options);
                    // 保存之前拍下照片后图片处理
                    savedPhotoFile = new File(new File(mFilePath), photoNamePrefix + ImageUtils.newImageFileName());
                    // The picked image is saved under a new name in mFilePath, and that copy, not
                    // the original, is what gets uploaded and displayed.
                    ImageUtils.saveRotatedBitmap(photoBitmap, savedPhotoFile, selctImgPath);
                    takenPhotoFile = savedPhotoFile;
                    // 设置图片到展示页
                    photoBitmap = BitmapFactory.decodeFile(takenPhotoFile.getAbsolutePath());
                    // Shows the saved copy as read back from disk on a dimmed background, then
                    // switches to the use-picture bar as after a camera capture.
                    photographView.setImageBitmap(photoBitmap);
                    photographView.setImageDrawable(new BitmapDrawable(photoBitmap));
                    photographView.setBackgroundColor(getResources().getColor(R.color.black_25));

                    // 相关ui显示
                    setScanLayoutVisible(true);
                    bottomLayout1.setVisibility(View.GONE);
                    bottomLayout2.setVisibility(View.VISIBLE);
                    break;
                // Request code 10001 closes this screen.
                case 10001:
                    finish();
                    break;
                // 10002 is the result page started in showResults; returning from it resets the
                // screen for a new capture.
                case 10002: // 拍照结果
                    resetCaptureLayout();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 重置拍照布局
     */
    private void resetCaptureLayout() {
        // Undoes the photo-preview state: restores the mask and title, clears the photo and shows
        // the capture bar again.
        setScanLayoutVisible(false);
        hideImgPhotograph();
        previewSurface.setBackgroundColor(getResources().getColor(R.color.transparent));
        bottomLayout1.setVisibility(View.VISIBLE);
        scanWineBg.setVisibility(View.VISIBLE);
        bottomLayout2.setVisibility(View.GONE);
    }

    /**
     * Runs on the background thread started by pictureCallback; its outcome reaches the UI only
     * through the uiHandler messages.
     */
    private void savePhoto(byte[] bytes) {
        try {
            // 保存之前拍下照片后图片处理
            savedPhotoFile = new File(new File(mFilePath), photoNamePrefix + ImageUtils.newImageFileName() + ".jpg");
            // The camera file gets a ".jpg" suffix; on success it becomes the file to upload and
            // is announced to the media scanner.
            ImageUtils.saveBytesAsImage(bytes, savedPhotoFile);
            takenPhotoFile = savedPhotoFile;
            // 通知媒体库更新JPG图片
            ImageUtils.notifyMediaScanner(this, takenPhotoFile);
            // Any exception in saving or scanning sends msgPhotoFailed instead, so the capture
            // button is always re-enabled.
            uiHandler.obtainMessage(msgPhotoSaved).sendToTarget();
        } catch (Exception e) {
            uiHandler.obtainMessage(msgPhotoFailed).sendToTarget();
        }
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void drawViewfinder() {
        viewfinderView.refresh();
    }

    /**
     * Routes decoded text in a fixed order, and the first handler that claims it wins: product
     * pattern, login scheme, source router, own-host dynamic or topic page, other HTTP links, then
     * anything else. Empty text only produces a toast.
     */
    public void handleDecode(final Result rawResult, Bitmap barcode) {
        final String uri = rawResult.getText();// 获取扫描结果
        viewfinderView.drawResultBitmap(barcode);
        if (!TextUtils.isEmpty(uri)) {
            // Text that ImageUtils.matchesPattern accepts is treated as a product code and looked
            // up on the server instead of being opened.
            if (ImageUtils.matchesPattern(uri)) {
                queryCaptureResult(uri);
            } else {
                // UrlRouter gets two chances to claim the text, first as a login scheme and then
                // with a JiuZhangSource tag; either one ends handling.
                boolean isHandled = UrlRouter.handleLoginScheme(activity, uri);
                if (isHandled) {
                    return;
                }
                JiuZhangSource source = new JiuZhangSource();
                isHandled = UrlRouter.openUrlWithSource(this, uri, source);
                if (isHandled) {
                    return;
                }
                // contains tests the whole string, so a marker anywhere, even in the query,
                // counts; the host must equal the host of DefaultHosts.getWapHost(). Example: a
                // link on that host containing "/topic" opens in the in-app page.
                if ((uri.contains(URL_DYNAMIC) || uri.contains(URL_TOPIC))
                        && Uri.parse(DefaultHosts.getWapHost()).getHost().equals(Uri.parse(uri).getHost())) {
                    Navigator.openWebPage(activity, uri, "", true, false, false);
                } else if (CommonUtils.isHttpUrl(uri)) {
                    // Single-code launches open any HTTP link directly; the full screen asks first
                    // through the risk dialog.
                    if (scanId != 0) {
                        Navigator.openWebPage(activity, uri, "", true, false, false);
                    } else {
                        showRiskLinkDialog(uri);
                    }
                } else {
                    if (scanId != 0 && ImageUtils.matchesPattern(uri)) {
                    showRetryDialog();
                    }else{
                        Navigator.openScanContent(activity, uri);
                    }
                }
            }
        } else {
            // Blank decode results are reported with a toast, and decoding is not restarted here.
            ToastHelper.showText(getString(R.string.scanning_null));
        }
    }

    /**
     * Shows the raw link and lets the user choose between continuing to scan and opening it in an
     * external app.
     */
    private void showRiskLinkDialog(final String uri) {
        ConfirmDialog requestDialog = new ConfirmDialog(activity);
        requestDialog.setTitle(R.string.risk_link);
        requestDialog.setMessage(uri);
        requestDialog.setButtonTexts(new int[] { R.string.cancel, R.string.open_link });
        // Cancel restarts decoding with a new handler so scanning can go on.
        View.OnClickListener leftClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopScan();
                startScan();
            }
        };
        // Opens with a generic ACTION_VIEW intent; if no app can handle it, the exception is
        // caught and a toast is shown.
        View.OnClickListener rightClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri url = Uri.parse(uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    ToastHelper.showResIdShort(R.string.open_fail);
                }
            }
        };
        requestDialog.setButtonListeners(new View.OnClickListener[] { leftClick, rightClick });
        requestDialog.show();
    }

    /**
     * Looks up decoded product text; mSuccess 1 counts as found, any other non-null reply as not
     * found, and a null reply or transport error only closes the loading dialog.
     */
    private void queryCaptureResult(final String uri) {
        showLoadingDialog();
        BarCodeProductRequest request = new BarCodeProductRequest(uri);
        CallbackRegistry.addJsonCallback(activity.hashCode(), request);
        final ApiRequest<CaptureResult> apiRequest = new ApiRequest<>(request);
        apiRequest.setActivity(activity);
        apiRequest.request(new ResultCallback<CaptureResult>() {
            @Override
            public void onUIResult(RootResult<CaptureResult> data) {
                dismissLoadingDialog();
                // Example: with scanId 0 a hit opens the product detail for mProductID; with
                // scanId 1 or 2 it opens the forgery diagram URL, or the retry dialog when that
                // URL is null.
                if (data != null && data.mSuccess == 1) {
                    StatisticsReporter.trackEventOnly("Page_Scan_button-OK");
                    if (scanId != 0) {
                        if (data.mData.mProductForgeryDiagramUrl != null) {
                            Navigator.openWebPage(activity, data.mData.mProductForgeryDiagramUrl, "", true, false, false);
                        } else {
                            showRetryDialog();
                        }
                    } else {
                        Navigator.openProductDetail(activity, data.mData.mProductID, new JiuZhangSource(), null, null);
                    }
                } else if (data != null) {
                    // On a miss, single-code launches get the retry dialog, since the text already
                    // matched the pattern in handleDecode; the full screen shows the raw content
                    // instead.
                    StatisticsReporter.trackEventOnly("Page_Scan_button-No result");
                    if (scanId != 0 && ImageUtils.matchesPattern(uri)) {
                        showRetryDialog();
                    }else{
                        Navigator.openScanContent(activity, uri);
                    }    
                }
            }

            // Errors only close the loading dialog, with no message or decoder restart.
            @Override
            public void onUIError(int errorCode, String message) {
                dismissLoadingDialog();
            }
        }, CaptureResult.class);
    }

    /**
     * Restores the mask, then offers two ways on: switch to the code tab or retake.
     */
    private void showScanFailDialog() {
        AnalyticsHelper.onEvent("scan_wine_fail");
        StatisticsReporter.trackEventOnly("Page_Scan_button-No result");
        setScanLayoutVisible(false);
        ConfirmDialog.showTwoButtons(this, getString(R.string.scan_fail_dialog_title), R.string.go_to_scan_code, R.string.again_capture,
            new View.OnClickListener[] { new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks the indicator child at index 1, which this code takes to be the
                    // code-scan tab.
                    indicator.getChildAt(1).performClick();// 其他二维码
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through onClick's retake case, including its click throttle, so the
                    // layout, flash and decoder reset exactly as for a manual tap.
                    againStartView.performClick();
                }
            }
        });
    }

    /**
     * Title hidden and cancellable by tapping outside; the left button closes the screen and the
     * right one restarts decoding.
     */
    private void showRetryDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.setMessage(getResources().getString(R.string.scan_fail_dialog));
        dialog.setButtonTexts(new String[] { getResources().getString(R.string.dormenex_dialog_ikonw), getResources().getString(R.string.scan_agin) });
        dialog.setButtonListeners(new View.OnClickListener[] { new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopScan();
                startScan();
            }
        }
        });
        dialog.show();
    }

    /**
     * Clears both the image and the dimmed background and drops photoBitmap, so the delayed block
     * in onPause will not redraw the old photo.
     */
    public void hideImgPhotograph() {
        photographView.setImageDrawable(new BitmapDrawable());
        photographView.setBackgroundColor(getResources().getColor(R.color.transparent));
        photoBitmap = null;
    }

    /**
     * Called by CameraManager when the preview fails; unlike initCamera's dialog it is not limited
     * to one showing and always closes the screen.
     */
    @Override
    public void onPreviewExceptionListener() {
        ConfirmDialog.showOneButtonNonCancelableVarargs(this, AppContext.getInstance().getString(R.string.camera_init_error), R.string.sure, new View.OnClickListener[] {
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }
        });
    }

    // 闪光灯开关
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The camera is fetched up front because both branches need it; when the device has a
        // flash but no camera is open, the check stays set without any effect.
        Camera mCamera = CameraManager.get().getCamera();
        if (isChecked) {
            // Example: on a device without FEATURE_CAMERA_FLASH, checking the box unchecks it
            // again, which re-enters this method with false and reaches turnFlashOff, and then a
            // toast explains.
            boolean hasFlashLight = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            // 设备不支持闪光灯时无需控制闪光灯
            if (hasFlashLight) {
                if (mCamera == null) return;
                Camera.Parameters cameraParameters = mCamera.getParameters();
                if (cameraParameters == null) return;
                List<String> flashModes = cameraParameters.getSupportedFlashModes();
                // 不支持闪光灯，可能是后置摄像头不存在/被占用等
                if (flashModes == null) {
                    return;
                }

                String flashMode = cameraParameters.getFlashMode();
                // 当前已是开启状态，没必要重复开启
                if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                    // 支持常亮模式则开启，否则取消勾选
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(cameraParameters);
                    } else {
                        // The camera cannot keep a torch on, so the box is reverted to match the
                        // hardware.
                        flashCheckBox.setChecked(false);
                    }
                }
            } else {
                flashCheckBox.setChecked(false);
                ToastHelper.showText(getString(R.string.dont_support_flashlignt));
            }
        } else {
            // 关闭闪光灯
            turnFlashOff(mCamera);
        }
    }

    /**
     * Switches the flash off only when the camera has flash modes and OFF is not already set.
     */
    private void turnFlashOff(Camera mCamera) {
        if (mCamera == null) {
            return;
        }

        Camera.Parameters cameraParameters = mCamera.getParameters();
        if (cameraParameters == null) return;

        List<String> flashModes = cameraParameters.getSupportedFlashModes();
        String flashMode = cameraParameters.getFlashMode();

        // 不支持闪光灯，可能是后置摄像头不存在/被占用等
        if (flashModes == null) {
            return;
        }
        // 当前已经处于关闭状态，没必要重复关闭
        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            // 支持关闭模式则关闭，否则恢复勾选
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(cameraParameters);
            } else {
                // OFF is unsupported, so the box is re-checked; the resulting
                // onCheckedChanged(true) finds TORCH already set and changes nothing.
                flashCheckBox.setChecked(true);
            }
        }
    }

    // 请求识别结果
    private void queryCaptureWine() {
        // Polls the recognition result for capturedImagePath; a reply with data ends the poll,
        // error code "2000001" means still processing, and every other outcome fails.
        GetSearchResultRequest searchitemListRequest = new GetSearchResultRequest(capturedImagePath);
        ApiRequest<CaptureWineResult> apiRequest = new ApiRequest<>(searchitemListRequest);
        apiRequest.setActivity(activity);

        // Callbacks arrive on the UI thread, so the failure and result paths update views
        // directly.
        apiRequest.request(new ResultCallback<CaptureWineResult>() {
            public void onUIResult(RootResult<CaptureWineResult> resultDatas) {
                if (resultDatas == null || resultDatas.mSuccess != 1) {
                    onCaptureWineFailed();
                    return;
                }

                // Data present means recognition has finished; showResults still treats an empty
                // match list as a failure.
                if (resultDatas.mData != null) {
                    dismissLoadingDialog();
                    showResults(resultDatas.mData);
                } else {
                    // 如果返回是2000001‘处理中’
                    if ("2000001".equals(resultDatas.mErrorCode)) {
                        // For the processing code, mErrorMsg is read as a decimal number giving
                        // the maximum number of retries.
                        int mErrormsg = Integer.parseInt(resultDatas.mErrorMsg);
                        // Example: with a limit of 3, replies seen at counts 0, 1 and 2 each
                        // schedule another poll, and the fourth processing reply (count 3) fails,
                        // so there are at most four polls one second apart.
                        if (recognizeRetryCount < mErrormsg) {
                            recognizeRetryCount++;
                            scheduleCaptureQuery();
                        } else {
                            onCaptureWineFailed();
                        }
                    } else {
                        onCaptureWineFailed();
                    }
                }
            }

            public void onUIError(int errorCode, String errorMsg) {
                onCaptureWineFailed();
            }
        }, CaptureWineResult.class);
    }

    /**
     * Waits one second before each poll; onDestroy removes pending polls through
     * removeCallbacksAndMessages.
     */
    private void scheduleCaptureQuery() {
        if (uiHandler != null) uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryCaptureWine();
            }
        }, 1000L);
    }

    /**
     * Shared failure exit: closes the loading dialog, stops the animation, restores the mask,
     * re-enables the use-picture button, then shows the fail dialog.
     */
    private void onCaptureWineFailed() {
        dismissLoadingDialog();
        hideScanAnimation();
        setScanLayoutVisible(false);
        usePictureView.setEnabled(true);
        usePictureView.setTextColor(getResources().getColor(R.color.white));
        showScanFailDialog();
    }

    // 显示酒的比对结果页面
    private void showResults(CaptureWineResult result) {
        // A null result or an empty match list is handled as a failed recognition.
        if (result == null || result.mCaptureList == null || result.mCaptureList.size() <= 0) {
            onCaptureWineFailed();
        } else {
            hideScanAnimation();
            setScanLayoutVisible(false);
            usePictureView.setEnabled(true);
            usePictureView.setTextColor(getResources().getColor(R.color.white));
            Bundle bundle = new Bundle();
            // The result travels as a Serializable, together with the absolute path of the saved
            // photo.
            bundle.putSerializable(JKC_RESULT, result);
            bundle.putString(FILE_PATH, savedPhotoFile.getAbsolutePath());
            // Started with request code 10002, so a RESULT_OK return resets the capture layout in
            // onActivityResult.
            BaseActivity.intentJump(this, CaptureWineActivity.class, bundle, 10002);
            // 识别成功
            AnalyticsHelper.onEvent("scan_wine_success");
        }
    }

    // 显示扫描线动画
    private void showScanAnimation() {
        // The "identifying" layer and the moving line stay visible until hideScanAnimation runs on
        // success or failure.
        identifyLayout.setVisibility(View.VISIBLE);
        scanLineView.setVisibility(View.VISIBLE);
        scanLineView.startAnimation(captureWineAnim);
    }

    // 隐藏扫描线动画
    private void hideScanAnimation() {
        // Clears the animation before hiding so the line does not keep running on a gone view.
        scanLineView.clearAnimation();
        scanLineView.setVisibility(View.GONE);
        identifyLayout.setVisibility(View.GONE);
    }

    // 显示遮光提示
    private void showGuideTip() {
        // Fades the light tip in and schedules a fade-out after 1.5 seconds.
        Animation alphaIn = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        characterTipLayout.startAnimation(alphaIn);
        characterTipLayout.setVisibility(View.VISIBLE);
        // A new runnable is stored on each call, replacing the earlier reference, which
        // hideCaptureWineLayout then can no longer cancel.
        hideTipRunnable = new Runnable() {
            @Override
            public void run() {
                Animation alphaOut = AnimationUtils.loadAnimation(CaptureWineCameraActivity.this, R.anim.alpha_out);
                characterTipLayout.startAnimation(alphaOut);
                characterTipLayout.setVisibility(View.GONE);
            }
        };
        // Posted on uiHandler, so onDestroy removes it if the screen closes first.
        uiHandler.postDelayed(hideTipRunnable, 1500L);
    }

    /**
     * Same fade pattern as showGuideTip but for the QR tip, shown for 2 seconds; its runnable is
     * not stored, so only onDestroy can cancel it.
     */
    private void showScanQrTip() {
        Animation alphaIn = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        scanCodeTipView.startAnimation(alphaIn);
        scanCodeTipView.setVisibility(View.VISIBLE);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation alphaOut = AnimationUtils.loadAnimation(CaptureWineCameraActivity.this, R.anim.alpha_out);
                scanCodeTipView.startAnimation(alphaOut);
                scanCodeTipView.setVisibility(View.GONE);
            }
        }, 2000L);
    }

    /**
     * 设置拍摄识别页的ui样式
     *
     * @param isCapturing
     *            是否在拍摄识别页
     */
    private void setScanLayoutVisible(boolean isCapturing) {
        // True while a captured or picked photo is previewed, so the title and mask must not hide
        // it; false brings the title back and refreshes the mask drawing.
        if (isCapturing) {
            // 遮光框变透明
            titleLayout.setVisibility(View.GONE);
            scanWineBgLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            // 遮光框恢复
            titleLayout.setVisibility(View.VISIBLE);
            scanWineBgLayout.refresh();
        }
    }

    /**
     * A RetryCount event with retryCount 1 closes this screen. It is registered in
     * initScanner and removed in onDestroy.
     */
    private TypedObserver<RetryCount> eventObserver = new TypedObserver<RetryCount>() {
        @Override
        public void notify(RetryCount result) {
            handleRetryCount(result);
        }

        public void handleRetryCount(RetryCount result) {
            if (result != null) {
                if (result.retryCount == 1) {
                    finish();
                }
            }
        }

        @Override
        public Class<RetryCount> getType() {
            return RetryCount.class;
        }
    };

    /**
     * Queries the media store on a background thread and applies the thumbnail on the UI thread;
     * it needs the storage permission, which is why it runs from showTabs.
     */
    private void loadRecentPhoto() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // Sorted by DATE_MODIFIED with no direction given, and only the first row is read.
                Cursor mCursor = getContentResolver().query(mImageUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED);
                final String path;
                // With no cursor or no rows, the runnable is never posted and the thumbnail keeps
                // its layout image.
                if (mCursor != null && mCursor.moveToNext()) {
                    // 获取图片的路径
                    path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A row whose DATA path is empty falls back to the default album icon.
                            if (StringUtils.isEmpty(path)) {// 如果没有图片
                                recentPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.select_photograph_icon));
                            } else {
                                Uri uri = Uri.fromFile(new File(path));
                                BitmapDrawable drawable = new BitmapDrawable(ImageDisplayHelper.loadBitmap(uri.toString()));
                                if (drawable != null) {
                                    recentPhotoView.setImageDrawable(drawable);
                                } else {
                                    recentPhotoView.setImageDrawable(getResources().getDrawable(R.drawable.select_photograph_icon));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the tapped item from the view tag stored under R.id.item_data; a missing tag is
     * ignored.
     */
    private View.OnClickListener scanItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GetCaptureWineCameraCheckList.ScanList result = (GetCaptureWineCameraCheckList.ScanList) view.getTag(R.id.item_data);
            if (result != null) onScanTypeSelected(result.mScanId);
        }
    };

    /**
     * Reopens what onPause released: directly when the surface survived the pause, otherwise by
     * waiting for the surface callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The surface still exists, so no surfaceCreated will come and the camera must be opened
        // here.
        if (surfaceReady) {
            initCamera(null, previewHolder);
        } else {
            // Re-registers for surface events so the camera opens once the surface is created
            // again.
            previewHolder.addCallback(this);
            previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // The guide appears again after a pause only in the wine mode and only until it has been
        // dismissed once.
        if (!UserSession.isCaptureGuideShown() && !mScanFalg) {
            scanWineBg.setBackgroundDrawable(new BitmapDrawable());
            guidePageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases the camera as soon as the screen pauses, then 500 ms later puts the preview
     * background and any picked photo back into the layout.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Quits decoding and closes the camera so the camera is released while this screen is in
        // the background.
        releaseCamera();
        // Posted on uiHandler, so it is dropped when onDestroy clears the handler before it runs.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                previewSurface.setBackgroundColor(getResources().getColor(R.color.transparent));
                if (bottomLayout1.getVisibility() == View.VISIBLE) {
                    bottomLayout1.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout1.setVisibility(View.GONE);
                }
                // A held photo is redrawn on the dimmed background; without one, the use-picture
                // bar is hidden.
                if (photoBitmap != null) {
                    photographView.setImageBitmap(photoBitmap);
                    photographView.setImageDrawable(new BitmapDrawable(photoBitmap));
                    photographView.setBackgroundColor(getResources().getColor(R.color.black_25));
                    if (bottomLayout2.getVisibility() == View.VISIBLE) {
                        bottomLayout2.setVisibility(View.VISIBLE);
                    } else {
                        bottomLayout2.setVisibility(View.GONE);
                    }
                } else {
                    bottomLayout2.setVisibility(View.GONE);
                }
            }
        }, 500L);
    }

    /**
     * Tears down everything started in onCreate and initScanner: pending handler work, the
     * CameraManager singleton, the decoder and the event observer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and runnable: recognition polls, tip
        // fade-outs and the delayed block from onPause.
        uiHandler.removeCallbacksAndMessages(null);
        CameraManager.destroy();
        stopScan();
        EventBus.unregister(eventObserver);
    }

    @Override
    protected String getPageName() {
        return "Page_Scan";
    }
}
