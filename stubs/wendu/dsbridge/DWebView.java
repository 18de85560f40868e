/*
 * Routes page calls made through the injected _dsbridge object to @JavascriptInterface methods,
 * found by reflection on objects registered per namespace, and answers with a JSON string of code
 * and data. Calls from native to the page go through window._handleMessageFromNative, with each
 * reply handler kept under a rising callback id until returnValue delivers it. Scripts are run on
 * the main looper, and are posted there when called from another thread.
 */
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for DSBridge's DWebView: a WebView whose page reaches the @JavascriptInterface methods of the
 * objects given to addJavascriptObject through one entry, _dsbridge.call(method, argsJson) (see README).
 */
public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();
    private final Map<Integer, OnReturnValue> returnHandlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callId;

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String method, String argsJson) {
                return DWebView.this.call(method, argsJson);
            }

            @JavascriptInterface
            public void returnValue(String json) throws Exception {
                JSONObject o = new JSONObject(json);
                OnReturnValue handler = returnHandlers.remove(o.getInt("id"));
                if (handler != null) {
                    handler.onValue(o.opt("data"));
                }
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        JSONObject call = new JSONObject();
        try {
            call.put("method", method).put("callbackId", ++callId).put("data", new JSONArray(args).toString());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        if (handler != null) {
            returnHandlers.put(callId, handler);
        }
        evaluate("window._handleMessageFromNative(" + call + ")");
    }

    private String call(String method, String argsJson) {
        int dot = method.lastIndexOf('.');
        Object target = objects.get(dot < 0 ? "" : method.substring(0, dot));
        String name = method.substring(dot + 1);
        try {
            JSONObject args = new JSONObject(argsJson);
            Object data = args.isNull("data") ? null : args.get("data");
            final String callback = args.optString("_dscbstub", null);
            for (Method m : target == null ? new Method[0] : target.getClass().getMethods()) {
                if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                if (types.length == 2 && types[1] == CompletionHandler.class) {
                    m.invoke(target, data, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            evaluate(callback + "(" + (retValue instanceof String ? JSONObject.quote((String) retValue) : JSONObject.wrap(retValue)) + ")");
                        }

                        @Override
                        public void complete() {
                            evaluate(callback + "()");
                        }
                    });
                    return answer(0, null);
                } else if (types.length == 1) {
                    return answer(0, m.invoke(target, data));
                }
            }
        } catch (Exception e) {
            return answer(-1, String.valueOf(e.getCause() != null ? e.getCause() : e));
        }
        return answer(-1, "Not find method \"" + method + "\" implementation");
    }

    private static String answer(int code, Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code).put("data", data == null ? "" : JSONObject.wrap(data));
        } catch (Exception ignored) {
        }
        return o.toString();
    }

    private void evaluate(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
