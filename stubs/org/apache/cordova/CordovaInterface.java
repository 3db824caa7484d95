// Stand-in for Cordova's CordovaInterface: the host hands the plugin its activity.
package org.apache.cordova;

import android.app.Activity;

/**
 * Cordova's declares many more methods than this one.
 */
public interface CordovaInterface {

    Activity getActivity();
}
