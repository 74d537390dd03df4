/*
 * Gates app start on a privacy-consent dialog that is shown once per version code, and also holds
 * a few small shared helpers. checkPrivacyAgreement reads a flag through getStoredValue. If the
 * flag is empty, it builds the dialog message with two clickable spans from buildClickableSpan,
 * which open agreement pages in WebViewActivity. Agreeing writes the flag through putStoredValue
 * and reports true. Disagreeing or cancelling reports false and stores nothing, so the dialog
 * appears again on the next call.
 */
package com.mellevia.yaodian.yuanzhilindayaofang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mellevia.yaoqi.fssjmfyy.R;

import java.util.List;

/**
 * 隐私政策弹窗辅助类
 *  调用checkPrivacyAgreement()检查当前版本是否已同意隐私政策。
 *  如果当前版本已经同意，该方法不会弹出隐私政策弹窗，直接以true执行回调函数。
 *  如果用户同意隐私政策，会以应用版本号为键将同意状态记录到SharedPreferences，并以true执行回调函数。
 *  如果用户不同意隐私政策，直接以false执行回调函数。
 */
public class PrivacyPolicyHelper {
	/**
	 * Uses the key as both the preferences file name and the entry name, so every key lives in its
	 * own file; returns null when nothing was stored.
	 */
	public static String getStoredValue(String key, Context context)
	{
		SharedPreferences mShared = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
		return mShared.getString(key, null);
	}

// 将字符串集合 以 分隔符（@params separator ）分隔的形式 连接成一个字符串
	public static String joinWithSeparator(List<String> list, String separator) {
		// An empty separator also yields an empty string, even for a non-empty list; e.g. [a, b,
		// c] with "," gives "a,b,c", and [a] gives "a".
		if (list == null || list.size() == 0 || TextUtils.isEmpty(separator)) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			buf.append(list.get(i));
			if (i < list.size() - 1) {
				buf.append(separator);
			}
		}
		return buf.toString();
	}

//隐私弹窗的结果回调，用户同意为true，不同意为false。
	public interface ResultCallback {
		void onResult(boolean result);
	}

	/**
	 * Returns an empty string both when versionName is null or empty and when the package lookup
	 * throws.
	 */
	public static String getVersionName(Context context) {
		String ver = "";
		try {
			ver = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			if (ver != null && ver.length() > 0) {
				return ver;
			}
			return "";
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return ver;
	}
	/**
	 * Casts context to Activity, so callers must pass an Activity; the view argument is not used.
	 */
	private static void openUserAgreement(Context context, View view) {
		WebViewActivity.start((Activity) context, "http://www.pharmacy.example/userAgreement", "《服务协议》");
	}
	private static void openPrivacyPolicy(Context context, View view) {
		WebViewActivity.start((Activity) context, "http://www.pharmacy.example/privacy", "《隐私条款》");
	}

	/**
	 * 创建一个 可以点击的 SpannableString
	 * @param context
	 * @param text     内容
	 * @param listener 点击事件
	 * @return 可点击的文本
	 */
	public static SpannableString buildClickableSpan(Context context, String text, final View.OnClickListener listener) {
		SpannableString ss = new SpannableString(text);
		// The span covers the whole text, from 0 to its length, and forwards taps to the given
		// listener; taps only arrive if the TextView has a LinkMovementMethod.
		ss.setSpan(new ColorClickableSpan(context.getApplicationContext().getResources().getColor(R.color.cb)) {
			@Override
			public void onClick(View widget) {
				listener.onClick(widget);
			}
		}, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}
	/**
	 * 隐私政策弹窗同意回调，接口提供者@params resultCallback通过此回调判断是否继续执行后续逻辑
	 *
	 * @param context 上下文
	 * @param resultCallback 用户选择结果回调
	 */
	public static void checkPrivacyAgreement(final Context context, final ResultCallback resultCallback) {
		int version = 0;
		try {
			// If the lookup throws, version stays 0 and the key becomes protocol_v_0.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		// Consent is keyed per version code, e.g. code 12 gives protocol_v_12, so raising the code
		// shows the dialog again.
		final String protocolKey = "protocol_v_" + version;
		String protocolVersion = getStoredValue(protocolKey, context);
		// Any non-empty stored value counts as agreed; the agree button stores "1".
		if (!TextUtils.isEmpty(protocolVersion)) {
			resultCallback.onResult(true);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("隐私保护提示");
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append("为了更好保护您的隐私和信息安全，根据国家相关法律规定和国家标准更新了");
		ssb.append("《用户协议》和《隐私条款》");
		ssb.append("，特向您说明：\r\n1、为向您提供基本服务，我们会遵循正当、合法、必要的原则收集和使用必要的信息；\r\n");
		ssb.append("2、为保障您的账号和使用安全，您需要授权我们获得您的设置权限，您有权拒绝或取消授权；\r\n");
		ssb.append("3、未经您的授权同意，我们不会将您的信息共享给第三方或用于您未授权的其他用途；我们会保护好您的个人信息；\r\n");
		ssb.append("4、您可以对上述信息进行访问、更正、删除、以及注销账户。\r\n");
		ssb.append("您可以查看完整版");
		ssb.append(buildClickableSpan(context, "《用户协议》", view -> openUserAgreement(context, view)));
		ssb.append("和");
		ssb.append(buildClickableSpan(context, "《隐私条款》", view -> openPrivacyPolicy(context, view)));
		ssb.append("。若您同意前述用户协议及隐私条款，请点击“同意”并开始使用我们的产品和服务。");
		builder.setMessage(ssb);
		builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				putStoredValue(protocolKey, "1", context);
				dialog.dismiss();
				resultCallback.onResult(true);
			}
		});
		builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				resultCallback.onResult(false);
			}
		});
		// Back press or an outside touch cancels the dialog and reports false; dismiss() in the
		// buttons does not fire this listener, so each choice reports exactly once.
		builder.setOnCancelListener(dialog -> resultCallback.onResult(false));
		final AlertDialog dialog = builder.create();
		dialog.show();
		// The message view only exists after show(), and the movement method is what lets the two
		// spans respond to taps.
		TextView msgTxt = dialog.findViewById(android.R.id.message);
		msgTxt.setMovementMethod(LinkMovementMethod.getInstance());
		msgTxt.setTextSize(14);
	}

	public static void putStoredValue(String key, String value, Context context)
	{
		SharedPreferences.Editor mEditor = context.getSharedPreferences(key,
				Activity.MODE_PRIVATE).edit();
		mEditor.putString(key, value);
		// commit() writes synchronously, so the flag is saved before the agree callback runs.
		mEditor.commit();
	}
}
