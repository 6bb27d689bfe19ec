/*
 * Loads the app's icon and texture images from drawable resources into static Bitmap fields that
 * other classes in the package read directly. The constructor does all the decoding, so a new
 * IconBitmaps must be built with a Context before any field is used, and each later construction
 * decodes again and replaces every field. The icons are decoded with the 230 density settings,
 * while the two black-and-white textures are decoded afterwards without scaling.
 */
package com.talrira.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.umob.cartooncamcy.R;

public class IconBitmaps
{
	/**
	 * Static fields hold the bitmaps from the most recent construction and stay null until the
	 * constructor has run.
	 */
	static Bitmap focusIcon;
	static Bitmap flashOnIcon;
	static Bitmap flashOffIcon;
	static Bitmap galleryIcon;
	static Bitmap saveIcon;
	static Bitmap switchCameraIcon;
	
	static Bitmap adFreeIcon;
	static Bitmap getProIcon;	
	static Bitmap zoomInIcon;
	static Bitmap zoomOutIcon;
	static Bitmap moreAppsIcon;
	
	
	static Bitmap sensitivityMoreIcon;
	static Bitmap sensitivityLessIcon;

	/**
	 * Textures are filled last, after scaling is turned off, so they keep the pixel size of the
	 * resource.
	 */
	static Bitmap crosshatchBwTexture;
	static Bitmap pencilBwTexture;
	
	IconBitmaps(Context context){
		// One Options object is reused for every decode, so a setting changed partway through
		// carries over to all later decodes.
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Each pixel uses four bytes, with eight bits each for alpha, red, green and blue.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Icons are decoded as if source and screen density were both 230
		options.inDensity = 230;
		options.inScreenDensity = 230;
		focusIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_focus, options);
		flashOnIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_flash_on, options);
		flashOffIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_flash_off, options);
		galleryIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_gallery, options);
		saveIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_save, options);
		switchCameraIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_switch_camera, options);
		moreAppsIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.moreapps, options);
		adFreeIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.adfree, options);
		getProIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.getpro, options);
		zoomInIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.zoom_in, options);
		zoomOutIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.zoom_out, options);
		
		sensitivityMoreIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.sensitivity_more, options);
		sensitivityLessIcon = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.sensitivity_less, options);
		
		// Texture bitmaps are decoded at their original size
		options.inScaled = false;
		// Must stay after the scaling change above; moved before it, the texture would be resized
		// like the icons.
		crosshatchBwTexture = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.crosshatch_bw, options);
		pencilBwTexture = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.pencil_bw, options);
	}
	
}
