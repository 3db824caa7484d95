// Stand-in for Cordova's CordovaPlugin: Cordova's Android framework is not served here. It holds
// only what the plugins use; the host that loads a plugin sets cordova and webView, then calls
// pluginInitialize().
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class CordovaPlugin {

    /**
     * Cordova sets these itself before pluginInitialize; here Host sets them.
     */
    public CordovaInterface cordova;
    public CordovaWebView webView;

    /** Called once the host has set cordova and webView. */
    public void pluginInitialize() {
    }

    /** False tells the host that the action is unknown. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
        throws JSONException {
        return false;
    }
}
