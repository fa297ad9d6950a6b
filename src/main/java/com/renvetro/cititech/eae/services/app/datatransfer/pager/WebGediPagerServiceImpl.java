package com.renvetro.cititech.eae.services.app.datatransfer.pager;

import com.renvetro.cititech.services.app.datatransfer.pager.IWebGediPagerService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WebGediPagerServiceImpl implements IWebGediPagerService {

	private String myWebGEDIURL;


	public String getWebGEDIURL() {
	
		return myWebGEDIURL;
	}
	

	/**
	 * Sends a message to one or more beepers
	 * 
	 * @param message  The message text
	 * @param beepers  The message Recipients
     */
	public void sendPage(String message, String[] beepers)
			throws Exception {

		// A null beepers array throws NullPointerException here, and an empty one returns without
		// opening any connection.
		int n = beepers.length;

		try {
			URL url = new URL(getWebGEDIURL());

			for (int i = 0; i < n; i++) {
				// Each beeper gets its own connection, because an HttpURLConnection carries only
				// one request.
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.setUseCaches(false);

				urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				DataOutputStream output = new DataOutputStream(urlConnection.getOutputStream());
				// The message is sent inside double quotes and URL-encoded, as a form body must be.
				output.writeBytes("beeper=" +
						beepers[i] +
						"&msg=\"" +
						URLEncoder.encode(message, "UTF-8") +
						"\"");

				output.flush();
				output.close();

				// Getting the input stream sends the request, and it throws on HTTP error statuses
				// before the code check below runs.
				DataInputStream input = new DataInputStream(urlConnection.getInputStream());

				// A failure stops the loop, so the beepers after this one are never paged. The
				// streams are closed either way.
				try {
					if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
						throw new Exception(
								"Could send not send the Page Message: " + message + " To: " + beepers[i]);
				}
				finally {
					input.close();
					output.close();
				}

			}
		} catch (Exception e) {
			throw e;
		}
	}


	public void setWebGEDIURL(String val) {
		
		myWebGEDIURL = val;
	}
}
