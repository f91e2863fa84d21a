/*
 * Binds a list of MMMessage objects to grid item views: getCount reads the list size, and each
 * getView call inflates main_gridlist_item, hands the thumbnail to the shared AsyncImageLoader and
 * fills in the description, image count and relative post time. The adapter keeps the caller's
 * list reference rather than a copy, so changes to that list appear on the next getCount or
 * getView. Each view's build time is also measured, and the durations gather in lstTimes across
 * calls until a batch of ten is logged.
 */
package com.ralvano.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvano.data.MMMessage;
import com.ralvano.util.AsyncImageLoader;
import com.ralvano.util.TimeCalculator;
import com.jalmetro.R;

import java.util.ArrayList;
import java.util.List;

public class MainGridListAdapter extends BaseAdapter {
	private String TAG = "MainGridListAdapter";

	private Context mContext;
	LayoutInflater inflater;

	List<Integer> lstPosition = new ArrayList<Integer>();
	List<View> lstView = new ArrayList<View>();
	List<Integer> lstTimes = new ArrayList<Integer>();
	
	private AsyncImageLoader asyncImageLoader;
	private ArrayList<MMMessage> list;
	
	long startTime = 0;

	public MainGridListAdapter(Context c, ArrayList<MMMessage> list, AsyncImageLoader asyImage) {
		mContext = c;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		this.asyncImageLoader = asyImage;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return 0;
	}

	public long getItemId(int position) {
		return 0;
	}

	// inflate a fresh item view for each position; every 10 views the build time and memory are logged
	public View getView(final int position, View convertView, ViewGroup parent) {
		// startTime is a field, so it is overwritten on every getView call and only spans the
		// current view's build.
		startTime = System.nanoTime();
		View view = inflater.inflate(R.layout.main_gridlist_item, null);
		ProgressBar pb = (ProgressBar)view.findViewById(R.id.image_progress);

		class imageCallBack implements AsyncImageLoader.ImageCallback{
			public void imageLoaded(Drawable imageDrawable, ImageView imageView,
					String imageUrl) {
				imageView.setImageDrawable(imageDrawable);
				pb.setVisibility(View.GONE);
			}
		}
		
		ImageView imageView = (ImageView) view.findViewById(R.id.itemImage);
		// The loader is given the message's thumbnail ImageStyle, which ParseImageList or
		// DataHelper set beforehand; a message without one reaches the loader as null.
		asyncImageLoader.setImageViewResource(imageView, list.get(position).getImageThumbURL());


		TextView des = (TextView)view.findViewById(R.id.image_description);
		// A text longer than 10 characters is cut to its first 9, so a 12-character text shows 9
		// characters and a 10-character text shows all 10; a null text throws NullPointerException
		// here.
		String desTxt = list.get(position).getText();
		if (desTxt.length() > 10){
			desTxt = desTxt.subSequence(0, 9).toString();
		}
		des.setText(desTxt);
	
		TextView viewcount = (TextView)view.findViewById(R.id.view_count);
		// The count comes from ImageList, which never includes the thumbnail URI.
		viewcount.setText(list.get(position).ImageList.size()+"");
		
		TextView time = (TextView)view.findViewById(R.id.time);
		time.setText(TimeCalculator.DateCalc(list.get(position).getTime()));

		// The nanosecond difference is narrowed to int, which holds about 2.1 seconds at most per
		// view.
		int time_int = (int)(System.nanoTime() - startTime);
		lstTimes.add(time_int);
		
		// The ten durations are summed and divided by 1000 to give microseconds, so ten builds of
		// 200,000 ns give 2,000,000 ns and log 2000 μs; the log tag carries that total and the
		// message carries totalMemory in KB, and clearing the list starts the next batch of ten.
		if (lstTimes.size() == 10){
			int time_int10 = 0;
			for (int i = 0;  i < lstTimes.size(); i++){
				time_int10 += lstTimes.get(i);
			}
			
			Log.e("10个所花的时间："  + time_int10/1000 +" μs" 
					,"所用内存：" + Runtime.getRuntime().totalMemory()/1024 +" KB");
			lstTimes.clear();
		}

		
		
		return view;
	}
}
