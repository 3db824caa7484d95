/*
 * Field initializers run top to bottom, so the activity and WebView exist before either plugin is
 * joined. The Android bridge is looked up on the WebView only after both plugins' pluginInitialize
 * has run. Tests then install apps through the package manager's shadow and call openIntent
 * through a callback context that records the answer.
 */
package com.aldato.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.aldato.user.gpayqr.GPayQrPlugin;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does Cordova's part for the example and the tests: an activity and its WebView, the two plugins
 * joined to them as Cordova does at start-up, and UPI apps installed on the device.
 */
final class Host {

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final WebView webView = new WebView(activity);
    final UpiAppLauncher launcher = join(new UpiAppLauncher());
    final GPayQrPlugin gpay = join(new GPayQrPlugin());
    /** The pages' global `Android`. */
    final GPayQrPlugin.Bridge android =
        (GPayQrPlugin.Bridge) shadowOf(webView).getJavascriptInterface("Android");

    Host() {
        // The device refuses an activity that no installed app has.
        shadowOf(activity.getApplication()).checkActivities(true);
        // FileProvider's static cache would still hold an earlier test's data folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Sets cordova and webView before pluginInitialize, in the order Cordova uses; the lambdas fit
     * because each of those interfaces declares one method here.
     */
    private <T extends CordovaPlugin> T join(T plugin) {
        plugin.cordova = () -> activity;
        plugin.webView = () -> webView;
        plugin.pluginInitialize();
        return plugin;
    }

    /** Installs app `pkg` with an activity that opens upi links and, if asked, one that takes PNGs. */
    void install(String pkg, boolean takesPng) throws Exception {
        // Matches the ACTION_VIEW, BROWSABLE, upi intents that UpiAppLauncherTest expects
        // openIntent to start.
        IntentFilter pay = new IntentFilter(Intent.ACTION_VIEW);
        pay.addCategory(Intent.CATEGORY_BROWSABLE);
        pay.addDataScheme("upi");
        addActivity(new ComponentName(pkg, pkg + ".Pay"), pay);
        if (takesPng) {
            addActivity(new ComponentName(pkg, pkg + ".Share"), new IntentFilter(Intent.ACTION_SEND, "image/png"));
        }
    }

    private void addActivity(ComponentName name, IntentFilter filter) {
        // startActivity resolves only activities with CATEGORY_DEFAULT, so without it
        // checkActivities would refuse even an installed app.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(name);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    /** Runs openIntent as a page does; returns "success" or the error's text. */
    String openIntent(JSONArray args) throws Exception {
        // A one-slot array lets the lambdas write the answer; "no answer" stays when execute calls
        // neither callback.
        String[] answer = {"no answer"};
        launcher.execute(
            "openIntent", args, new CallbackContext(() -> answer[0] = "success", e -> answer[0] = e));
        return answer[0];
    }
}
