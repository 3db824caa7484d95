/*
 * Drives the plugins by hand as a page would, reading its inputs from system properties and
 * printing each outcome rather than asserting it. On one Host it installs the listed apps with PNG
 * support and calls openIntent, isGPayInstalled and openGPay in turn. It reads each started intent
 * from the activity's shadow and copies any shared PNG out to a local file.
 */
package com.aldato.user;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Does Cordova's part and makes the calls that a page would. Not run by the plain `mvn test`:
 * mvn test -Dtest=Example -Dapps=PKG,PKG -Dlink=intent://… -Durl=upi://pay?… -Dpng=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Host host = new Host();
        for (String pkg : System.getProperty("apps", "").split(",")) {
            // An unset -Dapps splits into one empty string, and "a,,b" gives an empty middle
            // entry; both are skipped.
            if (!pkg.isEmpty()) {
                host.install(pkg, true);
            }
        }

        System.out.println("openIntent: " + host.openIntent(new JSONArray().put(System.getProperty("link"))));
        System.out.println("  started: " + started(shadowOf(host.activity).getNextStartedActivity()));

        System.out.println("isGPayInstalled: " + host.android.isGPayInstalled());

        host.android.openGPay(System.getProperty("url"));
        Intent share = shadowOf(host.activity).getNextStartedActivity();
        System.out.println("openGPay: toast " + ShadowToast.getTextOfLatestToast() + ", started: " + started(share));
        if (share != null) {
            Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
            String file = System.getProperty("png", "qr.png");
            // The shared URI is read back through the activity's content resolver, and an existing
            // target file is overwritten.
            try (InputStream png = host.activity.getContentResolver().openInputStream(uri)) {
                Files.copy(png, Paths.get(file), StandardCopyOption.REPLACE_EXISTING);
            }
            System.out.println("  read " + uri + " back into " + file);
        }
    }

    private static String started(Intent intent) {
        // A null intent means nothing was started and prints as "nothing".
        return intent == null ? "nothing" : intent.toUri(0);
    }
}
