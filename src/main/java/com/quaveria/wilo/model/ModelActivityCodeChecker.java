/*
 * Bindable view model holding a QR code string for the code checker screen.
 */
package com.quaveria.wilo.model;

import android.databinding.Bindable;

import com.quaveria.wilo.BR;
import com.quaveria.wilo.model.core.ModelActivity;

public class ModelActivityCodeChecker extends ModelActivity {

    private String qrCode;

    @Bindable public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
        // Notifying BR.qrCode makes bound views reread getQrCode.
        notifyPropertyChanged(BR.qrCode);
    }
}
