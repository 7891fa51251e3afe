/*
 * Stand-in for Google Play services' Mobile Vision BarcodeDetector: the real one runs in the Play
 * services app on a device, which is not here. This one decodes QR codes with zxing core.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** Reads the QR code in a frame with zxing. */
public class BarcodeDetector extends Detector<Barcode> {

    private BarcodeDetector() {
    }

    /** The QR code in the frame's luminance (its first width x height bytes), if one is read. */
    @Override
    public SparseArray<Barcode> detect(byte[] nv21, int width, int height) {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            Barcode barcode = new Barcode();
            barcode.rawValue = text;
            barcode.displayValue = text;
            barcodes.append(0, barcode);
        } catch (ReaderException e) {
            // No code in this frame
        }
        return barcodes;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /** Only QR codes are read, so nothing is kept. */
        public Builder setBarcodeFormats(int formats) {
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
