/*
 * Downloads an update package from the URL passed in the start intent, then launches the system
 * installer on it. onStartCommand reads the URL and starts an OkGo file download. The download's
 * callbacks drive showProgressNotification, which keeps rewriting one notification with the
 * current percentage, and they stop the service on success or error. The service also posts an
 * UpdateEvent on EventBus when it is created. It is start-only, since onBind returns null.
 */
package com.mellevia.yaodian.yuanzhilindayaofang.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.mellevia.yaodian.yuanzhilindayaofang.permission.UpdateEvent;
import com.mellevia.yaoqi.fssjmfyy.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.NumberFormat;

public class UpdateService extends Service {
    private String apkUrl;//下载链接
    private String apkPath;//预设的apk存放路径
    private NotificationManager notificationManager;

    @Override
    public void onCreate(){
        // Posted once per service creation, before any download starts; a second start while the
        // service is still running does not post again.
        EventBus.getDefault().post(new UpdateEvent());
        notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/update.apk";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL, so this shows the failure notification at 0% and stops
        // instead of downloading.
        if (intent == null) {
            showProgressNotification(getString(R.string.bj), getString(R.string.bk), 0);
            stopSelf();
            return START_NOT_STICKY;
        }
        apkUrl = intent.getStringExtra("apkUrl");
        Log.i("TAG", "下载地址: "+apkUrl);
        downloadApk();
        // Returns Service's default start mode, unlike the START_NOT_STICKY of the null branch.
        return super.onStartCommand(intent, flags, startId);
    }
    /**
     * 下载新版本
     */
    private void downloadApk() {
        // Tagged with the service instance, so the request can be matched or cancelled by that tag
        // through OkGo.
        OkGo.<File>get(apkUrl)
                .tag(this)
                .execute(new FileCallback() {
                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // fraction runs from 0 to 1; e.g. 0.437 becomes 43 after the int cast and
                        // shows as a bar at 43%.
                        showProgressNotification(getString(R.string.bn),
                                getString(R.string.bn),
                                (int) (progress.fraction * 100.0));
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        showProgressNotification(getString(R.string.bl),
                                getString(R.string.bl), 100);
                        // The service is stopped first; the installer is then launched only if the
                        // saved file's name ends in .apk.
                        stopSelf();
                        Log.e("FileCallback", "" + response.body().getName());
                        if (response.body().getName().endsWith(".apk")) {
                            //下载成功后安装apk
                            Intent installApk = new Intent(Intent.ACTION_VIEW);
                            // Without NEW_TASK, starting an activity from a non-activity context
                            // fails.
                            installApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在Service中启动Activity需要加上这个标志
                            installApk.addCategory(Intent.CATEGORY_DEFAULT);
                            installApk.setDataAndType(Uri.fromFile(response.body()),
                                    "application/vnd.android.package-archive");
                            startActivity(installApk);
                        }
                    }
                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        Log.e("downloadProgress", "失败");
                        // Reports failure at 0%, which also hides the progress bar, then stops the
                        // service.
                        showProgressNotification(getString(R.string.bj),
                                getString(R.string.bk),0);
                        stopSelf();
                    }
                });
    }

    /**
     * 显示更新进度
     */
    private void showProgressNotification(String title, String fileName, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setContentTitle(getString(R.string.a3));
        // Only values strictly between 0 and 100 show a bar; 0 and 100 clear it with max 0, so
        // failure and completion show text only.
        if (progress > 0 && progress < 100) {
            builder.setProgress(100, progress, false);
        } else {
            builder.setProgress(0, 0, false);
        }
        NumberFormat nf = NumberFormat.getPercentInstance();
        // Uses the locale's percent style, e.g. 43 becomes 0.43 and then "43%".
        String percent = nf.format(progress / 100.0);
        builder.setContentText(percent);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setSubText(title);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
        Notification notification = builder.build();
        // Always uses id 0, so each call replaces the previous notification instead of adding a
        // new one.
        notificationManager.notify(0, notification);
    }
}
