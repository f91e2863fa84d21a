package com.ralvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.ralvano.data.ImageGrade;
import com.ralvano.data.ImageStyle;
import com.ralvano.data.MMMessage;
import com.ralvano.database.DataHelper;
import com.ralvano.util.ImageCache;
import com.ralvano.util.TimeCalculator;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store, the time labels, the image cache and the message's image list. */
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
	public void timeLabelsByAge() {
		long now = System.currentTimeMillis(), min = 60000, hour = 60 * min, day = 24 * hour;
		assertEquals("5分钟前", TimeCalculator.DateCalc(new Date(now - 5 * min - 10000)));
		assertEquals("0分钟前", TimeCalculator.DateCalc(new Date(now + hour)));
		assertEquals("3小时前", TimeCalculator.DateCalc(new Date(now - 3 * hour - min)));
		assertEquals("2天前", TimeCalculator.DateCalc(new Date(now - 2 * day - hour)));
		assertEquals("27天前", TimeCalculator.DateCalc(new Date(now - 27 * day - hour)));
		Date old = new Date(now - 29 * day);
		assertEquals((old.getMonth() + 1) + "." + old.getDate(), TimeCalculator.DateCalc(old));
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
