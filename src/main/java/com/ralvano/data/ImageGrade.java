/*
 * Pairs an image id with an integer grade; the constants name the image_grade columns DataHelper
 * reads and writes.
 */
package com.ralvano.data;

public class ImageGrade {
	public static final String IMAGE_ID = "image_id";
	public static final String GRADE = "grade";
	
	public String ImageID;
	public int ImageGrade;
	
	public ImageGrade(String id,int grade)
	{
		this.ImageID = id;
		this.ImageGrade = grade;
	}
	
	public ImageGrade(){
		
	}
	
	
}
