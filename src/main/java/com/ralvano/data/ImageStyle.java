/*
 * Describes one image: Style says how Image is to be read (per the field note, 1 for a file, 2 for
 * a URI), alongside size, score and grade count. The string constants are the column names of
 * DataHelper's two favourite tables. parseJsonFetchInfo fills the object from a server JSON
 * object.
 */
package com.ralvano.data;

import android.util.Log;

import com.ralvano.util.CustomDebug;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageStyle {
	
	public static final String ID = "image_id";
	public static final String STYLE = "style";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String SCORE = "score";
	public static final String GRADE_COUNT = "gradecount";
	
	public int Style = 0;//1,file;2,uri
	public Object Image;
	public int height;
	public int width;
	public int score;
	public int GradeCount;
	
	public ImageStyle(){		
	}
		
	public ImageStyle(int st,Object image){
		this.Style = st;
		this.Image = image;
	}
	
	/**
	 * Style is set to 2 only after every key has been read, so on a missing key the fields read
	 * before it stay set, Style keeps its old value and the error is only logged; the JSON key
	 * degree feeds score.
	 */
	public void parseJsonFetchInfo(JSONObject msg){
		try {
			this.Image = msg.getString("fileID");
			this.height = msg.getInt("height");
			this.width = msg.getInt("width");
			this.score = msg.getInt("degree");
			this.GradeCount = msg.getInt("gradecount");
			
			this.Style = 2;
			
			CustomDebug.CustomLogLow("parseJsonFetchInfo", "this.Image = "+this.Image.toString()+ " this.height = "+this.height+" this.width = "+this.width+" this.score = "+this.score);
			
		} catch (JSONException e) {
			Log.v("JSONException",e.toString());
		}
	}
}
