/*
 * Home grid screen that lists MMMessage items and opens ImagePlayer for the one tapped. onCreate
 * binds the views and adapter, then starts a worker thread. That thread loads messages from the
 * local database, or from ConstantImage in the LOCAL_IMAGE build. Outside that build it also
 * merges server updates and caches the grade and favourite lists. A main-thread Handler then
 * refreshes the grid. The options menu opens the about screen, feedback, or an update check.
 */
package com.ralvano.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.mobclick.android.UmengUpdateListener;
import com.ralvano.adapter.MainGridListAdapter;
import com.ralvano.data.GlobalInfo;
import com.ralvano.data.ImageGrade;
import com.ralvano.data.ImageStyle;
import com.ralvano.data.MMMessage;
import com.ralvano.database.DataHelper;
import com.ralvano.util.AsyncImageLoader;
import com.ralvano.util.ConstantImage;
import com.ralvano.util.ConstantUtil;
import com.ralvano.util.CustomDebug;
import com.ralvano.util.HttpApi;
import com.ralvano.util.ImageCache;
import com.ralvano.util.NetCheck;
import com.jalmetro.R;

import java.util.ArrayList;

public class MainGridList extends Activity {

	private static final int ABOUT = Menu.FIRST;
	private static final int FEEDBACK = Menu.FIRST + 1;
	private static final int CHECKNEWVERSION = Menu.FIRST + 2;
	private static final String TAG = "MainGridList";
	private ImageView titlebar_point_nor;
	private Button new_button;
	private GlobalInfo gi;
	private LinearLayout waiting;
	private Button hot_button;
	private GridView gridview;
	private ArrayList<MMMessage> msglist;
	private MainGridListAdapter adapter;
	private AsyncImageLoader asyncImage;
	private ImageCache imagecache;
	/**
	 * Each database step creates its own DataHelper here and closes it before returning. The field
	 * therefore only holds the helper for the current step.
	 */
	private DataHelper dh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_gridlist);

		// InitData must run first, because SetShow and UpdateContent use the views, adapter and
		// msglist it creates.
		InitData();
		SetShow();
		AddControl();
	}

	private void InitData() {
		gridview = (GridView) this.findViewById(R.id.main_gridview);
		msglist = new ArrayList<MMMessage>();
		gi = (GlobalInfo) getApplicationContext();
		gi.am.addActivity(this);
		this.imagecache = new ImageCache();
		this.asyncImage = new AsyncImageLoader(this.imagecache);
		this.adapter = new MainGridListAdapter(this, msglist, this.asyncImage);
		gridview.setAdapter(this.adapter);

		titlebar_point_nor = (ImageView) findViewById(R.id.titlebar_point_nor);
		new_button = (Button) findViewById(R.id.new_button);
		hot_button = (Button) findViewById(R.id.hot_button);
		waiting = (LinearLayout) findViewById(R.id.waiting);
	}

	private void SetShow() {
		titlebar_point_nor.setVisibility(View.VISIBLE);
		this.UpdateContent();
	}

	private void EnableProgress(boolean en) {
		if (en)
			waiting.setVisibility(View.VISIBLE);
		else
			waiting.setVisibility(View.GONE);
	}

	private void UpdateContent() {
		// The Handler is created on the UI thread during onCreate, so this code runs there and may
		// touch the adapter and views. The worker thread only fills msglist and posts what. Any
		// what other than 1 also shows the network warning.
		final Handler InitImageListhandler = new Handler() {
			public void handleMessage(android.os.Message message) {
				adapter.notifyDataSetChanged();
				waiting.setVisibility(View.GONE);
				gridview.setVisibility(View.VISIBLE);
				if (message.what != 1)
					NetCheck.NetErrorWarning(MainGridList.this);
			};
		};

		waiting.setVisibility(View.VISIBLE);
		gridview.setVisibility(View.GONE);

		new Thread() {
			public void run() {
				// The result stays 1 in the LOCAL_IMAGE build, where no network call is made, so
				// the grid is shown without a warning.
				int result = 1;
				try {
					this.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// msglist is first filled from the local source, so the server update below adds
				// to what is already cached.
				MainGridList.this.InitMMMessage();
				if (!ConstantUtil.VERSION.equals("LOCAL_IMAGE")) {
					int currentcount = msglist.size();
					CustomDebug.CustomLogLow(TAG, "UpdateContent");
					result = HttpApi.updateWeiboList(msglist);
					if (result == 1
							&& msglist.size() != currentcount) {
						SaveMMMessageList();
					}

					// These cache grades and favourites for gi.UserID. Their return values do not
					// change the result sent to the handler.
					MainGridList.this.InitImageGrade();
					MainGridList.this.InitImageFav();
				}
				
				Message message = InitImageListhandler
						.obtainMessage(result, "lala");
				InitImageListhandler.sendMessage(message);
			}
		}.start();
	}

	private void AddControl() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes msglist directly. The chosen message is passed to ImagePlayer
				// through GlobalInfo rather than the Intent, which only carries where=mainpage.
				gi.CurrentMsg = msglist.get(position);

				Intent i = new Intent(MainGridList.this, ImagePlayer.class);
				i.putExtra("where", "mainpage");
				startActivity(i);
			}
		});
	}

	private void InitMMMessage() {
		if (ConstantUtil.VERSION.equals("LOCAL_IMAGE"))
			ConstantImage.GetMMMessageList(this.msglist);
		else {
			this.dh = new DataHelper(this);
			this.dh.GetMsgList(this.msglist);
			this.dh.Close();
		}
	}


	/**
	 * Server grades are fetched only when the local table is empty. A result of 1 stores them, and
	 * that result is returned. If rows already exist, it returns 1 without a network call.
	 */
	private int InitImageGrade() {
		int result = 1;
		ArrayList<ImageGrade> list = new ArrayList<ImageGrade>();
		this.dh = new DataHelper(this);
		this.dh.GetImageGradeList(list);
		if (list.size() == 0) {
			result = HttpApi.fetchGradeList(list, gi.UserID);
			if (result == 1) {
				this.dh.SaveImageGradeList(list);

			}
		}
		this.dh.Close();
		return result;
	}

	private int InitImageFav() {
		int result = 1;
		ArrayList<ImageStyle> listfav = new ArrayList<ImageStyle>();
		ArrayList<ImageStyle> listfavthumb = new ArrayList<ImageStyle>();
		this.dh = new DataHelper(this);
		this.dh.GetImageFavList(listfav);
		if (listfav.size() == 0) {
			result = HttpApi.fetchFavorateList(listfav, gi.UserID);
			if (result == 1) {
				this.dh.SaveImageFavList(listfav);
				// Thumbnails are fetched only after the favourite list was fetched and saved. The
				// result then comes from this second call.
				result = HttpApi.fetchFavorateThumbList(listfav, listfavthumb,
						gi.UserID);
				this.dh.SaveImageFavThumbList(listfavthumb);
			}
		}

		this.dh.Close();
		listfav.clear();
		listfavthumb.clear();
		return result;
	}

	private void SaveMMMessageList() {
		this.dh = new DataHelper(this);
		this.dh.SaveMsgList(this.msglist);
		this.dh.Close();
	}

	/**
	 * Confirming calls gi.am.finishAll(), with which InitData registered this activity, while
	 * cancel only closes the dialog.
	 */
	protected void dialogForExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						gi.am.finishAll();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("functionTab", "onKeyDown");
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first Back event opens the exit dialog. false is returned for every key.
			if (event.getRepeatCount() == 0) {
				dialogForExit();
			}
			break;
		}

		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		Log.v("", "$$$$$$$$$$$$$$$$onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu);
		// The item ids are ABOUT, FEEDBACK and CHECKNEWVERSION, that is Menu.FIRST, +1 and +2,
		// which onOptionsItemSelected switches on. Each item is also given its own group and
		// shortcut keys.
		menu.add(Menu.NONE, ABOUT, Menu.NONE, R.string.about).setShortcut('0',
				'a');
		menu.add(2, FEEDBACK, Menu.NONE, R.string.feedback)
				.setShortcut('2', 'f');
		menu.add(3, CHECKNEWVERSION, Menu.NONE, R.string.NewVersionDetect)
				.setShortcut('1', 'n');
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.v("", "+++++++++++++++++onPrepareOptionsMenu");
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		Log.v("", "||||||||||||||||||||||onCreateContextMenu");
		super.onCreateContextMenu(menu,v,menuInfo);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Log.v("", "%%%%%%%%%%%%%%%%%%onOptionsItemSelected");
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case ABOUT:
			Intent VersionShow = new Intent(getApplicationContext(),
					Versionshow.class);
			startActivity(VersionShow);
			return true;
		case FEEDBACK:
			UMFeedbackService.openUmengFeedbackSDK(MainGridList.this);
			return true;
		case CHECKNEWVERSION:
			CheckNewVersion();
			return true;
		default:
			return false;
		}
	}

	private void CheckNewVersion() {
		final Handler handler = new Handler(){
			public void handleMessage(Message message){
				if(message.what == 0)
					MainGridList.this.EnableProgress(false);
				else if(message.what == 1)
					MainGridList.this.EnableProgress(true);
			}
		};
		// what=1 shows the waiting panel before the update check starts. The listener below posts
		// what=0 to hide it once any result returns.
		Message message = handler.obtainMessage(1, "lala");
		handler.sendMessage(message);
		MobclickAgent.update(this);
		MobclickAgent.updateAutoPopup = false;
		MobclickAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int arg) {
				Message message = handler.obtainMessage(0, "lala");
				handler.sendMessage(message);
				// Result 0 opens the update dialog. Results 1 and 2 both show NoUpdate, 3 shows
				// NetTimeout, and any other value shows nothing.
				switch (arg) {
				case 0: // has update
					MobclickAgent.showUpdateDialog(MainGridList.this);
					Log.i(TAG, "show dialog");
					break;
				case 1: // has no update
					Toast.makeText(MainGridList.this, R.string.NoUpdate,
							Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(MainGridList.this, R.string.NoUpdate,
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(MainGridList.this, R.string.NetTimeout,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}
}
