// Stand-in for the callback class of pedant's Safe Java-JS WebView Bridge (not served): a JS
// function handed to a Java method; apply() calls it back in the page with the given arguments.
package cn.pedant.safewebviewbridge.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class JsCallback {
    private final WeakReference<WebView> webViewRef;
    private final String injectedName;
    private final int index;
    private boolean permanent;
    private boolean active = true;

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String msg) {
            super(msg);
        }
    }

    public JsCallback(WebView view, String injectedName, int index) {
        this.webViewRef = new WeakReference<>(view);
        this.injectedName = injectedName;
        this.index = index;
    }

    public void apply(Object... args) throws JsCallbackException {
        final WebView view = webViewRef.get();
        if (view == null) throw new JsCallbackException("the WebView related to the JsCallback has been recycled");
        if (!active) throw new JsCallbackException("the JsCallback isn't permanent, cannot be called more than once");
        StringBuilder js = new StringBuilder("javascript:").append(injectedName).append(".callback(")
                .append(index).append(',').append(permanent);
        for (Object arg : args) {
            js.append(',');
            if (arg instanceof String) js.append(JSONObject.quote((String) arg));
            else js.append(arg);
        }
        js.append(");");
        // Nothing here sets permanent, so each callback runs once. The library's setPermanent can
        // allow more.
        active = permanent;
        final String url = js.toString();
        if (Looper.myLooper() == Looper.getMainLooper()) view.loadUrl(url);
        else new Handler(Looper.getMainLooper()).post(() -> view.loadUrl(url));
    }
}
