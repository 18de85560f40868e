/*
 * Declares four single-letter methods: one taking a CloudListener, and three taking a url string
 * and returning a boolean.
 */
package com.baidu.platform.comjni.map.cloud;

import com.baidu.mapapi.cloud.CloudListener;

/**
 * 云检索请求：a(listener) 设置监听；a/b/c(url) 发起检索(10001)、详情检索(10002)、反向地理编码(10003)，url 非法时返回 false。
 */
public interface ICloudCenter {
    void a(CloudListener listener);

    boolean a(String url);

    boolean b(String url);

    boolean c(String url);
}
