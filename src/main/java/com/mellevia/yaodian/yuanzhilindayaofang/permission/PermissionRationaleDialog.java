package com.mellevia.yaodian.yuanzhilindayaofang.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.mellevia.yaoqi.fssjmfyy.R;
import com.yanzhenjie.permission.d_2;
import com.yanzhenjie.permission.f_2;
import com.yanzhenjie.permission.g;

import java.util.List;

public final class PermissionRationaleDialog implements f_2<List<String>> {

    @Override
    public void a(final Context context, List<String> permissions, final g request) {
        String message = context.getString(R.string.aa,
                TextUtils.join("\n", d_2.a(context, permissions)));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.bh)
                .setMessage(message)
                .setPositiveButton(R.string.bc, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.b();
                    }
                })
                .setNegativeButton(R.string.a4, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.c();
                    }
                })
                .show();
    }
}
