/*
 * Owns one writable SQLite database opened through SqliteHelper and maps rows to and from the
 * model objects in four tables: messages, favourite images, favourite thumbnails and image grades.
 * Every table has an insert, a delete by id, an update by id, a read that appends every row to a
 * caller-supplied list, and a save-list that clears the table and then inserts each element. The
 * database opens in the constructor and stays open until Close.
 */
package com.ralvano.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralvano.data.ImageGrade;
import com.ralvano.data.ImageStyle;
import com.ralvano.data.MMMessage;

import java.util.ArrayList;
import java.util.Date;

public class DataHelper  {
	private static String DB_NAME = "o2mm.db";
	private static int DB_VERSION = 1;
	private SqliteHelper dbHelper;
	private SQLiteDatabase db;

	public DataHelper(Context context) {
		dbHelper = new SqliteHelper(context, DB_NAME, null, DB_VERSION );
		// Opening runs SqliteHelper.onCreate on first use, or onUpgrade when DB_VERSION is higher
		// than the version stored in the file.
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * After this, any other method on this instance throws IllegalStateException, because db is
	 * closed and nothing reopens it.
	 */
	public void Close()
	{
		db.close();
		dbHelper.close();
	}

	/**
	 * Inserts a new row even when one with the same msgid exists, since msgid has no unique
	 * constraint, and returns the new _id, or -1 if the insert fails. A null title or text is
	 * stored as "", but a null time or thumbnail throws NullPointerException.
	 */
	public Long SaveMessage(MMMessage msg)
	{
		ContentValues initalValues = new ContentValues();    
		initalValues.put(MMMessage.ID, msg.getId());
		initalValues.put(MMMessage.USERID, msg.getUserId());
		initalValues.put(MMMessage.POST_TIME,msg.getTime().getTime());
		initalValues.put(MMMessage.TITLE,msg.getTitle() == null?"":msg.getTitle());
		initalValues.put(MMMessage.TEXT,msg.getText() == null?"":msg.getText());

		// Two images a and b give "a b ", a trailing-space string that ParseImageList reads back
		// while skipping empty tokens. The thumbnail goes separately into file_t.
		String filetext = "";
		for (int i = 0;i < msg.ImageList.size();i++)
		{	filetext =filetext + msg.ImageList.get(i).Image.toString() + " ";  }

		initalValues.put(MMMessage.FILE_TEXT, filetext);
		initalValues.put(MMMessage.FILE_THUMB, msg.getImageThumbURL().Image.toString());
		initalValues.put(MMMessage.COMMENTT_COUNT, msg.commentCount);
		initalValues.put(MMMessage.IMAGE_COUNT, msg.ImageList.size());
		initalValues.put(MMMessage.HOT_DEGREE, msg.hotDegree);

		Long uid = db.insert(SqliteHelper.TB_MSG_NAME, null, initalValues);
		Log.e("SaveMessage", uid+"");
		return uid;
	}

	/**
	 * Deletes every row with this msgid and does nothing if none match.
	 */
	public void RemoveMessage(String msgid)
	{
		db.delete(SqliteHelper.TB_MSG_NAME, MMMessage.ID+"=?", new String[]{String.valueOf(msgid)});
	}

	/**
	 * Rewrites all columns of each row whose msgid matches; if none match, nothing is inserted,
	 * and the changed-row count is only logged.
	 */
	public void UpdateMessage(MMMessage msg)
	{
		ContentValues initalValues = new ContentValues();    
		initalValues.put(MMMessage.ID, msg.getId());
		initalValues.put(MMMessage.USERID, msg.getUserId());
		initalValues.put(MMMessage.POST_TIME,msg.getTime().getTime());
		initalValues.put(MMMessage.TITLE,msg.getTitle() == null?"":msg.getTitle());
		initalValues.put(MMMessage.TEXT,msg.getText() == null?"":msg.getText());

		String filetext = "";
		for (int i = 0;i < msg.ImageList.size();i++)
		{	filetext =filetext + msg.ImageList.get(i).Image.toString() + " ";  }

		initalValues.put(MMMessage.FILE_TEXT, filetext);
		initalValues.put(MMMessage.FILE_THUMB, msg.getImageThumbURL().Image.toString());
		initalValues.put(MMMessage.COMMENTT_COUNT, msg.commentCount);
		initalValues.put(MMMessage.IMAGE_COUNT, msg.ImageList.size());
		initalValues.put(MMMessage.HOT_DEGREE, msg.hotDegree);

		int uid = db.update(SqliteHelper.TB_MSG_NAME, 
				initalValues, 
                MMMessage.ID+"=?", new String[]{String.valueOf(msg.getId())});  
		Log.e("UpdateMessage", uid+"");
	}

	/**
	 * The query has no ORDER BY, so the msgid of whichever row comes first is returned, and the
	 * loop runs at most once because of the break. An empty table returns "", since moveToFirst on
	 * an empty cursor leaves isAfterLast true.
	 */
	public String GetLastestMsgId() 
	{
		String id = "";
		Cursor cursor = db.query(SqliteHelper.TB_MSG_NAME
				,null
				,null,null,null,null,null);

		cursor.moveToFirst();
		while((!cursor.isAfterLast())) 
		{
			id = cursor.getString(cursor.getColumnIndex(MMMessage.ID));
			break;
		}
		cursor.close();
		return id;
	}


	/**
	 * Appends to wbilist without clearing it. image_count is not read back; ImageList is rebuilt
	 * from file_text instead.
	 */
	public void GetMsgList(ArrayList<MMMessage> wbilist){
		Cursor cursor = db.query(SqliteHelper.TB_MSG_NAME
				,null
				,null,null,null,null,null);

		cursor.moveToFirst();
		while((!cursor.isAfterLast())) 
		{
			MMMessage wb = new MMMessage();
			wb.setId(cursor.getString(cursor.getColumnIndex(MMMessage.ID)));
			wb.setUserId(cursor.getString(cursor.getColumnIndex(MMMessage.USERID)));
			wb.setTime(new Date(cursor.getLong(cursor.getColumnIndex(MMMessage.POST_TIME))));
			wb.setTitle(cursor.getString(cursor.getColumnIndex(MMMessage.TITLE)));
			wb.setText(cursor.getString(cursor.getColumnIndex(MMMessage.TEXT)));
			// ParseImageList may pick a thumbnail from the list, and the next line replaces it
			// with the stored file_t. A row whose file_text holds no URI makes ParseImageList
			// throw IndexOutOfBoundsException.
			wb.ParseImageList(cursor.getString(cursor.getColumnIndex(MMMessage.FILE_TEXT)));
			wb.setImageThumbURL(new ImageStyle(2, cursor.getString(cursor.getColumnIndex(MMMessage.FILE_THUMB))));
			wb.commentCount = cursor.getInt(cursor.getColumnIndex(MMMessage.COMMENTT_COUNT));
			wb.hotDegree = cursor.getInt(cursor.getColumnIndex(MMMessage.HOT_DEGREE));

			wbilist.add(wb);

			cursor.moveToNext();
		}
		cursor.close();
	}
	
	/**
	 * The clear and the inserts are separate statements with no transaction, so a failure partway
	 * leaves only the messages saved before it.
	 */
	public void SaveMsgList(ArrayList<MMMessage> wblist)
	{
		ClearMsgList();
		for (MMMessage wb : wblist)
		{
			SaveMessage(wb);
		}
	}
	
	public void ClearMsgList()
	{
		db.delete(SqliteHelper.TB_MSG_NAME, null,null);
	}


	/**
	 * image_id is Image.toString(), so a null Image throws NullPointerException. Saving the same
	 * image twice creates two rows.
	 */
	public Long SaveImageFav(ImageStyle img){
		ContentValues initalValues = new ContentValues();    
		initalValues.put(ImageStyle.ID, img.Image.toString());
		initalValues.put(ImageStyle.STYLE,img.Style);
		initalValues.put(ImageStyle.WIDTH, img.width);
		initalValues.put(ImageStyle.HEIGHT,img.height);
		initalValues.put(ImageStyle.SCORE, img.score);
		initalValues.put(ImageStyle.GRADE_COUNT, img.GradeCount);

		Long uid = db.insert(SqliteHelper.TB_IMAGE_FAV_NAME, null, initalValues);
		Log.e("SaveImage", uid+"");
		return uid;
	}

	/**
	 * The argument is matched against image_id.
	 */
	public void RemoveImageFav(String msgid)
	{
		db.delete(SqliteHelper.TB_IMAGE_FAV_NAME, ImageStyle.ID+"=?", new String[]{String.valueOf(msgid)});
	}
	
	/**
	 * Matches rows by image_id, which is also written back unchanged among the columns.
	 */
	public void UpdateImageFav(ImageStyle img)
	{
		ContentValues initalValues = new ContentValues();    
		initalValues.put(ImageStyle.ID, img.Image.toString());
		initalValues.put(ImageStyle.STYLE,img.Style);
		initalValues.put(ImageStyle.WIDTH, img.width);
		initalValues.put(ImageStyle.HEIGHT,img.height);
		initalValues.put(ImageStyle.SCORE, img.score);
		initalValues.put(ImageStyle.GRADE_COUNT, img.GradeCount);

		int uid = db.update(SqliteHelper.TB_IMAGE_FAV_NAME, 
				initalValues, 
				ImageStyle.ID+"=?", new String[]{img.Image.toString()});  
		Log.e("UpdateMessage", uid+"");
	}

	public void GetImageFavList(ArrayList<ImageStyle> imglist){
		Cursor cursor = db.query(SqliteHelper.TB_IMAGE_FAV_NAME, 
				null, 
				null, 
				null, 
				null,
				null,
				null);

		cursor.moveToFirst();
		while((!cursor.isAfterLast())) 
		{
			ImageStyle wb = new ImageStyle();
			wb.Image = cursor.getString(cursor.getColumnIndex(ImageStyle.ID));
			wb.Style = cursor.getInt(cursor.getColumnIndex(ImageStyle.STYLE));
			wb.width = cursor.getInt(cursor.getColumnIndex(ImageStyle.WIDTH));
			wb.height = cursor.getInt(cursor.getColumnIndex(ImageStyle.HEIGHT));
			wb.score = cursor.getInt(cursor.getColumnIndex(ImageStyle.SCORE));
			wb.GradeCount = cursor.getInt(cursor.getColumnIndex(ImageStyle.GRADE_COUNT));
			

			imglist.add(wb);

			cursor.moveToNext();
		}
		cursor.close();
	}
	
	public void SaveImageFavList(ArrayList<ImageStyle> wblist)
	{
		ClearImageFavList();
		for (ImageStyle wb : wblist)
		{
			SaveImageFav(wb);
		}
	}
	
	public void ClearImageFavList()
	{
		db.delete(SqliteHelper.TB_IMAGE_FAV_NAME, null,null);
	}

	
	public Long SaveImageFavThumb(ImageStyle img){
		ContentValues initalValues = new ContentValues();    
		initalValues.put(ImageStyle.ID, img.Image.toString());
		initalValues.put(ImageStyle.STYLE,img.Style);
		initalValues.put(ImageStyle.WIDTH, img.width);
		initalValues.put(ImageStyle.HEIGHT,img.height);
		initalValues.put(ImageStyle.SCORE, img.score);
		initalValues.put(ImageStyle.GRADE_COUNT, img.GradeCount);

		Long uid = db.insert(SqliteHelper.TB_IMAGE_FAV_THUMB_NAME, null, initalValues);
		Log.e("SaveImage", uid+"");
		return uid;
	}

	public void RemoveImageFavThumb(String msgid)
	{
		db.delete(SqliteHelper.TB_IMAGE_FAV_THUMB_NAME, ImageStyle.ID+"=?", new String[]{String.valueOf(msgid)});
	}

	public void UpdateImageFavThumb(ImageStyle img){
		ContentValues initalValues = new ContentValues();    
		initalValues.put(ImageStyle.ID, img.Image.toString());
		initalValues.put(ImageStyle.STYLE,img.Style);
		initalValues.put(ImageStyle.WIDTH, img.width);
		initalValues.put(ImageStyle.HEIGHT,img.height);
		initalValues.put(ImageStyle.SCORE, img.score);
		initalValues.put(ImageStyle.GRADE_COUNT, img.GradeCount);

		int uid = db.update(SqliteHelper.TB_IMAGE_FAV_THUMB_NAME, 
				initalValues, 
				ImageStyle.ID+"=?", new String[]{img.Image.toString()});  
		Log.e("UpdateImageFav", uid+"");
	}

	/**
	 * Each row is inserted at index 0, so the list comes back reversed from query order.
	 */
	public void GetImageFavThumbList(ArrayList<ImageStyle> imglist)
	{
		Cursor cursor = db.query(SqliteHelper.TB_IMAGE_FAV_THUMB_NAME, 
				null, 
				null, 
				null, 
				null,
				null,
				null);

		cursor.moveToFirst();
		while((!cursor.isAfterLast())) 
		{
			ImageStyle wb = new ImageStyle();
			wb.Image = cursor.getString(cursor.getColumnIndex(ImageStyle.ID));
			wb.Style = cursor.getInt(cursor.getColumnIndex(ImageStyle.STYLE));
			wb.width = cursor.getInt(cursor.getColumnIndex(ImageStyle.WIDTH));
			wb.height = cursor.getInt(cursor.getColumnIndex(ImageStyle.HEIGHT));
			wb.score = cursor.getInt(cursor.getColumnIndex(ImageStyle.SCORE));
			wb.GradeCount = cursor.getInt(cursor.getColumnIndex(ImageStyle.GRADE_COUNT));
			
			// Paired with SaveImageFavThumbList, which inserts from last to first, [A,B,C] is
			// stored as C,B,A; when rows are read in insertion order the list grows as [C], then
			// [B,C], then [A,B,C], restoring the original order.
			imglist.add(0,wb);
			cursor.moveToNext();
		}
		cursor.close();
	}
	
	public void SaveImageFavThumbList(ArrayList<ImageStyle> wblist){
		ClearImageFavThumbList();
		// Counts down from size to 1 and saves element i-1, which writes the list in reverse; an
		// empty list only clears the table.
		for (int i=wblist.size();i>0;i--)
		{
			SaveImageFavThumb(wblist.get(i-1));
		}
	}
	
	public void ClearImageFavThumbList()
	{
		db.delete(SqliteHelper.TB_IMAGE_FAV_THUMB_NAME, null,null);
	}
	
	
	
	/**
	 * Duplicate image ids are allowed; UpdateImageGrade changes every row whose image_id matches.
	 */
	public Long SaveImageGrade(ImageGrade img){
		ContentValues initalValues = new ContentValues();    
		initalValues.put(ImageGrade.IMAGE_ID, img.ImageID);
		initalValues.put(ImageGrade.GRADE, img.ImageGrade);
		

		Long uid = db.insert(SqliteHelper.TB_IMAGE_GRADE_NAME, null, initalValues);
		Log.e("SaveImageGrade", uid+"");
		return uid;
	}

	public void RemoveImageGrade(String imageid)
	{
		db.delete(SqliteHelper.TB_IMAGE_GRADE_NAME, ImageGrade.IMAGE_ID+"=?", new String[]{String.valueOf(imageid)});
	}

	public void UpdateImageGrade(ImageGrade img)
	{
		ContentValues initalValues = new ContentValues();    
		initalValues.put(ImageGrade.IMAGE_ID, img.ImageID);
		initalValues.put(ImageGrade.GRADE, img.ImageGrade);

		int uid = db.update(SqliteHelper.TB_IMAGE_GRADE_NAME, 
				initalValues, 
				ImageGrade.IMAGE_ID+"=?", new String[]{String.valueOf(img.ImageID)});  
		Log.e("UpdateImageGrade", uid+"");
	}

	/**
	 * Appends one ImageGrade per row to imglist in query order, without clearing it.
	 */
	public void GetImageGradeList(ArrayList<ImageGrade> imglist)
	{
		Cursor cursor = db.query(SqliteHelper.TB_IMAGE_GRADE_NAME, 
				null, 
				null, 
				null, 
				null,
				null,
				null);

		cursor.moveToFirst();
		while((!cursor.isAfterLast())) 
		{
			ImageGrade wb = new ImageGrade();
			wb.ImageID = cursor.getString(cursor.getColumnIndex(ImageGrade.IMAGE_ID));
			wb.ImageGrade = cursor.getInt(cursor.getColumnIndex(ImageGrade.GRADE));

			imglist.add(wb);
			cursor.moveToNext();
		}
		cursor.close();
	}
	
	public void SaveImageGradeList(ArrayList<ImageGrade> wblist)
	{
		ClearImageGradeList();
		for (ImageGrade wb : wblist)
		{
			SaveImageGrade(wb);
		}
	}
	
	public void ClearImageGradeList()
	{
		db.delete(SqliteHelper.TB_IMAGE_GRADE_NAME, null,null);
	}
}
