package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback{
	final a outer;

	b(a outer){
		this.outer = outer;
	}

	@Override
	public void onSuccess(final String strData) {
		outer.h = strData;
		// Replies are parsed and delivered on the main thread. Failures below are reported on the
		// callback's own thread.
		if (outer.a()) {
			outer.f(strData);
		} else {
			outer.g.post(new Runnable() {
				@Override
				public void run() {
					outer.f(strData);
				}
			});
		}

	}

	@Override
	public void onFailed(HttpClient.HttpStateError error) {
		if(error == HttpClient.HttpStateError.NETWORK_ERROR){
			outer.a(-3);
		}
		else{
			outer.a(1);
		}
	}
}
