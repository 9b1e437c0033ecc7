/*
 * Runs one HTTP request to a URL and reports the outcome to a ResponseCallback, passing back the
 * caller's tag so the callback can match the result to its request. A 200 response body is read
 * fully into memory and given to onSuccess, other status codes go to onFailed, and any exception
 * goes to onException; the connection and streams are released in the finally block.
 */
package com.mividor.mobile.hyperlocalad;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

final class ReportRequestTask implements Runnable 
{
    private String url;
    private ResponseCallback callback;
    /**
     * Zero means no timeout for HttpURLConnection, so without setConnectTimeout the connect can
     * block indefinitely; readTimeout has no setter here and stays 0.
     */
    private int connectTimeout = 0;
    private int readTimeout = 0;
    /**
     * Each entry is copied onto the request as a header before connecting.
     */
    private Hashtable headers;
    private Object tag;

    public ReportRequestTask(ResponseCallback callback, String url, Object tag)
    {
        this.callback = callback;
        this.url = url;
        this.tag = tag;
        headers = new Hashtable();
    }

    public void setConnectTimeout(int timeout)
    {
        connectTimeout = timeout;
    }

    @Override
    public void run()
    {
        URL aUrl = null;
        HttpURLConnection connection = null;
        InputStream input = null;
        ByteArrayOutputStream buffer = null;
        
        try
        {
            // Read chunk size; the response grows in a ByteArrayOutputStream that starts at 8192
            // bytes.
            byte[] data = new byte[1024];
            int len = 0;
            
            // create the url object
            aUrl = new URI(url).toURL();
            
            // open the url connection
            connection = (HttpURLConnection)aUrl.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
          
            for (Iterator it = headers.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry<String, String> pairs = (Map.Entry<String, String>)it.next();
                connection.setRequestProperty(pairs.getKey(), pairs.getValue());
            }
                
            // open the connection
            connection.connect();
            
            // read in the data from the stream
            int responseCode = connection.getResponseCode();
            if (responseCode==HttpURLConnection.HTTP_OK)
            {
                input = new BufferedInputStream(connection.getInputStream(), 8192);
                buffer = new ByteArrayOutputStream(8192);
                while ((len = input.read(data)) != -1)
                    buffer.write(data, 0, len);

                if(callback != null) callback.onSuccess(url, tag, buffer);
                input.close();
                buffer.close();
                // Set to null so the finally block does not close them a second time.
                input = null;
                buffer = null;
            }
            else callback.onFailed(url, tag, responseCode);
            
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
            if(callback != null) callback.onException(url, tag, e);
            else e.printStackTrace();
        }
        finally
        {
            // Runs on success, failure and exception alike; close errors are swallowed so cleanup
            // cannot mask the outcome already sent to the callback.
            if (null != connection)
            {
                try { connection.disconnect();} catch (Exception ex) {}
            }
            
            if (null != input)
            {
                try { input.close(); } catch (IOException ex) {} catch (Exception ex) {}
            }
            
            if (null != buffer)
            {
                try { buffer.close(); } catch (IOException ex) {} catch (Exception ex) {}
            }
        }
    }
}
