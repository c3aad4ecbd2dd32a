// Stand-in for the QR scanner library's camera view (com.max.scan.core.QRCodeView, not served;
// the short member names are the library's). A device: there is no camera picture here; the view
// keeps the camera, spotting and torch states, and decodes the images handed to it (d: a picture
// file) through the subclass, reporting each text to the delegate on the main thread.
package com.max.scan.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    /** The delegate: B a decoded text (null when none), z a camera error, h the light changed. */
    public interface f_2 {
        void B(String result);

        void z();

        void h(boolean isDark);
    }

    protected f_2 delegate;
    private final ScanBoxView scanBoxView;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean cameraOpen;
    private boolean spotting;
    private boolean flashlightOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setDelegate(f_2 delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /** Opens the camera. */
    public void w() {
        cameraOpen = true;
    }

    /** Shows the scan box. */
    public void u() {
        scanBoxView.setVisibility(VISIBLE);
    }

    /** Starts spotting codes. */
    public void z() {
        spotting = true;
    }

    /** Stops spotting. */
    public void B() {
        spotting = false;
    }

    /** Stops spotting and hides the scan box. */
    public void D() {
        spotting = false;
        scanBoxView.setVisibility(GONE);
    }

    /** Starts spotting and shows the scan box. */
    public void A() {
        spotting = true;
        scanBoxView.setVisibility(VISIBLE);
    }

    /** Torch on. */
    public void p() {
        flashlightOn = true;
    }

    /** Torch off. */
    public void c() {
        flashlightOn = false;
    }

    /** Closes the camera and stops everything (the screen is gone). */
    public void l() {
        spotting = false;
        flashlightOn = false;
        cameraOpen = false;
    }

    /** Decodes the code in a picture file in the background; the delegate hears the text. */
    public void d(final String picturePath) {
        new Thread(() -> {
            final String text = decodePicture(picturePath);
            main.post(() -> {
                if (delegate != null) {
                    delegate.B(text);
                }
            });
        }, "qr-decode").start();
    }

    /** The text of the code in the picture, or null. */
    protected abstract String decodePicture(String picturePath);
}
