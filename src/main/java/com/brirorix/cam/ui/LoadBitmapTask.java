package com.brirorix.cam.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brirorix.cam.adapter.ImageLoader;
import com.brirorix.cam.util.AppState;

/**
 * Loads one category icon off the UI thread. params[0] is the category index, which is also the
 * index into AppState.categoryIconNames.
 */
public final class LoadBitmapTask extends AsyncTask
{
	private LocalStoreFragment fragment;

	public LoadBitmapTask(LocalStoreFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute()
	{
	}

	@Override
	protected void onPostExecute(Object result)
	{
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		// params must be an Integer[]; any other array type fails this cast.
		int categoryIndex = ((Integer[]) params)[0];

		String imageUrl = AppState.categoryIconNames.get(categoryIndex);

		Bitmap bitmap = new ImageLoader(imageUrl).getBitmap();

		String result;
		
		if (bitmap != null)
		{
			result = String.valueOf(categoryIndex);
			fragment.setCategoryIcon(categoryIndex, bitmap);
		}
		else
		{
			result = "error";
		}

		// The loading flag is cleared whether or not a bitmap came back. The result is the index as
		// text, or "error".
		fragment.setCategoryLoading(categoryIndex, false);
		return result;
	}

	@Override
	protected void onProgressUpdate(Object[] values)
	{

	}
}
