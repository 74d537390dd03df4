// OkGo 的替身，只含 UpdateService 调用的成员
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

/** 文件下载回调，均在主线程调用 */
public abstract class FileCallback {
    public void downloadProgress(Progress progress) {
    }

    /**
     * This stub neither downloads nor saves anything, unlike OkGo's FileCallback, which writes the
     * response body to a file before passing it here.
     */
    public abstract void onSuccess(Response<File> response);

    public void onError(Response<File> response) {
    }
}
