/*
 * Builds the header map and the encrypted endata body that the request classes here attach to each
 * API post. The headers carry an encrypted device-and-time key, the app version and a sanitized
 * user agent. Callers build the headers per request, so each request gets a fresh key.
 */
package com.cs090.android.netcore;

import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;

import com.cs090.android.Cs090Application;
import com.cs090.android.util.CipherUtils;
import com.cs090.android.util.DeviceUtil;
import com.cs090.android.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseRequest {
    private static final int SUCCESS = 200;
    private static final String ENCODE_TYPE = "UTF-8";
    private static String deviceId;

    private static String getKeyHead() {
        Cs090Application instance = Cs090Application.getInstance();
        deviceId = instance.geiIMEI();
        // Appending the current millisecond time changes the input to encryption from one
        // millisecond to the next, so the key header varies between requests.
        String content = deviceId + System.currentTimeMillis();
        String result = null;
        try {
            // On encryption failure, result stays null and the exception is only printed.
            result = CipherUtils.encrypt("YOUR_CIPHER_KEY", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*获取当前版本版本号*/
    private static String getVersionCode() {
        String VersionCode = "";
        VersionCode += DeviceUtil.getVersionCode(Cs090Application.getInstance());
        return VersionCode;
    }

    /*获取当前版本字符串版本名称*/
    private static String getVersionName() {
        String VersionName = "";
        VersionName += DeviceUtil.getVersionName(Cs090Application.getInstance());
        return VersionName;
    }

    public static Map<String, String> getRequestHeaders() {
        Map<String, String> map = new HashMap<>();
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run; if it did, encoding fails first and the map comes back empty.
            String head = URLEncoder.encode(getKeyHead(), ENCODE_TYPE);
            // The version header is and_ plus the version name, so 3.2.1 becomes and_3.2.1.
            String version = "and_" + getVersionName();
            map.put("User-Agent", getUserAgent());
            map.put("CS090-Api-Key", head);
            map.put("CS090-Version", version);
            map.put("CS090-Server-Version", "2");
        } catch (UnsupportedEncodingException e) {
            Log.i("TAG", "getRequestHeaders:---------------> 请求头错误");
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 请求体加密
     *
     * @param obj
     * @return
     */
    public static String getEnData(JSONObject obj) {
        // An encryption failure is logged and the empty string is returned, so callers still send
        // an endata field.
        String endata = "";
        String c = obj.toString();
        try {
            endata = CipherUtils.encrypt("YOUR_CIPHER_KEY", c);
        } catch (Exception e) {
            Log.i("TAG", "getEnData:------------> 加密错误");
            e.printStackTrace();
        }
        return endata;
    }

    /**
     * 请求体加密
     *
     * @param map
     * @return
     */
    public static String getEnData(HashMap<String, String> map) {
        String endata = "";
        // A null map yields the empty string rather than an exception.
        if (map != null) {
            String c = Utils.hashMapToJson(map);
            try {
                endata = CipherUtils.encrypt("YOUR_CIPHER_KEY", c);
            } catch (Exception e) {
                Log.i("TAG", "getEnData:------------> 加密错误");
                e.printStackTrace();
            }
        }
        return endata;
    }


    /*获取UA*/
    private static String getUserAgent() {
        String user_agent_str = "";
        // WebSettings.getDefaultUserAgent exists from API 17; older devices, or a throw from it,
        // fall back to the http.agent system property.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                user_agent_str = WebSettings
                        .getDefaultUserAgent(Cs090Application.getInstance());
            } catch (Exception e) {
                user_agent_str = System.getProperty("http.agent");
            }
        } else {
            user_agent_str = System.getProperty("http.agent");
        }
        StringBuffer buffer = new StringBuffer();
        // 字符串处理为支持读取的字符串
        int length = user_agent_str.length();
        for (int i = 0; i < length; i++) {
            char c = user_agent_str.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                buffer.append(String.format("\\u%04x", (int) c));
            } else {
                buffer.append(c);
            }
        }

        return buffer.toString();
    }
}
