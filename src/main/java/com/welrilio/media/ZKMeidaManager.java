/*
 * Picks one channel media tool by reflection and sends SDK events to it. productTarget must run
 * first: it stores the MediaInfo and creates the IMediaInterface chosen by the channel string,
 * both in static fields. activate and register first post a report signed with manifest meta-data
 * to a report server, then call the tool on the UI thread once any response arrives. The other
 * event methods call the tool directly when one is loaded. The event methods catch and log
 * exceptions, so a missing tool never reaches the caller.
 */
package com.welrilio.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;
import com.welrilio.media.util.common.HttpUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 媒体上报支持类，按渠道加载百度、UC、头条、快手的媒体工具
 */

public class ZKMeidaManager {
    /**
     * Singleton created on first use by getSingleInstance.
     */
    private static ZKMeidaManager manager;
    /**
     * Static and shared by every caller; it stays null until productTarget creates a tool.
     */
    private static IMediaInterface media;
    private static MediaInfo mediaInfo;
    /**
     * Only activate sets this, and getMetaData and the response callbacks read it, so activate
     * must run before register.
     */
    private Context mContext;

    public static ZKMeidaManager getSingleInstance() {
        if (manager == null) {
            synchronized (ZKMeidaManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (manager == null)
                    manager = new ZKMeidaManager();
            }
        }
        return manager;
    }

    public ZKMeidaManager productTarget(MediaInfo info) {
        mediaInfo = info;
        try {
            Class clazz = null;
            switch (info.getChannel_content()) {
                case "uc":
                    clazz = Class.forName("com.welrilio.media.util.UCUtil");
                    break;
                case "baidu":
                    clazz = Class.forName("com.welrilio.media.util.BDUtil");
                    break;
                case "toutiao":
                    clazz = Class.forName("com.welrilio.media.util.JrttUtil");
                    break;
                case "kuaishou":
                    clazz = Class.forName("com.welrilio.media.util.KSUtil");
                    break;
                default:
                    break;
            }
            // newInstance needs a public no-argument constructor; a class missing from the build
            // throws ClassNotFoundException, which is also caught.
            media = (IMediaInterface) clazz.newInstance();
        } catch (Exception e) {
            Log.d("Union", "媒体工具实例化出错");
        }
        // Returns this even when creating the tool failed, so calls can be chained.
        return this;
    }

    public void activate(Context context,Boolean zhuangjihou) {
        // Stored before the flag check, so the context is kept even when no report is sent.
        mContext=context;
        if (zhuangjihou) {
            try {
                if (media != null) {
                    // The TreeMap keeps keys in natural order, the same order getSign uses.
                    Map<String, Object> map = new TreeMap<>();
                    map.put("app_id", getMetaData("ZK_APPID"));
                    map.put("ad_id", getMetaData("ZK_Channel"));
                    // Whole seconds since the epoch, for example 12345678 ms gives "12345".
                    map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
                    map.put("sdk_tp", mediaInfo.getChannel_content());
                    // The sign covers only the four fields added so far (ad_id, app_id, sdk_tp,
                    // time); extra is added afterwards and is not signed.
                    map.put("sign", getSign(map, getMetaData("ZK_APPKEY")));
                    map.put("extra", new HashMap<>());
                    HttpUtil.getInstance().post("https://api.media-report.example/event/v1.0/activation", map, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // OkHttp lets a response body be read only once; it is read here just
                            // to log it.
                            String responseBody = response.body().string();
                            Log.d("Union", "response body = " + responseBody);

                            // The tool is told after any HTTP response, whatever its status or
                            // body; a network failure reaches the empty onFailure and the tool is
                            // not told.
                            if (media != null) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        media.active(mContext);
                                    }
                                });
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void register(final String[] values) {
        try {
            if (media != null) {
                Map<String, Object> map = new TreeMap<>();
                map.put("app_id", getMetaData("ZK_APPID"));
                map.put("ad_id", getMetaData("ZK_Channel"));
                map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
                map.put("sdk_tp", mediaInfo.getChannel_content());
                // values must have at least two elements. Otherwise the index error is caught at
                // the end and nothing is posted.
                map.put("access_token", values[1]);
                // Here the signed string also includes access_token, which sorts between ad_id and
                // app_id.
                map.put("sign", getSign(map, getMetaData("ZK_APPKEY")));
                map.put("extra", new HashMap<>());
                HttpUtil.getInstance().post("https://api.media-report.example/event/v1.0/register", map, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseBody = response.body().string();
                        Log.d("Union", "response body = " + responseBody);

                        if (media != null) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The full values array is passed to the tool, not just the
                                    // token.
                                    media.register(values);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(String[] values) {
        try {
            if (media != null) {
                // Unlike register, login sends no server report.
                media.login(values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pay(MediaPayInfo info) {
        try {
            if (media != null) {
                media.payComplete(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Context context) {
        try {
            if (media != null) {
                // Passes the MediaInfo stored by productTarget.
                media.init(context, mediaInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause(Context context) {
        try {
            if (media != null) {

                // The context must be an Activity; any other type throws, and the exception is
                // caught below.
                media.onPause((Activity) context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume(Context context) {
        try {
            if (media != null) {
                media.onResume((Activity) context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onExit(Context context) {
        try {
            if (media != null) {
                media.onExit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (media != null) {
                media.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getMetaData(String key) {
        ApplicationInfo info;
        String value = null;
        try {
            info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns null when the app's own package cannot be looked up.
            return value;
        }
        if (info.metaData != null) {
            // String.valueOf on an Object turns a missing key into the text "null" and a number
            // into its decimal text.
            value = String.valueOf(info.metaData.get(key));
        }
        return value;
    }

    /**
     * 获取签名串
     */
    public static String getSign(Map<String, Object> paramMap, String appkey) {
        // Example: {time=5, app_id=7} with appkey K builds "app_id=7&time=5&". The trailing '&' is
        // removed and K is appended directly, giving "app_id=7&time=5K", whose MD5 is the sign.
        Map<String, Object> map = sortMapByKey(paramMap);    //按Key进行排序
        StringBuilder sb = new StringBuilder("");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(appkey);

        return md5(sb.toString());
    }

    /**
     * 使用 Map按key进行排序
     */
    private static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        // Returns null for null or empty input; otherwise it returns a new sorted copy.
        if (map == null || map.isEmpty()) {
            return null;
        }

        Map<String, Object> sortMap = new TreeMap<String, Object>(new MapKeyComparator());
        sortMap.putAll(map);

        return sortMap;
    }

    static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String key1, String key2) {

            // Compares UTF-16 units in order, so "ad_id" comes before "app_id" ('d' < 'p') and
            // "sdk_tp" before "sign" ('d' < 'i').
            return key1.compareTo(key2);
        }
    }

    /**
     * md5加密并转为字符串输出
     */
    public static String md5(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // Hashes the UTF-8 bytes, so non-ASCII values give the same digest on every device.
            md.update(message.getBytes("UTF-8"));
            byte[] mdinbytes = md.digest();
            // MD5 gives 16 bytes, which become 32 lowercase hex characters.
            return bytesToHex(mdinbytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Reached only when MD5 or UTF-8 is unavailable, so the caller then gets null.
        return null;
    }

    /**
     * byte[]转换为字符输出
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        int v;

        for (int j = 0; j < bytes.length; j++) {
            // Masking turns a signed byte into 0–255: byte -1 becomes 255, giving "ff", and 0x0A
            // gives "0a".
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }

        return new String(hexChars);
    }
}
