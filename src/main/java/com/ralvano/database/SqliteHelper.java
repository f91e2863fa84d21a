/*
 * Extends SQLiteOpenHelper and defines the table names and schema that DataHelper uses. onCreate
 * drops six table names but creates only message, image_fav, image_fav_thumb and image_grade.
 * onUpgrade drops those four, which discards all stored rows, and runs onCreate again.
 * updateColumn stands apart, altering only the message table.
 */
package com.ralvano.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SqliteHelper extends SQLiteOpenHelper{
	public static final String KEY_ROWID = "_id";
	public static final String TB_MSG_NAME = "message";
	public static final String TB_DAILY_REPORT_NAME = "daily_report";
	public static final String TB_PERUSE_REPORT_NAME = "peruse_report";
	public static final String TB_IMAGE_FAV_NAME = "image_fav";
	public static final String TB_IMAGE_FAV_THUMB_NAME = "image_fav_thumb";
	public static final String TB_IMAGE_GRADE_NAME = "image_grade";
	
	
	public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}


    /**
     * The drops cover the call from onUpgrade, where the tables still exist; on a fresh file they
     * do nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    	db.execSQL("DROP TABLE IF EXISTS " + TB_MSG_NAME);
    	db.execSQL("DROP TABLE IF EXISTS " + TB_DAILY_REPORT_NAME);
    	db.execSQL("DROP TABLE IF EXISTS " + TB_PERUSE_REPORT_NAME);
    	db.execSQL("DROP TABLE IF EXISTS " + TB_IMAGE_FAV_NAME);
    	db.execSQL("DROP TABLE IF EXISTS " + TB_IMAGE_FAV_THUMB_NAME);
    	db.execSQL("DROP TABLE IF EXISTS " + TB_IMAGE_GRADE_NAME);
    	
			// Column names match the MMMessage constants. _id is the row id that insert returns,
			// and msgid is not unique. SQLite gives the declared type Long NUMERIC affinity, so
			// millisecond times are stored as integers.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+ TB_MSG_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
					"msgid text," +
					"userId text," +
					"time Long," +
					"title text," +
					"text text," +					
					"file_text text," +
					"file_t text," +
					"image_count Integer," +
					"comment_count Integer," +
					"hot_degree Integer" +
					")");
			
			// Column names match the ImageStyle constants, and the thumbnail table below uses the
			// same layout.
			db.execSQL("CREATE TABLE IF NOT EXISTS "+ TB_IMAGE_FAV_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
					"image_id text," +
					"style Integer," +
					"width Integer," +
					"height Integer," +
					"gradecount Integer," +
					"score Integer" +
					")");

			db.execSQL("CREATE TABLE IF NOT EXISTS "+ TB_IMAGE_FAV_THUMB_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
					"image_id text," +
					"style Integer," +
					"width Integer," +
					"height Integer," +
					"gradecount Integer," +
					"score Integer" +
					")");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS "+ TB_IMAGE_GRADE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
					"image_id text," +
					"grade Integer" +
					")");
			
			Log.e("Database", "onCreate@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
    }

    /**
     * oldVersion and newVersion are not consulted, so every upgrade rebuilds the schema from
     * scratch.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
		 db.execSQL("DROP TABLE IF EXISTS " + TB_MSG_NAME);
		 db.execSQL("DROP TABLE IF EXISTS " + TB_IMAGE_FAV_NAME);
		 db.execSQL("DROP TABLE IF EXISTS " + TB_IMAGE_FAV_THUMB_NAME);
		 db.execSQL("DROP TABLE IF EXISTS " + TB_IMAGE_GRADE_NAME);
		 
		 onCreate(db);
	
		 Log.e("Database", "onUpgrade");
    }
    /***
     * 修改字段属性
     */
    public void updateColumn(SQLiteDatabase db, String oldColumn, String newColumn, String typeColumn)
    {
      try
      {
        // SQLite has no CHANGE: the column is added under its new name and type, filled from the
        // old one, and the old one dropped. Any failure is only printed.
        db.execSQL("ALTER TABLE message ADD COLUMN " + newColumn + " " + typeColumn);
        db.execSQL("UPDATE message SET " + newColumn + " = " + oldColumn);
        db.execSQL("ALTER TABLE message DROP COLUMN " + oldColumn);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
	
}
