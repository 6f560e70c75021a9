/*
 * Scans a QR code from the live camera preview. The surface callback opens the camera once the
 * preview surface exists and closes it when the surface goes away, and every preview frame is fed
 * to a ZXing reader until one decodes. The first decoded text goes to NetWorkActivity as
 * "scanResults" and this screen is popped.
 */
package com.talveren.smart.activity;

import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talveren.smart.R;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;

/**
 * 二维码扫描界面：相机预览的每一帧（NV21，取亮度部分）用 ZXing 解码，
 * 成功后响一声，把文本作为 "scanResults" 交回 NetWorkActivity 并关闭本界面。
 * @class MipcaActivityCapture
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;

	private Camera.Size previewSize;

	private final QRCodeReader reader = new QRCodeReader();

	/** 已扫到结果，忽略之后的帧 */
	private boolean scanned = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mipca_capture);
		screenManager.addActivityToStack(this);
		setCommImageColorAndListener(this, getResources().getString(R.string.network_two_dimension), 0);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			// The frame size is read once here; onPreviewFrame needs it to interpret the raw bytes
			// and ignores frames while it is still null.
			previewSize = camera.getParameters().getPreviewSize();
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure at any step releases whatever was opened, so this screen does not keep
			// hold of the camera.
			closeCamera();
			OutPutMessage.outPut(this, "无法打开摄像头", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (scanned || previewSize == null) {
			return;
		}
		try {
			// The crop covers the whole frame (left 0, top 0, full width and height) and the image
			// is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
					0, 0, previewSize.width, previewSize.height, false);
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Set before the beep and navigation so that frames still queued behind this one
			// return at once instead of opening the next screen again.
			scanned = true;
			MediaPlayer beep = MediaPlayer.create(this, R.raw.beep);
			if (beep != null) {
				// Each player releases itself when the sound ends, since nothing else keeps a
				// reference to it.
				beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				beep.start();
			}
			screenManager.enterActivity(this, NetWorkActivity.class, text, "scanResults");
			screenManager.popActivity(this);
		} catch (ReaderException e) {
			// 本帧没有可识别的二维码，等下一帧
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed before the preview stops and the camera is released, and
			// camera is set to null so a second call does nothing.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
