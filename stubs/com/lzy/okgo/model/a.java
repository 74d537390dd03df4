// OkGo 的替身（OkGo 不在可用的仓库中），只含 UpdateService 调用的成员
package com.lzy.okgo.model;

/** 请求结果 */
public class a<T> {
    private final T body;

    public a(T body) {
        this.body = body;
    }

    public T c() {
        return body;
    }
}
