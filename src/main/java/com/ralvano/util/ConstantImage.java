package com.ralvano.util;

import com.ralvano.data.ImageStyle;
import com.ralvano.data.MMMessage;
import com.jalmetro.R;

import java.sql.Date;
import java.util.ArrayList;

public class ConstantImage {
	
	
	
	/**
	 * Appends ten categories to msgList in a fixed order without clearing it, so calling this
	 * twice on the same list yields twenty entries. List position is the only thing that ties an
	 * entry to its place on screen.
	 */
	public static final void GetMMMessageList(ArrayList<MMMessage> msgList)
	{
		// Each category follows the same pattern: seven full images in numbered order, then one
		// thumbnail, then a label and a timestamp. The order of the ImageList adds is the order
		// the images are stored in.
		MMMessage city = new MMMessage();
		ImageStyle cityURL;
		// A new ImageStyle is created for every image. Reusing one instance would leave every list
		// slot pointing at the same object, which would then hold the last drawable set.
		cityURL = new ImageStyle(); 
		cityURL.Image = R.drawable.city_1;
		// Every image and thumbnail here uses Style 1. Give a new entry the same value unless its
		// consumer is meant to treat it differently.
		cityURL.Style = 1;
		city.ImageList.add(cityURL);
		cityURL = new ImageStyle();
		cityURL.Image = R.drawable.city_2;
		cityURL.Style = 1;
		city.ImageList.add(cityURL);
		cityURL = new ImageStyle();
		cityURL.Image = R.drawable.city_3;
		cityURL.Style = 1;
		city.ImageList.add(cityURL);
		cityURL = new ImageStyle();
		cityURL.Image = R.drawable.city_4;
		cityURL.Style = 1;
		city.ImageList.add(cityURL);
		cityURL = new ImageStyle();
		cityURL.Image = R.drawable.city_5;
		cityURL.Style = 1;
		city.ImageList.add(cityURL);
		cityURL = new ImageStyle();
		cityURL.Image = R.drawable.city_6;
		cityURL.Style = 1;
		city.ImageList.add(cityURL);
		cityURL = new ImageStyle();
		cityURL.Image = R.drawable.city_7;
		cityURL.Style = 1;
		city.ImageList.add(cityURL);
		
		// The thumbnail is kept apart from ImageList, so it is not counted among the seven images.
		ImageStyle cityThumb = new ImageStyle();
		cityThumb.Image = R.drawable.city_thumb;
		cityThumb.Style = 1;
		city.setImageThumbURL(cityThumb);
		
		// The label is the text shown for the category. It is kept in Chinese to match the rest of
		// the interface.
		city.setText("城市");
		// The time is taken at build time, so every category carries roughly the moment this
		// method ran rather than any fixed date.
		city.setTime(new Date(System.currentTimeMillis()));
		msgList.add(city);
		
		
		// Second category. It repeats the layout above using the comic_ drawables.
		MMMessage comic = new MMMessage();
		ImageStyle comicURL;
		comicURL = new ImageStyle(); 
		comicURL.Image = R.drawable.comic_1;
		comicURL.Style = 1;
		comic.ImageList.add(comicURL);
		comicURL = new ImageStyle();
		comicURL.Image = R.drawable.comic_2;
		comicURL.Style = 1;
		comic.ImageList.add(comicURL);
		comicURL = new ImageStyle();
		comicURL.Image = R.drawable.comic_3;
		comicURL.Style = 1;
		comic.ImageList.add(comicURL);
		comicURL = new ImageStyle();
		comicURL.Image = R.drawable.comic_4;
		comicURL.Style = 1;
		comic.ImageList.add(comicURL);
		comicURL = new ImageStyle();
		comicURL.Image = R.drawable.comic_5;
		comicURL.Style = 1;
		comic.ImageList.add(comicURL);
		comicURL = new ImageStyle();
		comicURL.Image = R.drawable.comic_6;
		comicURL.Style = 1;
		comic.ImageList.add(comicURL);
		comicURL = new ImageStyle();
		comicURL.Image = R.drawable.comic_7;
		comicURL.Style = 1;
		comic.ImageList.add(comicURL);
		
		
		ImageStyle comicThumb = new ImageStyle();
		comicThumb.Image = R.drawable.comic_thumb;
		comicThumb.Style = 1;
		comic.setImageThumbURL(comicThumb);
		
		comic.setText("动漫");
		comic.setTime(new Date(System.currentTimeMillis()));
		msgList.add(comic);
		
		
		// Third category, built from the construction_ drawables.
		MMMessage construction = new MMMessage();
		ImageStyle construWallpaper;
		construWallpaper = new ImageStyle();
		construWallpaper.Image = R.drawable.construction_1;
		construWallpaper.Style = 1;
		construction.ImageList.add(construWallpaper);
		construWallpaper = new ImageStyle();
		construWallpaper.Image = R.drawable.construction_2;
		construWallpaper.Style = 1;
		construction.ImageList.add(construWallpaper);
		construWallpaper = new ImageStyle();
		construWallpaper.Image = R.drawable.construction_3;
		construWallpaper.Style = 1;
		construction.ImageList.add(construWallpaper);
		construWallpaper = new ImageStyle();
		construWallpaper.Image = R.drawable.construction_4;
		construWallpaper.Style = 1;
		construction.ImageList.add(construWallpaper);
		construWallpaper = new ImageStyle();
		construWallpaper.Image = R.drawable.construction_5;
		construWallpaper.Style = 1;
		construction.ImageList.add(construWallpaper);
		construWallpaper = new ImageStyle();
		construWallpaper.Image = R.drawable.construction_6;
		construWallpaper.Style = 1;
		construction.ImageList.add(construWallpaper);
		construWallpaper = new ImageStyle();
		construWallpaper.Image = R.drawable.construction_7;
		construWallpaper.Style = 1;
		construction.ImageList.add(construWallpaper);
		
	
		ImageStyle construThumb = new ImageStyle();
		construThumb.Image = R.drawable.construction_thumb;
		construThumb.Style = 1;
		construction.setImageThumbURL(construThumb);
		
		construction.setText("建筑");
		construction.setTime(new Date(System.currentTimeMillis()));
		msgList.add(construction);
		
		
		
		
		// Fourth category, built from the landscape_ drawables.
		MMMessage landscape = new MMMessage();
		ImageStyle landURL;
		landURL = new ImageStyle(); 
		landURL.Image = R.drawable.landscape_1;
		landURL.Style = 1;
		landscape.ImageList.add(landURL);
		landURL = new ImageStyle(); 
		landURL.Image = R.drawable.landscape_2;
		landURL.Style = 1;
		landscape.ImageList.add(landURL);
		landURL = new ImageStyle(); 
		landURL.Image = R.drawable.landscape_3;
		landURL.Style = 1;
		landscape.ImageList.add(landURL);
		landURL = new ImageStyle(); 
		landURL.Image = R.drawable.landscape_4;
		landURL.Style = 1;
		landscape.ImageList.add(landURL);
		landURL = new ImageStyle(); 
		landURL.Image = R.drawable.landscape_5;
		landURL.Style = 1;
		landscape.ImageList.add(landURL);
		landURL = new ImageStyle(); 
		landURL.Image = R.drawable.landscape_6;
		landURL.Style = 1;
		landscape.ImageList.add(landURL);
		landURL = new ImageStyle(); 
		landURL.Image = R.drawable.landscape_7;
		landURL.Style = 1;
		landscape.ImageList.add(landURL);
		
	
		ImageStyle landThumb = new ImageStyle();
		landThumb.Image = R.drawable.landscape_thumb;
		landThumb.Style = 1;
		landscape.setImageThumbURL(landThumb);
		
		landscape.setText("风景");
		landscape.setTime(new Date(System.currentTimeMillis()));
		msgList.add(landscape);
		
		
		// Fifth category, built from the mm_ drawables. From here on the variables are named m0 to
		// m5 instead of after their content.
		MMMessage m0 = new MMMessage();
		ImageStyle mmURL;
		mmURL = new ImageStyle(); 
		mmURL.Image = R.drawable.mm_1;
		mmURL.Style = 1;
		m0.ImageList.add(mmURL);
		mmURL = new ImageStyle();
		mmURL.Image = R.drawable.mm_2;
		mmURL.Style = 1;
		m0.ImageList.add(mmURL);
		mmURL = new ImageStyle();
		mmURL.Image = R.drawable.mm_3;
		mmURL.Style = 1;
		m0.ImageList.add(mmURL);
		mmURL = new ImageStyle();
		mmURL.Image = R.drawable.mm_4;
		mmURL.Style = 1;
		m0.ImageList.add(mmURL);
		mmURL = new ImageStyle();
		mmURL.Image = R.drawable.mm_5;
		mmURL.Style = 1;
		m0.ImageList.add(mmURL);
		mmURL = new ImageStyle();
		mmURL.Image = R.drawable.mm_6;
		mmURL.Style = 1;
		m0.ImageList.add(mmURL);
		mmURL = new ImageStyle();
		mmURL.Image = R.drawable.mm_7;
		mmURL.Style = 1;
		m0.ImageList.add(mmURL);
	
		
		ImageStyle m0Thumb = new ImageStyle();
		m0Thumb.Image = R.drawable.mm_thumb;
		m0Thumb.Style = 1;
		m0.setImageThumbURL(m0Thumb);
		
		m0.setText("美女");
		m0.setTime(new Date(System.currentTimeMillis()));
		msgList.add(m0);
		
		
		// Sixth category, built from the pet_ drawables.
		MMMessage m1 = new MMMessage();
		ImageStyle animalURL;
		animalURL = new ImageStyle(); 
		animalURL.Image = R.drawable.pet_1;
		animalURL.Style = 1;
		m1.ImageList.add(animalURL);
		animalURL = new ImageStyle();
		animalURL.Image = R.drawable.pet_2;
		animalURL.Style = 1;
		m1.ImageList.add(animalURL);
		animalURL = new ImageStyle();
		animalURL.Image = R.drawable.pet_3;
		animalURL.Style = 1;
		m1.ImageList.add(animalURL);
		animalURL = new ImageStyle();
		animalURL.Image = R.drawable.pet_4;
		animalURL.Style = 1;
		m1.ImageList.add(animalURL);
		animalURL = new ImageStyle();
		animalURL.Image = R.drawable.pet_5;
		animalURL.Style = 1;
		m1.ImageList.add(animalURL);
		animalURL = new ImageStyle();
		animalURL.Image = R.drawable.pet_6;
		animalURL.Style = 1;
		m1.ImageList.add(animalURL);
		animalURL = new ImageStyle();
		animalURL.Image = R.drawable.pet_7;
		animalURL.Style = 1;
		m1.ImageList.add(animalURL);
		
		ImageStyle m1Thumb = new ImageStyle();
		m1Thumb.Image = R.drawable.pet_thumb;
		m1Thumb.Style = 1;
		m1.setImageThumbURL(m1Thumb);
		
		m1.setText("动物");
		m1.setTime(new Date(System.currentTimeMillis()));
		msgList.add(m1);
		
		
		// Seventh category, built from the scific_ drawables.
		MMMessage m2 = new MMMessage();
		ImageStyle scificURL;
		scificURL = new ImageStyle(); 
		scificURL.Image = R.drawable.scific_1;
		scificURL.Style = 1;
		m2.ImageList.add(scificURL);
		scificURL = new ImageStyle();
		scificURL.Image = R.drawable.scific_2;
		scificURL.Style = 1;
		m2.ImageList.add(scificURL);
		scificURL = new ImageStyle();
		scificURL.Image = R.drawable.scific_3;
		scificURL.Style = 1;
		m2.ImageList.add(scificURL);
		scificURL = new ImageStyle();
		scificURL.Image = R.drawable.scific_4;
		scificURL.Style = 1;
		m2.ImageList.add(scificURL);
		scificURL = new ImageStyle();
		scificURL.Image = R.drawable.scific_5;
		scificURL.Style = 1;
		m2.ImageList.add(scificURL);
		scificURL = new ImageStyle();
		scificURL.Image = R.drawable.scific_6;
		scificURL.Style = 1;
		m2.ImageList.add(scificURL);
		scificURL = new ImageStyle();
		scificURL.Image = R.drawable.scific_7;
		scificURL.Style = 1;
		m2.ImageList.add(scificURL);
		
		ImageStyle m2Thumb = new ImageStyle();
		m2Thumb.Image = R.drawable.scific_thumb;
		m2Thumb.Style = 1;
		m2.setImageThumbURL(m2Thumb);
		
		m2.setText("梦幻");
		m2.setTime(new Date(System.currentTimeMillis()));
		msgList.add(m2);
		
		
		// Eighth category, built from the wall_ drawables.
		MMMessage m3 = new MMMessage();
		ImageStyle abstractURL;
		abstractURL = new ImageStyle(); 
		abstractURL.Image = R.drawable.wall_1;
		abstractURL.Style = 1;
		m3.ImageList.add(abstractURL);
		abstractURL = new ImageStyle(); 
		abstractURL.Image = R.drawable.wall_2;
		abstractURL.Style = 1;
		m3.ImageList.add(abstractURL);
		abstractURL = new ImageStyle(); 
		abstractURL.Image = R.drawable.wall_3;
		abstractURL.Style = 1;
		m3.ImageList.add(abstractURL);
		abstractURL = new ImageStyle(); 
		abstractURL.Image = R.drawable.wall_4;
		abstractURL.Style = 1;
		m3.ImageList.add(abstractURL);
		abstractURL = new ImageStyle(); 
		abstractURL.Image = R.drawable.wall_5;
		abstractURL.Style = 1;
		m3.ImageList.add(abstractURL);
		abstractURL = new ImageStyle(); 
		abstractURL.Image = R.drawable.wall_6;
		abstractURL.Style = 1;
		m3.ImageList.add(abstractURL);
		abstractURL = new ImageStyle(); 
		abstractURL.Image = R.drawable.wall_7;
		abstractURL.Style = 1;
		m3.ImageList.add(abstractURL);
		
		ImageStyle m3Thumb = new ImageStyle();
		m3Thumb.Image = R.drawable.wall_thumb;
		m3Thumb.Style = 1;
		m3.setImageThumbURL(m3Thumb);
		
		m3.setText("质感");
		m3.setTime(new Date(System.currentTimeMillis()));
		msgList.add(m3);
		
		
		// Ninth category, built from the gg_ drawables.
		MMMessage m4 = new MMMessage();
		ImageStyle handSomeURL;
		handSomeURL = new ImageStyle(); 
		handSomeURL.Image = R.drawable.gg_1;
		handSomeURL.Style = 1;
		m4.ImageList.add(handSomeURL);
		handSomeURL = new ImageStyle(); 
		handSomeURL.Image = R.drawable.gg_2;
		handSomeURL.Style = 1;
		m4.ImageList.add(handSomeURL);
		handSomeURL = new ImageStyle(); 
		handSomeURL.Image = R.drawable.gg_3;
		handSomeURL.Style = 1;
		m4.ImageList.add(handSomeURL);
		handSomeURL = new ImageStyle(); 
		handSomeURL.Image = R.drawable.gg_4;
		handSomeURL.Style = 1;
		m4.ImageList.add(handSomeURL);
		handSomeURL = new ImageStyle(); 
		handSomeURL.Image = R.drawable.gg_5;
		handSomeURL.Style = 1;
		m4.ImageList.add(handSomeURL);
		handSomeURL = new ImageStyle(); 
		handSomeURL.Image = R.drawable.gg_6;
		handSomeURL.Style = 1;
		m4.ImageList.add(handSomeURL);
		handSomeURL = new ImageStyle(); 
		handSomeURL.Image = R.drawable.gg_7;
		handSomeURL.Style = 1;
		m4.ImageList.add(handSomeURL);
		
		ImageStyle m4Thumb = new ImageStyle();
		m4Thumb.Image = R.drawable.gg_thumb;
		m4Thumb.Style = 1;
		m4.setImageThumbURL(m4Thumb);
		
		m4.setText("帅哥");
		m4.setTime(new Date(System.currentTimeMillis()));
		msgList.add(m4);
		
		
		// Tenth and last category, built from the car_ drawables. A new category must add its own
		// seven images and thumbnail in the same way.
		MMMessage m5 = new MMMessage();
		ImageStyle carURL;
		carURL = new ImageStyle(); 
		carURL.Image = R.drawable.car_1;
		carURL.Style = 1;
		m5.ImageList.add(carURL);
		carURL = new ImageStyle(); 
		carURL.Image = R.drawable.car_2;
		carURL.Style = 1;
		m5.ImageList.add(carURL);
		carURL = new ImageStyle(); 
		carURL.Image = R.drawable.car_3;
		carURL.Style = 1;
		m5.ImageList.add(carURL);
		carURL = new ImageStyle(); 
		carURL.Image = R.drawable.car_4;
		carURL.Style = 1;
		m5.ImageList.add(carURL);
		carURL = new ImageStyle(); 
		carURL.Image = R.drawable.car_5;
		carURL.Style = 1;
		m5.ImageList.add(carURL);
		carURL = new ImageStyle(); 
		carURL.Image = R.drawable.car_6;
		carURL.Style = 1;
		m5.ImageList.add(carURL);
		carURL = new ImageStyle(); 
		carURL.Image = R.drawable.car_7;
		carURL.Style = 1;
		m5.ImageList.add(carURL);
		
		ImageStyle m5Thumb = new ImageStyle();
		m5Thumb.Image = R.drawable.car_thumb;
		m5Thumb.Style = 1;
		m5.setImageThumbURL(m5Thumb);
		
		m5.setText("汽车");
		m5.setTime(new Date(System.currentTimeMillis()));
		msgList.add(m5);
	}

}
