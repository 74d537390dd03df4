// OkGo 的替身，只含 UpdateService 调用的成员
package com.lzy.okgo.model;

public class Progress {
    /** 已下载比例，0 到 1 */
    public float fraction;
}
