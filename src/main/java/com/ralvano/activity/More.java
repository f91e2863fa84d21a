/*
 * Settings-style "More" screen with three buttons: feedback, the about page, and a manual update
 * check. The update check shows a progress bar through the shared handler when it starts. Its
 * update listener hides the bar and reports the result by toast, or through the update dialog.
 */
package com.ralvano.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengUpdateListener;
import com.jalmetro.R;

public class More extends Activity {
	private TextView titlebar_name;
	private Button feedback;
	private Button about;
	private Button new_version_detect;
	private ProgressBar image_progress;
	private String TAG = "More";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.more);
		
		InitData();
		SetShow();
		AddControl();
	}

	private void InitData() {
		titlebar_name = (TextView)findViewById(R.id.titlebar_name);
		feedback = (Button)findViewById(R.id.feedback);
		about = (Button)findViewById(R.id.about);
		new_version_detect = (Button)findViewById(R.id.new_version_detect);
		image_progress = (ProgressBar)findViewById(R.id.image_progress);
	}
	
	private void SetShow(){
		titlebar_name.setText(R.string.More);
		titlebar_name.setTextColor(Color.WHITE);
		titlebar_name.setVisibility(View.VISIBLE);
	}

	private void AddControl() {
		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UMFeedbackService.openUmengFeedbackSDK(More.this);
			}
		});
		
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent VersionShow = new Intent(getApplicationContext(),
						Versionshow.class);
				startActivity(VersionShow);
			}
		});
		
		new_version_detect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// what=1 shows the progress bar before the check begins. The listener later posts
				// what=0 to hide it whatever the outcome.
				Message message = handler.obtainMessage(1, "lala");
				handler.sendMessage(message);
				
				MobclickAgent.update(More.this);
				MobclickAgent.updateAutoPopup = false;
				MobclickAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int arg) {
						Message message = handler.obtainMessage(0, "lala");
						handler.sendMessage(message);
						switch (arg) {
						case 0: // has update
							MobclickAgent.showUpdateDialog(More.this);
							Log.i(TAG, "show dialog");
							break;
						case 1: // has no update
							// getParent() is the activity this one is embedded in, such as the
							// FuncTab host, so the toast is shown through that context. Result 2
							// shows the same NoUpdate text as result 1.
							Toast.makeText(getParent(), R.string.NoUpdate,
									Toast.LENGTH_SHORT).show();
							break;
						case 2: // none wifi
							Toast.makeText(getParent(), R.string.NoUpdate,
									Toast.LENGTH_SHORT).show();
							break;
						case 3: // time out
							Toast.makeText(getParent(), R.string.NetTimeout,
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
			}
		});
	}

	/**
	 * The handler is a field created with the activity, on the UI thread, so both button and
	 * listener code can post to it. what 0 hides the bar and 1 shows it, and other values are
	 * ignored.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 0)
				EnableProgress(false);
			else if (message.what == 1)
				EnableProgress(true);
		}
	};

	/**
	 * GONE removes the bar from the layout rather than only hiding it.
	 */
	private void EnableProgress(boolean en) {
		if (en)
			image_progress.setVisibility(View.VISIBLE);
		else
			image_progress.setVisibility(View.GONE);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("functionTab", "onKeyDown");
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
			}
			break;
		}

		return false;
	}
}
