/*
 * Stand-in for Google Play services' Mobile Vision CameraSource: the real one belongs to the Play
 * services client, whose detectors run in the Play services app on a device, which is not here.
 * This one drives android.hardware.Camera itself.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/** Shows the camera preview on a surface and hands each preview frame to a detector. */
public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;

    private final Detector<?> detector;
    private Camera camera;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /** Opens the back camera, previews on the holder and feeds its frames to the detector. */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return this;
        }
        camera = Camera.open();
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback((data, previewCamera) -> {
            Camera.Size size = previewCamera.getParameters().getPreviewSize();
            detector.receiveFrame(data, size.width, size.height);
        });
        camera.startPreview();
        return this;
    }

    public void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Stops the camera and releases the detector. */
    public void release() {
        stop();
        detector.release();
    }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        /** Camera.open() opens the back camera, the only one asked for, so nothing is kept. */
        public Builder setFacing(int facing) {
            return this;
        }

        /** Focus is left to the camera's own mode, so nothing is kept. */
        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
