/*
 * Shows the permission library's rationale prompt. The requested permissions are converted to
 * readable names, joined one per line into a formatted string, and shown in a dialog that back
 * press cannot dismiss, so the request only goes on or stops through one of its two buttons.
 */
package com.mellevia.yaodian.yuanzhilindayaofang.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.mellevia.yaoqi.fssjmfyy.R;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public final class PermissionRationaleDialog implements Rationale<List<String>> {

    @Override
    public void showRationale(final Context context, List<String> permissions, final RequestExecutor request) {
        String message = context.getString(R.string.aa,
                TextUtils.join("\n", Permission.transformText(context, permissions)));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.bh)
                .setMessage(message)
                .setPositiveButton(R.string.bc, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // execute() resumes the pending permission request, while cancel() below
                        // abandons it.
                        request.execute();
                    }
                })
                .setNegativeButton(R.string.a4, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }
}
