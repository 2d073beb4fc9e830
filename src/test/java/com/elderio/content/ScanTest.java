package com.elderio.content;

import com.elderio.Tests;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.dormenex.api.result.CaptureWineResult;
import com.dormenex.client.ui.CaptureWineActivity;
import com.dormenex.client.ui.CaptureWineCameraActivity;
import com.dormenex.client.ui.ProductDetailActivity;
import com.dormenex.client.ui.WebViewActivity;
import com.dormenex.client.zxing.camera.CameraManager;
import com.elderio.start.AppRunner;
import com.elderio.ui.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scanner reads a QR code in a camera frame and opens the product its link names, or a topic page of the shop; a recognised label's result opens its wiki and its product. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	@Before
	public void setUp() throws Exception {
		AppRunner.startServer();
		AppRunner.grantPermissions();
	}

	@Test
	public void qrCodeOpensProduct() throws Exception {
		Activity scanner = Tests.open(CaptureWineCameraActivity.class, 1500);
		assertTrue(((TextView) ((ViewGroup) scanner.findViewById(R.id.capture_indicator)).getChildAt(0)).getTextSize() > 0);
		// The guide's button at the title's right reads its word.
		assertEquals(scanner.getString(R.string.prompt) + "\n", Tests.texts((View) scanner.findViewById(R.id.mImgCaptureAlert).getParent()));
		scan(scanner, "https://m.mall.example/goods/view/1001");
		Intent next = shadowOf(scanner).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1001, next.getIntExtra("productId", 0));
	}

	/** A topic page of the shop opens in the app's web screen; one of another host is first shown as a risky link. */
	@Test
	public void topicLinkOfAnotherHostAsksFirst() throws Exception {
		Activity scanner = Tests.open(CaptureWineCameraActivity.class, 1500);
		scan(scanner, AppRunner.startServer() + "/topic/1.htm");
		assertEquals(WebViewActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
		scanner = Tests.open(CaptureWineCameraActivity.class, 1500);
		scan(scanner, "https://other.example/topic/1.htm");
		assertNull(shadowOf(scanner).getNextStartedActivity());
		assertTrue(Tests.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(scanner.getString(R.string.risk_link)));
	}

	/** The scanner's camera shows a QR code of text, and the scanner reads it. */
	private static void scan(Activity scanner, String text) throws Exception {
		SurfaceHolder holder = ((SurfaceView) scanner.findViewById(R.id.preview)).getHolder();
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) scanner.findViewById(R.id.preview)).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Camera camera = CameraManager.get().getCamera();
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.height; x++) {
				frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		AppRunner.settle(1500);
	}

	@Test
	public void labelResultOpensItsWikiAndProduct() throws Exception {
		// The server's answer for a photo of 1003's label, read as the camera screen reads it.
		CaptureWineResult result = JSON.parseObject(Tests.server("/jiukacha/getSearchResult.htm?ims_id=label-1003.jpg"))
				.getJSONObject("result").toJavaObject(CaptureWineResult.class);
		File photo = File.createTempFile("label", ".jpg");
		Activity found = Tests.open(Tests.intent(CaptureWineActivity.class).putExtra("result", result).putExtra("filePath", photo.getPath()), 1000);
		found.findViewById(R.id.jkc_go_wiki).performClick();
		Activity wiki = Tests.next(found, 2000);
		assertEquals("赤霞珠干红葡萄酒", ((TextView) wiki.findViewById(R.id.wine_wiki_name)).getText().toString());
		found.findViewById(R.id.mBtnGoBuy).performClick();
		Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(1003, buy.getIntExtra("productId", 0));
	}
}
