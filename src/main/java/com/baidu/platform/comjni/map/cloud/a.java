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
 * Cloud search requests over HTTP. Only one request type is held at a time in b, so a second
 * request started before the first replies changes how that first reply is parsed and reported.
 */
public class a implements ICloudCenter {
	/** 搜索响应监听 **/
	private CloudListener c = null;
	/** 请求类型 **/
	private int b;
	/** 发送请求异步管理器 **/
	private AsyncHttpClient f;
	/** 是否需要获取token **/
	private boolean d = true;
	/** 是否需要设置sign **/
	private boolean e = true;
	/** 最后一次请求的返回的内容 **/
	String h;
	/** 主线程的handler **/
	Handler g;
	/** 多线程并发锁 **/
	protected final Lock a = new ReentrantLock();

	/**
	 * g is bound to the main looper, so replies can be handed to the main thread whichever thread
	 * builds this object.
	 */
	public a() {
		f = new AsyncHttpClient();
		g = new Handler(Looper.getMainLooper());
	}

	@Override
	public void a(CloudListener listener) {
		// The same lock guards every listener call, so replacing the listener waits for a callback
		// already in progress.
		a.lock();
		this.c = listener;
		a.unlock();
	}

	@Override
	public boolean a(String param) {
		// b must be set before e(), because a missing token makes e() report -4 through a(int),
		// which dispatches on b. This type sends no token parameter.
		b = 10001;
		d = false;
		return d(e(param));
	}

	@Override
	public boolean b(String param) {
		b = 10002;
		d = false;
		return d(e(param));
	}

	@Override
	public boolean c(String param) {
		b = 10003;
		// Only this request type appends the token parameter.
		d = true;
		return d(e(param));
	}

	/**
	 * 根据请求类型通知Listener
	 */
	void a(int status) {
		// Any other value of b reports nothing.
		switch (b) {
		case 10001:
			CloudSearchResult cloudSearchResult = new CloudSearchResult();
			a.lock();
			try {
				// 设置结果回调
				c.onGetSearchResult(cloudSearchResult, status);
			} finally {
				a.unlock();
			}
			break;
		case 10002:
			DetailSearchResult detailSearchResult = new DetailSearchResult();
			a.lock();
			try {
				// 设置结果回调
				c.onGetDetailSearchResult(detailSearchResult, status);
			} finally {
				a.unlock();
			}
			break;
		case 10003:
			CloudRgcResult cloudRgcResult = new CloudRgcResult();
			a.lock();
			try {
				// 设置结果回调
				c.onGetCloudRgcResult(cloudRgcResult, status);
			} finally {
				a.unlock();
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
	final boolean a() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * 发送请求
	 * @return true 请求合法
	 */
	private boolean d(String url) {
		// Null means e() rejected the input; no request is sent.
		if (url == null)
			return false;
		f.get(url, new b(this));
		return true;

	}

	/**
	 * 组装URL <br>
	 * <p>
	 * 添加参数phoneInfo,token,sign
	 * </p>
	 */
	private String e(String url) {
		if (url == null || url.equals("")) {
			return null;
		}
		String token = HttpClient.getAuthToken();
		if (token == null) {
			// 通知token为空
			a(-4);
			return null;
		}
		// 拼接其他公共参数
		StringBuilder builder = new StringBuilder(url);
		// The sign is computed over the query built so far, so token and phone info must be
		// appended before it and nothing after it.
		if (d) {
			builder.append("&token=" + AppMD5.encodeUrlParamsValue(token));
		}
		builder.append(HttpClient.getPhoneInfo());
		if (e) {// 如果需要sign
			String encodedQuery = Uri.parse(builder.toString()).buildUpon().build().getEncodedQuery();
			builder.append("&sign="+AppMD5.getSignMD5String(encodedQuery));
		}
		return builder.toString();
	}

	
	/**
	 * 解析网络回调回来的数据最后回调结果
	 */
	final void f(String result) {
		JSONObject json = null;
		try {
			// An unparseable body is reported to the listener as a server error (1).
			json = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			a(1);
			return;
		}
 
		switch (b) {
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
			a.lock();
			try {
				// 设置结果回调
				c.onGetSearchResult(cloudSearchResult, cloudSearchResult.status);
			} finally {
				a.unlock();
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
			a.lock();
			try {
				// 设置结果回调
				c.onGetDetailSearchResult(detailSearchResult, detailSearchResult.status);
			} finally {
				a.unlock();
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
			a.lock();
			try {
				// 设置结果回调
				c.onGetCloudRgcResult(cloudRgcResult, cloudRgcResult.status);
			} finally {
				a.unlock();
			}
			break;
		default:
			break;
		}
	}
}
