/*
 * Sets up the main tabbed screen from the sign-in state that IdentityCheck stores in the shared
 * GlobalInfo. When isChecked is true, it adds four tabs, each hosting its own activity, and a
 * RadioGroup switches between them by tag. When it is false, it adds a single tab showing
 * NoNetAlart. Pressing Back opens a confirm dialog, and confirming closes every activity
 * registered with gi.am.
 */
package com.ralvano.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.ralvano.data.GlobalInfo;
import com.jalmetro.R;

public class FuncTab extends TabActivity {

	private TabHost tabHost;
	RadioButton radio_button0;
	private RadioGroup group;
	private GlobalInfo gi;

	/**
	 * Each string serves as both the tab's tag and its indicator, so the radio listener must
	 * select tabs with these same constants.
	 */
	public static final String TAB_HOME = "tabHome";
	public static final String TAB_Collect = "tabCollect";
	public static final String TAB_Rank = "tabRank";
	public static final String TAB_More = "tabMore";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.func_tab);
		gi = (GlobalInfo)getApplicationContext();
		group = (RadioGroup) this.findViewById(R.id.main_radio);
		tabHost = this.getTabHost();
		
		if(gi.isChecked){
			tabHost.addTab(tabHost
					.newTabSpec(TAB_HOME)
					.setIndicator(TAB_HOME)
					.setContent(new Intent(FuncTab.this, MainGridList.class)));
			
			// The home tab is added first and is therefore already current. Checking this button
			// before the listener is attached keeps the radio bar in step with it without firing a
			// tab change.
			radio_button0 = (RadioButton)findViewById(R.id.radio_button0);
			radio_button0.setChecked(true);
			
			tabHost.addTab(tabHost
					.newTabSpec(TAB_Collect)
					.setIndicator(TAB_Collect)
					.setContent(new Intent(FuncTab.this, FavoratePhotoWall.class)));
			
			tabHost.addTab(tabHost
					.newTabSpec(TAB_Rank)
					.setIndicator(TAB_Rank)
					.setContent(new Intent(FuncTab.this, RankShow.class)));
			
			tabHost.addTab(tabHost
					.newTabSpec(TAB_More)
					.setIndicator(TAB_More)
					.setContent(new Intent(FuncTab.this, More.class)));
	
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Each button id maps to one tag. An id not listed here leaves the current tab
					// unchanged.
					switch (checkedId) {
					case R.id.radio_button0:
						tabHost.setCurrentTabByTag(TAB_HOME);
						break;
					case R.id.radio_button1:
						tabHost.setCurrentTabByTag(TAB_Collect);
						break;
					case R.id.radio_button2:
						tabHost.setCurrentTabByTag(TAB_Rank);
						break;
					case R.id.radio_button3:
						tabHost.setCurrentTabByTag(TAB_More);
						break;
					default:
						break;
					}
				}
			});
		}
		else{
			// Only the home tag exists on this path, and no radio listener is attached, so the
			// buttons cannot switch tabs.
			tabHost.addTab(tabHost
					.newTabSpec(TAB_HOME)
					.setIndicator(TAB_HOME)
					.setContent(new Intent(FuncTab.this, NoNetAlart.class)));
		}
	}

	protected void dialogForExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// finishAll acts on the activities that registered with gi.am, for example
						// MainGridList in its InitData.
						gi.am.finishAll();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("functionTab", "onKeyDown");
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A repeat count of zero means only the first Back event opens the dialog, so holding
			// the key does not stack dialogs. The method returns false for every key.
			if (event.getRepeatCount() == 0) {
				dialogForExit();
			}
			break;
		}

		return false;
	}
}
