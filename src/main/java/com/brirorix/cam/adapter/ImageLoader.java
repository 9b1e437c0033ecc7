package com.brirorix.cam.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Load image from the URL
 */
public final class ImageLoader {

    /**
     * Stays null on any failure, so callers must check getBitmap().
     */
    private Bitmap bitmap = null;

    /**
     * Loads the image synchronously by the sent URL
     * 
     * @param url
     */
    public ImageLoader(String url) {

        // Fetches synchronously on the calling thread; a null or empty URL yields no bitmap.
        if (url == null || url.equals("")) {
            return;
        }

        // Check for image in Cache. If found return it
        BitmapCache cache = BitmapCache.getInstance();
        bitmap = cache.getCachedBitmap(url);
        if (bitmap != null) {
            return;
        }

        URL aURL = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            aURL = new URL(url);
            conn = (HttpURLConnection) aURL.openConnection();
            conn.setDoInput(true);
            // Connecting and reading may each block for up to 30 seconds.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.connect();
            is = conn.getInputStream();

            // Do not decode the stream if the response has no data
            if (conn.getContentLength() != 0) {
                bitmap = BitmapFactory.decodeStream(is);
            } else {
                // A response of zero length is not decoded and gives null.
                bitmap = null;
            }
            // If bitmap is created, put it to Cache
            if (bitmap != null) {
                // Only successful decodes are cached, so a failed URL is fetched again next time.
                cache.putBitmap(url, bitmap);
            }
        } catch (OutOfMemoryError e) {
            /* ignore */
        } catch (MalformedURLException e) {
            /* ignore */
        } catch (IOException e) {
            /* ignore */
        } catch (Exception e) {
            /* ignore */
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    /* ignore */
                }
            }
        }
    }

    /**
     * Returns the loaded Bitmap 
     * 
     * @return Bitmap
     */
    public final Bitmap getBitmap() {
        return bitmap;
    }

}
