// Stand-in for the chrome client of pedant's Safe Java-JS WebView Bridge (not served). Once a page
// of a white-listed host has loaded past 25%, it injects a JS object named injectedName whose
// methods are the public static methods of injectedCls that take a WebView first (Kotlin
// @JvmStatic members, which are final, count too), plus the extra parameters as string fields.
// A call goes through prompt(): the JSON {method, types, args} is matched to a Java method by name
// and argument types (S string, N number, B boolean, O object, F function = JsCallback), and the
// prompt answers {code, result}.
package cn.pedant.safewebviewbridge.bridge;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebBridgeBase extends WebChromeClient {
    private final String injectedName;
    private final Map<String, Method> methods = new HashMap<>();
    private final String preloadJs;
    private final List<String> whiteList;
    private boolean injected;

    public WebBridgeBase(String injectedName, Class<?> injectedCls, Map<String, String> extraParams, List<String> whiteList) {
        this.injectedName = injectedName;
        this.whiteList = whiteList;
        StringBuilder names = new StringBuilder();
        for (Method method : injectedCls.getDeclaredMethods()) {
            String sign = signature(method);
            if (sign == null || methods.containsKey(sign)) continue;
            methods.put(sign, method);
            names.append("a.").append(method.getName()).append('=');
        }
        StringBuilder fields = new StringBuilder();
        if (extraParams != null) {
            for (Map.Entry<String, String> e : extraParams.entrySet()) {
                fields.append("a.").append(e.getKey()).append('=').append(JSONObject.quote(e.getValue())).append(';');
            }
        }
        preloadJs = "javascript:(function(b){var a={queue:[],callback:function(){var d=Array.prototype.slice.call(arguments,0);"
                + "var c=d.shift();var e=d.shift();this.queue[c].apply(this,d);if(!e){delete this.queue[c]}}};"
                + names + "function(){var f=Array.prototype.slice.call(arguments,0);var e=[];"
                + "for(var h=1;h<f.length;h++){var c=f[h];var j=typeof c;e[e.length]=j;if(j==\"function\"){var d=a.queue.length;a.queue[d]=c;f[h]=d}}"
                + "var g=JSON.parse(prompt(JSON.stringify({method:f.shift(),types:e,args:f})));"
                + "if(g.code!=200){throw \"" + injectedName + " call error, code:\"+g.code+\", message:\"+g.result}return g.result};"
                + "Object.getOwnPropertyNames(a).forEach(function(d){var c=a[d];if(typeof c===\"function\"&&d!==\"callback\"){"
                + "a[d]=function(){return c.apply(a,[d].concat(Array.prototype.slice.call(arguments,0)))}}});"
                + fields + "b." + injectedName + "=a})(window);";
    }

    private static String signature(Method method) {
        int modifiers = method.getModifiers();
        Class<?>[] types = method.getParameterTypes();
        if (!Modifier.isPublic(modifiers) || !Modifier.isStatic(modifiers) || types.length < 1 || types[0] != WebView.class) {
            return null;
        }
        StringBuilder sign = new StringBuilder(method.getName());
        for (int i = 1; i < types.length; i++) {
            Class<?> t = types[i];
            if (t == String.class) sign.append("_S");
            else if (t == int.class || t == long.class || t == float.class || t == double.class) sign.append("_N");
            else if (t == boolean.class) sign.append("_B");
            else if (t == JSONObject.class) sign.append("_O");
            else if (t == JsCallback.class) sign.append("_F");
            else sign.append("_P");
        }
        return sign.toString();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress <= 25) {
            injected = false;
        } else if (!injected && isWhiteListed(view.getUrl())) {
            view.loadUrl(preloadJs);
            injected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    private boolean isWhiteListed(String url) {
        if (url == null || whiteList == null) return false;
        String host = Uri.parse(url).getHost();
        return host != null && whiteList.contains(host);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        result.confirm(call(view, message));
        return true;
    }

    /** Runs the call described by the prompt's JSON and answers {code, result}. */
    public String call(WebView view, String json) {
        String sign = null;
        try {
            JSONObject call = new JSONObject(json);
            String name = call.getString("method");
            JSONArray types = call.getJSONArray("types");
            JSONArray args = call.getJSONArray("args");
            int n = types.length();
            Object[] values = new Object[n + 1];
            values[0] = view;
            StringBuilder s = new StringBuilder(name);
            for (int i = 0; i < n; i++) {
                String type = types.optString(i);
                if ("string".equals(type)) {
                    s.append("_S");
                    values[i + 1] = args.isNull(i) ? null : args.getString(i);
                } else if ("number".equals(type)) {
                    s.append("_N");
                } else if ("boolean".equals(type)) {
                    s.append("_B");
                    values[i + 1] = args.getBoolean(i);
                } else if ("object".equals(type)) {
                    s.append("_O");
                    values[i + 1] = args.isNull(i) ? null : args.getJSONObject(i);
                } else if ("function".equals(type)) {
                    s.append("_F");
                    values[i + 1] = new JsCallback(view, injectedName, args.getInt(i));
                } else {
                    s.append("_P");
                }
            }
            sign = s.toString();
            Method method = methods.get(sign);
            if (method == null) return result(500, "not found method(" + sign + ") with valid parameters");
            Class<?>[] params = method.getParameterTypes();
            for (int i = 0; i < n; i++) {
                if (!"number".equals(types.optString(i))) continue;
                Class<?> t = params[i + 1];
                if (t == int.class) values[i + 1] = args.getInt(i);
                else if (t == long.class) values[i + 1] = args.getLong(i);
                else values[i + 1] = args.getDouble(i);
            }
            Object value = method.invoke(null, values);
            return result(200, value);
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            return result(500, "method execute error(" + sign + "): " + cause.getMessage());
        }
    }

    private static String result(int code, Object result) {
        Object value = result == null ? null : result instanceof String ? JSONObject.quote((String) result) : result;
        return "{\"code\":" + code + ",\"result\":" + value + "}";
    }
}
