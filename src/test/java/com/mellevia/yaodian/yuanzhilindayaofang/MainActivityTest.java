/*
 * Robolectric tests of the launch flow. Each test builds MainActivity, takes the newest dialog as
 * the privacy or rationale prompt, presses a button and drains the main looper so the callbacks
 * run. Consent is checked through PrivacyPolicyHelper's stored value under "protocol_v_1". The
 * storage request is detected by AndPermission starting its BridgeActivity, which happens on a
 * background thread and so has to be polled. The rationale tests force
 * shouldShowRequestPermissionRationale so that PermissionRationaleDialog appears first.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellevia.yaoqi.fssjmfyy.R;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    /**
     * Null means no dialog was shown in this test. The cast assumes that the latest dialog is an
     * AlertDialog.
     */
    private AlertDialog start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling makes sure that work the click posted to the main looper has run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** AndPermission 在后台线程启动 BridgeActivity：最多等两秒 */
    private Intent nextStarted() throws InterruptedException {
        Intent intent = null;
        // 200 tries of 10 ms give the two-second limit; the method returns null if nothing starts,
        // which rationaleCancelStopsRequest expects.
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    /** 确认 BridgeActivity 已启动，再交给它申请结果，好让 AndPermission 处理下一个请求 */
    private void assertBridgeStarted() throws InterruptedException {
        Intent intent = nextStarted();
        // If nothing started within two seconds, intent is null and this fails with a
        // NullPointerException rather than an assertion message.
        assertEquals(BridgeActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(BridgeActivity.class, intent).setup().get()
                .onRequestPermissionsResult(1, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeStoresConsentAndRequestsStorage() throws Exception {
        click(start(), AlertDialog.BUTTON_POSITIVE);
        // Accepting must store "1" under "protocol_v_1"; storedConsentSkipsDialog seeds the same
        // pair to stand for an earlier acceptance.
        assertEquals("1", PrivacyPolicyHelper.getStoredValue("protocol_v_1", app));
        assertBridgeStarted();
    }

    @Test
    public void refuseOrBackClosesApp() {
        click(start(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // A second launch replaces the activity field and shows a fresh dialog; dismissing that
        // one with back must also finish the new activity.
        start().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedConsentSkipsDialog() throws Exception {
        PrivacyPolicyHelper.putStoredValue("protocol_v_1", "1", app);
        // With consent already stored no dialog is built, so getLatestDialog gives null and the
        // flow goes straight to the permission request.
        assertNull(start());
        assertBridgeStarted();
    }

    @Test
    public void linksOpenAgreementPages() {
        TextView message = start().findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The test assumes that the first span opens the service agreement and the second opens
        // the privacy terms.
        links[0].onClick(message);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("《服务协议》", page.getTitle());
        // The WebView is the only child of the content frame because WebViewActivity sets it as
        // the whole content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.pharmacy.example/userAgreement", shadowOf(webView).getLastLoadedUrl());
        // The second link is checked only through the started intent's extras, without building
        // another WebViewActivity.
        links[1].onClick(message);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("http://www.pharmacy.example/privacy", intent.getStringExtra("url"));
        assertEquals("《隐私条款》", intent.getStringExtra("title"));
    }

    private AlertDialog rationale() {
        PrivacyPolicyHelper.putStoredValue("protocol_v_1", "1", app);
        // Both storage permissions are flagged so that the test can expect the rationale dialog
        // before the request.
        for (String permission : new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        AlertDialog dialog = start();
        TextView message = dialog.findViewById(android.R.id.message);
        // The zh-rCN qualifier on the calling tests is what makes the permission name come out as
        // "存储空间" in string aa.
        assertEquals(app.getString(R.string.aa, "存储空间"), message.getText().toString());
        return dialog;
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void rationaleContinuesRequest() throws Exception {
        click(rationale(), AlertDialog.BUTTON_POSITIVE);
        assertBridgeStarted();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void rationaleCancelStopsRequest() throws Exception {
        click(rationale(), AlertDialog.BUTTON_NEGATIVE);
        // Cancelling the rationale must start no BridgeActivity within the full two-second wait.
        assertNull(nextStarted());
    }
}
