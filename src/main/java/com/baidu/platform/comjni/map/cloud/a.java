package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapsdkplatform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud search requests over HTTP. Only one request type is held at a time in requestType, so a
 * second request started before the first replies changes how that first reply is parsed and
 * reported.
 */
public class a implements ICloudCenter {
	/** 搜索响应监听 **/
	private CloudListener listener = null;
	/** 请求类型 **/
	private int requestType;
	/** 发送请求异步管理器 **/
	private AsyncHttpClient httpClient;
	/** 是否需要获取token **/
	private boolean needToken = true;
	/** 是否需要设置sign **/
	private boolean needSign = true;
	/** 最后一次请求的返回的内容 **/
	String lastResult;
	/** 主线程的handler **/
	Handler mainHandler;
	/** 多线程并发锁 **/
	protected final Lock lock = new ReentrantLock();

	/**
	 * mainHandler is bound to the main looper, so replies can be handed to the main thread whichever
	 * thread builds this object.
	 */
	public a() {
		httpClient = new AsyncHttpClient();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void a(CloudListener listener) {
		// The same lock guards every listener call, so replacing the listener waits for a callback
		// already in progress.
		lock.lock();
		this.listener = listener;
		lock.unlock();
	}

	@Override
	public boolean a(String param) {
		// requestType must be set before buildUrl(), because a missing token makes buildUrl() report
		// -4 through notifyListener(int), which dispatches on requestType. This type sends no token
		// parameter.
		requestType = 10001;
		needToken = false;
		return sendRequest(buildUrl(param));
	}

	@Override
	public boolean b(String param) {
		requestType = 10002;
		needToken = false;
		return sendRequest(buildUrl(param));
	}

	@Override
	public boolean c(String param) {
		requestType = 10003;
		// Only this request type appends the token parameter.
		needToken = true;
		return sendRequest(buildUrl(param));
	}

	/**
	 * 根据请求类型通知Listener
	 */
	void notifyListener(int status) {
		// Any other value of requestType reports nothing.
		switch (requestType) {
		case 10001:
			CloudSearchResult cloudSearchResult = new CloudSearchResult();
			lock.lock();
			try {
				// 设置结果回调
				listener.onGetSearchResult(cloudSearchResult, status);
			} finally {
				lock.unlock();
			}
			break;
		case 10002:
			DetailSearchResult detailSearchResult = new DetailSearchResult();
			lock.lock();
			try {
				// 设置结果回调
				listener.onGetDetailSearchResult(detailSearchResult, status);
			} finally {
				lock.unlock();
			}
			break;
		case 10003:
			CloudRgcResult cloudRgcResult = new CloudRgcResult();
			lock.lock();
			try {
				// 设置结果回调
				listener.onGetCloudRgcResult(cloudRgcResult, status);
			} finally {
				lock.unlock();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否是主线程
	 * @return true 是主线程
	 */
	final boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * 发送请求
	 * @return true 请求合法
	 */
	private boolean sendRequest(String url) {
		// Null means buildUrl() rejected the input; no request is sent.
		if (url == null)
			return false;
		httpClient.get(url, new CloudResultCallback(this));
		return true;

	}

	/**
	 * 组装URL <br>
	 * <p>
	 * 添加参数phoneInfo,token,sign
	 * </p>
	 */
	private String buildUrl(String url) {
		if (url == null || url.equals("")) {
			return null;
		}
		String token = HttpClient.getAuthToken();
		if (token == null) {
			// 通知token为空
			notifyListener(-4);
			return null;
		}
		// 拼接其他公共参数
		StringBuilder builder = new StringBuilder(url);
		// The sign is computed over the query built so far, so token and phone info must be
		// appended before it and nothing after it.
		if (needToken) {
			builder.append("&token=" + AppMD5.encodeUrlParamsValue(token));
		}
		builder.append(HttpClient.getPhoneInfo());
		if (needSign) {// 如果需要sign
			String encodedQuery = Uri.parse(builder.toString()).buildUpon().build().getEncodedQuery();
			builder.append("&sign="+AppMD5.getSignMD5String(encodedQuery));
		}
		return builder.toString();
	}

	
	/**
	 * 解析网络回调回来的数据最后回调结果
	 */
	final void parseResult(String result) {
		JSONObject json = null;
		try {
			// An unparseable body is reported to the listener as a server error (1).
			json = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			notifyListener(1);
			return;
		}
 
		switch (requestType) {
		case 10001:
			CloudSearchResult cloudSearchResult = new CloudSearchResult();
			// 解析结果
			try {
				// A parse error is only logged; the listener still gets the partly filled result
				// with whatever status it holds.
				cloudSearchResult.parseFromJSON(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			lock.lock();
			try {
				// 设置结果回调
				listener.onGetSearchResult(cloudSearchResult, cloudSearchResult.status);
			} finally {
				lock.unlock();
			}
			break;
		case 10002:
			DetailSearchResult detailSearchResult = new DetailSearchResult();
			// 解析结果
			try {
				detailSearchResult.parseFromJSON(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			lock.lock();
			try {
				// 设置结果回调
				listener.onGetDetailSearchResult(detailSearchResult, detailSearchResult.status);
			} finally {
				lock.unlock();
			}
			break;
		case 10003:
			CloudRgcResult cloudRgcResult = new CloudRgcResult();
			// 解析结果
			try {
				cloudRgcResult.parseFromJSON(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			lock.lock();
			try {
				// 设置结果回调
				listener.onGetCloudRgcResult(cloudRgcResult, cloudRgcResult.status);
			} finally {
				lock.unlock();
			}
			break;
		default:
			break;
		}
	}
}
