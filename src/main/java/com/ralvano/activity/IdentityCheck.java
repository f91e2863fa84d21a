package com.ralvano.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.mobclick.android.MobclickAgent;
import com.ralvano.data.GlobalInfo;
import com.ralvano.util.HttpApi;
import com.ralvano.util.NetCheck;
import com.jalmetro.R;

import java.util.UUID;

/**
 * Entry screen. It decides whether the user is signed in, then hands off to FuncTab and finishes
 * itself.
 */
public class IdentityCheck extends Activity {

	private GlobalInfo gi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		gi = (GlobalInfo) getApplicationContext();

		// With a network, try saved credentials or a new registration. Without one, go in
		// unchecked.
		if (NetCheck.CheckNetAvailable(this))
			this.EntryCheck();
		else
			this.EntryWithoutCheck();
	}

	private void EntryWithoutCheck() {
		// FuncTab reads this flag to show only the offline tab.
		gi.isChecked = false;
		Intent i = new Intent(IdentityCheck.this, FuncTab.class);
		startActivity(i);
		finish();
	}

	private void EntryCheck() {
		StringBuffer id = new StringBuffer();
		StringBuffer passwd = new StringBuffer();
		StringBuffer mtoken = new StringBuffer();
		// The three buffers are output parameters and are filled only when this returns true.
		if (this.checkIfRemember(id, passwd, mtoken)) {
			gi.isChecked = true;
			gi.SetFirstUse(false);
			gi.UserID = id.toString();
			Intent i = new Intent(IdentityCheck.this, FuncTab.class);
			startActivity(i);
			finish();
		} else {
			//没注册过，创建账号
			// The registration is a network call, so it runs on a worker thread; the handler goes
			// on from the UI thread with its result.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					if (message.what == 1) {
						// Marked as first use only after the server accepted the registration.
						gi.SetFirstUse(true);
						Intent i = new Intent(IdentityCheck.this, FuncTab.class);
						startActivity(i);
						finish();
					} else
						IdentityCheck.this.EntryWithoutCheck();
				}
			};
			new Thread() {
				public void run() {
					handler.sendEmptyMessage(autoGeneID() ? 1 : 0);
				}
			}.start();
		}
	}

	private void rememberMe(String uid, String psw, String token) {
		// These preferences are private to this activity, so only IdentityCheck sees the saved
		// credentials.
		SharedPreferences sp = this.getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("uid", uid);
		editor.putString("psw", psw);
		editor.putString("token", token);
		editor.commit();
	}

	/**
	 * Returns false when uid is missing or empty, or when both psw and token are. The buffers are
	 * appended only on success.
	 */
	private boolean checkIfRemember(StringBuffer id, StringBuffer passwd,
			StringBuffer mtoken) {
		SharedPreferences sp = this.getPreferences(MODE_PRIVATE);
		String uid = sp.getString("uid", null);
		String psw = sp.getString("psw", null);
		String token = sp.getString("token", null);
		if (uid == null || (psw == null && token == null))
			return false; // 如果没有存储，则直接返回false
		if (uid.equals("") || (psw.equals("") && token.equals("")))
			return false; // 如果都是空，也直接返回false

		id.append(uid);
		passwd.append(psw);
		mtoken.append(token);

		return true; // 否则返回true
	}

	/**
	 * Registers with the device id as id and a new random password. Success means
	 * RegisterToServer returned 1. The credentials are then saved with an empty token, which
	 * checkIfRemember still accepts because psw is set.
	 */
	private boolean autoGeneID() {
		TelephonyManager telManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telManager.getDeviceId();
		Log.v("register", "device id obtained");
		String psw = UUID.randomUUID().toString();
		// Set before registering, so gi keeps the device id even when registration fails.
		gi.UserID = imei;
		gi.Password = psw;
		if (HttpApi.RegisterToServer(imei, psw) == 1) {
			this.rememberMe(imei, psw, "");
			gi.isChecked = true;
			gi.UserID = imei;
			gi.Password = psw;

			return true;
		}
		return false;
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
