/*
 * Scans QR codes from the camera preview and decodes each preview frame with ZXing. onResume and
 * surfaceCreated both try to open the camera; onPause and surfaceDestroyed release it. openCamera
 * needs a live surface, no open camera, no finished scan, and camera permission; once the
 * permission is refused it is not requested again by this instance. Decoded text that
 * ActionManager accepts stops the camera, runs the action and finishes the activity. Other text
 * shows a hint once per distinct text while scanning continues.
 */
package com.sohu.sohucinema.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.action.ActionManager;
import com.sohu.sohucinema.ui.view.TopBar;

/**
 * 扫一扫：相机预览中识别二维码，把识别出的链接交给ActionManager处理(与SohuEntryActivity相同)。
 * 没有相机画面时页面保持显示并等待。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * Request code that onRequestPermissionsResult matches to record a refusal.
     */
    private static final int REQUEST_CAMERA = 1;

    private TopBar topBar;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * Set once a scan succeeds; it blocks any further decoding and any reopening of the camera.
     */
    private boolean mDecoded;
    /**
     * Last rejected text, so a foreign code held in view does not toast on every frame.
     */
    private String mLastText;
    private boolean mPermissionDenied;
    /**
     * One reader is reused for every frame and reset after each attempt.
     */
    private final QRCodeReader mReader = new QRCodeReader();

    public static void startAct(Activity act) {
        act.startActivity(new Intent(act, CaptureActivity.class));
        act.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleStr(getString(R.string.title_scan));
        topBar.setRightStr("");
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void initListener() {
        topBar.setMylistener(new TopBar.TopBarOnClickListener() {
            @Override
            public void onTopBarLeftBtnClick() {
                finish();
            }

            @Override
            public void onTopBarRightBtnClick() {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Frees the camera while the page is in the background; onResume reopens it if the surface
        // still exists.
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing if the surface is not ready yet; surfaceCreated opens the camera later.
        openCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder first stops openCamera from binding a preview to a destroyed
        // surface.
        mHolder = null;
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 拒绝时不再反复申请，页面保持等待
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (requestCode == REQUEST_CAMERA) {
            mPermissionDenied = true;
        }
    }

    private void openCamera() {
        // Each guard makes a repeat call harmless: the camera is already open, the surface is
        // missing, or a code has already been handled.
        if (mCamera != null || mHolder == null || mDecoded) {
            return;
        }
        // Runtime permission is checked only on Android 6.0 and later; older versions rely on the
        // install-time grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Returns without opening the camera. If the user grants the permission,
            // onRequestPermissionsResult calls back into this method.
            if (!mPermissionDenied) {
                requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
            }
            return;
        }
        try {
            mCamera = Camera.open();
            if (mCamera != null) {
                // Rotates only the on-screen preview for portrait; the frame bytes given to
                // onPreviewFrame keep the sensor orientation.
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(mHolder);
                mCamera.setPreviewCallback(this);
                mCamera.startPreview();
            }
        } catch (Exception e) {
            // 没有可用的相机：保持页面等待
            LogUtils.e(TAG, "camera unavailable", e);
            // Clears a partly configured camera so mCamera is null and a later call can try again.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is removed before stopping so no frame reaches decodeFrame after
            // release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read from the camera's current parameters for every frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /**
     * 识别一帧YUV(NV21)画面，识别成功返回true
     */
    private boolean decodeFrame(byte[] data, int width, int height) {
        if (mDecoded || data == null) {
            return false;
        }
        Result result;
        try {
            // The whole frame is the crop area. The luminance plane is the first width*height
            // bytes of NV21, so a 640x480 frame reads its first 307200 bytes.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            // Any decode failure, including a frame with no code in it, just skips that frame.
            return false;
        } finally {
            // The reset runs on both the success and the failure path.
            mReader.reset();
        }
        LogUtils.d(TAG, "decoded: " + result.getText());
        ActionManager manager = new ActionManager(this, result.getText());
        // ActionManager decides whether the text is a link this app can act on.
        if (!manager.checkIfActionCorrect()) {
            // 不是本应用的链接：同一个码只提示一次，继续扫描
            if (!result.getText().equals(mLastText)) {
                mLastText = result.getText();
                ToastUtils.ToastShort(this, R.string.scan_tips);
            }
            return false;
        }
        // The scan is marked done before the camera is released, so a late frame or a resume
        // cannot start a second action.
        mDecoded = true;
        releaseCamera();
        // The action runs only after the camera is released, and the page closes right after.
        manager.processAction();
        finish();
        return true;
    }
}
