/*
 * Shows an about page with the installed version name, contact lines and a fixed change note, plus
 * a title-bar back button that finishes the activity. onCreate reads the version before
 * addControlShow so the label has it. initControl must bind the views before addControlShow and
 * addControlListener touch them.
 */
package com.ralvano.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetro.R;

public class Versionshow extends  Activity 
{
	private TextView version_desciption;
	private TextView version_desciption1;
	private TextView version_desciption2;
	private TextView version_tips;
	private TextView version_detail;
	
	private Button title_back; 
	private TextView titlebar_name;
	private ImageView titlebar_fake_right;
	private String appVersion;
	
	public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.version_show);
        
        getPackageVersion();
        initControl();
        addControlShow();
		addControlListener();
	}
	
	private void initControl()
	{
		 title_back=(Button)findViewById(R.id.titlebar_back); 
		 version_desciption=(TextView)findViewById(R.id.version_desciption); 
		 version_desciption1=(TextView)findViewById(R.id.version_desciption1); 
		 version_desciption2=(TextView)findViewById(R.id.version_desciption2); 
		 version_tips=(TextView)findViewById(R.id.version_tips); 
		 version_detail=(TextView)findViewById(R.id.version_detail); 
		 titlebar_name = (TextView)findViewById(R.id.titlebar_name);	 
		 titlebar_fake_right = (ImageView)findViewById(R.id.titlebar_fake_right);	 
	}
	
	private void addControlShow()
	{
		titlebar_name.setText(R.string.about);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setTextColor(Color.WHITE);
		title_back.setVisibility(View.VISIBLE);
		title_back.setText(R.string.back);
		title_back.setTextColor(Color.WHITE);
		titlebar_fake_right.setVisibility(View.VISIBLE);
		
		version_desciption.setText("版本: " + appVersion);
		version_desciption1.setText("QQ群: 等待中");
		version_desciption2.setText("email: support@mail.example");
		version_tips.setText( "说明:");
		version_detail.setText( "氧气壁纸为你提供丰富多彩的壁纸资源，请大家不要错过哦~~\n\n" 
		+ "v0.1.1 修改记录\n" 
	+ "  新版本发布\n");
	}
		
	private void addControlListener()
	{	
		// The back button only finishes this activity, returning to whichever screen started it.
		View.OnClickListener listener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}};
			
		title_back.setOnClickListener(listener);
	}
	
	/**
	 * Reads this package's versionName from the package manager. If the lookup throws, appVersion
	 * stays null and, through string concatenation, the version label ends in the text null.
	 */
	private void getPackageVersion()
	{
		PackageManager manager = this.getPackageManager();
	    PackageInfo info;
		try 
		{
			info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
