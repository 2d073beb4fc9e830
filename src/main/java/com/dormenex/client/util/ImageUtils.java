/*
 * Prepares camera and gallery images and uploads them. Bitmaps are decoded with a sample size from
 * setSampleSize and turned upright by camera ID or EXIF angle. They may also be scaled to 400
 * pixels on the long side, and they are written as JPEG. uploadImageAsync builds signed parameters
 * and runs uploadFile on a background thread, then reports the outcome to a Handler. Every upload
 * shares the static boundary, which uploadFile regenerates at its start.
 */
package com.dormenex.client.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dormenex.api.parameter.JiuKCParameter;
import com.dormenex.client.comm.AppContext;
import com.dormenex.client.sign.SignUtils;
import com.dormenex.client.ui.BaseActivity;
import com.dormenex.log.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "ResultOfMethodCallIgnored", "deprecation"})
public class ImageUtils {
	
	// Set at the start of each uploadFile and read by both the Content-Type header and the body
	// delimiters, so both must come from the same call.
	private static String boundary="";
	// Prepended to the request time and hashed with MD5 to form the upload token.
	private static String tokenSalt="";
	private static String appId = "";
	private static final char[] boundaryChars =("-_1234567890abcdefghijklmnopqrstuvwxyz" +
			"ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

	// Expects options filled by a bounds-only decode, and sets inSampleSize to the long side
	// divided by 800, rounded to nearest. A 3264x2448 photo gives 4.08, so 4. A 1000 pixel side
	// gives 1.25, so 1.
	public static BitmapFactory.Options setSampleSize(BitmapFactory.Options options) {
		int height = options.outHeight;
		int width = options.outWidth;
		int Maxoutwidth = 800;
		if (height > width) {
			options.inSampleSize = Math.round(((float) height/ Maxoutwidth));
		} else {
			options.inSampleSize = Math.round(((float) width/ Maxoutwidth));
		}
		// A long side under 400 pixels rounds to 0, which is raised to 1 so the image decodes at
		// full size.
		if (options.inSampleSize<1)
			options.inSampleSize = 1;
		Logger.debug("filepath", ""+options.inSampleSize);
		return options;
	}

	// Returns the DATA column of the first row. It returns an empty string when there is no row or
	// the query throws, which includes a null cursor.
	public static String getPathFromUri(Uri uri) {
		String filePath = "";
		Cursor cursor = null;
		String[] projection = { MediaStore.Images.ImageColumns.DATA };
		try {
			cursor = AppContext.getContext().getContentResolver().query(uri, projection, null, null,null);
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(0);
			}
		} catch (final Exception e) {
			// 查询失败时返回空路径
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return filePath;
	}

	// Posts two multipart parts with 20 second timeouts: the JSON string as jparams, and the file
	// as img_binary named by the current millisecond. Returns the response body, or on any
	// exception logs it and returns what was read so far, often empty.
	public static String uploadFile(String url, File file, String serviceParams) {
		boundary = createBoundary();
		HttpURLConnection conn = null;
		DataOutputStream outputStream = null;
		InputStream in = null;
		BufferedReader breader = null;
		// 用于存放服务器返回的JSON数据
		StringBuffer jsonData = new StringBuffer();
		String end = "\r\n";
		String twoHyphens = "--";
		try {
			URL uri = new URL(url);
			conn = (HttpURLConnection) uri.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			
			outputStream = new DataOutputStream(conn.getOutputStream());
			outputStream.writeBytes(twoHyphens + boundary);
			outputStream.writeBytes(end);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"jparams\"");
			outputStream.writeBytes(end);
			outputStream.writeBytes(end);
			// writeBytes keeps only the low eight bits of each char, so the parameters arrive
			// intact only if every character is below 256.
			outputStream.writeBytes(serviceParams);
			outputStream.writeBytes(end);
			outputStream.writeBytes(end);
			// 发送二进制文件
			outputStream.writeBytes(twoHyphens + boundary);
			outputStream.writeBytes(end);
			outputStream.writeBytes("Content-Disposition: form-data; name=\"img_binary\";" + "filename=\"" + System.currentTimeMillis() + "\"");
			outputStream.writeBytes(end);
			outputStream.writeBytes("Content-Type: " + URLConnection.guessContentTypeFromName(file.getName()));
			outputStream.writeBytes(end);
			outputStream.writeBytes(end);
			// 处理要上传的图片文件
			in = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.writeBytes(end);
			outputStream.writeBytes(end);
			outputStream.writeBytes(twoHyphens + boundary + twoHyphens);
			outputStream.writeBytes(end);
			outputStream.flush();
			// Closed here because the same variable is reused for the response stream, which the
			// finally block closes.
			in.close();

			in = conn.getInputStream();
			breader = new BufferedReader(new InputStreamReader(in));
			// 取出JSON数据
			String line=null;
			// readLine drops line breaks, so a multi-line response is joined into one line.
			while ((line = breader.readLine()) != null) {
				jsonData.append(line);
			}
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			if (in != null) {
				closeQuietly(in);
			}
			if (breader != null) {
				try {
					breader.close();
					breader = null;
				} catch (Exception e) {}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return jsonData.toString();
	}
	
	// Returns at once if the activity is null or finishing, or the file or handler is null.
	// Otherwise the handler receives successWhat with the URL as obj, failureWhat when status is
	// missing or nonzero, and errorWhat when upload or parsing throws.
	public static void uploadImageAsync(final BaseActivity activity, final File imageFile,final Handler handler,final int successWhat,final int failureWhat,final int errorWhat){
		if (activity == null || activity.isFinishing() || imageFile == null || (handler == null))
			return;
		BackgroundExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				String imgUrl = null;
				JiuKCParameter jiuKCParameter = new JiuKCParameter();
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
				jiuKCParameter.mTime = simpleDateFormat.format(date);
				jiuKCParameter.mAppId = appId;
				jiuKCParameter.mCommand = "10000";
				jiuKCParameter.mResponse_type = "data";
				jiuKCParameter.mEcPlatformId = 7;
				// The token is derived from the same time string sent in mTime, so it can be
				// checked against that field.
				jiuKCParameter.mToken = SignUtils.md5(tokenSalt+jiuKCParameter.mTime);
				jiuKCParameter.mImgUrl = "0";
				String serviceParames = JsonUtils.toJsonString(jiuKCParameter);
				try {
					String result = uploadFile("", imageFile, serviceParames);
					// An empty result from a failed upload cannot be parsed and reaches the
					// errorWhat branch.
					JSONObject jsonObject = new JSONObject(result);
					Logger.log(jsonObject.toString());
					if(jsonObject.has("status")){
						if(jsonObject.getInt("status") == 0 && jsonObject.has("")){
							imgUrl = jsonObject.getString("");
							Message urlMessage = handler.obtainMessage(successWhat, imgUrl);
							urlMessage.sendToTarget();
						}else{
							String errorMsg = jsonObject.getString("description");
							String code = jsonObject.getString("status");
							Logger.log("ERROR msg :" + errorMsg);
							Logger.log("ERROR CODE :" + code);
							Message urlMessage = handler.obtainMessage(failureWhat);
							urlMessage.sendToTarget();
						}
					}else{
						Message urlMessage = handler.obtainMessage(failureWhat);
						urlMessage.sendToTarget();
					}
					
				} catch (Exception e) {
					Logger.logError(e);
					Message urlMessage = handler.obtainMessage(errorWhat);
					urlMessage.sendToTarget();
				}
			}
		});
		return ;
	}
	

	// mkdir creates only the last path segment, so the parent must already exist.
	public static void ensureDir(String filePath){
		File file = new File(filePath);
		if(file.exists()){
			return;
		}else{
			file.mkdir();
		}
	}
	
	// Returns the index of the first back-facing camera. It returns 0 when none is found, below
	// API level 9, or when the camera service throws.
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static int findCameraId() {
		int cameraId = 0;
		try {
			Camera.CameraInfo cameraInfo = null;
			int numberOfCameras = 0;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				numberOfCameras = Camera.getNumberOfCameras();

				cameraInfo = new Camera.CameraInfo();
				for (int i = 0; i < numberOfCameras; i++) {
					Camera.getCameraInfo(i, cameraInfo);
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						cameraId = i;
						break;
					}
				}
			}
		} catch (Exception e) {
			cameraId = 0;
		}
		return cameraId;
	}
	
	// Two calls in the same millisecond return the same name.
	public static String newImageFileName() {
		String filename =  System.currentTimeMillis() + ".jpg";
		return filename;
	}

	// Rotates only for an EXIF angle of 90 or 270 and writes a quality-100 JPEG; a null bitmap
	// does nothing. Both bitmaps are recycled even if writing fails, so the caller must not use
	// bitmap afterward.
	public static void saveRotatedBitmap(Bitmap bitmap, File file, String filePath) {
		if (bitmap != null) {
			FileOutputStream out = null;

			// These options only carry the width and height used as the rotation pivot; no decoder
			// reads them.
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.outWidth = bitmap.getWidth();
			option.outHeight = bitmap.getHeight();
			Matrix matrix = new Matrix();
			
			int degrees = getExifRotation(filePath);
			if(degrees ==90){
				matrix.setRotate(90, (float) option.outWidth / 2,(float) option.outHeight / 2);
			}else if(degrees == 270){
				matrix.setRotate(270, (float) option.outWidth / 2,(float) option.outHeight / 2);
			}
			
			option.inJustDecodeBounds = false;
			Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			Logger.debug("", " 2 bm.getWidth():" + bm.getWidth());
			Logger.debug("", " 2 bm.getHeight():" + bm.getHeight());
			try {
				out = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (Exception e) {
				// 保存失败时忽略，仍释放位图
			} finally {
				closeQuietly(out);
				bm.recycle();
				bitmap.recycle();
			}
		}
	}

	// Decodes in two passes: bounds first to pick a sample size, then pixels. It rotates 90
	// degrees when findCameraId returns 0 and 270 when it returns 1. Then it scales the long side
	// to 400 pixels and writes a quality-100 JPEG.
	public static void saveBytesAsImage(byte[] data, File file) {
		
		FileOutputStream out = null;
		
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data,0, data.length, option);
		option = setSampleSize(option);
		Matrix matrix = new Matrix();
		if (findCameraId()==0) {
			matrix.setRotate(90, (float) option.outWidth / 2,(float) option.outHeight / 2);
		}else if(findCameraId()==1){
			matrix.setRotate(270, (float) option.outWidth / 2,(float) option.outHeight / 2);
		}
		option.inJustDecodeBounds=false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data,0, data.length, option);

		Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		// A rotated 600x800 bitmap gives width 600/800*400 = 300 and height 400.
		Bitmap bm1=Bitmap.createScaledBitmap(bm, calcWidth(bm.getWidth(),bm.getHeight()),calcHeight(bm.getWidth(),bm.getHeight()), true);
		Logger.debug("", "bm.getWidth():" + bm1.getWidth());
		Logger.debug("", "bm.getHeight():" + bm1.getHeight());
		try {
			out = new FileOutputStream(file);
			bm1.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (FileNotFoundException e) {
			// 文件无法创建时忽略，仍释放位图
		} finally {
			closeQuietly(out);
			bm1.recycle();
			bitmap.recycle();
		}
	}

	// Flushes before closing; a null stream is ignored, and errors are printed rather than thrown.
	public static void closeQuietly(OutputStream outputStream){
		try {
			if (outputStream != null) {
				outputStream.flush();
				outputStream.close();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	public static void closeQuietly(InputStream is){
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
		}
	}

	// matches() requires all of s to fit the pattern, not just a substring; a null s throws.
	public static boolean matchesPattern(String s) {
		String pattern="";
		Pattern symbolsPattern = Pattern.compile(pattern);
		Matcher deviceIdMatcher = symbolsPattern.matcher(s);
		if (!deviceIdMatcher.matches()) return false;
		return true;
	}
	
	// Asks the media scanner to index the file so galleries can list it.
	public static void notifyMediaScanner(Activity activity,File file){
		if(activity == null || activity.isFinishing() || file == null)
			return;
		Uri uri = Uri.fromFile(file);
		Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		activity.sendBroadcast(scanFileIntent);
	}

	// Returns 0 when the file cannot be read, the tag is missing, or the orientation is anything
	// but a plain 90, 180 or 270 rotation.
	public static int getExifRotation(String imagePath) {
		ExifInterface ei = null;
		try {
			ei = new ExifInterface(imagePath);
		} catch (IOException e) {
		}
		if (ei != null) {
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				}
			}
		}
		return 0;
	}
	
	// The prefix plus 12 to 20 random characters from the 64-character alphabet makes the
	// delimiter unlikely to occur inside the image bytes.
	private static String createBoundary() {
		Random mRandom = new Random();
		int boundaryLength = mRandom.nextInt(9) + 12; // 12 <= length <= 20
		char[] randomChars = new char[boundaryLength];
		for (int i = 0; i < randomChars.length; i++)
			randomChars[i] = boundaryChars[mRandom.nextInt(boundaryChars.length)];
		return "AndroidBoundary" + new String(randomChars);
	}
	// Gives 400 when wider than tall, otherwise 400 times width over height, truncated; a square
	// gives 400.
	public static int calcWidth(float width, float height) {
		int temp = 400;
		float ratio;
		if (width > height) {
			ratio = width / height;
			return temp;
		} else {
			ratio = width / height;
			temp = (int) (ratio * temp);
			return temp;
		}
	}

	// Mirrors calcWidth: an 800x600 bitmap gives 600/800*400 = 300.
	public static int calcHeight(float width, float height) {
		int temp = 400;
		float ratio;
		if (height > width) {
			ratio = width / height;
			return temp;
		} else {
			ratio = height / width;
			temp = (int) (ratio * temp);
			return temp;
		}
	}
	
}
