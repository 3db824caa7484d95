// Stand-in for Cordova's CallbackContext: hands a plugin's answer to the page's success or error
// callback.
package org.apache.cordova;

import java.util.function.Consumer;

public class CallbackContext {

    private final Runnable onSuccess;
    private final Consumer<String> onError;

    /**
     * Cordova's own constructor takes a callback id and a webView.
     */
    public CallbackContext(Runnable onSuccess, Consumer<String> onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    public void success() {
        onSuccess.run();
    }

    public void error(String message) {
        onError.accept(message);
    }
}
