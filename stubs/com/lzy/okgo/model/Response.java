// OkGo 的替身，只含 UpdateService 调用的成员
package com.lzy.okgo.model;

/**
 * This stub holds only a body, unlike OkGo's Response, which also carries the error and raw
 * response.
 */
public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
