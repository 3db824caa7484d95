package com.aldato.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public final class UpiAppLauncher extends CordovaPlugin {

    private static final Set<String> ALLOWED_PACKAGES = new HashSet<>(Arrays.asList(
        "com.phonepe.app",
        "com.google.android.apps.nbu.paisa.user",
        "net.one97.paytm"
    ));

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
        throws JSONException {
        if (!"openIntent".equals(action)) {
            return false;
        }

        final Intent intent;
        try {
            // optString falls back to "" when the argument is missing, so a missing link fails the
            // prefix check instead of throwing.
            String rawIntent = args.optString(0, "");
            if (!rawIntent.startsWith("intent://")) {
                callbackContext.error("Invalid payment link.");
                return true;
            }
            // Parse failures of either kind become a single error reply; execute still returns
            // true because the action itself was recognised.
            intent = Intent.parseUri(rawIntent, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException | RuntimeException error) {
            callbackContext.error("Could not read the payment link.");
            return true;
        }

        Uri data = intent.getData();
        String targetPackage = intent.getPackage();
        if (
            data == null ||
            !"upi".equalsIgnoreCase(data.getScheme()) ||
            !"pay".equalsIgnoreCase(data.getHost()) ||
            !ALLOWED_PACKAGES.contains(targetPackage)
        ) {
            callbackContext.error("Invalid UPI app or payment link.");
            return true;
        }

        // Launch the parsed upi://pay link as a browsable VIEW intent.
        intent.setComponent(null);
        // The action is always forced to VIEW, whatever the URI declared, while the package from
        // the URI stays set so only the allowed app can resolve it.
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        // The launch result arrives asynchronously, so execute returns before the callback is
        // completed.
        cordova.getActivity().runOnUiThread(() -> {
            try {
                cordova.getActivity().startActivity(intent);
                callbackContext.success();
            } catch (ActivityNotFoundException error) {
                callbackContext.error(
                    "Selected UPI app could not open this payment. Check that it is installed and UPI is set up."
                );
            } catch (RuntimeException error) {
                callbackContext.error("Android could not open the selected UPI app.");
            }
        });
        return true;
    }
}
