/*
 * Checks that the image loader decodes a picture from a real local HTTP socket when the body
 * reaches it only after the headers have been flushed and a pause has passed.
 */
package com.brirorix.cam.adapter;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	@Test
	public void imageWhoseBytesArriveAfterTheHeadersIsDecoded() throws Exception {
		// A 2x2 bitmap is encoded as PNG in memory, so the server has real image bytes to send.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system pick a free port; the URL reads it back through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/logo.png", exchange -> {
			// With a length of 0 the JDK server sends a chunked body, so no Content-Length tells
			// the client how many bytes to expect.
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				// The flush sends the headers alone, and the 300 ms sleep leaves the client
				// waiting on an empty body before any PNG byte arrives.
				out.flush();
				Thread.sleep(300);
				out.write(png.toByteArray());
			} catch (InterruptedException e) {
				// The interrupt flag is restored rather than swallowed.
				Thread.currentThread().interrupt();
			}
		});
		server.start();
		try {
			assertNotNull(new ImageLoader("http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png").getBitmap());
		} finally {
			// Delay 0 stops the server at once, and the finally block frees the port even when the
			// assertion fails.
			server.stop(0);
		}
	}
}
