// OkGo 的替身，只含 UpdateService 调用的成员
package com.lzy.okgo.request;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    /** 标签只用于取消请求，替身不支持取消 */
    public GetRequest<T> tag(Object tag) {
        return this;
    }

    /** 后台下载到外部存储 download/<文件名>，在主线程回调 */
    public void execute(final FileCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                File dir = new File(Environment.getExternalStorageDirectory(), "download");
                dir.mkdirs();
                // Here the name always comes from the last URL path segment. OkGo's FileCallback,
                // when given no name, first tries the Content-Disposition header and only then the
                // URL.
                File file = new File(dir, Uri.parse(url).getLastPathSegment());
                long total = connection.getContentLengthLong();
                long done = 0;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            Progress progress = new Progress();
                            progress.fraction = (float) done / total;
                            main.post(() -> callback.downloadProgress(progress));
                        }
                    }
                }
                main.post(() -> callback.onSuccess(new Response<>(file)));
            } catch (Exception e) {
                main.post(() -> callback.onError(new Response<>(null)));
            }
        }).start();
    }
}
