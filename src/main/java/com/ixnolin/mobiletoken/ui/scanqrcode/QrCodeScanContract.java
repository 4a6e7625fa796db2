/*
 * Holds the view role for the QR scan screen, which declares no methods.
 */
package com.ixnolin.mobiletoken.ui.scanqrcode;

public class QrCodeScanContract {

    public interface View {
    }
}
