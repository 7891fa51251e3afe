/*
 * Stand-in for Google Play services' Mobile Vision Barcode: the real detectors run in the Play
 * services app on a device, which is not here.
 */
package com.google.android.gms.vision.barcode;

/** A barcode read from a frame. */
public class Barcode {
    public static final int QR_CODE = 256;

    public String rawValue;
    public String displayValue;
}
