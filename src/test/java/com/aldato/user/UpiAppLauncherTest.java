package com.aldato.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpiAppLauncherTest {

    private final Host host = new Host();

    private String open(String data, String pkg) throws Exception {
        return host.openIntent(new JSONArray().put("intent://" + data + ";package=" + pkg + ";end"));
    }

    @Test
    public void opensEachAllowedAppsPaymentScreen() throws Exception {
        for (String app : new String[] {"com.phonepe.app", "com.google.android.apps.nbu.paisa.user", "net.one97.paytm"}) {
            // Installed without a PNG activity, since opening the payment screen needs only the
            // upi one.
            host.install(app, false);
            assertEquals("success", open("pay?pa=shop@upi&am=10#Intent;scheme=upi", app));
            Intent started = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(Set.of(Intent.CATEGORY_BROWSABLE), started.getCategories());
            assertEquals("upi://pay?pa=shop@upi&am=10", started.getDataString());
            assertEquals(app, started.getPackage());
        }
        // A component named in the link is dropped, so the started intent is aimed by package
        // alone.
        assertEquals("success", open("pay#Intent;scheme=upi;component=com.aldato.user/.Other", "net.one97.paytm"));
        assertNull(shadowOf(host.activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void otherActionIsUnknownAndAnswersNothing() throws Exception {
        // Both callbacks throw, so the test fails if an unknown action answers the page at all.
        CallbackContext page = new CallbackContext(() -> { throw new AssertionError(); }, e -> { throw new AssertionError(e); });
        assertFalse(host.launcher.execute("open", new JSONArray().put("intent://pay"), page));
    }

    @Test
    public void refusesMissingUnreadableAndOtherLinks() throws Exception {
        host.install("com.phonepe.app", false);
        assertEquals("Invalid payment link.", host.openIntent(new JSONArray()));
        assertEquals("Invalid payment link.", host.openIntent(new JSONArray().put("upi://pay?pa=shop@upi")));
        // Without ";end" the link cannot be parsed, which gets its own message.
        assertEquals("Could not read the payment link.", host.openIntent(new JSONArray().put("intent://pay#Intent;scheme=upi")));
        String invalid = "Invalid UPI app or payment link.";
        assertEquals(invalid, open("pay#Intent;scheme=http", "com.phonepe.app"));
        assertEquals(invalid, open("collect#Intent;scheme=upi", "com.phonepe.app"));
        assertEquals(invalid, open("pay#Intent;scheme=upi", "com.example.pay"));
        // A link with no package is refused like an unknown app.
        assertEquals(invalid, host.openIntent(new JSONArray().put("intent://pay#Intent;scheme=upi;end")));
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void answersWhenAllowedAppIsNotInstalled() throws Exception {
        // Paytm is allowed but not installed, so with checkActivities on the start fails and the
        // page is told.
        assertEquals(
            "Selected UPI app could not open this payment. Check that it is installed and UPI is set up.",
            open("pay#Intent;scheme=upi", "net.one97.paytm"));
    }
}
