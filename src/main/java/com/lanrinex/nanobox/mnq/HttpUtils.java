/*
 * Sends a form-encoded HTTP POST and returns the response body as one string, or null on any
 * failure. urlParamsFormat turns the parameter map into the request body, URL-encoding each
 * non-empty key and value. httpPost writes that body, checks for status 200 and reads the reply.
 * Every error, including a non-200 status, ends in a logged or printed message and a null result,
 * and the finally block releases whatever connection and reader were opened.
 */
package com.lanrinex.nanobox.mnq;

import android.text.TextUtils;

import com.lanrinex.nanobox.log.NaNoLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpUtils {
	
	public static String httpPost(String url, Map<String, String> params) {
		String result = null;
		HttpURLConnection connection = null;
		InputStreamReader in = null;
		try {
			NaNoLog.i("the POST request url is :[" + url  + "]; params is [" + params + "]");
			String body = "";
			// A null map sends an empty body, since urlParamsFormat would throw on a null map.
			if (params != null)
				body = urlParamsFormat(params,"UTF-8");
			URL sdkUrl = new URL(url);
			connection = (HttpURLConnection) sdkUrl.openConnection();
			connection.setConnectTimeout(5 * 1000);
			connection.setReadTimeout(5 * 1000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("Charset", "utf-8");
			// writeBytes keeps only the low byte of each char, which loses nothing here because
			// URL-encoded text is pure ASCII.
			DataOutputStream dos = new DataOutputStream(
					connection.getOutputStream());
			// 将参数数据写入数据输出流中
			dos.writeBytes(body);
			// 输出完成后，刷新并关闭流
			dos.flush();
			dos.close();
			int response = connection.getResponseCode();
			// Any status other than 200, including other 2xx codes, counts as failure; the finally
			// block still disconnects before null is returned.
			if (response != 200) {
				NaNoLog.e("get connection failed. the response code is[" + connection.getResponseCode()  + "]; url is [" + url + "]");
				return null; // 表示获取连接失败
			}

			// 获取响应输入流对象
			in = new InputStreamReader(connection.getInputStream());
			BufferedReader bf = new BufferedReader(in);
			// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
			StringBuffer bBuffer = new StringBuffer();
			String line = null;
			// 只要没读完就接着读
			while ((line = bf.readLine()) != null) {
				bBuffer.append(line);
			}
			// 最终字符串返回结果
			result = bBuffer.toString();
			NaNoLog.i("the POST request result is [" + result + "]");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect(); // 关闭连接
			}
			if (in != null) {
				try {
					in.close(); // 关闭流对象
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	
	/**
	 * 生成url参数，跳过空的键和值
	 * 
	 * @param paramMap
	 *            需要生成的参数集合
	 * @param charEncoding
	 *            URL编码所用的字符集
	 * @return String url参数
	 * @throws UnsupportedEncodingException
	 */
	public static String urlParamsFormat(Map<String, String> paramMap,
			String charEncoding) throws UnsupportedEncodingException {
		StringBuilder signParams = new StringBuilder();

		Set<String> keysSet = paramMap.keySet();
		Iterator<String> iter = keysSet.iterator();

		while (iter.hasNext()) {
			String key = iter.next();

			String value = paramMap.get(key);

			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				
				 key = URLEncoder.encode(key,charEncoding);
				
				 value = URLEncoder.encode(value,charEncoding);
				

				// The separator goes in only once a pair exists, so skipped entries leave no stray
				// ampersands: {a=1, b="", c d=x} gives a=1&c+d=x, in the map's iteration order.
				if (signParams.length() > 0) {
					signParams.append("&");
				}
				signParams.append(key).append("=").append(value);

			}
		}
		return signParams.toString();
	}

}
