/*
 * Checks the bridge a page reaches as its Android global: whether Google Pay counts as installed,
 * and what openGPay does with a link. Each test gets a fresh Host. It judges openGPay by the
 * intent it starts, the latest toast and the files left in the gpayqr cache folder.
 */
package com.aldato.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GPayQrPluginTest {

    private static final String GPAY = "com.google.android.apps.nbu.paisa.user";
    private static final String URL = "upi://pay?pa=shop@upi&pn=Shop&am=10";

    private final Host host = new Host();
    /**
     * The folder the tests expect openGPay to write its PNGs into, under the activity's cache
     * directory.
     */
    private final File cache = new File(host.activity.getCacheDir(), "gpayqr");

    /**
     * Returns the intent that openGPay started, or null when it started none.
     */
    private Intent share(String url) {
        host.android.openGPay(url);
        return shadowOf(host.activity).getNextStartedActivity();
    }

    @Test
    public void saysWhetherGPayIsInstalled() throws Exception {
        assertFalse(host.android.isGPayInstalled());
        host.install(GPAY, true);
        assertTrue(host.android.isGPayInstalled());
    }

    @Test
    public void sharesQrOfTheUrlToGPayAlone() throws Exception {
        host.install(GPAY, true);
        Intent started = share(URL);
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("image/png", started.getType());
        assertEquals(GPAY, started.getPackage());
        // This is an equality check, not a bit test, so no flag other than read permission may be
        // set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, started.getFlags());
        Uri uri = started.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertTrue(uri.toString().startsWith("content://com.aldato.user.gpayqr/"));

        BufferedImage png = ImageIO.read(host.activity.getContentResolver().openInputStream(uri));
        // Reads a 720 by 720 square from the top left, so the PNG must be at least that size;
        // ZXing then decodes it back to the exact link.
        int[] pixels = png.getRGB(0, 0, 720, 720, null, 0, 720);
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(720, 720, pixels)));
        assertEquals(URL, new QRCodeReader().decode(bits).getText());
    }

    @Test
    public void refusesMissingOrOtherUrl() throws Exception {
        host.install(GPAY, true);
        // A null link and a non-upi link both start nothing and give the same toast.
        for (String url : new String[] {null, "https://example.com/pay"}) {
            assertNull(share(url));
            assertEquals("Payment link missing. Try again.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutGPayWritesNoFile() {
        assertNull(share(URL));
        assertEquals("Google Pay is not installed. Use the QR or another UPI app.", ShadowToast.getTextOfLatestToast());
        // The folder must not exist, so the check for Google Pay has to come before anything is
        // written.
        assertFalse(cache.exists());
    }

    @Test
    public void gPayThatTakesNoPngCannotOpen() throws Exception {
        host.install(GPAY, false);
        assertNull(share(URL));
        assertEquals("Google Pay could not open. Use the QR or another UPI app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keepsOnlyTheNewestQr() throws Exception {
        host.install(GPAY, true);
        share(URL);
        Uri newest = share(URL + "&tn=2").getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // Two shares leave one file, named as the last path segment of the second URI.
        assertEquals(List.of(newest.getLastPathSegment()), List.of(cache.list()));
    }
}
