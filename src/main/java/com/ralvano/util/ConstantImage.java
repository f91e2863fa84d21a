/*
 * Fills a caller-supplied list with ten hard-coded picture categories, each an MMMessage holding
 * seven full-size image references, one thumbnail, a text label and a creation time. The single
 * static method builds every category in the same steps: it adds the seven numbered drawables to
 * ImageList in order, attaches the matching thumb drawable, sets the label, stamps the current
 * time, then appends the message. Nothing is read from disk or network; every image is a compiled
 * resource id from R.drawable, so each call gives the same result apart from the timestamps.
 */
package com.ralvano.util;

import com.ralvano.data.ImageStyle;
import com.ralvano.data.MMMessage;
import com.jalmetro.R;

import java.sql.Date;
import java.util.ArrayList;

/**
 * Has no fields and no instance methods; everything is reached through the static builder below.
 */
public class ConstantImage {
	
	
	
	/**
	 * Appends to msgList rather than replacing its contents, so entries already in the list stay
	 * in front of the new ones, and calling this twice yields twenty categories with each label
	 * appearing twice. The list must not be null, since the first add would throw a
	 * NullPointerException. On an empty list the categories end up at indices 0 to 9 in the order
	 * written here, with city at 0 and car at 9.
	 */
	public static final void GetMMMessageList(ArrayList<MMMessage> msgList)
	{
		// The code adds to city.ImageList straight after construction, so the MMMessage
		// constructor has to leave that list already created.
		MMMessage city = new MMMessage();
		ImageStyle cityURL;
		// A new ImageStyle is needed before each add: reusing one object would put seven
		// references to the same instance in the list, and the last Image assignment would show
		// through all of them.
		cityURL = new ImageStyle(); 
		cityURL.Image = R.drawable.city_1;
		// Every full image and every thumbnail in this method is given Style 1; no other value
		// appears.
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
		// City now holds seven entries, with position i in ImageList holding drawable city_(i+1),
		// so position 0 is city_1 and position 6 is city_7.
		city.ImageList.add(cityURL);
		
		// The thumbnail goes through setImageThumbURL instead of ImageList, so it is not counted
		// among the seven images.
		ImageStyle cityThumb = new ImageStyle();
		cityThumb.Image = R.drawable.city_thumb;
		cityThumb.Style = 1;
		city.setImageThumbURL(cityThumb);
		
		// Each of the ten labels set in this method is distinct, so callers can tell the entries
		// apart by their text.
		city.setText("城市");
		// Each category takes its own reading of System.currentTimeMillis, so the ten timestamps
		// can differ by a few milliseconds and rise in the order the categories are built.
		// java.sql.Date is a subclass of java.util.Date.
		city.setTime(new Date(System.currentTimeMillis()));
		// Appending last means every element is complete by the time it enters msgList.
		msgList.add(city);
		
		
		// Second category, same pattern as city, using the comic_ drawables 1 to 7 and
		// comic_thumb.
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
		
		
		// Third category, built from construction_1 to construction_7 and construction_thumb; only
		// the local variable names differ from the pattern above.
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
		
		
		
		
		// Fourth category, from the landscape_ drawables.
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
		
		
		// Fifth category, built from the mm_ drawables.
		MMMessage mm = new MMMessage();
		// Declared without a value here; each of the seven assignments below creates a fresh
		// instance before the add.
		ImageStyle mmURL;
		mmURL = new ImageStyle(); 
		mmURL.Image = R.drawable.mm_1;
		mmURL.Style = 1;
		mm.ImageList.add(mmURL);
		mmURL = new ImageStyle();
		mmURL.Image = R.drawable.mm_2;
		mmURL.Style = 1;
		mm.ImageList.add(mmURL);
		mmURL = new ImageStyle();
		mmURL.Image = R.drawable.mm_3;
		mmURL.Style = 1;
		mm.ImageList.add(mmURL);
		mmURL = new ImageStyle();
		mmURL.Image = R.drawable.mm_4;
		mmURL.Style = 1;
		mm.ImageList.add(mmURL);
		mmURL = new ImageStyle();
		mmURL.Image = R.drawable.mm_5;
		mmURL.Style = 1;
		mm.ImageList.add(mmURL);
		mmURL = new ImageStyle();
		mmURL.Image = R.drawable.mm_6;
		mmURL.Style = 1;
		mm.ImageList.add(mmURL);
		mmURL = new ImageStyle();
		mmURL.Image = R.drawable.mm_7;
		mmURL.Style = 1;
		mm.ImageList.add(mmURL);
	
		
		ImageStyle mmThumb = new ImageStyle();
		mmThumb.Image = R.drawable.mm_thumb;
		mmThumb.Style = 1;
		mm.setImageThumbURL(mmThumb);
		
		mm.setText("美女");
		mm.setTime(new Date(System.currentTimeMillis()));
		msgList.add(mm);
		
		
		// Sixth category; the variables are named animal but the drawables used are pet_1 to pet_7
		// and pet_thumb.
		MMMessage animal = new MMMessage();
		ImageStyle animalURL;
		animalURL = new ImageStyle(); 
		animalURL.Image = R.drawable.pet_1;
		animalURL.Style = 1;
		animal.ImageList.add(animalURL);
		animalURL = new ImageStyle();
		animalURL.Image = R.drawable.pet_2;
		animalURL.Style = 1;
		animal.ImageList.add(animalURL);
		animalURL = new ImageStyle();
		animalURL.Image = R.drawable.pet_3;
		animalURL.Style = 1;
		animal.ImageList.add(animalURL);
		animalURL = new ImageStyle();
		animalURL.Image = R.drawable.pet_4;
		animalURL.Style = 1;
		animal.ImageList.add(animalURL);
		animalURL = new ImageStyle();
		animalURL.Image = R.drawable.pet_5;
		animalURL.Style = 1;
		animal.ImageList.add(animalURL);
		animalURL = new ImageStyle();
		animalURL.Image = R.drawable.pet_6;
		animalURL.Style = 1;
		animal.ImageList.add(animalURL);
		animalURL = new ImageStyle();
		animalURL.Image = R.drawable.pet_7;
		animalURL.Style = 1;
		animal.ImageList.add(animalURL);
		
		ImageStyle animalThumb = new ImageStyle();
		animalThumb.Image = R.drawable.pet_thumb;
		animalThumb.Style = 1;
		animal.setImageThumbURL(animalThumb);
		
		animal.setText("动物");
		animal.setTime(new Date(System.currentTimeMillis()));
		msgList.add(animal);
		
		
		// Seventh category, from the scific_ drawables.
		MMMessage scific = new MMMessage();
		ImageStyle scificURL;
		scificURL = new ImageStyle(); 
		scificURL.Image = R.drawable.scific_1;
		scificURL.Style = 1;
		scific.ImageList.add(scificURL);
		scificURL = new ImageStyle();
		scificURL.Image = R.drawable.scific_2;
		scificURL.Style = 1;
		scific.ImageList.add(scificURL);
		scificURL = new ImageStyle();
		scificURL.Image = R.drawable.scific_3;
		scificURL.Style = 1;
		scific.ImageList.add(scificURL);
		scificURL = new ImageStyle();
		scificURL.Image = R.drawable.scific_4;
		scificURL.Style = 1;
		scific.ImageList.add(scificURL);
		scificURL = new ImageStyle();
		scificURL.Image = R.drawable.scific_5;
		scificURL.Style = 1;
		scific.ImageList.add(scificURL);
		scificURL = new ImageStyle();
		scificURL.Image = R.drawable.scific_6;
		scificURL.Style = 1;
		scific.ImageList.add(scificURL);
		scificURL = new ImageStyle();
		scificURL.Image = R.drawable.scific_7;
		scificURL.Style = 1;
		scific.ImageList.add(scificURL);
		
		ImageStyle scificThumb = new ImageStyle();
		scificThumb.Image = R.drawable.scific_thumb;
		scificThumb.Style = 1;
		scific.setImageThumbURL(scificThumb);
		
		scific.setText("梦幻");
		scific.setTime(new Date(System.currentTimeMillis()));
		msgList.add(scific);
		
		
		// Eighth category; the message is named texture and its image variable abstractURL, while
		// its drawables are wall_1 to wall_7 with wall_thumb.
		MMMessage texture = new MMMessage();
		ImageStyle abstractURL;
		abstractURL = new ImageStyle(); 
		abstractURL.Image = R.drawable.wall_1;
		abstractURL.Style = 1;
		texture.ImageList.add(abstractURL);
		abstractURL = new ImageStyle(); 
		abstractURL.Image = R.drawable.wall_2;
		abstractURL.Style = 1;
		texture.ImageList.add(abstractURL);
		abstractURL = new ImageStyle(); 
		abstractURL.Image = R.drawable.wall_3;
		abstractURL.Style = 1;
		texture.ImageList.add(abstractURL);
		abstractURL = new ImageStyle(); 
		abstractURL.Image = R.drawable.wall_4;
		abstractURL.Style = 1;
		texture.ImageList.add(abstractURL);
		abstractURL = new ImageStyle(); 
		abstractURL.Image = R.drawable.wall_5;
		abstractURL.Style = 1;
		texture.ImageList.add(abstractURL);
		abstractURL = new ImageStyle(); 
		abstractURL.Image = R.drawable.wall_6;
		abstractURL.Style = 1;
		texture.ImageList.add(abstractURL);
		abstractURL = new ImageStyle(); 
		abstractURL.Image = R.drawable.wall_7;
		abstractURL.Style = 1;
		texture.ImageList.add(abstractURL);
		
		ImageStyle textureThumb = new ImageStyle();
		textureThumb.Image = R.drawable.wall_thumb;
		textureThumb.Style = 1;
		texture.setImageThumbURL(textureThumb);
		
		texture.setText("质感");
		texture.setTime(new Date(System.currentTimeMillis()));
		msgList.add(texture);
		
		
		// Ninth category, from the gg_ drawables.
		MMMessage handsome = new MMMessage();
		ImageStyle handSomeURL;
		handSomeURL = new ImageStyle(); 
		handSomeURL.Image = R.drawable.gg_1;
		handSomeURL.Style = 1;
		handsome.ImageList.add(handSomeURL);
		handSomeURL = new ImageStyle(); 
		handSomeURL.Image = R.drawable.gg_2;
		handSomeURL.Style = 1;
		handsome.ImageList.add(handSomeURL);
		handSomeURL = new ImageStyle(); 
		handSomeURL.Image = R.drawable.gg_3;
		handSomeURL.Style = 1;
		handsome.ImageList.add(handSomeURL);
		handSomeURL = new ImageStyle(); 
		handSomeURL.Image = R.drawable.gg_4;
		handSomeURL.Style = 1;
		handsome.ImageList.add(handSomeURL);
		handSomeURL = new ImageStyle(); 
		handSomeURL.Image = R.drawable.gg_5;
		handSomeURL.Style = 1;
		handsome.ImageList.add(handSomeURL);
		handSomeURL = new ImageStyle(); 
		handSomeURL.Image = R.drawable.gg_6;
		handSomeURL.Style = 1;
		handsome.ImageList.add(handSomeURL);
		handSomeURL = new ImageStyle(); 
		handSomeURL.Image = R.drawable.gg_7;
		handSomeURL.Style = 1;
		handsome.ImageList.add(handSomeURL);
		
		ImageStyle handsomeThumb = new ImageStyle();
		handsomeThumb.Image = R.drawable.gg_thumb;
		handsomeThumb.Style = 1;
		handsome.setImageThumbURL(handsomeThumb);
		
		handsome.setText("帅哥");
		handsome.setTime(new Date(System.currentTimeMillis()));
		msgList.add(handsome);
		
		
		// Tenth and last category, from the car_ drawables; on an empty input list it lands at
		// index 9.
		MMMessage car = new MMMessage();
		ImageStyle carURL;
		carURL = new ImageStyle(); 
		carURL.Image = R.drawable.car_1;
		carURL.Style = 1;
		car.ImageList.add(carURL);
		carURL = new ImageStyle(); 
		carURL.Image = R.drawable.car_2;
		carURL.Style = 1;
		car.ImageList.add(carURL);
		carURL = new ImageStyle(); 
		carURL.Image = R.drawable.car_3;
		carURL.Style = 1;
		car.ImageList.add(carURL);
		carURL = new ImageStyle(); 
		carURL.Image = R.drawable.car_4;
		carURL.Style = 1;
		car.ImageList.add(carURL);
		carURL = new ImageStyle(); 
		carURL.Image = R.drawable.car_5;
		carURL.Style = 1;
		car.ImageList.add(carURL);
		carURL = new ImageStyle(); 
		carURL.Image = R.drawable.car_6;
		carURL.Style = 1;
		car.ImageList.add(carURL);
		carURL = new ImageStyle(); 
		carURL.Image = R.drawable.car_7;
		carURL.Style = 1;
		car.ImageList.add(carURL);
		
		ImageStyle carThumb = new ImageStyle();
		carThumb.Image = R.drawable.car_thumb;
		carThumb.Style = 1;
		car.setImageThumbURL(carThumb);
		
		car.setText("汽车");
		car.setTime(new Date(System.currentTimeMillis()));
		// When this returns, msgList has grown by exactly ten entries, each with seven images in
		// ImageList and one thumbnail.
		msgList.add(car);
	}

}
