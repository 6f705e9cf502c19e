/*
 * Sends HTTP POST requests through Apache HttpClient and returns the response body as a
 * single-line string, or null when the call fails. Each request method builds its own
 * DefaultHttpClient, sets its timeouts, runs one request and shuts the client's connection manager
 * down in finally, so no connection state is shared between calls. Both POST-with-body methods and
 * the bodyless POST read a 200 body through inputStreamToString and then strip every CR and LF.
 * The keyed parsedResponseData also has its own handling for non-200 replies, described at that
 * method.
 */
package com.zalvinor.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;

public class HttpRequestUtils {

	/**
	 * Log tag passed to LogUtils.LOGD for the debug lines below.
	 */
	private static final String TAG = LogUtils.makeLogTag(HttpRequestUtils.class
			.getSimpleName());

	/**
	 * Posts paramsMap as a UTF-8 url-encoded form with 30-second connect and read timeouts. On 200
	 * it returns the body with line breaks removed, and on any exception it returns null. On other
	 * statuses the result depends on paramsMap: when it is null the URL is read again through
	 * URL.openStream, and when it is non-null a 504 gives "time_out" and any other status gives
	 * null.
	 */
	public static String parsedResponseData(String url,
			Map<String, String> paramsMap) {
		String result = null;
		List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
		// A null or empty map sends an empty form body, and the URL is logged only when there are
		// parameters.
		if (paramsMap != null && paramsMap.size() > 0) {
			Set<String> keySet = paramsMap.keySet();
			LogUtils.LOGD(TAG, "url : " + url);
			for (String key : keySet) {
				LogUtils.LOGD(TAG, key + "=" + paramsMap.get(key));
				// Entries whose value is null or flagged by StringUtils.isNull are left out of the
				// form.
				if (paramsMap.get(key) != null
						&& !StringUtils.isNull(paramsMap.get(key))) {
					// A value starting with "array:" becomes one pair per comma-separated item
					// under the same key: key ids with "array:1,2,3" loses the 6-character prefix
					// and yields ids=1, ids=2, ids=3. String.split drops trailing empty items, so
					// "array:1,," gives only ids=1.
					if (paramsMap.get(key).startsWith("array:")) {
						String value = paramsMap.get(key).substring(6);
						String s[] = value.split(",");
						for (int i = 0; i < s.length; i++) {
							NameValuePair temp = new BasicNameValuePair(key,
									s[i]);
							httpParams.add(temp);
						}
					} else {
						httpParams.add(new BasicNameValuePair(key, paramsMap
								.get(key)));
					}
				}
			}
		}
		HttpClient client = new DefaultHttpClient();
		try {
			// Timeouts are in milliseconds, so 30000 is 30 seconds both for connecting and for
			// waiting on socket data.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			HttpPost post = new HttpPost();
			URI uri = new URI(url);
			post.setURI(uri);

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(httpParams,
					HTTP.UTF_8);
			post.setEntity(entity);

			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = inputStreamToString(response.getEntity().getContent());
				if (!StringUtils.isNull(result)) {
					// Removes every CR and LF so the caller gets one line.
					result = result.replaceAll("\n\r|\r\n|\r|\n", "");
				}
				LogUtils.LOGD(TAG, "result = : " + result);
			}else{
				String netData = null;
				// With no parameter map the URL is fetched again with URL.openStream, outside this
				// HttpClient, and each line is followed by "\r"; read errors are only printed and
				// whatever was read so far is kept.
				if (paramsMap == null) {
					StringBuffer sb = new StringBuffer();
					InputStream streamObj = null;
					try {
			            // 根据URL实例生成一个链接，这个url可以是网络上的一个页面，也可以是本地的一个文档等等   
			            URL URLObj = new URL(url);   
			            // 用获取的URL实例打开URL连接   
			            streamObj = URLObj.openStream();
			   
			            // 获得文件内容的buffer   
			            InputStreamReader readerObj = new InputStreamReader(streamObj,"UTF-8"); 
			            BufferedReader buffObj = new BufferedReader(readerObj);   
			            String strLine = "";   
			            while ((strLine = buffObj.readLine()) != null) {   
			               sb.append(strLine+"\r");
			            }
			            
			            buffObj.close();   
			        } catch (MalformedURLException e) {   
			            System.err.println("url error");   
			        } catch (IOException e) {
			            System.err.println("IO error");   
			        } finally {
			            if (streamObj != null) {
			                try {
			                    streamObj.close();
			                } catch (IOException e) {
			                }
			            }
			        }
			        netData = sb.toString();
				}
				// netData stays null when a parameter map was given, so such non-200 replies
				// return null unless the next check sets "time_out".
				result = netData;
				if(paramsMap != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_GATEWAY_TIMEOUT){
					result = "time_out";
				}
			}
		} catch (Exception e) {
			// Any failure, including a URI syntax error or a socket timeout, turns into null.
			result = null;
			e.printStackTrace();
		} finally {
			// Shutting down releases this call's connections; the client is never reused.
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Posts a multipart body with 10-second connect and 60-second read timeouts over HTTP/1.1.
	 * Every file is added as a part under the same field name inputName, then each non-empty
	 * paramsMap value becomes a UTF-8 text part. Returns the 200 body with line breaks removed,
	 * otherwise null; exceptions are printed and also give null.
	 */
	public static String uploadFile(String url, String inputName, File[] file,
			Map<String, String> paramsMap) {
		String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000); // 连接
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000); // 响应
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, Charset.forName("UTF-8"));
		MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
		try {
			// Files are skipped entirely when the array is null or empty or inputName is flagged
			// empty, leaving only the text parts.
			if(file!=null&&!StringUtils.isNull(inputName)&&file.length>0){
				for(int i = 0 ;i < file.length;i++){
					ContentBody cbFile = new FileBody(file[i]);
					mpEntity.addPart(inputName, cbFile);	
				}
			}
			// paramsMap must not be null: a null map throws here, is caught below, and the method
			// returns null without sending anything.
			Set<String> keySet = paramsMap.keySet();
			for (String key : keySet) {
				if (paramsMap.get(key) != null
						&& !StringUtils.isNull(paramsMap.get(key))) {
					mpEntity.addPart(key, new StringBody(paramsMap.get(key),
							Charset.forName(HTTP.UTF_8)));
				}
			}
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(mpEntity);
			HttpResponse response = httpClient.execute(httpPost);// 执行
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity responsEntity = response.getEntity();
				InputStream in = responsEntity.getContent();
				result = inputStreamToString(in);
				if (!StringUtils.isNull(result)) {
					result = result.replaceAll("\n\r|\r\n|\r|\n", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(mpEntity!=null){
				try {
					// Runs whether or not the request was sent; its failures are only printed and
					// do not change the result.
					mpEntity.consumeContent();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/***
	 * 不带参数的POST请求
	 * 
	 * @param url 请求地址
	 * @return
	 */
	public static String parsedResponseData(String url) {

		String result = null;

		// Sends a POST with no body using 10-second connect and 60-second read timeouts; a 200
		// body comes back without line breaks, and any other status or exception gives null.
		HttpClient client = new DefaultHttpClient();
		try {
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000); // 连接
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					60000); // 响应
			HttpPost post = new HttpPost();

			URI uri = new URI(url);
			post.setURI(uri);

			HttpResponse response = client.execute(post);// 执行

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {// 连接成功

				HttpEntity responsEntity = response.getEntity();
				InputStream in = responsEntity.getContent();// 返回content

				result = inputStreamToString(in);
				if (!StringUtils.isNull(result)) {
					result = result.replaceAll("\n\r|\r\n|\r|\n", "");
				}
			}
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Reads the stream in 1024-byte chunks until read returns -1, then decodes all bytes with the
	 * platform default charset. The stream is not closed here, and an IOException mid-read
	 * discards the partial data and returns null.
	 */
	public static String inputStreamToString(InputStream in) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len = 0;
		String result = null;
		try {
			while ((len = in.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			result = new String(baos.toByteArray());
		} catch (IOException e) {
			result = null;
		}
		return result;
	}

}
