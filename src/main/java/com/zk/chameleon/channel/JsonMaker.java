/*
 * Builds login-result JSONObjects in three overloads: a full record with uid, name, session,
 * channel and guest flag, or a code with or without an account. Each checks its required input
 * first, then fills a new JSONObject and logs under Constants.TAG if a put throws.
 */
package com.zk.chameleon.channel;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {
    /**
     * 生成一个登陆结果解析:
     *
     * {
     *     "uid": "13875913",
     *     "user_name": "player01",
     *     "session_id": "44768f28a3bd2da0b0ab982ac3e7be73",
     *     "channel": "UC",
     *     "guest": 0,
     *     "others": "错误信息"
     * }
     *
     * 当session_id == null || channel == null或生成失败时返回null，表示非正常登陆结果
     */
    public static JSONObject makeLoginResponse(String uid,
    		String user_name,
    		String session_id, 
    		String channel, 
    		boolean isGuest, 
    		String others){
    	JSONObject json = null;
    	
	    // Only session_id and channel are required; a null uid or user_name just leaves that key
	    // out, since put with a null value removes the mapping.
	    if(session_id == null || channel == null) {
	        return null;
	    }
	    try {
		    json = new JSONObject();
		    if(others != null) {
		        json.put("others", others);
		    }
		    json.put("uid", uid);
		    json.put("user_name", user_name);
		    json.put("session_id", session_id);
		    json.put("channel", channel);
		    // The flag is stored as a number, so isGuest true gives "guest": 1.
		    if(isGuest) {
		        json.put("guest", 1);
		    }
		    else {
		    	json.put("guest", 0);
		    }
	    } catch (JSONException e) {
	            e.printStackTrace();
            Log.e(Constants.TAG, "fail to make json", e);
	        // Returning null here makes a failed build look the same to the caller as missing
	        // input.
	        json = null;
	    }
	 
	    return json;
    }
 
    /**
     * 生成一个登陆结果解析:
     *
     * {
     *     "code": "44768f28a3bd2da0b0ab982ac3e7be73",
     *     "account": "player01"
     * }
     *
     * 当code或account为空时抛出NullPointerException
     */
    public static JSONObject makeLoginResponse(String code, String account){
        // TextUtils.isEmpty treats "" like null, so an empty code or account also throws instead
        // of returning null.
        if(TextUtils.isEmpty(code) || TextUtils.isEmpty(account)){
            throw new NullPointerException("code or account is null");
        }

        JSONObject json = null;

        try{
            json = new JSONObject();
            json.put("code", code);
            json.put("account", account);

        } catch (JSONException e) {
            Log.e(Constants.TAG, "fail to make json", e);
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 生成一个登陆结果解析:
     *
     * {
     *     "code": "44768f28a3bd2da0b0ab982ac3e7be73",
     * }
     */
    public static JSONObject makeLoginResponse(String code){
        // Same check as the two-key form, for a response that carries only the code.
        if(TextUtils.isEmpty(code)){
            throw new NullPointerException("code is null");
        }

        JSONObject json = null;

        try{
            json = new JSONObject();
            json.put("code", code);
        } catch (JSONException e) {
            Log.e(Constants.TAG, "fail to make json", e);
            e.printStackTrace();
        }

        return json;
    }
}
