/*
 * Builds request URLs for the app's JSON service and sends every request as a multipart POST
 * through commons-httpclient, returning the response body as text. Callers take the single
 * instance from getInstance, can stage files with setFilePart, and then call PostDataByUrl. Staged
 * files go out with the next request that also carries a non-null parameter list and are then
 * cleared, so they are state shared across calls on the one instance. The static helpers report
 * the network type and whether a connection exists, and getBitmapByUrl loads images relative to
 * IMAGEFILEPATH.
 */
package com.garraren.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.http.impl.client.DefaultHttpClient;

public class Connection {
	/**
	 * 请求返回内容流
	 */
	private static InputStream inputstream;

	private static DefaultHttpClient httpClient;  
	/**
	 * 服务返回数据是否停止
	 */
	private static boolean isStop = false;
	/**
	 * 数据调用服务根地址
	 */
	private static String SERVICESURL = System.getProperty("service.url", "http://www.service-host.example/app/");
	/**
	 * CONNECTIONURL and IMAGEFILEPATH are built once, when the class loads, from the service.url
	 * system property or its default, so setting the property later does not change them.
	 */
	public static String CONNECTIONURL = SERVICESURL + "Json";
	public static String IMAGEFILEPATH = SERVICESURL + "recruit";

	/**
	 * Connection实例
	 */
	private static Connection conntection = null;

	/**
	 * 上传文件FilePart
	 */
	private FilePart[] filepart = null;
	private int arrayIndex = 0;

	private Connection() {

	}

	/***
	 * 得到连接对象实例(单例)
	 * 
	 * @return Connection
	 */
	public static Connection getInstance() {
		if (conntection == null)
			conntection = new Connection();
		return conntection;
	}

	/**
	 * 得到请求Url地址(get参数拼装)
	 * 
	 * @param functionname 接口名称
	 * @param parameters 参数列表
	 * @return String
	 */
	public String httpURL(String functionname, List<String> parameters) {
		// Parameters follow "?" with the key pair first, so an argument of ["id=5"] gives
		// CONNECTIONURL + "/news?key=YOUR_API_KEY&id=5" for functionname "news".
		String url = CONNECTIONURL + "/" + functionname
				+ "?" + getparameters(parameters);
		return url;
	}

	/**
	 * 得到访问Url地址
	 * 
	 * @param functionname 接口名称
	 * @return String http地址字符串
	 */
	public String httpURL(String functionname) {
		String url = CONNECTIONURL + "/" + functionname;
		return url;
	}

	/**
	 * @param list 参数列表
	 * @return String 参数
	 */
	public String getparameters(List<String> list) {
		// Each list entry must already be in name=value form; it is appended after "&" without any
		// encoding.
		String parameterstr = "key=YOUR_API_KEY";
		if (list != null && list.size() > 0) {
			for (String parameter : list) {
				parameterstr += "&" + parameter;
			}
			return parameterstr;
		} else {
			return parameterstr;
		}
	}

	/**
	 * 文件上传
	 * 
	 * @param httpurl 上传的路径
	 * @param parameters 字段名=字段值 列表
	 * @return 服务端返回内容
	 */
	public String PostDataByUrl(String httpurl, List<String> parameters) {

		String rt = null;
		Log.i("connection", httpurl);
		
		HttpClient httpclient = new HttpClient();

		httpclient.getParams()
				.setParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
						20000);
		PostUrlMethod method = new PostUrlMethod(httpurl);

		Part[] parts; // 字符提交和文件提交的数组，取决于这两个的数量
		// There are three cases: parameters only, parameters plus staged files, and a null
		// parameter list, which sends one fixed field; in that last case any staged files stay
		// staged.
		if (parameters != null && filepart == null) { // 若参数列表存在，只传参数
			parts = new Part[parameters.size()];
			for (int i = 0; i < parameters.size(); i++) {

				// Each entry is split at its first "=", so "name=a=b" becomes field "name" with
				// value "a=b"; an entry with no "=" makes indexOf return -1, and substring(0, -1)
				// throws StringIndexOutOfBoundsException.
				StringPart stringPart = new StringPart(parameters.get(i)
						.substring(0, parameters.get(i).indexOf("=")),
						parameters.get(i).substring(
								parameters.get(i).indexOf("=") + 1));

				System.out.println(parameters.get(i).substring(
						parameters.get(i).indexOf("=") + 1));
				stringPart.setCharSet("UTF-8");
				parts[i] = stringPart;
				System.out.println("stringPart:" + i + "  "
						+ stringPart.toString());
			}
		} else if (parameters != null && filepart != null && filepart.length > 0) {  // 若参数列表和文件列表存在，传参数列表和文件列表
			// Parameters fill indices 0..n-1 and files follow from index n, so 2 parameters and 3
			// files give 5 parts with the files at 2, 3 and 4.
			parts = new Part[parameters.size() + filepart.length];
			int i = 0;
			for (i = 0; i < parameters.size(); i++) {
				StringPart stringPart = new StringPart(parameters.get(i)
						.substring(0, parameters.get(i).indexOf("=")),
						parameters.get(i).substring(
								parameters.get(i).indexOf("=") + 1));

				System.out.println(parameters.get(i).substring(
						parameters.get(i).indexOf("=") + 1));
				stringPart.setCharSet("UTF-8");
				parts[i] = stringPart;
				arrayIndex = i;

				System.out.println("stringPart:" + i + "  "
						+ stringPart.toString());
			}
			// 文件紧接在参数之后
			for (i = 0; i < filepart.length; i++) {
				parts[parameters.size() + i] = filepart[i];
			}
			filepart = null; // 文件只随这一次请求上传
		} else {
			/**参数列表为空，提上一个字段，为了解析方便*/
			parts = new Part[1];
			StringPart stringPart = new StringPart("name",
					"onefor");
			stringPart.setCharSet("UTF-8");
			parts[0] = stringPart;

		}
		method.setRequestEntity(new MultipartRequestEntity(parts, method
				.getParams()));
		// The length of the multipart body is computed before sending and set as an explicit
		// Content-Length header.
		long size = method.getRequestEntity().getContentLength();
		method.setRequestHeader("Content-Length", size + "");

		// Request failures are only printed, and the body is still read afterwards, so callers see
		// an empty string or null instead of an exception.
		try {
			httpclient.executeMethod(method);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			rt = getpostResult(method.getResponseBodyAsStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rt;
	}
	
	/**
	 * 设置上传的文件流
	 * @param filePathList
	 */
	public void setFilePart(List<String> filePathList) {

			// The array is sized for every path and then trimmed to the files that opened: for 3
			// paths with the middle one missing, the result holds 2 parts, and if none opens the
			// field is null. The commons-httpclient FilePart constructor throws
			// FileNotFoundException for a missing file.
			filepart = new FilePart[filePathList.size()];
			int found = 0;

			for (int i = 0; i < filePathList.size(); i++) {
				try {
					filepart[found] = new FilePart("upfile", getFileByPath(filePathList.get(i)));
					filepart[found].setCharSet("UTF-8");
					found++;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// 不存在的文件不上传
			filepart = found == 0 ? null : Arrays.copyOf(filepart, found);
	}
	
	/**
	 * 根据路径获取文件
	 * @param filePath
	 * @return
	 */
	private File getFileByPath(String filePath){
		
		return new File(filePath);
	}

	/**
	 * 获取服务端返回的字符内容
	 * 
	 * @param in
	 *            InputStream
	 * @return String
	 */
	private String getpostResult(InputStream in) {
		// Lines are joined without separators, so "{\n\"a\":1}" comes back as "{\"a\":1}"; any
		// exception, including one from a null stream, returns "".
		String str = "";
		BufferedReader rd;
		try {
			rd = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuffer result = new StringBuffer();
			String line = "";
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
			rd.close();
			return result.toString();
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Stops the static DefaultHttpClient's connection manager, drops the client, sets isStop and
	 * closes the shared stream; each step runs only if its field is non-null, so with nothing set
	 * the call does nothing.
	 */
	public static synchronized void cancel() throws IOException {
		if (httpClient != null) {
			isStop = true;
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		if (inputstream != null) {
			inputstream.close();
		}
	}

	/**
	 * 当前网络连接类型
	 * 
	 * @param context
	 * @return String 连接类型
	 */
	public static String isNetType(Context context) {
		// Returns null for a null context or when there is no active network, the type name for
		// Wi-Fi, and the network's extra info for any other type.
		String nettype = null;
		if (context == null) {
			nettype = null;
		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();
			if (mobNetInfo != null) {
				if (mobNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					nettype = mobNetInfo.getTypeName();
				} else {
					nettype = mobNetInfo.getExtraInfo();
				}
			}
		}
		return nettype;
	}

	/**
	 * 网络是否连接
	 * 
	 * @param activity
	 * @return boolean 是否连接
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		// The result is true if the mobile or Wi-Fi network is connected; no other network types
		// are checked.
		boolean netWork_flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager) activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		// 没有移动网络或WIFI的设备上取不到对应的NetworkInfo
		NetworkInfo gprs = cwjManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		if (gprs != null && NetworkInfo.State.CONNECTED == gprs.getState())
			netWork_flag = true;

		NetworkInfo wifi = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && NetworkInfo.State.CONNECTED == wifi.getState())
			netWork_flag = true;
		System.out.println("netWork_flag:" + netWork_flag);

		return netWork_flag;
	}

	/**
	 * 加载图片
	 * 
	 * @param fileUrl
	 * @return bitmap
	 */
	public Bitmap getBitmapByUrl(String fileUrl) {
		Bitmap mBitmap = null;
		try {
			// fileUrl is appended straight after "recruit", so "/a.jpg" gives ".../recruit/a.jpg";
			// a connection failure, or data that BitmapFactory cannot decode, gives null.
			URL url = new URL(IMAGEFILEPATH + fileUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			mBitmap = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			mBitmap = null;
		}
		return mBitmap;
	}
}
