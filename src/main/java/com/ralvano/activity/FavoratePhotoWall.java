/*
 * Shows the user's favourite photos as a three-column wall of thumbnails, filling the columns
 * lazily as the user scrolls. Each resume inflates the layout, binds views and starts a worker
 * thread that reads the favourite and thumbnail lists from the local database or the network; a
 * main-thread handler then either shows a warning page or starts the wall. Thumbnails are built
 * from the thumb list in order and always placed in the currently shortest column, until that
 * column reaches below the visible bottom. A 200 ms timer started on finger-up detects when
 * scrolling stops and then adds more thumbnails; a fling does the same through a second handler.
 * Tapping a thumbnail opens the image player at that position.
 */
package com.ralvano.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.data.GlobalInfo;
import com.ralvano.data.ImageStyle;
import com.ralvano.database.DataHelper;
import com.ralvano.util.AsyncImageLoader;
import com.ralvano.util.CustomDebug;
import com.ralvano.util.HttpApi;
import com.ralvano.util.ImageCache;
import com.jalmetro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class FavoratePhotoWall extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener
{
	String TAG="FavoratePhotoWall";
	private LinearLayout content_board0;
	private LinearLayout content_board1;
	private LinearLayout content_board2;
	private Timer ScrollTimer;
	private Handler ScrollTimerHandler;
	private TimerTask ScrollTimerTask;
	
	private LinearLayout waiting;
	private AsyncImageLoader asyncImage ;
	private ImageCache imagecache ;
	ScrollView hs;
	LinearLayout board;
	private LinearLayout content_board;
	private ArrayList<ViewBox> ViewList;
	private ArrayList<ViewBox> ViewList0;
	private ArrayList<ViewBox> ViewList1;
	private ArrayList<ViewBox> ViewList2;
	/**
	 * Number of thumbnails already built and placed; it is also the index of the next entry to
	 * take from imagethumblist.
	 */
	private int ViewSize=0;
	private int LCD_WIDTH=0;
	private int LCD_HEIGHT=0;
	private int statusBarHeight=0;
	private TextView titlebar_name;
	private ArrayList<ImageStyle> imagelist ;
	private ArrayList<ImageStyle> imagethumblist ;
	private final float SHOW_WIDTH_DIP=97;
	private final int ADD_VIEW_COUNT=10;
	/**
	 * Bottom of the visible area in scroll-content coordinates; columns are filled until their
	 * shortest one passes it. It starts as the screen height.
	 */
	private int y_bottom=0;
	private boolean isIniting=false;
	private boolean isPause=false;
	private GlobalInfo gi;
	private GestureDetector mGestureDetector;
	private static final int FLING_MIN_DISTANCE = 100;
    private static final int FLING_MIN_VELOCITY = 200;
    
    private final int TIME_DELAY=200;
    private int ScrollLastY=0;
    /**
     * Bottom of the shortest column as last measured by isLowestAreaPastBottom, used to decide
     * whether a stopped scroll has reached the end of the content.
     */
    private int CurrentImageLowY=0;
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Window flags and the no-title feature are set here because requestWindowFeature must
	        // run before any setContentView, which happens only in onResume.
	        getWindow().setFlags(
	                WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        CustomDebug.CustomLogLow(TAG,"onCreate");
	        
	        
	  }
	  /**
	   * Callers must call StopScrollTimer first: a cancelled Timer cannot schedule again and a
	   * TimerTask can be scheduled only once, and the stop nulls both so fresh ones are built
	   * here.
	   */
	  private void StartScrollTimer()
		{
			if(ScrollTimer==null)
			{
				ScrollTimer=new Timer();
			}
			if(ScrollTimerTask==null)
			{
				ScrollTimerTask=new TimerTask()
				{
					@Override
					public void run() 
					{
						// Runs on the timer thread every 200 ms; a tick whose scroll position
						// equals the previous one means scrolling has settled, e.g. 0 then 480
						// then 480 sends the stop on the third tick. Further ticks may queue more
						// stop messages until the handler cancels the timer.
						if(ScrollLastY!=hs.getScrollY())
						{
							ScrollLastY=hs.getScrollY();
						}
						else
						{
							Message message=new Message();
							message.what=1;//1 is stop
							ScrollTimerHandler.sendMessage(message);
						}
					}
				};
			}
			ScrollTimer.schedule(ScrollTimerTask, TIME_DELAY, TIME_DELAY);
		}
		private void StopScrollTimer()
		{
			if(ScrollTimer!=null)
			{
				ScrollTimer.cancel();
				ScrollTimer=null;
			}
			if(ScrollTimerTask!=null)
			{
				ScrollTimerTask.cancel();
				ScrollTimerTask=null;
			}
		}
	  private synchronized boolean GetIniting()
	  {
		  return isIniting;
	  }
	  
	  private synchronized void SetIniting(boolean is)
	  {
		  isIniting=is;
	  }
	  private synchronized boolean GetIsPause()
	  {
		  return isPause;
	  }
	  
	  private synchronized void SetIsPause(boolean is)
	  {
		  isPause=is;
	  }
	  /**
	   * One placed thumbnail; only rect.top and rect.bottom are set, in coordinates of its own
	   * column, and index is its position in ViewList.
	   */
	  public class ViewBox
	  {
		  int index;
		  Rect rect;
		  View view;
		  int image_height;
		  int image_width;
		  int image_show_height;
	  }
	  private void InitData()
	  {
		  gi=(GlobalInfo)this.getApplicationContext();
		  gi.am.addActivity(this);
		  
		  waiting=(LinearLayout)findViewById(R.id.waiting);
		  imagecache=new ImageCache();
		  asyncImage = new AsyncImageLoader(imagecache);
		  board=(LinearLayout)findViewById(R.id.board);
			content_board=(LinearLayout)findViewById(R.id.content_board);
			content_board1=(LinearLayout)findViewById(R.id.content_board1);
			content_board2=(LinearLayout)findViewById(R.id.content_board2);
			content_board0=(LinearLayout)findViewById(R.id.content_board0);
			ViewList=new ArrayList<ViewBox>();
			ViewList0=new ArrayList<ViewBox>();
			ViewList1=new ArrayList<ViewBox>();
			ViewList2=new ArrayList<ViewBox>();
			hs=(ScrollView)findViewById(R.id.hs);
			WindowManager wm = (WindowManager) this.getSystemService( Context.WINDOW_SERVICE );
			LCD_WIDTH=wm.getDefaultDisplay().getWidth();
			LCD_HEIGHT=wm.getDefaultDisplay().getHeight();
			y_bottom=LCD_HEIGHT;
			// The activity is both the gesture listener and the source of the events, which
			// dispatchTouchEvent feeds into this detector.
			mGestureDetector = new GestureDetector(this);
			titlebar_name=(TextView)findViewById(R.id.titlebar_name);
			titlebar_name.setText(R.string.Collect);
			titlebar_name.setTextColor(Color.WHITE);
			titlebar_name.setVisibility(View.VISIBLE);
			ViewSize=0;
			ScrollTimerHandler=new Handler()
	        {
	     	    @Override
	     	    public void handleMessage(Message msg) 
	     	    {
	     	    	 switch(msg.what)
	     	 		{
	     	    	 case 1:
	     	    		StopScrollTimer();
	     	    		Rect r = new Rect();
	     	    		hs.getDrawingRect(r);
	     	    		// getDrawingRect gives the visible area offset by the scroll, so its
	     	    		// bottom is the lowest visible content y.
	     	    		y_bottom=r.bottom;
	     	    		// More thumbnails are added only when the visible bottom is more than 5 px
	     	    		// past the shortest column, i.e. the user has scrolled to where content
	     	    		// runs out.
	     	    		if(hs.getScrollY()+hs.getHeight()>CurrentImageLowY+5)
	     	    		{
		     	    		ShowFull();
	     	    		}
	     	    	}
	     	    	 super.handleMessage(msg);
	     	     }
	        };
	  }
	  private void AddControl()
	  {
		  hs.setOnTouchListener(new View.OnTouchListener() 
			{  
				@Override  
				public boolean onTouch(View v, MotionEvent event) 
				{  
					
					// Every finger lift restarts the settle detector; returning false lets the
					// scroll view handle the touch normally.
					if(event.getAction()==MotionEvent.ACTION_UP)
					{
						CustomDebug.CustomLogLow("hs.getScrollY()", "MotionEvent.ACTION_UP");
						StopScrollTimer();
						StartScrollTimer();
					}
					return false;  
				}  
		   });  
	  }
	  private void StartShowThumb()
		{
			titlebar_name.setText(R.string.Collect);
			titlebar_name.setTextColor(Color.WHITE);
			titlebar_name.setVisibility(View.VISIBLE);
			waiting.setVisibility(View.GONE);
			hs.setVisibility(View.VISIBLE);
			
			// The height is read and the wall filled only once the list has loaded, right after
			// the scroll view becomes visible.
			GetStatusBarHeight();
			ShowFull();
		}
		private void GoToDetail(int position)
		{
			Intent it=new Intent(FavoratePhotoWall.this,ImagePlayer.class);
			// The player is told the list is the favourites and which position to show; the
			// position is the thumb list index.
			it.putExtra("where","fav");
			it.putExtra("index", position);
			this.startActivity(it);
		}
		private void InitImageList()
		{
			//get list in a worker thread
			SetIniting(true);
			final DataHelper dh=new DataHelper(FavoratePhotoWall.this);
			imagelist=new ArrayList<ImageStyle>();
			imagethumblist=new ArrayList<ImageStyle>();
			// Created on the main thread, so its result handling runs there while the thread below
			// only posts to it; the message also orders the worker's list writes before these
			// reads.
			Handler InitImageListhandler=new Handler()//receives the result of loading the favorite lists
			{
				@Override
				public void handleMessage(Message message)
				{
					//only update the UI if the activity is not paused
					if(GetIsPause()==false)
					{
						// what carries the worker's result code; 0 is the timeout page and any
						// other value takes the normal path.
						if(message.what==0)//timeout
						{
								//show net timeout
							NetTimeoutWarning();
						}
						else
						{
							if(imagelist.size()==0)//has no fav list
							{
								waiting.setVisibility(View.GONE);
								NoFavWarning();
							}
							else //has fav list
							{
								StartShowThumb();
							}
						}
					}
					else//paused while loading, release everything
					{
						// The pause skipped the release in onPause because loading was in
						// progress, so it is done here instead.
						RemoveAllPhoto();
					}
					// Cleared on every path so the next onResume rebuilds the page.
					SetIniting(false);
				}
			};
			new Thread()
			{
				public void run()
				{
					int result=1;
					dh.GetImageFavList(imagelist);//search local first
					// The network is queried only when the database has no favourites, and
					// whatever the fetch leaves in the list is saved back.
					if(imagelist.size()==0)//no data in local
					{
						result=HttpApi.fetchFavorateList(imagelist,gi.UserID);
						dh.SaveImageFavList(imagelist);//after read data,save in local
					}
					if(result==1)//list is available, locally or from remote
					{
						//search local first
						dh.GetImageFavThumbList(imagethumblist);
						// A cached thumb list whose size differs from the favourite list is
						// treated as stale and fetched again, then reversed and saved only when
						// that fetch returns 1.
						if(imagelist.size()!=imagethumblist.size())
						{
							imagethumblist.clear();
							result=HttpApi.fetchFavorateThumbList(imagelist,imagethumblist,gi.UserID);
							Collections.reverse(imagethumblist);// newest first, as the player lists favourites
							if(result==1)
							{
								dh.SaveImageFavThumbList(imagethumblist);
							}
						}
					}
					dh.Close();
					CustomDebug.CustomLogLow(TAG, "InitImageList result = "+result);
					Message message = InitImageListhandler.obtainMessage(result, "lala");
					InitImageListhandler.sendMessage(message);
				}
			}.start();
		}
		private void NoFavWarning()// fav has no items, show a warning
		{
			setContentView(R.layout.full_warning);
			titlebar_name=(TextView)findViewById(R.id.titlebar_name);
			titlebar_name.setText(R.string.Collect);
			titlebar_name.setTextColor(Color.WHITE);
			titlebar_name.setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.warning_icon)).setImageResource(R.drawable.ico_nofav);
			((ImageView)findViewById(R.id.warning_tips)).setImageResource(R.drawable.text_nofav);
		}
		private void NetTimeoutWarning()// net timeout fail to connect ,warn it
		{
			setContentView(R.layout.full_warning);
			titlebar_name=(TextView)findViewById(R.id.titlebar_name);
			titlebar_name.setText(R.string.Collect);
			titlebar_name.setTextColor(Color.WHITE);
			titlebar_name.setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.warning_icon)).setImageResource(R.drawable.ico_crash);
			((ImageView)findViewById(R.id.warning_tips)).setImageResource(R.drawable.text_timeout);
		}
	private void GetStatusBarHeight()
	{
		Rect rect= new Rect();
		Window window= getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		//rect.top is status bar height
		statusBarHeight=rect.top;
	}
	/**
	 * Lists are nulled as well as cleared, so InitData must run again before any other method here
	 * is used; onResume does that.
	 */
	private void RemoveAllPhoto()
	{
		content_board.removeAllViews();
		content_board1.removeAllViews();
		content_board2.removeAllViews();
		content_board0.removeAllViews();
		ViewList.clear();
		ViewList=null;
		ViewList0.clear();
		ViewList0=null;
		ViewList1.clear();
		ViewList1=null;
		ViewList2.clear();
		ViewList2=null;
		mGestureDetector=null;
		imagelist.clear();
		imagelist=null;
		imagethumblist.clear();
		imagethumblist=null;
	}
	private void AddOneView(ViewBox vb)
	{
		if(vb!=null)
		{
			// New views always go to the shortest column so the three columns stay close in
			// height.
			int areaIndex=FindLowestArea();
			ArrayList<ViewBox> area;
			LinearLayout targetBoard;
			if(areaIndex==0)
			{
				area=ViewList0;
				targetBoard=content_board0;
			}
			else if(areaIndex==1)
			{
				area=ViewList1;
				targetBoard=content_board1;
			}
			else if(areaIndex==2)
			{
				area=ViewList2;
				targetBoard=content_board2;
			}
			else
			{
				return;
			}
			int count=area.size();
			if(count!=0)
			{
				// Each box starts one pixel above the previous box's bottom and spans
				// image_show_height pixels inclusive, e.g. previous bottom 308 and height 200 give
				// top 307 and bottom 506.
				vb.rect.top=area.get(count-1).rect.bottom-1;
				vb.rect.bottom=vb.rect.top+vb.image_show_height-1;
				vb.index=ViewList.size();
			}
			else
			{
				vb.rect.top=0;
				vb.rect.bottom=vb.rect.top+vb.image_show_height-1;
				vb.index=ViewList.size();
			}
			
			ViewList.add(vb);
			area.add(vb);
			targetBoard.addView(vb.view);
			
			ViewSize++;
		}
	}
	private ViewBox GetNextView()
	{
		// Returns null once every thumbnail has been built.
		if(ViewSize==imagethumblist.size())
		{
			return null;
		}
		
		{
			ViewBox vb=null;
			final ImageStyle is=imagethumblist.get(ViewSize);
			// Captured now so each click opens the position this thumbnail had when built, not the
			// later counter value.
			final int index = ViewSize;
			
			final int originalW=is.width;
			final int originalH=is.height;
			View convertView = LayoutInflater.from(this).inflate(R.layout.fav_item, null);
			// Item height keeps the photo's aspect ratio at a 103 dp width using integer math: at
			// 2 px per dp, 206*600/400 for a 400x600 photo gives 309 px, and the image inside
			// loses 3 dp at top and bottom, giving 297 px.
			int len=DipToPx(103f)*originalH/originalW;
			int imagelen=len-DipToPx(3f)*2;
			LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,len);
			LinearLayout.LayoutParams imageP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,imagelen);
			
			convertView.setLayoutParams(p);
			
			ImageView image=(ImageView)convertView.findViewById(R.id.myImageView);
			
			image.setLayoutParams(imageP);
			asyncImage.setImageViewResource(image,is);
			
			vb=new ViewBox();
			vb.image_height=originalH;
			vb.image_width=originalW;
			vb.view=convertView;
			vb.image_show_height=len;
			vb.rect=new Rect();
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					GoToDetail(index);
				}
			});
			return vb;
		}
	}
	private void AutoPlayTips(int index)
	{
		Toast.makeText(FavoratePhotoWall.this, " current is: "+index, Toast.LENGTH_SHORT).show();
	}
	private int FindLowestArea()
	{
		//0 is left
		//1 is mid
		//2 is right
		int count0=ViewList0.size();
		int count1=ViewList1.size();
		int count2=ViewList2.size();
		int areaIndex=0;
		// Empty columns are filled first in left-to-right order; after that the column with the
		// smallest last bottom wins, with ties going to the leftmost, e.g. bottoms 300, 250, 250
		// pick column 1.
		if(count0==0)
		{
			//is 0
			areaIndex=0;
		}
		else if(count1==0)
		{
			//is 1
			areaIndex=1;
		}
		else if(count2==0)
		{
			//is 2
			areaIndex=2;
		}
		else
		{
			int y0=ViewList0.get(count0-1).rect.bottom;
			int y1=ViewList1.get(count1-1).rect.bottom;
			int y2=ViewList2.get(count2-1).rect.bottom;
			
			if(((y0<=y1)&(y0<=y2))==true)
			{
				areaIndex=0;
			}
			else if(((y1<=y0)&(y1<=y2))==true)
			{
				areaIndex=1;
			}
			else
			{
				areaIndex=2;
			}
		}
		return areaIndex;
	}
	/**
	 * Returns the largest last bottom y of the three columns rather than a column index; an empty
	 * column counts as 0.
	 */
	private int FindHighestArea()
	{
		//0 is left
		//1 is mid
		//2 is right
		int count0=ViewList0.size();
		int count1=ViewList1.size();
		int count2=ViewList2.size();
		int y0=0;
		int y1=0;
		int y2=0;
		int highY=0;
		if(count0==0)
		{
			//is 0
			y0=0;
		}
		else
		{
			y0=ViewList0.get(count0-1).rect.bottom;
		}
		if(count1==0)
		{
			//is 1
			y1=0;
		}
		else
		{
			y1=ViewList1.get(count1-1).rect.bottom;
		}
		if(count2==0)
		{
			//is 2
			y2=0;
		}
		else
		{
			y2=ViewList2.get(count2-1).rect.bottom;
		}
		if(((y0>=y1)&(y0>=y2))==true)
		{
			highY=y0;
		}
		else if(((y1>=y0)&(y1>=y2))==true)
		{
			highY=y1;
		}
		else
		{
			highY=y2;
		}
		return highY;
	}
	private boolean isLowestAreaPastBottom()
	{
		int areaIndex=FindLowestArea();
		ArrayList<ViewBox> area;
		LinearLayout targetBoard;
		if(areaIndex==0)
		{
			area=ViewList0;
			targetBoard=content_board0;
		}
		else if(areaIndex==1)
		{
			area=ViewList1;
			targetBoard=content_board1;
		}
		else if(areaIndex==2)
		{
			area=ViewList2;
			targetBoard=content_board2;
		}
		else
		{
			return true;
		}
		int count=area.size();
		// An empty shortest column always counts as not past the bottom, so ShowFull keeps adding
		// while any column is empty.
		if(count==0)
		{
			return false;
		}
		
		//true once the shortest column already reaches past the visible bottom
		boolean result=area.get(count-1).rect.bottom>y_bottom;
		CustomDebug.CustomLogLow(TAG, "isLowestAreaPastBottom Lowest y = "+area.get(count-1).rect.bottom);
		CurrentImageLowY=area.get(count-1).rect.bottom;
		
		return result;
	}
	private void ShowFull()
	{
		// Adds thumbnails in batches of ten and checks again after each batch, so it can overshoot
		// the bottom by up to nine items; it returns as soon as the thumb list is exhausted.
		while(isLowestAreaPastBottom()!=true)
		{
				for(int i=0;i<ADD_VIEW_COUNT;i++)
				{
					ViewBox vb=GetNextView();
					if(vb==null)
					{
						return;
					}
					AddOneView(vb);
				}
		}
	}
	/**
	 * Adds ten thumbnails with no height check; once the list is exhausted AddOneView ignores the
	 * null boxes.
	 */
	private void AddConstCountImage()
	{
		for(int i=0;i<ADD_VIEW_COUNT;i++)
		{
			AddOneView(GetNextView());
		}
	}
	/**
	 * Runs on the main thread; message 0 also refreshes the status bar height before filling,
	 * message 1 only fills.
	 */
	private Handler handler=new Handler()
	{
		public void handleMessage(Message message)
		{
			Log.v("handleMessage","OVER");
			if(message.what==0)
			{
					GetStatusBarHeight();
					ShowFull();
			}
			else if(message.what==1)
			{
				ShowFull();
			}
		}
	};
	private void PostBottomMessage()
	{
		// Posting instead of calling ShowFull directly defers the layout work until the current
		// touch event has finished dispatching.
		Message message=handler.obtainMessage(1, "need to add image");
		handler.sendMessage(message);
	}
    private int DipToPx(float dip)
    {
		// The cast truncates, e.g. 3 dp at 1.5 px per dp is 4.5, giving 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, getResources().getDisplayMetrics());
	}
    
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	CustomDebug.CustomLogLow(TAG,"onWindowFocusChanged = "+hasFocus);
    	super.onWindowFocusChanged(hasFocus);
    }
    
	@Override
	public void onResume() 
	{
		 super.onResume();
		 SetIsPause(false);
		 CustomDebug.CustomLogLow(TAG, "onResume @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		 // While a load is still running it keeps the layout it fills, so the views stay as they are.
		 if(GetIniting()==false)
		 {
			 setContentView(R.layout.favorate_photo_wall);
			 InitData();
			 InitImageList();
			 AddControl();
		 }
	}
	  @Override
		public void onPause() 
		{
		  CustomDebug.CustomLogLow(TAG,"onPause @***************************");
			 super.onPause();
			 SetIsPause(true);
			 StopScrollTimer();
			 // During a load the release is left to the load's result handler, which sees the
			 // pause flag.
			 if(GetIniting()==false)
			 {
				 RemoveAllPhoto();
			 }
		}
	  
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		Log.i(TAG, "onFling...");
		if(((e1.getX() - e2.getX())>FLING_MIN_DISTANCE)&&(Math.abs(velocityX) > FLING_MIN_VELOCITY))
        {
        }
        else if((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE)
        {
        	
        }
		  // Whatever the fling direction, the visible bottom is refreshed and a fill request
		  // posted; the board rectangle is only logged.
		  Rect r = new Rect();
			hs.getDrawingRect(r);
		Log.v(TAG,"onFling,current hs bottom = "+r.bottom);
		y_bottom=r.bottom;
		board.getDrawingRect(r);
		Log.v(TAG,"onFling,currentboard bottom = "+r.bottom);
		PostBottomMessage();
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) 
	{
		Log.i(TAG, "onDown...");
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		  // Every touch passes through the gesture detector first; an event it reports as handled
		  // is changed to a cancel before normal dispatch, so child views drop that gesture.
		  if(mGestureDetector.onTouchEvent(ev))
		  {
			  ev.setAction(MotionEvent.ACTION_CANCEL);
		  }
		  return super.dispatchTouchEvent(ev);
	}
	@Override
	public void onLongPress(MotionEvent e) 
	{
		Log.i(TAG,"onLongPress...");
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) 
	{
		Log.i(TAG, "onScroll...");
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) 
	{
		Log.i(TAG, "onShowPress...");
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		Log.i(TAG, "onSingleTapUp...");
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		Log.i(TAG, "onTouch...");
		// Touches given to this listener go only to the gesture detector, whose result decides
		// whether they count as consumed.
		return mGestureDetector.onTouchEvent(event);  
	}
	  @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
		  Log.v("functionTab","onKeyDown");
			// Returns false for every key without calling the superclass handler, so this override
			// never handles a key itself.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
			{
				
			}
			return false;
		}
	  
}
