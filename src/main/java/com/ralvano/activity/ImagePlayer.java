/*
 * Full-screen viewer that shows one image at a time from a list chosen by the "where" extra: the
 * main-page list held by the application object, the favourites read from the local database, or
 * one ranked image. onCreate reads the extras and wires the views, then a worker thread loads
 * favourites and the user's grades; its handler calls SetShow, which starts the bitmap load and
 * refreshes the counter, favourite button and stars. Swipes, keys and a repeating auto-play timer
 * move CurrentIndex and call SetShow again, while a one-shot timer hides the control bars after
 * five seconds. Both timers post to Handlers so view changes run on the UI thread. Grading,
 * favourites and wallpaper run on background threads that report back through Handlers, and
 * zooming swaps in a new ImageView holding a scaled copy of the bitmap.
 */
package com.ralvano.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvano.data.GlobalInfo;
import com.ralvano.data.ImageGrade;
import com.ralvano.data.ImageStyle;
import com.ralvano.database.DataHelper;
import com.ralvano.util.AsyncImageLoader;
import com.ralvano.util.AsyncImageLoader.ImageCallback;
import com.ralvano.util.AsyncImageLoader.ImagePlayerCallback;
import com.ralvano.util.ConstantUtil;
import com.ralvano.util.CustomDebug;
import com.ralvano.util.HttpApi;
import com.ralvano.util.ImageCache;
import com.ralvano.util.NetCheck;
import com.jalmetro.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ImagePlayer extends Activity implements OnTouchListener,
		OnGestureListener {
	private static final String TAG = "DisplayImage";
	/**
	 * Minimum horizontal travel in pixels, and minimum speed in pixels per second as
	 * GestureDetector reports velocityX, before onFling changes image.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 200;

	private GestureDetector mGestureDetector;
	private DisplayMetrics dm;

	/**
	 * Cumulative zoom factor for the current bitmap: each zoom step multiplies it by 0.8 or 1.25,
	 * and nextImage and lastImage put it back to 1.
	 */
	private float scaleWidth = 1, scaleHeight = 1;

	private GlobalInfo gi;
	private ArrayList<ImageStyle> imageshow;
	private ArrayList<ImageStyle> imagefavlist;
	private ArrayList<ImageGrade> imagegrade;
	/**
	 * Position in imageshow of the image on screen; nextImage and lastImage wrap it around both
	 * ends.
	 */
	private int CurrentIndex = 0;

	/**
	 * Set while a grade or favourite request runs, so further taps on a star or the favourite
	 * button do nothing until that request's handler clears it.
	 */
	private boolean isOperating = false;
	private AsyncImageLoader asyncImage;
	private Handler TimerHandler;
	/**
	 * Milliseconds after the last interaction before the title, control and bottom bars are
	 * hidden.
	 */
	private final int TIME_DELAY = 5000;
	private Timer UpdateContentTimer;
	private TimerTask UpdateContentTimerTask;
	/**
	 * Mirrors the bars' visibility; onKeyDown reads it to toggle them.
	 */
	private boolean isControlAreaShow = false;

	private Handler UpdateImageHandler;
	/**
	 * Auto-play interval in milliseconds, used both as the first delay and as the gap between
	 * later advances.
	 */
	private final int UPDATE_IMAGE_TIME_DELAY = 3000;
	private Timer UpdateImageTimer;
	private TimerTask UpdateImageTimerTask;
	/**
	 * True while auto-play runs; UpdateImage flips it, and touches or keys other than Back call
	 * UpdateImage to stop it.
	 */
	private boolean isImageUpdating = false;

	private ImageCache imagecache;
	/**
	 * Bitmap of the current image, held softly so the collector may clear it; releaseImageMem
	 * recycles it before each new load.
	 */
	SoftReference<Bitmap> bmp;
	/**
	 * 0 while the layout's own mImageView shows the image; each zoom step swaps in a new view
	 * whose id is this value after incrementing, and the value never goes back to 0.
	 */
	private int id = 0;
	private int displayWidth, displayHeight;
	private ImageView mImageView;
	private LinearLayout layoutImage;
	private Button myButtonFav, myButtonWallPaper;
	private ImageView myButtonPlay;
	private Button myButtonZoomOut, myButtonZoomIn;
	private FrameLayout layout1;
	private TextView view_index;
	private LinearLayout controlarea, titlearea, bottomarea;
	private ImageView user_help;

	/**
	 * Copied from GlobalInfo; while true the help overlay and bars stay up and the next key press
	 * only dismisses the help.
	 */
	private boolean isFirstUse = false;

	private ImageView star0, star1, star2, star3, star4;
	private TextView all_score, all_grader, my_score;

	/**
	 * Count of images in imageshow, set per source and used for the "n/total" counter and for
	 * wrap-around.
	 */
	private int ImageSize;
	/**
	 * "mainpage", "fav" or "rank", taken from the intent; stays empty when the intent has no
	 * extras.
	 */
	private String where = "";

	private ProgressBar image_progress;

	private HorizontalScrollView hs;

	/**
	 * The order matters: PrepareContent must set where before InitData picks the list and the play
	 * icon, and InitImageList's handler calls SetShow, which needs the views and the loader that
	 * InitData creates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.image_player);

		PrepareContent();

		InitData();
		InitImageList();
		AddControl();
	}

	private void PrepareContent() {
		Bundle bundles = this.getIntent().getExtras();
		if (bundles != null) {
			// Only the "fav" case takes a start index from the extras; for the other two sources
			// InitData sets the index to 0.
			if (bundles.getString("where").equals("mainpage")) {
				where = "mainpage";
			} else if (bundles.getString("where").equals("fav")) {
				where = "fav";
				CurrentIndex = bundles.getInt("index");
			} else if (bundles.getString("where").equals("rank")) {
				where = "rank";
			}
		}
	}

	private void InitData() {
		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;

		// The activity itself is the gesture listener, so onDown and onFling below receive what
		// the detector recognises.
		mGestureDetector = new GestureDetector(this);

		// The application object carries state shared across screens: the main-page image list,
		// the current ranked image, the user id and the first-use flag.
		gi = (GlobalInfo) getApplicationContext();

		mImageView = (ImageView) findViewById(R.id.myImageView);
		layout1 = (FrameLayout) findViewById(R.id.layout1);
		layoutImage = (LinearLayout) findViewById(R.id.layoutImage);
		myButtonZoomOut = (Button) findViewById(R.id.myButton1);
		myButtonZoomIn = (Button) findViewById(R.id.myButton2);
		myButtonWallPaper = (Button) findViewById(R.id.myButtonShare);
		myButtonPlay = (ImageView) findViewById(R.id.myButtonPlay);
		// A ranked image shows a fixed picture in place of the play button, and AddControl gives
		// it no click listener, so auto-play cannot start.
		if(where.equals("rank")) {
			myButtonPlay.setImageResource(R.drawable.fake_pic);
		}
		
		myButtonFav = (Button) findViewById(R.id.myButtonFav);
		view_index = (TextView) findViewById(R.id.view_index);
		controlarea = (LinearLayout) findViewById(R.id.controlarea);
		titlearea = (LinearLayout) findViewById(R.id.titlearea);
		bottomarea = (LinearLayout) findViewById(R.id.bottomarea);

		star0 = (ImageView) findViewById(R.id.star0);
		star1 = (ImageView) findViewById(R.id.star1);
		star2 = (ImageView) findViewById(R.id.star2);
		star3 = (ImageView) findViewById(R.id.star3);
		star4 = (ImageView) findViewById(R.id.star4);

		all_score = (TextView) findViewById(R.id.all_score);
		all_grader = (TextView) findViewById(R.id.all_grader);
		my_score = (TextView) findViewById(R.id.my_score);

		imagecache = new ImageCache();
		// images always come from local resources, so the network branches are never taken
		if (!ConstantUtil.VERSION.equals("LOCAL_IMAGE"))
			asyncImage = new AsyncImageLoader(imagecache);
		else
			asyncImage = new AsyncImageLoader(imagecache, ImagePlayer.this);
		
		hs = (HorizontalScrollView) findViewById(R.id.hs);
		// TimerTasks run on the Timer's own thread, so they post what=1 here and the bars are
		// hidden on the UI thread.
		TimerHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ShowControlArea(false);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Receives the auto-play timer's what=1 messages and advances on the UI thread, as SetShow
		// touches views.
		UpdateImageHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					nextImage();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		isFirstUse = gi.firstUse_ImageView;
		user_help = (ImageView) findViewById(R.id.user_help);

		image_progress = (ProgressBar) findViewById(R.id.image_progress);
		imagefavlist = new ArrayList<ImageStyle>();
		// Favourites start empty; the worker thread in InitImageList fills this list and sets
		// ImageSize before SetShow first runs.
		if (where.equals("fav"))
			imageshow = new ArrayList<ImageStyle>();
		else if (where.equals("mainpage")) {
			// Assigns a reference to the global list, not a copy; releaseDataMem clears imageshow
			// only for "fav" and "rank", so this shared list is left as it is.
			imageshow = gi.CurrentMsg.ImageList;
			ImageSize = imageshow.size();
			CurrentIndex = 0;
		} else if (where.equals("rank")) {
			imageshow = new ArrayList<ImageStyle>();
			// The ranked screen shows a one-entry list, so nextImage and lastImage, which need
			// more than one image, never move.
			imageshow.add(gi.CurrentImg);
			ImageSize = 1;
			CurrentIndex = 0;
		}

		imagegrade = new ArrayList<ImageGrade>();

		// Starts null so releaseImageMem has nothing to recycle until the first zoom creates a
		// scaled copy.
		resizeBmp = null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		CustomDebug.CustomLogLow(TAG, "onLowMemory");
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CustomDebug.CustomLogLow(TAG, "onDestroy!!!!!!!!");
		// Both timers are cancelled before the bitmaps are recycled, so no queued tick starts a
		// new load after teardown.
		StopControlAreaTimer();
		StopUpdateImageTimer();
		releaseImageMem();
	}

	/**
	 * Shows the image at CurrentIndex: the visible view is blanked, zoom is disabled and the
	 * spinner shown until LoadImageListener re-enables them, old bitmaps are recycled, and the
	 * load starts at screen size. InitImageList passes showcontrol true for the first display;
	 * image changes pass false, so the bars do not pop up on each swipe or auto-play step.
	 */
	private void SetShow(boolean showcontrol) {
		EnableZoom(false);
		EnableProgressBar(true);
		// After a zoom mImageView is no longer in the layout, so the replacement view, looked up
		// by id, is the one blanked.
		if (id == 0)
			mImageView.setImageResource(R.color.image_player_bg);
		else
			((ImageView) findViewById(id))
					.setImageResource(R.color.image_player_bg);
		// Recycling comes after the view is switched to the background colour, so no visible view
		// is still drawing the bitmap being freed.
		releaseImageMem();
		CustomDebug.CustomLogLow(TAG, "SetShow");
		asyncImage.GetBitmap(mImageView, imageshow.get(CurrentIndex),
				new LoadImageListener(), dm.widthPixels, dm.heightPixels);
		// For example index 0 of 12 images shows "1/12".
		view_index.setText((CurrentIndex + 1) + "/" + ImageSize);
		SetFavKey();
		// On first use the help overlay and bars stay up with no hide timer; otherwise the help is
		// hidden and the bars get the usual five-second timer only when showcontrol is set.
		if (isFirstUse) {
			StartUserHelper(true);
			ShowControlArea(true);
		} else {
			StartUserHelper(false);
			if (showcontrol)
				StartShowControlArea();
		}
		if (!ConstantUtil.VERSION.equals("LOCAL_IMAGE"))
			ShowGradeArea();
	}

	private void releaseImageMem() {
		// The soft reference can already have been cleared by the collector, so its content is
		// checked as well as the reference.
		if (bmp != null) {
			if (bmp.get() != null) {
				bmp.get().recycle();
				CustomDebug.CustomLogLow(TAG, "bmp.recycle()*************");
			}
		}
		if (resizeBmp != null)
			resizeBmp.recycle();
	}

	private void releaseDataMem() {
		// imageshow is cleared only where this activity built the list itself; for "mainpage" it
		// belongs to GlobalInfo.
		if (where.equals("fav") || where.equals("rank"))
			imageshow.clear();
		imagegrade.clear();
		imagefavlist.clear();
		if (where.equals("fav"))
			imageshow = null;
		imagegrade = null;
		imagefavlist = null;
	}

	/**
	 * Reads favourites and the user's grades from the database off the UI thread, then the handler
	 * closes the database and calls SetShow. The message's what carries the result: SetShow runs
	 * whatever it is, and any value other than 1 also shows the network warning.
	 */
	private void InitImageList() {
		final DataHelper dh = new DataHelper(this);
		// Built here on the UI thread, so handleMessage runs there even though the worker thread
		// sends the message.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				CustomDebug.CustomLogLow(TAG, "InitImageList handler ");
				dh.Close();
				SetShow(true);
				if (message.what != 1) {
					NetCheck.NetErrorWarning(ImagePlayer.this);
				}
			}
		};
		EnableProgressBar(true);
		new Thread() {
			public void run() {
				// Starts as success, so when the file-info fetch is skipped the image still loads
				// without a warning.
				int result = 1;
				dh.GetImageFavList(imagefavlist);
				dh.GetImageGradeList(imagegrade);

				if (where.equals("fav")) {
					// Inserting at 0 reverses the database order, so the last favourite read ends
					// up at index 0.
					for (ImageStyle is : imagefavlist)
						imageshow.add(0, is);
					ImageSize = imageshow.size();
				}
				// Only the main-page and favourite lists fetch file info over the network; for
				// "rank", and for the LOCAL_IMAGE build, result stays 1.
				if (!ConstantUtil.VERSION.equals("LOCAL_IMAGE")
						&& (where.equals("mainpage") || where.equals("fav"))) {
					result = HttpApi
							.fetchFileInfoList(imageshow, gi.UserID);
				}
				CustomDebug.CustomLogLow(TAG, "InitImageList ImageSize = "
						+ ImageSize);
				// The message object is never read; only what matters to the handler.
				Message message = handler
						.obtainMessage(result, "lala");
				handler.sendMessage(message);
			}
		}.start();
	}

	private void ShowGradeArea() {
		// score is the summed grade total and GradeCount the number of graders for this image.
		int allgrade = imageshow.get(CurrentIndex).score;
		int gradecount = imageshow.get(CurrentIndex).GradeCount;
		int mygrade = 0;
		// mygrade stays 0 when no stored grade matches this image; if several match, the last one
		// in the list wins.
		for (ImageGrade ig : imagegrade)
			if (ig.ImageID.equals(imageshow.get(CurrentIndex).Image.toString()))
				mygrade = ig.ImageGrade;
		CustomDebug.CustomLogLow(TAG, "allgrade = " + allgrade
				+ " gradecount = " + gradecount + " mygrade = " + mygrade);
		// The average is kept in tenths as an integer: score 17 over 4 graders gives 170 / 4 = 42,
		// drawn as 4.2 stars and shown as "4.2". No graders gives 0, which avoids dividing by
		// zero.
		ShowGradeAreaStar(gradecount == 0 ? 0 : allgrade * 10 / gradecount);
		int scoretemp = gradecount == 0 ? 0 : allgrade * 10 / gradecount;
		all_score.setText(scoretemp / 10.0f + "");
		all_grader.setText("/" + gradecount
				+ getResources().getString(R.string.people));

		if (mygrade == 0)
			my_score.setText(R.string.NoGrade);
		else
			my_score.setText(getResources().getString(R.string.YourGrade)
					+ mygrade);
	}

	/**
	 * star is the average in tenths. All five stars are first set grey; then n = star / 10 stars
	 * are filled yellow, and if the remainder m is non-zero the next star gets the partial image
	 * for m tenths. For example 42 gives 4 yellow stars and star_0_2 on the fifth.
	 */
	private void ShowGradeAreaStar(int star) {
		star0.setImageResource(R.drawable.star_grey);
		star1.setImageResource(R.drawable.star_grey);
		star2.setImageResource(R.drawable.star_grey);
		star3.setImageResource(R.drawable.star_grey);
		star4.setImageResource(R.drawable.star_grey);
		if(star == 0)
			return;
		int m = star % 10;
		int n = star / 10;
		ArrayList<ImageView> view = new ArrayList<ImageView>();
		view.add(star0);
		view.add(star1);
		view.add(star2);
		view.add(star3);
		view.add(star4);
		// Index 0 is the full star and indexes 1 to 9 are the partial images, so starRes[m]
		// matches m tenths.
		int[] starRes = { R.drawable.star_yellow, R.drawable.star_0_1,
				R.drawable.star_0_2, R.drawable.star_0_3, R.drawable.star_0_4,
				R.drawable.star_0_5, R.drawable.star_0_6, R.drawable.star_0_7,
				R.drawable.star_0_8, R.drawable.star_0_9, };
		CustomDebug.CustomLogLow(TAG, "star = " + star + " m = " + m
				+ " n = " + n);
		for (int i = 0; i < n; i++)
			view.get(i).setImageResource(starRes[0]);
		// For star values up to 49, m is non-zero only when n is at most 4, so view.get(n) stays
		// within the five stars.
		if (m != 0)
			view.get(n).setImageResource(starRes[m]);
	}

	/**
	 * degree is 1 to 5, one per star tapped. The request runs on a worker thread; on success the
	 * stored grade for this image is replaced in memory and in the database, and the new totals
	 * are copied onto the matching favourite. The handler hides the spinner, releases isOperating,
	 * redraws the grade area and shows a toast, where what 0 means success.
	 */
	private void GradeImage(final int degree) {
		if (!isOperating) {
			isOperating = true;
			final DataHelper dh = new DataHelper(this);
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					image_progress.setVisibility(View.GONE);
					dh.Close();
					isOperating = false;
					ShowGradeArea();
					if (message.what == 0) {
						GradeTips(true);
					} else {
						GradeTips(false);
					}
				}
			};
			image_progress.setVisibility(View.VISIBLE);
			// Read before the thread starts, so a swipe during the request does not change which
			// image gets graded.
			final ImageStyle image = imageshow.get(CurrentIndex);
			new Thread() {
				public void run() {
					boolean result = GradeSomeImage(
							image, degree);
					if (result) {
						for (ImageGrade ig : imagegrade) {
							if (ig.ImageID.equals(image.Image.toString())) {
								// The loop breaks right after removing, so iteration never
								// continues over the modified list.
								imagegrade.remove(ig);
								break;
							}
						}
						ImageGrade ig = new ImageGrade(image.Image.toString(), degree);
						imagegrade.add(ig);
						// Removing before saving keeps at most one stored grade row per image id.
						dh.RemoveImageGrade(ig.ImageID);
						dh.SaveImageGrade(ig);
						for (ImageStyle is : imagefavlist) {
							if (is.Image
									.toString()
									.equals(image.Image
											.toString())) {
								// Copies image's GradeCount and score, as they stand after
								// GradeSomeImage, onto the favourite entry so both lists agree.
								is.GradeCount = image.GradeCount;
								is.score = image.score;
								dh.UpdateImageFav(image);
								break;
							}
						}
					}
					Message message = handler.obtainMessage(
							result ? 0 : 1, "lala");
					handler.sendMessage(message);
				}
			}.start();
		}
	}

	private boolean GradeSomeImage(ImageStyle is, int degree) {
		return HttpApi.GradeImage(gi.UserID, is.Image.toString(),
				degree, is);
	}

	private void GradeTips(boolean success) {
		int res = success ? R.string.GradeSuccess : R.string.OperateFail;
		ShowToast(res);
	}

	private void ShowToast(int res) {
		Toast toast = Toast.makeText(getApplicationContext(), res,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Linear scan comparing Image.toString() with id; returns false for an empty favourites list.
	 */
	private boolean isImageFaved(String id) {
		boolean result = false;
		for (ImageStyle is : imagefavlist) {
			if (is.Image.toString().equals(id)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * The listener is replaced each time, so a click adds or removes depending on the state at the
	 * last refresh; it reads CurrentIndex when clicked, not when bound.
	 */
	private void SetFavKey() {
		boolean in = isImageFaved(imageshow.get(CurrentIndex).Image
				.toString());
		if (in) {
			myButtonFav
					.setBackgroundResource(R.drawable.ico_detail_fav_pressed);
			myButtonFav.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AddFav(imageshow.get(CurrentIndex), false);
				}
			});
		} else {
			myButtonFav.setBackgroundResource(R.drawable.ico_detail_fav);
			myButtonFav.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AddFav(imageshow.get(CurrentIndex), true);
				}
			});
		}
	}

	/**
	 * Adds the image to favourites when add is true, or removes it when false. Same isOperating
	 * guard and 0 = success message as grading.
	 */
	private void AddFav(final ImageStyle image, final boolean add) {
		if (!isOperating) {
			isOperating = true;
			final DataHelper dh = new DataHelper(this);
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					image_progress.setVisibility(View.GONE);
					// The button is refreshed from the updated imagefavlist before the toast, so
					// its icon matches the new state.
					SetFavKey();
					dh.Close();
					if (message.what == 0) {
						AddFavTips(add, true);
					} else {
						AddFavTips(add, false);
					}
					isOperating = false;
				}
			};
			image_progress.setVisibility(View.VISIBLE);
			new Thread() {
				public void run() {
					// Empty holder that HttpApi.AddFav receives; on success SaveImageFavThumb
					// stores whatever it holds.
					ImageStyle imagestyle = new ImageStyle();
					boolean result = false;
					if (add) {
						result = HttpApi.AddFav(gi.UserID,
								image.Image.toString(), imagestyle);
					} else {
						result = HttpApi.RmFav(gi.UserID,
								image.Image.toString());
					}
					if (result) {
						if (add) {
							imagefavlist.add(image);
							dh.SaveImageFav(image);
							dh.SaveImageFavThumb(imagestyle);
						} else {
							dh.RemoveImageFav(image.Image.toString());
							// On removal the in-memory list is rebuilt from the database instead
							// of having one entry removed.
							imagefavlist.clear();
							dh.GetImageFavList(imagefavlist);
						}
					}
					Message message = handler.obtainMessage(
							result ? 0 : 1, "lala");
					handler.sendMessage(message);
				}
			}.start();
		}
	}

	private void AddFavTips(boolean add, boolean result) {
		int res;
		if (result) {
			res = add ? R.string.AddFavSuccess : R.string.RmFavSuccess;
		} else {
			res = R.string.OperateFail;
		}
		ShowToast(res);
	}

	private void StartUserHelper(boolean start) {
		if (start)
			user_help.setVisibility(View.VISIBLE);
		else
			user_help.setVisibility(View.GONE);
	}

	/**
	 * Star0 to star4 grade 1 to 5. The zoom buttons also restart the hide timer, so the bars stay
	 * up while zooming.
	 */
	private void AddControl() {
		mImageView.setOnTouchListener(this);
		mImageView.setLongClickable(true);
		myButtonZoomOut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				StartShowControlArea();
				small();
			}
		});
		myButtonZoomIn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				StartShowControlArea();
				big();
			}
		});
		myButtonWallPaper.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SetWallPaper();
			}
		});
		// Ranked images get no play listener, matching the fixed icon set in InitData.
		if(!where.equals("rank")) {
		myButtonPlay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UpdateImage();
			}
		});
		}
		// Clearing both the local and the global flag means later openings of this screen skip the
		// help too.
		user_help.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				isFirstUse = false;
				gi.firstUse_ImageView = false;
				StartShowControlArea();
				StartUserHelper(false);
			}
		});
		star0.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GradeImage(1);
			}
		});
		star1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GradeImage(2);
			}
		});
		star2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GradeImage(3);
			}
		});
		star3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GradeImage(4);
			}
		});
		star4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GradeImage(5);
			}
		});

	}

	/**
	 * isControlAreaShow is updated with the views, so onKeyDown's toggle always matches what is on
	 * screen.
	 */
	private void ShowControlArea(boolean show) {
		if (show) {
			controlarea.setVisibility(View.VISIBLE);
			titlearea.setVisibility(View.VISIBLE);
			bottomarea.setVisibility(View.VISIBLE);
		} else {
			controlarea.setVisibility(View.GONE);
			titlearea.setVisibility(View.GONE);
			bottomarea.setVisibility(View.GONE);
		}
		isControlAreaShow = show;
	}

	/**
	 * A one-shot task that hides the bars after TIME_DELAY. A cancelled java.util.Timer or
	 * TimerTask cannot be scheduled again, which is why StopControlAreaTimer nulls both and this
	 * method creates new ones when they are null.
	 */
	private void StartControlAreaTimer() {
		if (UpdateContentTimer == null) {
			UpdateContentTimer = new Timer();
		}
		if (UpdateContentTimerTask == null) {
			UpdateContentTimerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					TimerHandler.sendMessage(message);
				}
			};
		}
		UpdateContentTimer.schedule(UpdateContentTimerTask, TIME_DELAY);
	}

	/**
	 * Stopping before starting resets the five-second countdown on every interaction instead of
	 * scheduling a second task.
	 */
	private void StartShowControlArea() {
		ShowControlArea(true);
		StopControlAreaTimer();
		StartControlAreaTimer();
	}

	private void StopShowControlArea() {
		StopControlAreaTimer();
		ShowControlArea(false);
	}

	private void EnableZoom(boolean en) {
		CustomDebug.CustomLogLow("ImagePlayer",
				"EnableZoom = " + en);
		myButtonZoomOut.setClickable(en);
		myButtonZoomIn.setClickable(en);
	}

	private void EnableProgressBar(boolean en) {
		image_progress.setVisibility(en ? View.VISIBLE : View.GONE);
	}

	private void StopControlAreaTimer() {
		if (UpdateContentTimer != null) {
			UpdateContentTimer.cancel();
			UpdateContentTimer = null;
		}
		if (UpdateContentTimerTask != null) {
			UpdateContentTimerTask.cancel();
			UpdateContentTimerTask = null;
		}
	}

	/**
	 * Fixed-delay repeating schedule: the first advance comes 3000 ms after start and each later
	 * one 3000 ms after the previous.
	 */
	private void StartUpdateImageTimer() {
		if (UpdateImageTimer == null) {
			UpdateImageTimer = new Timer();
		}
		if (UpdateImageTimerTask == null) {
			UpdateImageTimerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					UpdateImageHandler.sendMessage(message);
				}
			};
		}
		UpdateImageTimer.schedule(UpdateImageTimerTask,
				UPDATE_IMAGE_TIME_DELAY,
				UPDATE_IMAGE_TIME_DELAY);
	}

	private void StartUpdateImage() {
		CustomDebug.CustomLogLow("StartUpdateImage",
				"StartUpdateImage");
		StartUpdateImageTimer();
	}

	private void StopUpdateImageTimer() {
		if (UpdateImageTimer != null) {
			UpdateImageTimer.cancel();
			UpdateImageTimer = null;
		}
		if (UpdateImageTimerTask != null) {
			UpdateImageTimerTask.cancel();
			UpdateImageTimerTask = null;
		}
	}

	private void StopUpdateImage() {
		CustomDebug.CustomLogLow("StopUpdateImage",
				"StopUpdateImage");
		StopUpdateImageTimer();
	}

	/**
	 * Toggles auto-play: stopping cancels the timer, starting schedules it, and either way a toast
	 * is shown and the play icon updated to match the new state.
	 */
	synchronized private void UpdateImage() {
		if (isImageUpdating) {
			StopUpdateImage();
			AutoPlayTips(false);
			isImageUpdating = false;
		} else {
			StartUpdateImage();
			AutoPlayTips(true);
			isImageUpdating = true;
		}
		SetPlayerImage(isImageUpdating);
	}

	private void SetPlayerImage(boolean isPlaying) {
		if (isPlaying) {
			myButtonPlay.setImageResource(R.drawable.btn_detail_player_pause);
		} else {
			myButtonPlay.setImageResource(R.drawable.btn_detail_player);
		}

	}

	private void shareMsg() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// Only style 2 images have a cache file to attach; other images, or a missing file, are
		// shared as text only.
		if (imageshow.get(CurrentIndex).Style == 2) {
			String photoUri = AsyncImageLoader.generateCacheFileName(imageshow.get(CurrentIndex).Image.toString());
			File file = new File(photoUri);
			if (file.exists()) {
				Uri uri = Uri.fromFile(file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
			}
		}
		String msgContent = "#氧气美女#";
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, msgContent);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * Advances with wrap-around, for example with 3 images index 2 goes to 0; with one image
	 * nothing happens. The new image loads at scale 1, so the zoom factor and both zoom buttons
	 * are reset before SetShow.
	 */
	private void nextImage() {
		if (ImageSize > 1) {
			if (CurrentIndex < ImageSize - 1)
				CurrentIndex++;
			else {
				CurrentIndex = 0;
			}
			myButtonZoomOut.setBackgroundResource(R.drawable.btn_zoom_out);
			myButtonZoomIn.setBackgroundResource(R.drawable.btn_zoom_in);
			myButtonZoomOut.setClickable(true);
			myButtonZoomOut.setEnabled(true);
			myButtonZoomIn.setClickable(true);
			myButtonZoomIn.setEnabled(true);
			scaleWidth = 1;
			scaleHeight = 1;
			SetShow(false);
		}
	}

	/**
	 * Steps back with wrap-around, so index 0 goes to ImageSize - 1; it does the same zoom reset
	 * as nextImage.
	 */
	private void lastImage() {
		if (ImageSize > 1) {
			if (CurrentIndex == 0)
				CurrentIndex = ImageSize - 1;
			else {
				CurrentIndex--;
			}
			myButtonZoomOut.setBackgroundResource(R.drawable.btn_zoom_out);
			myButtonZoomIn.setBackgroundResource(R.drawable.btn_zoom_in);
			myButtonZoomOut.setClickable(true);
			myButtonZoomOut.setEnabled(true);
			myButtonZoomIn.setClickable(true);
			myButtonZoomIn.setEnabled(true);
			scaleWidth = 1;
			scaleHeight = 1;
			SetShow(false);
		}
	}

	/**
	 * called when the user touches the screen and does not move
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		Log.i(TAG, "onDown...");
		// A touch on the play button is left to its click, which toggles auto-play itself.
		Rect r = new Rect();
		myButtonPlay.getGlobalVisibleRect(r);
		// getGlobalVisibleRect gives the play button's area on screen; any press outside it stops
		// auto-play.
		if (isImageUpdating && !r.contains((int) e.getX(), (int) e.getY()))
			UpdateImage();
		return false;
	}

	/**
	 * called when the user quickly motions and lifts up
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i(TAG, "onFling...");
		Rect r = new Rect();
		ImageView iv = null;
		if (id == 0)
			iv = mImageView;
		else
			iv = (ImageView) findViewById(id);
		// A start point more than 100 px right of the end point is a leftward swipe, which moves
		// to the next image.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			// Each call overwrites r, so only the last one, the scroll view's drawing rect in its
			// scrolled coordinates, is tested below.
			iv.getGlobalVisibleRect(r);
			iv.getDrawingRect(r);
			iv.getFocusedRect(r);
			hs.getDrawingRect(r);
			hs.getFocusedRect(r);
			hs.getGlobalVisibleRect(r);
			hs.getDrawingRect(r);
			// only switch when scrolled to the right edge of the image
			if(r.right == iv.getMeasuredWidth()) {
				nextImage();
			}
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			CustomDebug.CustomLogHigh(TAG, "Fling Right");
			hs.getDrawingRect(r);
			if(r.left == 0)
				lastImage();
		}
		return false;
	}

	/**
	 * Every touch on the screen passes through the gesture detector first; when the detector
	 * reports it handled, the event is turned into ACTION_CANCEL before the views receive it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mGestureDetector.onTouchEvent(event))
			event.setAction(MotionEvent.ACTION_CANCEL);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * called when touches the screen for a long period of time
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		Log.i(TAG, "onLongPress...");
	}

	/**
	 * called when the user is dragging
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.i(TAG, "onScroll...");
		return false;
	}

	/**
	 * called when the user first touches the screen and
	 * hasn't moved,and hasn't yet lifted up.
	 */
	@Override
	public void onShowPress(MotionEvent e) {
		Log.i(TAG, "onShowPress...");
	}

	/**
	 * called when the user lifts finger up
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i(TAG, "onSingleTapUp...");
		return false;
	}

	/**
	 * Touching the image brings up the bars, restarts their timer and stops auto-play before the
	 * event reaches the detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i(TAG, "onTouch...");
		StartShowControlArea();
		if(isImageUpdating)
			UpdateImage();
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Three cases: during first use any key just dismisses the help; Back without repeat stops
	 * both timers and finishes; any other key stops auto-play and toggles the bars.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		boolean result;
		CustomDebug.CustomLogLow(TAG, "onKeyDown...");
		if (!isFirstUse) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getRepeatCount() == 0) {
				CustomDebug.CustomLogLow(TAG,
						"finish&&&&&&&&&&&&&&&&&&&");
				StopControlAreaTimer();
				StopUpdateImageTimer();
				finish();
				result = false;
			} else {
				if (isImageUpdating)
					UpdateImage();
				if (isControlAreaShow)
					StopShowControlArea();
				else
					StartShowControlArea();
				result = true;
			}
		} else {
			isFirstUse = false;
			gi.firstUse_ImageView = false;
			StartShowControlArea();
			StartUserHelper(false);
			result = false;
		}
		return result;
	}

	/**
	 * Scaled copy made by the last zoom step; releaseImageMem recycles it with bmp.
	 */
	Bitmap resizeBmp;

	/**
	 * Zooms out one step: the factor is multiplied by 0.8 and a new bitmap is scaled from the
	 * original bmp, so rounding errors do not add up. A new ImageView with the next id replaces
	 * the current one. Zoom-out is disabled when another step would leave the image under half the
	 * screen in both directions: a 480x600 bitmap on a 480x800 screen is disabled at factor 0.512,
	 * as 0.512 x 0.8 x 480 = 197 < 240 and 0.512 x 0.8 x 600 = 246 < 400.
	 */
	private void small() {
		int bmpWidth = bmp.get().getWidth(); // 获得图片的宽，高
		int bmpHeight = bmp.get().getHeight();
		Log.i(TAG, "bmpWidth = " + bmpWidth + ", bmpHeight = "
				+ bmpHeight);
		double scale = 0.8; // 缩放比例
		scaleWidth *= scale;
		scaleHeight *= scale;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
		try {
			resizeBmp = Bitmap.createBitmap(bmp.get(), 0, 0,
					bmpWidth, bmpHeight, matrix, true);// 绘制缩放后的图片 
			if (id == 0)
				layoutImage.removeView(mImageView);
			else
				layoutImage.removeView((ImageView) findViewById(id));
			// Each swap gets a new id so findViewById locates the current replacement view and not
			// an older one.
			id++;
			ImageView newImage = new ImageView(this);
			newImage.setId(id);
			newImage.setImageBitmap(resizeBmp);
			layoutImage.addView(newImage);
			Log.i(TAG, "imageView.getWidth() = "
					+ newImage.getWidth() + ", imageView.getHeight() = "
					+ newImage.getHeight());
			setContentView(layout1);
			myButtonZoomIn.setEnabled(true);
			myButtonZoomIn.setTextColor(0xffff00ff);
			myButtonZoomIn.setBackgroundResource(R.drawable.btn_zoom_in);
			if (scaleWidth * scale * bmpWidth < dm.widthPixels * 0.5
					&& scaleHeight * scale * bmpHeight < dm.heightPixels * 0.5) {
				myButtonZoomOut.setEnabled(false);
				myButtonZoomOut.setTextColor(0xff888888);
				myButtonZoomOut
						.setBackgroundResource(R.drawable.zoom_out_disabled);
			} else {
				myButtonZoomOut.setEnabled(true);
				myButtonZoomOut.setTextColor(0xffff00ff);
				myButtonZoomOut.setBackgroundResource(R.drawable.btn_zoom_out);
			}
			newImage.setClickable(true);
			newImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StartShowControlArea();
				}
			});
		} catch (OutOfMemoryError err) {
			CustomDebug.CustomLogHigh("ZOOM OUT",
					"java.lang.OutOfMemoryError");
			scaleWidth /= scale;
			scaleHeight /= scale;
			OutOfMemoryWarning();
		}
	}

	/**
	 * Zooms in one step by 1.25, built the same way as small. Zoom-in is disabled when one more
	 * step would pass three times the bitmap's size or five times the display's: from factor 1 the
	 * bitmap cap stops it after four steps, since 2.441 x 1.25 = 3.05 > 3.
	 */
	private void big() {
		int bmpWidth = bmp.get().getWidth(); // 获得图片的宽，高
		int bmpHeight = bmp.get().getHeight();
		Log.i(TAG, "bmpWidth = " + bmpWidth + ", bmpHeight = "
				+ bmpHeight);
		double scale = 1.25; // 缩放比例
		scaleWidth *= scale;
		scaleHeight *= scale;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
		try {
			resizeBmp = Bitmap.createBitmap(bmp.get(), 0, 0,
					bmpWidth, bmpHeight, matrix, true);// 绘制缩放后的图片 
			if (id == 0)
				layoutImage.removeView(mImageView);
			else
				layoutImage.removeView((ImageView) findViewById(id));
			id++;
			ImageView newImage = new ImageView(this);
			newImage.setId(id);
			newImage.setImageBitmap(resizeBmp);
			layoutImage.addView(newImage);
			setContentView(layout1);
			myButtonZoomOut.setEnabled(true);
			myButtonZoomOut.setTextColor(0xffff00ff);
			myButtonZoomOut.setBackgroundResource(R.drawable.btn_zoom_out);
			if (scaleWidth * scale * bmpWidth > bmpWidth * 3
					|| scaleHeight * scale * bmpHeight > bmpHeight * 3
					|| scaleWidth * scale * bmpWidth > displayWidth * 5
					|| scaleHeight * scale * bmpHeight > displayHeight * 5) {
				myButtonZoomIn.setEnabled(false);
				myButtonZoomIn.setTextColor(0xff888888);
				myButtonZoomIn.setBackgroundResource(R.drawable.zoom_in_disabled);
			} else {
				myButtonZoomIn.setEnabled(true);
				myButtonZoomIn.setTextColor(0xffff00ff);
				myButtonZoomIn.setBackgroundResource(R.drawable.btn_zoom_in);
			}
			newImage.setClickable(true);
			newImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					StartShowControlArea();
				}
			});
		} catch (OutOfMemoryError err) {
			CustomDebug.CustomLogHigh("ZOOM IN",
					"java.lang.OutOfMemoryError");
			scaleWidth /= scale;
			scaleHeight /= scale;
			OutOfMemoryWarning();
		}
	}

	private void OutOfMemoryWarning() {
		Toast.makeText(this, R.string.OutOfMemoryWarning,
				Toast.LENGTH_SHORT).show();
	}

	private void AutoPlayTips(boolean start) {
		if (start) {
			Toast.makeText(this, R.string.AutoPlayStart, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(this, R.string.AutoPlayStop, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Receives the decoded bitmap. It is held only through a SoftReference, and a null bitmap
	 * means the load failed, which leaves zoom off and shows the timeout toast.
	 */
	public class LoadImageListener implements ImagePlayerCallback {

		@Override
		public void imageLoaded(Bitmap imageBitmap) {
			// The previous bmp reference is replaced here; SetShow has already recycled its
			// bitmap.
			bmp = new SoftReference<Bitmap>(imageBitmap);
			CustomDebug.CustomLogLow("LoadImageListener", "ImagePlayerCallback");
			// id is not reset when the image changes, so after any zoom every later image goes
			// into the replacement view.
			if (id == 0)
				mImageView.setImageBitmap(bmp.get());
			else
				((ImageView) findViewById(id))
						.setImageBitmap(bmp.get());
			// Zoom stays off without a bitmap, because small and big read their size from bmp.
			EnableZoom(imageBitmap != null);
			EnableProgressBar(false);
			if(imageBitmap == null)
				ShowToast(R.string.NetTimeout);
		}
	}

	/**
	 * Drawable callback: it enables zoom and shows the drawable in the view that the loader passes
	 * in.
	 */
	public class imageCallBack implements ImageCallback {
		@Override
		public void imageLoaded(Drawable imageDrawable, ImageView imageView,
				String imageUrl) {
			EnableZoom(true);
			imageView.setImageDrawable(imageDrawable);
		}
	}
	
	/**
	 * Decodes the current image on a worker thread and sets it as wallpaper. The
	 * handler hides the progress bar, and a message of 1 shows the success toast.
	 */
	private void SetWallPaper() {
		final WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(this);
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				EnableProgressBar(false);
				if (message.what == 1)
					Toast.makeText(ImagePlayer.this, "设置成功", Toast.LENGTH_SHORT).show();
			}
		};
		EnableProgressBar(true);
		new Thread() {
			public void run() {
				// Starts at 1 for success; an IOException from setBitmap sets it to 0, so the
				// handler hides the spinner without a toast.
				int result = 1;
				try {
					// Image holds a drawable resource id for a local image, and a file id whose
					// cache file holds the image for a server one (style 2)
					ImageStyle image = imageshow.get(CurrentIndex);
					wallpaperManager.setBitmap(image.Style == 2
							? BitmapFactory.decodeFile(AsyncImageLoader.generateCacheFileName(image.Image.toString()))
							: BitmapFactory.decodeResource(getResources(), (Integer) image.Image));
				} catch (IOException e) {
					e.printStackTrace();
					result = 0;
				}
				// The message object is unused; the handler reads only what.
				Message message = handler.obtainMessage(result, "lala");
				handler.sendMessage(message);
			}
		}.start();
	}
}
