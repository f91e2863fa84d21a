package com.ralvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.ralvano.data.ImageGrade;
import com.ralvano.data.ImageStyle;
import com.ralvano.data.MMMessage;
import com.ralvano.database.DataHelper;
import com.ralvano.database.SqliteHelper;
import com.ralvano.util.HttpApi;
import com.ralvano.util.ImageCache;
import com.ralvano.util.TimeCalculator;

import com.sun.net.httpserver.HttpServer;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local store, the time labels, the image cache, the message's image list and the order of new
 * messages from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private DataHelper dh;

	@Before
	public void setUp() {
		dh = new DataHelper(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		dh.Close();
	}

	private static ImageStyle image(String id, int score) {
		ImageStyle is = new ImageStyle(2, id);
		is.score = score;
		return is;
	}

	private static String ids(List<ImageStyle> list) {
		StringBuilder sb = new StringBuilder();
		for (ImageStyle is : list)
			sb.append(is.Image).append(':').append(is.score).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void favouritesAreSavedUpdatedRemovedAndCleared() {
		dh.SaveImageFav(image("a", 1));
		dh.SaveImageFav(image("b", 2));
		dh.UpdateImageFav(image("a", 9));
		dh.RemoveImageFav("b");
		ArrayList<ImageStyle> list = new ArrayList<>();
		dh.GetImageFavList(list);
		assertEquals("a:9", ids(list));
		assertEquals(2, list.get(0).Style);
		dh.ClearImageFavList();
		list.clear();
		dh.GetImageFavList(list);
		assertEquals(0, list.size());
	}

	@Test
	public void favouriteThumbnailsComeBackInTheCallersOrder() {
		dh.SaveImageFavThumbList(new ArrayList<>(Arrays.asList(image("x", 1), image("y", 2), image("z", 3))));
		ArrayList<ImageStyle> list = new ArrayList<>();
		dh.GetImageFavThumbList(list);
		assertEquals("x:1 y:2 z:3", ids(list));
	}

	@Test
	public void gradesAreSavedAndRemoved() {
		dh.SaveImageGrade(new ImageGrade("a", 4));
		dh.SaveImageGrade(new ImageGrade("b", 2));
		dh.RemoveImageGrade("a");
		ArrayList<ImageGrade> list = new ArrayList<>();
		dh.GetImageGradeList(list);
		assertEquals(1, list.size());
		assertEquals("b", list.get(0).ImageID);
		assertEquals(2, list.get(0).ImageGrade);
	}

	@Test
	public void messagesRoundTripWithTheirImagesAndThumbnail() {
		MMMessage msg = new MMMessage("m1");
		msg.setUserId("u1");
		msg.setTime(new Date(1300000000000L));
		msg.setTitle("t");
		msg.setText("x");
		msg.ParseImageList("p1.jpg p2.jpg p_thumb.jpg");
		msg.hotDegree = 5;
		MMMessage old = new MMMessage("old");
		old.setTime(new Date(0));
		old.ParseImageList("o.jpg");
		dh.SaveMsgList(new ArrayList<>(Arrays.asList(old)));
		dh.SaveMsgList(new ArrayList<>(Arrays.asList(msg))); // replaces the stored list
		ArrayList<MMMessage> list = new ArrayList<>();
		dh.GetMsgList(list);
		assertEquals(1, list.size());
		MMMessage back = list.get(0);
		assertEquals("m1 u1 1300000000000 t x 5", back.getId() + " " + back.getUserId() + " "
				+ back.getTime().getTime() + " " + back.getTitle() + " " + back.getText() + " " + back.hotDegree);
		assertEquals("p1.jpg:0 p2.jpg:0", ids(back.ImageList));
		assertEquals("p_thumb.jpg", back.getImageThumbURL().Image);
	}

	@Test
	public void aMessageColumnIsRenamedAndRetypedWithItsValues() {
		SqliteHelper helper = new SqliteHelper(RuntimeEnvironment.getApplication(), "columns.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("msgid", "m1");
		values.put("hot_degree", 5);
		db.insert(SqliteHelper.TB_MSG_NAME, null, values);
		helper.updateColumn(db, "hot_degree", "hot", "text");
		Cursor c = db.rawQuery("SELECT *, typeof(hot) FROM message", null);
		c.moveToFirst();
		assertEquals(-1, c.getColumnIndex("hot_degree"));
		assertEquals("5 text", c.getString(c.getColumnIndex("hot")) + " " + c.getString(c.getColumnCount() - 1));
		c.close();
		helper.close();
	}

	@Test
	public void newMessagesFromTheServerGoInFrontInItsOrder() throws Exception {
		JSONArray reply = new JSONArray().put(new JSONObject().put("count", "{\"count\":2}"));
		for (int k = 0; k < 2; k++)
			reply.put(new JSONObject().put("msg" + k, new JSONObject().put("msgid", "m" + (3 - k)).put("userid", "u")
					.put("text", "").put("title", "").put("time", 0).put("filetext", "a.jpg").put("hotDegree", 0).toString()));
		byte[] body = new JSONObject().put("msg", new JSONObject().put("msglist", reply)).toString().getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
				URI.create(System.getProperty(AppHost.SERVER_PROPERTY)).getPort()), 0);
		server.createContext("/", ex -> {
			ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			ArrayList<MMMessage> list = new ArrayList<>(Arrays.asList(new MMMessage("m1")));
			assertEquals(1, HttpApi.updateWeiboList(list));
			assertEquals("m3 m2 m1", list.get(0).getId() + " " + list.get(1).getId() + " " + list.get(2).getId());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void timeLabelsByAge() {
		long now = System.currentTimeMillis(), min = 60000, hour = 60 * min, day = 24 * hour;
		assertEquals("5分钟前", TimeCalculator.DateCalc(new Date(now - 5 * min - 10000)));
		assertEquals("0分钟前", TimeCalculator.DateCalc(new Date(now + hour)));
		assertEquals("3小时前", TimeCalculator.DateCalc(new Date(now - 3 * hour - min)));
		assertEquals("2天前", TimeCalculator.DateCalc(new Date(now - 2 * day - hour)));
		assertEquals("27天前", TimeCalculator.DateCalc(new Date(now - 27 * day - hour)));
		Date old = new Date(now - 29 * day); // with its year only when that is not this one
		assertEquals((old.getYear() == new Date(now).getYear() ? "" : (old.getYear() + 1900) + ".")
				+ (old.getMonth() + 1) + "." + old.getDate(), TimeCalculator.DateCalc(old));
		Date lastYear = new Date(new Date(now).getYear() - 1, 2, 5);
		assertEquals((lastYear.getYear() + 1900) + ".3.5", TimeCalculator.DateCalc(lastYear));
		Date later = new Date(new Date(now).getYear() + 1, 2, 5);
		assertEquals((later.getYear() + 1900) + ".3.5", TimeCalculator.DateCalc(later));
	}

	@Test
	public void imageCacheDropsTheOldestPastFourAndReclaimedEntries() throws Exception {
		ImageCache cache = new ImageCache();
		Drawable[] d = new Drawable[4];
		for (int i = 0; i < 3; i++)
			cache.AddImage("k" + i, d[i] = new ColorDrawable(i));
		assertNull(cache.FindImage("miss")); // three entries: nothing dropped
		cache.AddImage("k3", d[3] = new ColorDrawable(3));
		assertNull(cache.FindImage("miss")); // four: the oldest goes
		assertNull(cache.FindImage("k0"));
		assertSame(d[1], cache.FindImage("k1"));
		assertSame(d[3], cache.FindImage("k3"));

		Field field = ImageCache.class.getDeclaredField("ImageList"); // as the GC reclaiming k1
		field.setAccessible(true);
		((List<?>) field.get(cache)).stream().map(r -> (SoftReference<?>) r).filter(r -> r.get() == d[1])
				.forEach(SoftReference::clear);
		assertNull(cache.FindImage("k1"));
		Drawable fresh = new ColorDrawable(7);
		cache.AddImage("k1", fresh); // taken again only because the reclaimed entry was dropped
		assertSame(fresh, cache.FindImage("k1"));
	}

	@Test
	public void messageThumbnailIsTheThumbTokenElseTheFirstImage() {
		MMMessage withThumb = new MMMessage();
		withThumb.ParseImageList("a.jpg b_thumb.jpg c.jpg");
		assertEquals("b_thumb.jpg", withThumb.getImageThumbURL().Image);
		assertEquals("a.jpg:0 c.jpg:0", ids(withThumb.ImageList));
		MMMessage without = new MMMessage();
		without.ParseImageList("a.jpg c.jpg");
		assertSame(without.ImageList.get(0), without.getImageThumbURL());
	}
}
