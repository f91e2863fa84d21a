/*
 * Holds one message (ids, post time, title, text, a thumbnail ImageStyle and a list of further
 * images), filled either from server JSON by parseJsonFetchInfo or from a message row by
 * DataHelper.GetMsgList. The string constants are the message table's column names, while the JSON
 * keys read here are separate literals such as userid and filetext. Both paths pass a
 * space-separated URI string through ParseImageList, and DataHelper writes file_text in that same
 * format.
 */
package com.ralvano.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MMMessage {
	public static final String ID = "msgid";
	public static final String USERID = "userId";
	public static final String POST_TIME = "time";	
	public static final String TITLE = "title";
	public static final String TEXT = "text";
	public static final String FILE_TEXT = "file_text";
	public static final String FILE_THUMB = "file_t";
	public static final String IMAGE_COUNT = "image_count";
	public static final String COMMENTT_COUNT = "comment_count";
	public static final String HOT_DEGREE = "hot_degree";
	
	
	private String id;
	private String userId;
	private Date msgTime; 
	private String title;
	private String text;	
	
	private ImageStyle imageThumbURL;
	/**
	 * Both constructors create this list, and ParseImageList appends to it without clearing, so
	 * parsing twice accumulates entries.
	 */
	public ArrayList<ImageStyle> ImageList;	
	public int tweetedCount;
	public int commentCount;
	public int hotDegree = 0;
		
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Date getTime() {
		return msgTime;
	}

	public void setTime(Date time) {
		this.msgTime = time;
	}

	public ImageStyle getImageThumbURL() {
		return imageThumbURL;
	}

	public void setImageThumbURL(ImageStyle imageURL) {
		this.imageThumbURL = imageURL;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String tt) {
		this.title = tt;
	}

	public MMMessage(String msgid) {
		this.id = msgid;
		this.ImageList = new ArrayList<ImageStyle>();
	}

	public MMMessage() {
		this.ImageList = new ArrayList<ImageStyle>();
	}
	
	public void setCommentCount(int c) {
		this.commentCount = c;
	}

	public int getCommentCount() {
		return commentCount;
	}
	
	// space-separated URIs; the one ending in "thumb.jpg" becomes the thumbnail (style 2 = uri)
	public void ParseImageList(String imagelist)
	{
		// Consecutive spaces yield empty tokens, which the check below skips. For example, "a.jpg
		// b_thumb.jpg c.jpg" sets the thumbnail to b_thumb.jpg and ImageList to [a.jpg, c.jpg]. If
		// several tokens end in thumb.jpg, the last one wins.
		String[] list = imagelist.split(" ");
		for (int i = 0; i < list.length; i++) {
			if (!list[i].equals("")){
			if (list[i].endsWith("thumb.jpg")){
				ImageStyle image = new ImageStyle(2,list[i]);
				this.imageThumbURL = image;
			}
			else {
				ImageStyle image = new ImageStyle(2,list[i]);
				this.ImageList.add(image);
			}
			}
		}
		
		// Without a thumb.jpg token, the first image doubles as thumbnail. If no image tokens
		// exist at all, get(0) throws IndexOutOfBoundsException.
		if (this.imageThumbURL == null)
			this.imageThumbURL = this.ImageList.get(0);
	}
	
	public void parseJsonFetchInfo(JSONObject msg){
		try {
			this.setId(msg.getString("msgid"));
			this.setUserId(msg.getString("userid"));
			this.setText(msg.getString("text"));
			this.setTitle(msg.getString("title"));
			// The time value is read as milliseconds since the epoch, which is how Date(long)
			// interprets it.
			Date msgTime =new Date(msg.getLong("time"));
			this.setTime(msgTime);

			// The thumbnail is chosen inside ParseImageList, so a later setImageThumbURL call
			// overrides it.
			String imageURLS = msg.getString("filetext");
			this.ParseImageList(imageURLS);
			
			this.hotDegree = msg.getInt("hotDegree");
		} catch (JSONException e) {
			Log.v("JSONException",e.toString());
		}
	}
}
