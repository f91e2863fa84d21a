/*
 * Offline placeholder that FuncTab shows as its only tab when sign-in was skipped. It shows the
 * offline icon and tip. Tapping the icon checks the network again and, once it is available,
 * restarts IdentityCheck and finishes this screen.
 */
package com.ralvano.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvano.util.NetCheck;
import com.jalmetro.R;

public class NoNetAlart extends Activity {
	
	private LinearLayout warning_area;
	private TextView titlebar_name;
	private ImageView titlebar_point_nor;
	private ImageView warning_icon;
	private ImageView warning_tips;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.full_warning);
		
		InitData();
		SetShow();
		AddControl();
	}

	private void InitData() {
		warning_area = (LinearLayout)findViewById(R.id.warning_area);
		titlebar_name = (TextView)findViewById(R.id.titlebar_name);
		titlebar_point_nor = (ImageView)findViewById(R.id.titlebar_point_nor);
		warning_icon = (ImageView)findViewById(R.id.warning_icon);
		warning_tips = (ImageView)findViewById(R.id.warning_tips);
	}

	private void SetShow() {
		titlebar_point_nor.setVisibility(View.VISIBLE);
		warning_icon.setImageResource(R.drawable.btn_offline);
		warning_icon.setClickable(true);
		warning_tips.setImageResource(R.drawable.text_offline);
		
	}

	private void AddControl() {
		warning_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap does nothing while the network is still unavailable. Once it is up,
				// IdentityCheck runs its sign-in flow again.
				if(IsNetConnected()){
					Intent identitycheck = new Intent(getApplicationContext(), IdentityCheck.class);
					startActivity(identitycheck);
					finish();
				}
			}
		});
	}

	private boolean IsNetConnected() {
		return NetCheck.CheckNetAvailable(this);
	}
}
