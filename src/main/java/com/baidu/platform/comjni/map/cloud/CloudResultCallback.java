/*
 * Receives the HTTP reply for a cloud request: the body is stored as the last result and parsed on
 * the main thread, while a network error reports -3 and any other failure reports 1.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class CloudResultCallback extends HttpClient.ProtoResultCallback{
	final a outer;

	CloudResultCallback(a outer){
		this.outer = outer;
	}

	@Override
	public void onSuccess(final String strData) {
		outer.lastResult = strData;
		if (outer.isMainThread()) {
			outer.parseResult(strData);
		} else {
			outer.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					outer.parseResult(strData);
				}
			});
		}

	}

	@Override
	public void onFailed(HttpClient.HttpStateError error) {
		if(error == HttpClient.HttpStateError.NETWORK_ERROR){
			outer.notifyListener(-3);
		}
		else{
			outer.notifyListener(1);
		}
	}
}
