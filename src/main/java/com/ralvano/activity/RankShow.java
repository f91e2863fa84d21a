/*
 * Shows a server-fetched ranking of images one at a time, with the average score as stars and
 * text, the number of graders and the user's own stored grade. Each onResume, unless returning
 * from the detail screen, re-inflates the layout, runs InitData, starts InitImageList and wires
 * the click listeners. The fetch runs on a worker thread, and its Handler, on the UI thread, picks
 * the content view or a full-screen warning. Horizontal flings, seen in dispatchTouchEvent before
 * any view, step CurrentIndex with wraparound and reload the image. A tap on the image copies the
 * current entry into the shared application object and opens ImagePlayer, while isFliping and
 * needReset tie these gestures to the pause/resume cycle.
 */
package com.ralvano.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvano.data.GlobalInfo;
import com.ralvano.data.ImageGrade;
import com.ralvano.data.ImageStyle;
import com.ralvano.database.DataHelper;
import com.ralvano.util.AsyncImageLoader;
import com.ralvano.util.CustomDebug;
import com.ralvano.util.HttpApi;
import com.ralvano.util.ImageCache;
import com.jalmetro.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class RankShow  extends Activity  implements View.OnTouchListener,GestureDetector.OnGestureListener
{
	private static final String TAG = "RankShow";
	private ImageView myImageView;
	private AsyncImageLoader asyncImage = null;
	private ImageCache imagecache = null;
	private ProgressBar image_progress;
	private GestureDetector mGestureDetector = null;
	/**
	 * Minimum horizontal travel in pixels between the down and up points for a fling to change
	 * image; a swipe from x=400 to x=250 (150 px) qualifies.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	/**
	 * Minimum horizontal speed, in pixels per second as reported by GestureDetector, for a fling
	 * to count.
	 */
	private static final int FLING_MIN_VELOCITY = 200;
	
	private GlobalInfo gi;
	
	private DisplayMetrics dm;
	private int displayWidth;
	private int displayHeight;
	private int statusBarHeight;
	/**
	 * These margins and bar heights are in dip and are turned into pixels by DipToPx when
	 * InitImageShowData sizes the image.
	 */
	private final int restWhiteHeightDip = 10; //图片上下剩余边界
	private final int restWhiteWidthDip = 8; //图片左右剩余边界
	private final int navHeightDip = 49;
	private final int titleBarHeightDip = 44;
	private int navHeight;
	private int restWhiteHeight;
	private int restWhiteWidth;
	
	private ImageView star0;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private TextView all_score;
	private TextView all_grader;
	private TextView my_score;
	private TextView rank_count;
	
	private ArrayList<ImageStyle> imageranklist = null;
	private ArrayList<ImageGrade> imagegrade = null;
	private boolean isFirstUse = false;
	/**
	 * Copy of the list size taken on the worker thread after the fetch; nextImage and lastImage
	 * wrap around with it, and onFling ignores gestures while it is 0.
	 */
	private int ImageSize;
	/**
	 * Position in imageranklist of the image on screen; InitData resets it to 0 on every rebuild.
	 */
	private int CurrentIndex = 0;
	private int ImageShowHeight;
	private int ImageShowWidth;
	private TextView titlebar_name;
	private ImageView user_help;
	
	/**
	 * True when the next click on the image must be swallowed: set by a fling or by a down that
	 * closes the help overlay, and cleared by that click.
	 */
	private boolean isFliping = false;
	/**
	 * Cleared just before opening the detail screen, so the next onPause keeps the bitmap and the
	 * next onResume keeps the current list; onResume sets it back to true.
	 */
	private boolean needReset = true;
	private boolean isLoading = false; // a rank fetch is running; set and read on the UI thread
	
	
	private LinearLayout bottomarea;
	private LinearLayout content;
	private LinearLayout layoutImage;
	
	/**
	 * Held softly, so the collector may clear it, and releaseImageMem then has nothing to recycle.
	 */
	private SoftReference<Bitmap> bmp;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_show);
	}
	
	/**
	 * Rebinds every view field from the layout just set, so it must run after setContentView. The
	 * cache, loader and gesture detector are created once per instance, while both lists are
	 * emptied so a rebuild starts from scratch.
	 */
	private void InitData()
	{	
		content=(LinearLayout)findViewById(R.id.content); 
		myImageView = (ImageView)findViewById(R.id.myImageView);
		
		bottomarea=(LinearLayout)findViewById(R.id.bottomarea); 
		layoutImage=(LinearLayout)findViewById(R.id.layoutImage); 
		
		if (imagecache == null)
		{
			imagecache = new ImageCache();
		}
		if (asyncImage == null)
		{
			asyncImage = new AsyncImageLoader(imagecache);
		}
		
		image_progress = (ProgressBar)findViewById(R.id.image_progress);
		
		if (imageranklist != null)
		{
			imageranklist.clear();
		}else
		{
			imageranklist = new ArrayList<ImageStyle>();
		}
		
		gi = (GlobalInfo)getApplicationContext();
		if (mGestureDetector == null)
		{
			mGestureDetector = new GestureDetector(this);
		}
		
		star0 = (ImageView)findViewById(R.id.star0);
		star1 = (ImageView)findViewById(R.id.star1);
		star2 = (ImageView)findViewById(R.id.star2);
		star3 = (ImageView)findViewById(R.id.star3);
		star4 = (ImageView)findViewById(R.id.star4);
		
		all_score = (TextView)findViewById(R.id.all_score);
		all_grader = (TextView)findViewById(R.id.all_grader);
		my_score = (TextView)findViewById(R.id.my_score);
		rank_count = (TextView)findViewById(R.id.rank_count);
		
		if (imagegrade != null)
		{
			imagegrade.clear();
		}else
		{
			imagegrade = new ArrayList<ImageGrade>();
		}
		
		titlebar_name = (TextView)findViewById(R.id.titlebar_name);
		titlebar_name.setText(R.string.Rank);
		titlebar_name.setTextColor(Color.WHITE);
		titlebar_name.setVisibility(View.VISIBLE);
		
		user_help = (ImageView)findViewById(R.id.user_help);
		
		isFirstUse = gi.firstUse_Rank;
		
		CurrentIndex = 0;
	
	}
	
	private synchronized boolean GetFliping()
	{
		return isFliping;
	}
	
	private synchronized void SetFliping(boolean is)
	{
		 isFliping = is;
	}
	
	private synchronized boolean GetNeedReset()
	{
		return needReset;
	}
	
	private synchronized void SetNeedReset(boolean is)
	{
		needReset = is;
	}
	
	private void AddControl()
	{
		// A fling fires its callback from dispatchTouchEvent before the view sees the up event, so
		// isFliping is already set when this click arrives and a swipe does not also open the
		// detail page.
		myImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				if (GetFliping() )
				{
					SetFliping(false);
				}else
				{
					SetNeedReset(false);//现在要跳转到imageplay页面
					//前往详情页面
					gi.CurrentImg = imageranklist.get(CurrentIndex);
					GoToDetail();	
				}
			}
        });
		
		user_help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				ShowHelp(false);
			}
        });
		
	}
	
	private void GoToDetail()
	{
		Intent intent = new Intent(RankShow.this, ImagePlayer.class);
		intent.putExtra("where", "rank");
		startActivity(intent);
	}
	
	/**
	 * Each resume rebuilds the layout and refetches the list unless the last pause came from
	 * opening the detail page, or a fetch is still running; the flag is then set back to true for
	 * the next cycle.
	 */
	public void onResume() {
		super.onResume();
		CustomDebug.CustomLogLow(TAG, "onResume @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		if (GetNeedReset() && !isLoading)
		{	
			setContentView(R.layout.rank_show);
			InitData();	
			InitImageList();
			AddControl();
		} 
		SetNeedReset(true);
	}
	
	public void onPause() {
		CustomDebug.CustomLogLow(TAG, "onPause @***************************");
		super.onPause();
		// Skipped when leaving for the detail page, so the bitmap on screen survives and onResume
		// does not have to refetch.
		if (GetNeedReset())
		{
			releaseImageMem();
		}
		
	}
	
	private void SetShow(boolean showcontrol)
	{		
		EnableProgressBar(true);
		CustomDebug.CustomLogLow(TAG, "SetShow");
		// The placeholder colour goes in before recycling so the view stops drawing the old
		// bitmap. The loader then fills the view asynchronously at the computed maximum size, and
		// LoadImageListener hides the progress bar.
		myImageView.setImageResource(R.color.image_player_bg);
		
		releaseImageMem();
		
		asyncImage.GetBitmap(myImageView, imageranklist.get(CurrentIndex),new LoadImageListener(), ImageShowWidth, ImageShowHeight,true);
		
		// The help overlay shows only while the shared firstUse_Rank flag is set; clearing it both
		// here and locally stops it from reappearing on the next rebuild.
		if (isFirstUse)
		{
			SetFliping(true);
			ShowHelp(true);
			isFirstUse = false;
			gi.firstUse_Rank = false;
		}
		
		//设置评分栏
		ShowGradeArea();
		
	}
	
	
	private void releaseImageMem()
	{
		if(bmp!=null && bmp.get()!=null)
		{
			bmp.get().recycle();
			CustomDebug.CustomLogLow(TAG, "bmp.recycle()*************");
		}
	}
	
	private void InitImageShowData()
	{
		dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        displayWidth  = dm.widthPixels;  
        displayHeight = dm.heightPixels; 
        
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;     
        
        // Space left for the image under the status bar, title bar, nav bar and top and bottom
        // margins. At density 2.0 with a 1280 px display and a 50 px status bar: 1280-50-88-40-98
        // = 1004 px high, and 720-32 = 688 px wide on a 720 px display.
        ImageShowHeight = displayHeight - statusBarHeight - DipToPx(titleBarHeightDip) - DipToPx(restWhiteHeightDip)*2 - DipToPx(navHeightDip);
        ImageShowWidth = displayWidth - DipToPx(restWhiteWidthDip)*2;
	}
	
	
	private int DipToPx(float dip)
	{
		// Converts dip to pixels at the current density, truncating the result; at density 2.0, 44
		// dip gives 88 px.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip , getResources().getDisplayMetrics()); 
	}
	
	private void ShowHelp(boolean show)
	{
		CustomDebug.CustomLogLow(TAG, "ShowHelp = "+show);
		if (show)
		{
			user_help.setVisibility(View.VISIBLE);
		}else
		{
			user_help.setVisibility(View.GONE);
		}
	}
	
	private void InitImageList()
	{
		// Opened here and closed in the handler after the worker thread has read from it, so it
		// stays open for the whole fetch.
		final DataHelper dh = new DataHelper(this);
		
		// Created on the UI thread during onResume, so handleMessage runs there and may touch
		// views; the worker's result code arrives as message.what.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message message)
			{
				CustomDebug.CustomLogLow(TAG, "InitImageList handler ");
				isLoading = false;
				InitImageShowData();
				
				// 1 = fetch succeeded
				if (message.what == 1 ){
					if (imageranklist.size()==0)
					{
						NoRankWarning();
					}else
					{
						bottomarea.setVisibility(View.VISIBLE);
						layoutImage.setVisibility(View.VISIBLE);	
						SetShow(true);
					}
				}else
				{
					NetTimeoutWarning();
				}
				dh.Close();
			}};
			
			// Hides the content and shows the spinner until the handler runs; isLoading makes
			// onResume skip a second rebuild and onFling ignore swipes meanwhile.
			bottomarea.setVisibility(View.GONE);
			layoutImage.setVisibility(View.GONE);
			EnableProgressBar(true);
			isLoading = true;
			
	        new Thread(){
	            @Override
	            public void run(){
	            	// Both lists are filled in place on this worker thread; the UI thread reads
	            	// them only after the message arrives.
	            	dh.GetImageGradeList(imagegrade);
	            	int result = HttpApi.fetchRankList(imageranklist,gi.UserID);
	            	ImageSize = imageranklist.size();
	
					Message message = handler.obtainMessage(result, "lala");
				    handler.sendMessage(message);
	            }
	       }.start();
	}
	
	private void NoRankWarning()
	{
		// Replaces the whole layout, so no image or grade views remain on screen until a later
		// onResume rebuilds it.
		setContentView(R.layout.full_warning);
		titlebar_name = (TextView)findViewById(R.id.titlebar_name);
		titlebar_name.setText(R.string.Rank);
		titlebar_name.setTextColor(Color.WHITE);
		titlebar_name.setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.warning_icon)).setImageResource(R.drawable.ico_nolist);
		((ImageView)findViewById(R.id.warning_tips)).setImageResource(R.drawable.text_nolist);
	}
	
	
	private void NetTimeoutWarning()
	{
		setContentView(R.layout.full_warning);
		titlebar_name = (TextView)findViewById(R.id.titlebar_name);
		titlebar_name.setText(R.string.Rank);
		titlebar_name.setTextColor(Color.WHITE);
		titlebar_name.setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.warning_icon)).setImageResource(R.drawable.ico_crash);
		((ImageView)findViewById(R.id.warning_tips)).setImageResource(R.drawable.text_timeout);
	}
	
	public class LoadImageListener implements AsyncImageLoader.ImagePlayerCallback
	{   
		public void imageLoaded(Bitmap imageBitmap)
		{
			bmp = new SoftReference<Bitmap>(imageBitmap);
			myImageView.setImageBitmap(imageBitmap);
			EnableProgressBar(false);
		}  
	}
	
	private void ShowGradeArea()
	{
		// Averages the total score over the graders in integer tenths. With score 37 and
		// GradeCount 10, 37*10/10 = 37, shown as 3.7 and drawn as 3.7 stars; a zero GradeCount
		// gives 0 and avoids dividing by zero.
		int allgrade = imageranklist.get(CurrentIndex).score;
		int gradecount = imageranklist.get(CurrentIndex).GradeCount;
		
		int mygrade = 0;
		
		// Finds the user's own grade among the locally stored grades by comparing ImageID with the
		// image's string form; the last match wins, and 0 means none was found.
		for (ImageGrade ig : imagegrade)
		{
			if (ig.ImageID.equals( imageranklist.get(CurrentIndex).Image.toString()))
			{
				mygrade = ig.ImageGrade;
			}
		}
		
		ShowGradeAreaStar( gradecount==0?0:allgrade*10/gradecount );
		
		int scoretemp;
		if (gradecount==0)
		{
			scoretemp = 0;
		}else
		{
			scoretemp = allgrade*10/gradecount;
			
		}
		
		all_score.setText(""+scoretemp/10.0f);
		all_grader.setText(gradecount + getResources().getString(R.string.peopleplay));
		
		if (mygrade == 0)
		{
			my_score.setText(R.string.NoGrade);
		}else
		{
			my_score.setText(getResources().getString(R.string.YourGrade)+mygrade);
		}
		// The rank shown is one-based.
		rank_count.setText(""+(CurrentIndex+1));
	}
	
	/**
	 * Takes the score in tenths of a star: the tens give full yellow stars and the units pick a
	 * partial image for the next star. For 37, stars 0 to 2 turn yellow and star 3 gets star_0_7;
	 * for 40, four full stars and no partial one. All five are reset to grey first, so a lower
	 * score after a fling leaves no yellow behind.
	 */
	private void ShowGradeAreaStar(int star)
	{
		star0.setImageResource(R.drawable.star_grey);
		star1.setImageResource(R.drawable.star_grey);
		star2.setImageResource(R.drawable.star_grey);
		star3.setImageResource(R.drawable.star_grey);
		star4.setImageResource(R.drawable.star_grey);
		
		if (star==0)
		{
			return;
		}else
		{
			int n = star/10;//获取完全黄星的数目
			int m = star%10;//获取部分黄星的个数
			ArrayList<ImageView> view = new ArrayList<ImageView>();
			view.add(star0);
			view.add(star1);
			view.add(star2);
			view.add(star3);
			view.add(star4);
			
			int [] starRes = {R.drawable.star_yellow ,
					R.drawable.star_0_1 ,
					R.drawable.star_0_2 ,
					R.drawable.star_0_3 ,
					R.drawable.star_0_4 ,
					R.drawable.star_0_5 ,
					R.drawable.star_0_6 ,
					R.drawable.star_0_7 ,
					R.drawable.star_0_8 ,
					R.drawable.star_0_9};
			
			for (int i=0;i<n;i++)
			{
				view.get(i).setImageResource(starRes[0]);
			}
			if (m!=0)
			{
				view.get(n).setImageResource(starRes[m]);
			}
		}
	}
	
	private void EnableProgressBar(boolean en)
	{
		image_progress.setVisibility(en?View.VISIBLE:View.GONE);
	}
	
	
	/**
	 * Wraps past the last image to the first: with ImageSize 5, index 4 goes to 0. lastImage wraps
	 * the other way, from 0 to 4.
	 */
	private void nextImage() {
		if (CurrentIndex < ImageSize - 1) 
		{
			CurrentIndex++;
    	}else
    	{
    		CurrentIndex = 0;
    	}
    	SetShow(true);
    }
    
    private void lastImage() {
    	if (CurrentIndex == 0) 
    	{
    		CurrentIndex = ImageSize - 1;
    	}else
    	{
    		CurrentIndex--;
    	}

    	SetShow(true);
    }
    
    public boolean onDown(MotionEvent e) {
		Log.i(TAG, "onDown...");
		// A new touch starts unflagged, so a fling that ended off the image does not swallow a
		// later tap; only the tap that closes the help is still swallowed.
		SetFliping(user_help.getVisibility() == View.VISIBLE);
		ShowHelp(false);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i(TAG, "onFling...");
		// Without a shown list (loading, empty or failed) there is nothing to fling through.
		if (isLoading || ImageSize == 0)
			return false;
		// A left swipe (finger moving toward smaller x) goes forward and a right swipe goes back;
		// vertical motion is not checked. Returning false leaves the event unhandled for the
		// detector.
		if( (e1.getX() - e2.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) >FLING_MIN_VELOCITY )
		{
			CustomDebug.CustomLogHigh(TAG, "Fling Left");
			SetFliping(true);
	    	nextImage();
		}
		else if( (e2.getX() - e1.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) >FLING_MIN_VELOCITY )
		{
			CustomDebug.CustomLogHigh(TAG, "Fling Right");
			SetFliping(true);
			lastImage();
    	}
		return false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{

		// The detector sees every event before the views; when it reports one as handled, the
		// event is turned into a cancel so the views drop their pressed state and click.
		if (mGestureDetector.onTouchEvent(event))
			event.setAction(MotionEvent.ACTION_CANCEL);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.i(TAG, "onLongPress...");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.i(TAG, "onScroll...");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i(TAG, "onShowPress...");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i(TAG, "onSingleTapUp...");
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i(TAG, "onTouch...");
		return mGestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	 
		// The default handling runs first. A first press of back then returns false, while every
		// other key and any repeated back press report true.
		super.onKeyDown(keyCode, event);
		CustomDebug.CustomLogLow(TAG,  "onKeyDown...");
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			return false;
		}

		return true;
	}

}
