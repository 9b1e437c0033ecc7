package com.brirorix.cam.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brirorix.cam.adapter.ImageLoader;
import com.brirorix.cam.util.AppState;

/**
 * Loads one category icon off the UI thread. params[0] is the category id, which is also the key
 * into AppState.categoryIconNames.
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
		int categoryId = ((Integer[]) params)[0];

		String imageUrl = (String) AppState.categoryIconNames.get(categoryId);

		Bitmap bitmap = new ImageLoader(imageUrl).getBitmap();

		String result;
		
		if (bitmap != null)
		{
			result = String.valueOf(categoryId);
			fragment.setCategoryIcon(categoryId, bitmap);
		}
		else
		{
			result = "error";
		}

		// The loading flag is cleared whether or not a bitmap came back. The result is the id as
		// text, or "error".
		fragment.setCategoryLoading(categoryId, false);
		return result;
	}

	@Override
	protected void onProgressUpdate(Object[] values)
	{

	}
}
