package com.aldato.user.gpayqr;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.cordova.CordovaPlugin;

/**
 * Exposes the GPay QR share helper to the web layer through a
 * @JavascriptInterface (`Android.openGPay(url)` / `Android.isGPayInstalled()`).
 */
public class GPayQrPlugin extends CordovaPlugin {

    private static final String GPAY_PACKAGE = "com.google.android.apps.nbu.paisa.user";
    /**
     * Used as both the QR matrix size and the bitmap size, so the pixel buffer holds 720*720 =
     * 518,400 ints.
     */
    private static final int QR_SIZE = 720;

    @Override
    public void pluginInitialize() {
        // addJavascriptInterface needs the Android WebView, so the engine's view is cast to it at
        // plugin initialization.
        WebView webView = (WebView) this.webView.getView();
        webView.addJavascriptInterface(new Bridge(), "Android");
    }

    private void shareQr(Activity act, String upiUrl) {
        if (upiUrl == null || !upiUrl.startsWith("upi://pay")) {
            toast(act, "Payment link missing. Try again.");
            return;
        }

        if (!isInstalled(act, GPAY_PACKAGE)) {
            toast(act, "Google Pay is not installed. Use the QR or another UPI app.");
            return;
        }

        try {
            File dir = new File(act.getCacheDir(), "gpayqr");
            // A failed mkdirs is turned into an exception so the generic catch shows the
            // QR-creation toast.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("cache dir");
            }
            // Earlier QR files are removed first, so the folder keeps only the newest image;
            // delete results are ignored.
            File[] old = dir.listFiles();
            if (old != null) {
                for (File f : old) {
                    //noinspection ResultOfMethodCallIgnored
                    f.delete();
                }
            }

            // The millisecond timestamp gives each share a new file name and therefore a new
            // content URI.
            File out = new File(dir, "upay-" + System.currentTimeMillis() + ".png");
            writePng(upiUrl, out);

            // The authority must match a FileProvider registered for this app; if none matches,
            // getUriForFile throws and the generic catch reports it.
            Uri uri = FileProvider.getUriForFile(
                act,
                act.getPackageName() + ".gpayqr",
                out
            );
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving app open the content URI without any file
            // permission of its own.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setPackage(GPAY_PACKAGE);
            act.startActivity(share);
        } catch (ActivityNotFoundException e) {
            toast(act, "Google Pay could not open. Use the QR or another UPI app.");
        } catch (Exception e) {
            toast(act, "Could not create the payment QR. Try again.");
        }
    }

    /** Encodes `text` as a QR code and writes it as a PNG at `out`. */
    private static void writePng(String text, File out) throws Exception {
        BitMatrix bits = new QRCodeWriter()
            .encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);

        int[] pixels = new int[QR_SIZE * QR_SIZE];
        for (int y = 0; y < QR_SIZE; y++) {
            for (int x = 0; x < QR_SIZE; x++) {
                // The buffer is row-major: for module x=3, y=2 the index is 2*720+3 = 1443.
                pixels[y * QR_SIZE + x] = bits.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bmp = Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        // The bitmap is recycled only after the stream has closed, which frees its pixel memory
        // right away.
        bmp.recycle();
    }

    private static boolean isInstalled(Activity act, String pkg) {
        try {
            // Flags 0 asks for no extra details; only the presence of the package matters, and
            // NameNotFoundException means it is absent.
            act.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void toast(Activity act, String msg) {
        Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
    }

    public class Bridge {

        /** Renders the upi:// URL to a QR PNG and shares it, scoped to GPay. */
        @JavascriptInterface
        public void openGPay(String upiUrl) {
            final Activity act = cordova.getActivity();
            // JavascriptInterface calls arrive on a background thread; Toast & intents
            // are triggered from the UI thread.
            act.runOnUiThread(() -> shareQr(act, upiUrl));
        }

        /** True when Google Pay is installed. */
        @JavascriptInterface
        public boolean isGPayInstalled() {
            // Runs directly on the bridge thread without a UI-thread hop, returning its answer
            // synchronously to JavaScript.
            return isInstalled(cordova.getActivity(), GPAY_PACKAGE);
        }
    }
}
