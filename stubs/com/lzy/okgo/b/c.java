// OkGo 的替身（OkGo 不在可用的仓库中），只含 UpdateService 调用的成员
package com.lzy.okgo.b;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.a;

import java.io.File;

/** 文件下载回调，均在主线程调用 */
public abstract class c {
    /** 下载进度 */
    public void a(Progress progress) {
    }

    /** 下载成功 */
    public abstract void a(a<File> response);

    /** 下载失败 */
    public void b(a<File> response) {
    }
}
