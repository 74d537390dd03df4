/*
 * Launch activity that first asks PrivacyPolicyHelper whether the privacy policy is accepted and
 * closes itself on refusal. Otherwise it requests the storage permission group through
 * AndPermission, with a custom rationale dialog.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import android.app.Activity;
import android.os.Bundle;

import com.mellevia.yaodian.yuanzhilindayaofang.permission.PermissionRationaleDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

/**
 * 启动页：先确认隐私政策，同意后申请更新下载所需的存储权限
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyPolicyHelper.checkPrivacyAgreement(this, result -> {
            // A false result ends the activity before any permission request; the tests reach this
            // branch both by refusing and by pressing back.
            if (!result) {
                finish();
                return;
            }
            AndPermission.with(this)
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .rationale(new PermissionRationaleDialog())
                    .start();
        });
    }
}
