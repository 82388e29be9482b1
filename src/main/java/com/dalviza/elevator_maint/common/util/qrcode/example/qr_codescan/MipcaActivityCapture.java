/*
 * Scans a QR code with the camera and returns its text. Each resume opens the camera, starts a
 * "decode" HandlerThread and asks for one preview frame. onPreviewFrame passes the frame to that
 * thread, which runs ZXing and posts success or failure to mainHandler on the UI thread. A failure
 * requests the next frame, so only one frame is in flight at a time, guarded by the decoding flag.
 * Success beeps, puts the text and a thumbnail in the result Intent and finishes; onPause releases
 * the camera and stops the decode thread.
 */
package com.dalviza.elevator_maint.common.util.qrcode.example.qr_codescan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solledor.elevator_maint.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * 二维码扫描：相机预览帧交给解码线程用ZXing解码，解出后返回
 * RESULT_OK，extras "result"（扫描到的文字）和 "bitmap"（解码所用画面的缩略图）
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "MipcaActivityCapture";
	private static final int MAX_BITMAP_SIZE = 240; // 返回缩略图的最大边长

	private Camera camera;
	private int previewWidth, previewHeight;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface = false;
	private boolean previewing = false;
	/**
	 * Set when a frame is handed to the decoder and cleared only by a failure message; while it is
	 * set, no new frame is requested or accepted.
	 */
	private boolean decoding = false;

	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_erweima_activity_capture);

		TextView textview_title = (TextView) findViewById(R.id.textview_title);
		textview_title.setText("扫一扫");
		Button button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MipcaActivityCapture.this.finish();
			}
		});

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only QR codes are tried, and UTF-8 is assumed for their text.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		multiFormatReader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new decode thread is created on each resume, because onPause quits the previous one.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		// When this fails, openCamera has already shown a toast and called finish().
		if (!openCamera()) {
			return;
		}
		// hasSurface stays true across a pause while the surface lives, so preview starts
		// directly; otherwise surfaceCreated starts it.
		if (hasSurface) {
			startPreview(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		// The callback is removed only while no surface exists; with a surface it stays registered
		// so surfaceDestroyed can still clear the flag.
		if (!hasSurface && surfaceHolder != null) {
			surfaceHolder.removeCallback(this);
		}
		decodeThread.quit();
		// Nulling the handler makes onPreviewFrame drop any late frame, and the pending result
		// messages are removed so a paused activity does not act on them.
		decodeHandler = null;
		mainHandler.removeMessages(R.id.decode_succeeded);
		mainHandler.removeMessages(R.id.decode_failed);
		super.onPause();
	}

	// 打开相机，取预览尺寸，登记预览帧回调
	private boolean openCamera() {
		try {
			// Camera.open opens the first back-facing camera; it returns null when there is none
			// and throws when the camera cannot be opened, and both cases end up in the null check
			// below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera", e);
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(getApplicationContext(), "无法打开相机，请检查相机权限！", Toast.LENGTH_SHORT).show();
			finish();
			return false;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		// Continuous focus is set only when the camera supports it; otherwise the parameters stay
		// at their defaults.
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		// Rotates only the on-screen preview; the frame bytes passed to the decoder keep the
		// sensor's orientation.
		camera.setDisplayOrientation(90);
		decoding = false;
		// The one-shot callback is registered before preview starts, so it fires on the first
		// frame once startPreview runs.
		requestPreviewFrame();
		return true;
	}

	private void startPreview(SurfaceHolder holder) {
		if (camera == null || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			previewing = true;
		} catch (IOException e) {
			Log.e(TAG, "start preview", e);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears any pending one-shot callback before release, so no frame is delivered for a
			// released camera.
			camera.setOneShotPreviewCallback(null);
			if (previewing) {
				camera.stopPreview();
				previewing = false;
			}
			camera.release();
			camera = null;
		}
	}

	// 要下一帧预览画面
	private void requestPreviewFrame() {
		if (camera != null && !decoding) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The frame size comes from the preview size read in openCamera and travels to the decode
		// thread in arg1 and arg2.
		if (decodeHandler != null && data != null && !decoding) {
			decoding = true;
			decodeHandler.obtainMessage(R.id.decode, previewWidth, previewHeight, data).sendToTarget();
		}
	}

	// 在解码线程中解码一帧（NV21格式，前面width*height字节为亮度）
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		PlanarYUVLuminanceSource source = null;
		try {
			// The whole frame is the crop area, so only the first width*height luminance bytes are
			// read.
			source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			rawResult = multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// 这一帧没有二维码
		} catch (RuntimeException e) {
			Log.e(TAG, "decode", e);
		} finally {
			// Reset after every attempt so that state from one frame does not carry into the next.
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			Message message = mainHandler.obtainMessage(R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// source is non-null here, because a result can only exist after source was built.
			bundle.putParcelable("barcode_bitmap", toBitmap(source));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			mainHandler.sendEmptyMessage(R.id.decode_failed);
		}
	}

	// 解码所用画面的灰度缩略图
	private Bitmap toBitmap(PlanarYUVLuminanceSource source) {
		int[] pixels = source.renderThumbnail();
		int width = source.getThumbnailWidth();
		int height = source.getThumbnailHeight();
		Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
		int max = Math.max(width, height);
		// Example: a 400x300 thumbnail has a max side of 400, which is over 240, so it is scaled
		// to 240x180; smaller thumbnails are returned unchanged.
		if (max > MAX_BITMAP_SIZE) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width * MAX_BITMAP_SIZE / max,
					height * MAX_BITMAP_SIZE / max, true);
		}
		return bitmap;
	}

	private final Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// decoding is not cleared on success, because handleDecode finishes the activity.
			if (msg.what == R.id.decode_succeeded) {
				Bitmap barcode = msg.getData().getParcelable("barcode_bitmap");
				handleDecode((Result) msg.obj, barcode);
			} else if (msg.what == R.id.decode_failed) {
				decoding = false;
				requestPreviewFrame();
			}
		}
	};

	/**
	 * 扫描成功：提示音，返回扫描结果
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		String resultString = result.getText();
		Log.e(TAG, "扫描结果：" + resultString);
		playBeepSound();
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", resultString);
		bundle.putParcelable("bitmap", barcode);
		resultIntent.putExtras(bundle);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	private void playBeepSound() {
		MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.beep);
		if (mediaPlayer != null) {
			// Each beep gets its own player, which is released when playback ends.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mediaPlayer.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Ignores a repeated surfaceCreated; startPreview itself also skips when the camera is
		// closed or already previewing.
		if (!hasSurface) {
			hasSurface = true;
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next resume then waits for surfaceCreated before starting the preview.
		hasSurface = false;
	}
}
