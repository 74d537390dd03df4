/*
 * Runs UpdateService against a local HTTP server and reads the outcome from the subtitle of
 * notification 0: string bl after a good download, and bj after an HTTP error or when no intent is
 * given. The success test also checks three things: an UpdateEvent reaches the default EventBus,
 * the served bytes land in download/app.apk on external storage, and an installer VIEW intent is
 * started.
 */
package com.mellevia.yaodian.yuanzhilindayaofang.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.mellevia.yaodian.yuanzhilindayaofang.permission.UpdateEvent;
import com.mellevia.yaoqi.fssjmfyy.R;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * 20000 bytes need at least three 8192-byte reads in the stub GetRequest, so progress is
     * posted more than once.
     */
    private static final byte[] APK = new byte[20000];
    private UpdateEvent event;

    @Subscribe
    public void onUpdate(UpdateEvent event) {
        this.event = event;
    }

    /** 启动服务，等它自行停止（最多十秒），返回通知的副标题 */
    private String run(Intent intent) throws InterruptedException {
        // After startCommand the download runs on a background thread. 1000 polls of 10 ms give
        // the ten-second limit, and each poll idles the main looper so the stub's posted callbacks
        // can run.
        UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
        for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Notification id 0 is where the test expects the service to post its status.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        return notification.extras.getString(Notification.EXTRA_SUB_TEXT);
    }

    private String download(String path) throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress() to
        // build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /app.apk is registered, so any other path gets the server's 404, which the stub
        // GetRequest turns into onError.
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
        server.start();
        try {
            return run(new Intent().putExtra("apkUrl", "http://127.0.0.1:" + server.getAddress().getPort() + path));
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges, and the finally
            // block runs it even when run() fails.
            server.stop(0);
        }
    }

    @Test
    public void downloadsAndOpensInstaller() throws Exception {
        // Registering before the service is built lets the subscriber catch the UpdateEvent.
        EventBus.getDefault().register(this);
        assertEquals(app.getString(R.string.bl), download("/app.apk"));
        EventBus.getDefault().unregister(this);
        assertNotNull(event);
        File file = new File(Environment.getExternalStorageDirectory(), "download/app.apk");
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Flags must be exactly FLAG_ACTIVITY_NEW_TASK, which starting an activity from a service
        // context requires.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());
    }

    @Test
    public void failedDownloadAndMissingIntentShowFailure() throws Exception {
        assertEquals(app.getString(R.string.bj), download("/missing.apk"));
        // A null intent leaves no apkUrl to fetch, and it must still end in the failure text and a
        // self-stop.
        assertEquals(app.getString(R.string.bj), run(null));
    }
}
