/*
 * Loads a bitmap for an ImageView off the UI thread. doInBackground takes the URL as its first
 * argument, serves the image from the shared map if present, and otherwise decodes it from the
 * network stream and stores it. onPostExecute then sets the result on the view if the view still
 * exists. The view is held weakly, so a pending download does not keep it alive.
 */
package app.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImageLoadTask extends AsyncTask
{
	public WeakReference<ImageView> imageRef;
	public Map<String,Bitmap> cache;

	public ImageLoadTask(ImageView view, Map<String,Bitmap> cache)
	{
		this.imageRef = new WeakReference<ImageView>(view);
		this.cache = cache;
	}

	@Override
	public Object doInBackground(Object[] objects)
	{
		String url = (String) objects[0];
		Bitmap image = null;
		// A null map is replaced by a new one held only by this task, so results are then cached
		// within this task alone.
		if (cache == null) cache = new HashMap<String,Bitmap>(); // create empty cache if needed
		// Because containsKey is tested rather than the result of get, a stored null (a stream
		// that decoded to nothing) is also reused without retrying.
		if (cache.containsKey(url)) image = cache.get(url); // load already-loaded image
		else
		try
		{
			image = BitmapFactory.decodeStream(new URL(url).openStream());	
			cache.put(url, image); // cache the downloaded image
		}
		catch (Exception e)
		{
			// On failure nothing is cached and null is returned, so the view is later given a null
			// bitmap.
			AppLogger.instance.logPrimary(StringDecoder.unscrambleString("", 716, 30, 114)+url+StringDecoder.unscrambleString("", 746, 3, 51)+e.getMessage());
		}
		return image;
	}
	@Override
	public void onPostExecute(Object result)
	{
		Bitmap image = (Bitmap) result;
		try
		{
			// get() yields null once the view has been garbage-collected, and the result is then
			// dropped.
			ImageView view = imageRef==null? null : imageRef.get();
			if (view != null) view.setImageBitmap(image);
		}
		catch (Exception e)
		{
			AppLogger.instance.logPrimary(StringDecoder.unscrambleString("", 749, 21, 108)+e.getMessage());
		}
	}
}
