/*
 * Stand-in for Google Play services' Mobile Vision Detector: the real detectors run in the Play
 * services app on a device, which is not here.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

/** Finds items of type T in camera frames and hands them to its processor. */
public abstract class Detector<T> {
    private Processor<T> processor;

    /** The items found in an NV21 frame of the given size. */
    public abstract SparseArray<T> detect(byte[] nv21, int width, int height);

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Hands the items found in the frame, none or more, to the processor. */
    public void receiveFrame(byte[] nv21, int width, int height) {
        SparseArray<T> items = detect(nv21, width, height);
        if (processor != null) {
            processor.receiveDetections(new Detections<>(items));
        }
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    /** The items found in one frame. */
    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
