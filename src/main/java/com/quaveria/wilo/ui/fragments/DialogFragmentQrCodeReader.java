/*
 * Shows a dialog that scans QR codes with the back camera and hands the first decoded value to a
 * caller-supplied callback. When the view is created it sets up the detector and preview surface
 * right away if camera permission is already held; otherwise it registers permission callbacks and
 * does the setup only after a grant, or reports a denial. The camera source is built lazily on the
 * first surfaceChanged. It is started on surface creation and on resume, stopped on surface
 * destruction and on pause, and released in onDestroy. The read and surface flags are volatile
 * because detection and surface callbacks write them while lifecycle methods read them.
 */
package com.quaveria.wilo.ui.fragments;

import android.Manifest;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.quaveria.wilo.R;
import com.quaveria.wilo.databinding.DialogFragmentQrCodeReaderBinding;
import com.quaveria.wilo.ui.fragments.core.ParentDialogFragmentPermissionChecker;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

public class DialogFragmentQrCodeReader extends ParentDialogFragmentPermissionChecker {
    /**
     * Values that do not start with exactly this text reach the callback unchanged.
     */
    private static final String QR_CODE_PREFIX = "http://bonus.example/mob/?id=";
    private BarcodeDetector barcodeDetector;
    /**
     * Set true on the first delivered code and never reset, so each instance reports at most one
     * code.
     */
    private volatile boolean barcodeRead;
    private CameraSource cameraSource;
    private OnQrCodeReadCallback onQrCodeReadCallback;
    private DialogFragmentQrCodeReaderBinding binding;
    /**
     * Starts true so onResume cannot start the camera before any surface exists; surfaceCreated
     * clears it.
     */
    private volatile boolean surfaceDestroyed = true;

    public interface OnQrCodeReadCallback {
        void onQrCodeRead(@NonNull DialogFragment fragment, @NonNull String qrCode);
        void onPermissionDenied(@NonNull DialogFragment fragment);
    }

    /**
     * The callback lives only in a field, not in the arguments Bundle, so an instance created any
     * other way has none; hence the null checks before each use.
     */
    public static DialogFragmentQrCodeReader newInstance(@NonNull OnQrCodeReadCallback onQrCodeReadCallback) {
        DialogFragmentQrCodeReader fragment = new DialogFragmentQrCodeReader();
        fragment.onQrCodeReadCallback = onQrCodeReadCallback;
        fragment.setStyle(STYLE_NO_TITLE, R.style.App_DialogFragmentQrCodeReader);
        return fragment;
    }

    @NonNull
    @Override
    protected String permission() {
        return Manifest.permission.CAMERA;
    }

    @Override
    protected int grantPermissionRationaleMsg() {
        return R.string.dialog_fragment_qr_code_reader_need_camera_access_rationale;
    }

    @Override
    protected int grantPermissionSettingsMsg() {
        return R.string.dialog_fragment_qr_code_reader_need_camera_access_settings;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_fragment_qr_code_reader, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (hasPermission()) {
            initCamera();
        } else {
            // A dismissed permission request is reported to the caller as a denial rather than
            // closing the dialog here.
            setOnPermissionGrantRequestDismissedCallback(permission -> {
                if (onQrCodeReadCallback != null) {
                    onQrCodeReadCallback.onPermissionDenied(DialogFragmentQrCodeReader.this);
                }
            });
            setOnPermissionGrantedCallback(permission -> {
                // A SurfaceView's surface is torn down when it becomes GONE and rebuilt when
                // VISIBLE. Toggling it around initCamera lets the newly added holder callback see
                // creation and size events, so the camera source gets built.
                binding.cameraPreview.setVisibility(View.GONE);
                initCamera();
                binding.cameraPreview.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * Builds a QR-only detector, attaches the processor and registers the surface callback; the
     * CameraSource itself is created later, in surfaceChanged.
     */
    private void initCamera() {
        barcodeDetector = new BarcodeDetector.Builder(getContext())
            .setBarcodeFormats(Barcode.QR_CODE)
            .build();

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // With several codes in one frame, valueAt(0) takes the entry with the lowest key
                // in the SparseArray.
                if (!barcodeRead) {
                    final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                    if (barcodes.size() > 0) {
                        // Without a callback the flag stays false, so scanning keeps running and
                        // nothing is lost.
                        if (onQrCodeReadCallback != null) {
                            barcodeRead = true;
                            String qrCode = barcodes.valueAt(0).displayValue;
                            // Keep only the id when the code holds the full bonus link
                            if (qrCode.startsWith(QR_CODE_PREFIX)) {
                                // For example, the prefix followed by "1234" becomes "1234".
                                qrCode = qrCode.substring(QR_CODE_PREFIX.length());
                            }
                            onQrCodeReadCallback.onQrCodeRead(DialogFragmentQrCodeReader.this, qrCode);
                        }
                    }
                }
            }
        });

        binding.cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // On the first surface this does nothing because cameraSource is still null; the
                // source is built and started in surfaceChanged. On a later recreation it restarts
                // the existing source.
                startCamera();
                surfaceDestroyed = false;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Built only once, so later size changes do not rebuild or restart it.
                if (cameraSource == null) {
                    cameraSource = new CameraSource.Builder(getContext(), barcodeDetector)
                        .setFacing(CameraSource.CAMERA_FACING_BACK)
                        .setAutoFocusEnabled(true)
                        .build();
                    startCamera();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                stopCamera();
                surfaceDestroyed = true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the surface was destroyed while paused, surfaceCreated restarts the camera instead.
        if (!surfaceDestroyed) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        stopCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (cameraSource != null) {
            cameraSource.release();
            // Nulling makes startCamera and stopCamera no-ops for the rest of the lifecycle.
            cameraSource = null;
        }
        onQrCodeReadCallback = null;
        super.onDestroy();
    }

    private void startCamera() {
        if (cameraSource != null) {
            try {
                cameraSource.start(binding.cameraPreview.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopCamera() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }
}
