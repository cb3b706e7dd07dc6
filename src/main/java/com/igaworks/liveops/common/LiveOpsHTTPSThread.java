/*
 * Runs one JSON POST on a worker thread and reports through ILiveOpsHTTPSCallback. A response that
 * has a body is read as UTF-8 text and delivered on the main thread through a Handler. A missing
 * body or any exception is reported as a null string plus the exception, on the worker thread
 * itself.
 */
package com.igaworks.liveops.common;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class LiveOpsHTTPSThread extends Thread {
	
	private String url = "";
	private String json;
	ILiveOpsHTTPSCallback listener;
	private Context context;
	/**
	 * A field rather than a local, so the posted Runnable can read it after run assigns it.
	 */
	String httpResponseString = "";
	private int ssl_port = 443;
	
	public LiveOpsHTTPSThread(Context context, String url, String json, ILiveOpsHTTPSCallback listener, int ssl_port){
		this.url = url;
		this.json = json;
		this.listener = listener;
		this.context = context;
		this.ssl_port = ssl_port;
	}

	@Override
	public void run() {
		try {
			
			// Bound to the main looper, so the success callback runs on the UI thread.
			final Handler handler = new Handler(context.getMainLooper());
			
			HttpParams httpParameters = new BasicHttpParams();
			// Both limits are 5000 ms: one for opening the connection, one for waiting on data
			// from the socket.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpClient = new LiveOpsHttpClient(context, ssl_port, httpParameters);
			HttpPost httppost = new HttpPost(url);
			
			StringEntity stringEntity = new StringEntity(json, "UTF-8");
			stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
			httppost.setEntity(stringEntity);
			
			httppost.setHeader("Content-type", "application/json");
			httppost.setHeader("Content-Encoding", "UTF-8");

			// The status code is not checked: any response that has a body, an error page
			// included, is passed on as the result string.
			HttpResponse response = httpClient.execute(httppost);
			HttpEntity httpEntity = response.getEntity();
			
			// HTTP Response
			

			if (httpEntity != null) {
				httpResponseString = EntityUtils.toString(httpEntity, "UTF-8");

				try {
					handler.post(new Runnable() {

						@Override
						public void run() {
							listener.callback(httpResponseString, null);
						}

					});
				} catch (Exception e) {
					e.printStackTrace();
					// Here and on the two failure paths below, the listener runs on this worker
					// thread, not on the main thread.
					listener.callback(null, e);
					Log.e("IGAWORKS_LiveOps >> LiveOpsHTTPSThread", "Internal Handler.post Error:"+ e.getMessage());
				}
			} else {
				Exception httpException = new Exception("LiveOpsHTTPSThread Response >> httpEntity == null");
				this.listener.callback(null, httpException);
				Log.e("IGAWORKS_LiveOps >> LiveOpsHTTPSThread", "LiveOpsHTTPSThread Response >> httpEntity == null");
				
			}
		} catch (Exception e) {
			this.listener.callback(null, e);
			Log.e("IGAWORKS_LiveOps >> LiveOpsHTTPSThread", "LiveOpsHTTPSThread Exception : " + e.getMessage());
		}
	}
}
