// OkGo 的替身，只含 UpdateService 调用的成员
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {
    /** 创建对 url 的 GET 请求 */
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
