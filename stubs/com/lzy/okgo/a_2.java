// OkGo 的替身（OkGo 不在可用的仓库中），只含 UpdateService 调用的成员
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class a_2 {
    /** 创建对 url 的 GET 请求 */
    public static <T> GetRequest<T> a(String url) {
        return new GetRequest<>(url);
    }
}
