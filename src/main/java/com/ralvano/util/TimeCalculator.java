package com.ralvano.util;

import java.util.Date;

public class TimeCalculator {
	// 1小时，3600000msec
	private static final long hourMS = 3600000;
	// 1天，86400000msec
	private static final long dayMS = 86400000;
	// 四周
	private static final long fourWeekMS = 604800000L * 4;
	
	public static String DateCalc(Date inputDate)
	{
		String ret;
		long t_match, t_now;
		
		Long l = System.currentTimeMillis();
		Date today = new Date(l);
		
		t_match = inputDate.getTime();
		
		t_now = l;
		
		// getYear counts from 1900, hence the +1900. The full date is shown when the input falls
		// in a later year than now, or in an earlier one and more than four weeks ago.
		if(today.getYear() < inputDate.getYear()
				|| (today.getYear() > inputDate.getYear() && fourWeekMS < t_now - t_match))	//显示年.月.日
		{
			ret = String.valueOf(inputDate.getYear() + 1900) + "." +
						String.valueOf(inputDate.getMonth() + 1) + "." + String.valueOf(inputDate.getDate());
		}
		else
		{
			// fourWeekMS is 2419200000 ms. Anything older than that shows as month.day,
			// for example 3.5.
			if(fourWeekMS < t_now - t_match)	// 显示月.日
			{
				ret = String.valueOf(inputDate.getMonth() + 1) + "." +
				String.valueOf(inputDate.getDate());
			}
			else
			{
				// Whole days are rounded down: 3.5 days ago shows as "3天前".
				if(dayMS < t_now - t_match)	// 比昨天还早
				{
					// 几天前
					ret = String.valueOf((t_now - t_match)/dayMS) + "天前";
				}
				else
				{
					// Between one hour and one day ago shows whole hours: 90 minutes ago shows as
					// "1小时前".
					if(t_match < t_now - hourMS)
					{
						ret =  String.valueOf((t_now - t_match)/hourMS) + "小时前";
					}
					else
					{
						// Under one hour shows whole minutes, and a time now or in the future
						// shows as "0分钟前".
						if(0 < t_now - t_match)
						{
							ret =  String.valueOf((t_now - t_match)/(60*1000)) + "分钟前";
						}
						else
						{
							// 将来
							ret = "0分钟前";
						}	
					}	
				}	
			}	
		}
		return ret;
	}
	/**
	 * msec is unboxed when the Date is built, so a null argument throws.
	 */
	public static String MSecCalc(Long msec)
	{
		Date date = new Date(msec);	
		return DateCalc(date);
	}

}
