/*
 * Application subclass holding process-wide state that screens share: login credentials, an
 * ActivityManagement instance, the currently selected image and message, and first-use flags that
 * SetFirstUse sets together.
 */
package com.ralvano.data;

import android.app.Application;

import com.ralvano.util.ActivityManagement;

public class GlobalInfo extends Application{
	public String UserID;
	public String Password;
	public ActivityManagement am=new ActivityManagement();
	public ImageStyle CurrentImg;
	public MMMessage CurrentMsg;
	public boolean isChecked = false;
	public boolean firstUse_ImageView = false;
	public boolean firstUse_Rank = false;
	
	public void SetFirstUse(boolean first){
		this.firstUse_ImageView = first;
		this.firstUse_Rank = first;
	}
}
