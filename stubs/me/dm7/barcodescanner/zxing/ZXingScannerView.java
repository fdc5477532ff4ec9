// Stand-in for the me.dm7 ZXingScannerView camera scanner (a device): a plain view that never scans, so no
// ResultHandler is ever called; barcodes are typed instead.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.Result;

public class ZXingScannerView extends FrameLayout {
    /** Obfuscated name of the result handler, called as g(result). */
    public interface b_2 {
        void g(Result result);
    }

    public interface ResultHandler extends b_2 {
        void handleResult(Result result);

        default void g(Result result) {
            handleResult(result);
        }
    }

    private boolean flash;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultHandler(b_2 handler) {
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }

    /** Obfuscated startCamera(). */
    public void c() {
        startCamera();
    }

    /** Obfuscated stopCamera(). */
    public void e() {
        stopCamera();
    }

    public boolean getFlash() {
        return flash;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
    }
}
