/*
 * Shared constants: a log tag, numeric status and init result codes, and the key names for login
 * response data.
 */
package com.zk.chameleon.channel;

public class Constants {
	/**
	 * JsonMaker logs its JSON-building failures under this tag.
	 */
	public static String TAG = "GALRATRO";

	/*错误码*/
	public static final class ErrorCode{
		public static final int STATUS_OK = 0;
		/**
		 * Shares the value 0 with STATUS_OK, and INIT_SUCCESS_SDK shares 1 with
		 * STATUS_EXIT_FAILURE, so a bare code is read by context.
		 */
		public static final int STATUS_EXIT_SUCCESS = 0;
		public static final int STATUS_EXIT_FAILURE = 1;
		public static final int STATUS_LOGIN_LOGOUT = 4;

		public static final int INIT_SUCCESS_SDK = 1;
		public static final int INIT_SUCCESS_YYB = 2;
		public static final int INIT_FAIL = 1008;

	}



	/**
	 * SDK客户端登陆返回数据
	 */
	public static final class LOGIN_RSP {
		public static final String LOGIN_INFO = "loginInfo";	// 数据包头的key
		public static final String UID = "uid";					// UID
		public static final String CODE = "code";				// 登录渠道SDK返回的appcode
		public static final String TOKEN = "token";				// 登录渠道SDK返回的access_token
	}
}
