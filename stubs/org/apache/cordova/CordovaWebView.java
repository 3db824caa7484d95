// Stand-in for Cordova's CordovaWebView: the host hands the plugin the view that shows the pages.
package org.apache.cordova;

import android.view.View;

/**
 * Cordova's declares many more methods than getView.
 */
public interface CordovaWebView {

    View getView();
}
