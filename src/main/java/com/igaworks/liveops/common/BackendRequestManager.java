/*
 * Sends backend requests for user and collection calls, each as one HTTPS POST of a JSON body on
 * its own daemon thread, with the reply or error handed to the caller's ILiveOpsHTTPSCallback. All
 * user calls except updateConversion first read the app key from the application's manifest
 * meta-data, trying one key and then a second. A missing bundle or missing keys end in a
 * RuntimeException before any thread starts. The collection calls skip that lookup and send the
 * caller's requestString unchanged. Callers reach the shared instance through
 * getBackendRequestManager.
 */
package com.igaworks.liveops.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.igaworks.liveops.core.LiveOpsUser;

import org.json.JSONObject;

public class BackendRequestManager extends LiveOpsNetConfiguration {

	/**
	 * Shared instance: null until the first getBackendRequestManager call creates it, after which
	 * every call returns that same object; the private constructor allows no other.
	 */
	private static BackendRequestManager instance = null;
	
	private BackendRequestManager(){
		super();
	}
	
	/**
	 * sslPort becomes the port the HTTPS scheme is registered on, and every caller here passes
	 * 443. If the thread cannot be started, the error is only logged and the listener is never
	 * called.
	 */
	private void startRequestThread(Context context, int sslPort, String requestString, ILiveOpsHTTPSCallback listener, String url){
		// Each request gets a fresh thread, and that thread builds a fresh HTTP client, so
		// requests run concurrently and share no connection.
		try{
			// Held strongly: a weak reference could be cleared before the thread is started.
			Thread connThread = new LiveOpsHTTPSThread(context, url, requestString, listener,sslPort);

			// As a daemon, a pending request does not keep the JVM running once the other threads
			// have ended.
			connThread.setDaemon(true);
			connThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("IGAWORKS_LiveOps >> CollectionRequestManager", "CollectionRequestManager Thread Error:" + e.getMessage());
		}
	}
	
	public static BackendRequestManager getBackendRequestManager(){
		if(instance == null){
			instance = new BackendRequestManager();
		}
		return instance;
	}
	
	/**
	 * The collection calls differ only in endpoint path: requestString goes out as the POST body
	 * exactly as given, with no app key or session id added here, so anything else the server
	 * expects must already be in it.
	 */
	public void countCollection(Context context, String requestString, ILiveOpsHTTPSCallback listener) {
		startRequestThread(context, 443, requestString, listener, "https://as.ad-brix.com/v1/collections/count");
	}
	public void createCollection(Context context, String requestString, ILiveOpsHTTPSCallback listener) {
		startRequestThread(context, 443, requestString, listener, "https://as.ad-brix.com/v1/collections/create");
	}
	public void createRowCollection(Context context, String requestString, ILiveOpsHTTPSCallback listener) {
		startRequestThread(context, 443, requestString, listener, "https://as.ad-brix.com/v1/collections/createRow");
	}
	
	/**
	 * Row deletion is posted to the batch path, not to a delete-specific one.
	 */
	public void delCollectionRow(Context context, String requestString, ILiveOpsHTTPSCallback listener) {
		startRequestThread(context, 443, requestString, listener, "https://as.ad-brix.com/v1/collections/batch");
	}
	
	public void getCollectionRow(Context context, String requestString, ILiveOpsHTTPSCallback listener) {
		startRequestThread(context, 443, requestString, listener, "https://as.ad-brix.com/v1/collections/getRow");
	}
	
	public void removeCollection(Context context, String requestString, ILiveOpsHTTPSCallback listener) {
		startRequestThread(context, 443, requestString, listener, "https://as.ad-brix.com/v1/collections/remove");
	}
	
	/**
	 * Row updates are posted to the save path.
	 */
	public void updateCollectionRow(Context context, String requestString, ILiveOpsHTTPSCallback listener) {
		startRequestThread(context, 443, requestString, listener, "https://as.ad-brix.com/v1/collections/save");
	}
	
	/**
	 * Sends appKey, puid, the idfa argument under the name userId, and deviceType Android. A bad
	 * manifest setup throws an unchecked exception to the caller; an empty key is only logged, and
	 * then the listener is never called.
	 */
	public void login(Context context, String puid, String idfa, ILiveOpsHTTPSCallback listener){
		ApplicationInfo appInfo;

		String igaworks_app_key = "";
		
		try {
			// GET_META_DATA is needed here; without it metaData stays null and the bundle check
			// below would always throw.
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			
			if(appInfo.metaData != null) {
				// With both keys present, the first one wins and the second is never read.
				// String.valueOf turns a numeric value such as 123 into the text 123, and a key
				// that holds null into the text null.
				if (appInfo.metaData.containsKey("adbrix_app_key")) {
					igaworks_app_key = String.valueOf(appInfo.metaData.get("adbrix_app_key"));
				} else if(appInfo.metaData.containsKey("igaworks_app_key")){
					igaworks_app_key = String.valueOf(appInfo.metaData.get("igaworks_app_key"));
				} else {
					throw new Exception("LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'. ");
				}
			} else {
				throw new Exception("LiveOps SDK can not find meta-data tags required. Please check that meta-data tag is in the application tag.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Every failure in the lookup, including an unknown package and both messages thrown
			// above, becomes one generic RuntimeException, so the specific cause shows only in the
			// printed stack trace.
			throw new RuntimeException(new Exception("LiveOps >> AndroidManifest.xml setting Error : Check AndroidManifest.xml file -> Are meta-data tags in application tag"));
		}
		// Reached only when a key was found, but its value can still be empty, such as an empty
		// string in the manifest; then nothing is sent.
		if( igaworks_app_key.equals("") ){
			Log.e("IGAWORKS_LiveOps >> BackendRequestManager >> login", "Login exception: LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'.");
		} else {
			JSONObject requestParams = new JSONObject();
			try {
				requestParams.put("appKey", igaworks_app_key);
				requestParams.put("puid", puid);
				requestParams.put("userId", idfa);
				requestParams.put("deviceType", "Android");

			} catch (Exception e) {
				// A failed put is only logged. The send below is outside this try, so the request
				// still goes out with whatever fields were added before the failure.
				Log.e("Backend", "! Error on login: " + e.getMessage());
			}
			startRequestThread(context, 443, requestParams.toString(), listener, "https://as.ad-brix.com/v1/users/login");
		}
	}

	/**
	 * Unlike login, this sends the session id, and the send is inside the try, so a failed put
	 * means no request and no callback. A null enable or puid is left out of the body, because
	 * JSONObject.put with a null value removes the key.
	 */
	public void enableUserPushService(Context context,String puid, Boolean enable, ILiveOpsHTTPSCallback listener){
		ApplicationInfo appInfo;

		String igaworks_app_key = "";

		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			if(appInfo.metaData != null) {
				if(appInfo.metaData.containsKey("adbrix_app_key")){
					igaworks_app_key = String.valueOf(appInfo.metaData.get("adbrix_app_key"));
				} else if(appInfo.metaData.containsKey("igaworks_app_key")){
					igaworks_app_key = String.valueOf(appInfo.metaData.get("igaworks_app_key"));
				} else {
					throw new Exception("LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'. ");
				}
			} else {
				throw new Exception("LiveOps SDK can not find meta-data tags required. Please check that meta-data tag is in the application tag.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(new Exception("LiveOps >> AndroidManifest.xml setting Error : Check AndroidManifest.xml file -> Are meta-data tags in application tag"));
		}
		if( igaworks_app_key.equals("") ){
			Log.e("IGAWORKS_LiveOps >> BackendRequestManager >> enableUserPushService", "enableUserPushService exception: LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'.");
		} else {
			JSONObject requestParams = new JSONObject();
			try {
				requestParams.put("appKey", igaworks_app_key);
				requestParams.put("puid", puid);
				requestParams.put("enable", enable);
				// Read when the body is built, not when the thread later runs.
				requestParams.put("sessionId", LiveOpsUser.getSessionId());
				startRequestThread(context, 443, requestParams.toString(), listener, "https://as.ad-brix.com/v1/users/enablePushService");
			} catch (Exception e) {
				Log.e("Backend", "! Error on enableUserPushService: " + e.getMessage());
			}
		}
	}

	/**
	 * Same flow as login, but the body carries puid with no userId field.
	 */
	public void loginWithPuid(Context context, String puid, ILiveOpsHTTPSCallback listener){
		ApplicationInfo appInfo;

		String igaworks_app_key = "";
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			if(appInfo.metaData != null) {
				if(appInfo.metaData.containsKey("adbrix_app_key")){
					igaworks_app_key = String.valueOf(appInfo.metaData.get("adbrix_app_key"));
				} else if(appInfo.metaData.containsKey("igaworks_app_key")){
					igaworks_app_key = String.valueOf(appInfo.metaData.get("igaworks_app_key"));
				} else {
					throw new Exception("LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'. ");
				}
			} else {
				throw new Exception("LiveOps SDK can not find meta-data tags required. Please check that meta-data tag is in the application tag.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(new Exception("LiveOps >> AndroidManifest.xml setting Error : Check AndroidManifest.xml file -> Are meta-data tags in application tag"));
		}

		if( igaworks_app_key.equals("") ){
			Log.e("IGAWORKS_LiveOps >> BackendRequestManager >> loginWithPuid", "loginWithPuid exception: LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'.");
		} else {
			JSONObject requestParams = new JSONObject();
			try {
				requestParams.put("appKey", igaworks_app_key);
				requestParams.put("puid", puid);
				requestParams.put("deviceType", "Android");

			} catch (Exception e) {
				Log.e("Backend", "! Error on loginWithPuid: " + e.getMessage());
			}
			// Outside the try, as in login: the request is sent even if a put failed.
			startRequestThread(context, 443, requestParams.toString(), listener, "https://as.ad-brix.com/v1/users/loginWithPuid");
		}
	}
	
	/**
	 * Nests attrs as a JSON object under the attrs key and adds the session id. A null attrs is
	 * left out of the body.
	 */
	public void saveUser(Context context, String puid, JSONObject attrs, ILiveOpsHTTPSCallback listener) {
		ApplicationInfo appInfo;
		
		String igaworks_app_key = "";
		
		try {

			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			if (appInfo.metaData != null) {
				if (appInfo.metaData.containsKey("adbrix_app_key")) {
					igaworks_app_key = String.valueOf(appInfo.metaData.get("adbrix_app_key"));
				} else if (appInfo.metaData.containsKey("igaworks_app_key")) {
					igaworks_app_key = String.valueOf(appInfo.metaData.get("igaworks_app_key"));
				} else {
					throw new Exception("LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'. ");
				}
			} else {
				throw new Exception("LiveOps SDK can not find meta-data tags required. Please check that meta-data tag is in the application tag.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(new Exception("LiveOps >> AndroidManifest.xml setting Error : Check AndroidManifest.xml file -> Are meta-data tags in application tag"));
		}
		if (igaworks_app_key.equals("")) {
			Log.e("IGAWORKS_LiveOps >> BackendRequestManager >> saveUser", "saveUser exception: LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'.");
		} else {
			try{
				// Built inside the try, so any put failure skips the send and the listener is
				// never called.
				JSONObject requestParams = new JSONObject();
				requestParams.put("appKey", igaworks_app_key);
				requestParams.put("puid", puid);
				requestParams.put("attrs", attrs);
				requestParams.put("sessionId", LiveOpsUser.getSessionId());
				
				startRequestThread(context, 443, requestParams.toString(), listener, "https://as.ad-brix.com/v1/users/save");
			} catch (Exception e) {
				Log.e("Backend", "! Error on saveUser: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Sends registrationId together with puid and the session id. As in saveUser, a put failure
	 * means no request and no callback.
	 */
	public void updateRegistration(Context context, String puid, String registrationId, ILiveOpsHTTPSCallback listener) {
		ApplicationInfo appInfo;
		
		String igaworks_app_key = "";
		
		try {

			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);

			if (appInfo.metaData != null) {
				if(appInfo.metaData.containsKey("adbrix_app_key")) {
					igaworks_app_key = String.valueOf(appInfo.metaData.get("adbrix_app_key"));
				} else if (appInfo.metaData.containsKey("igaworks_app_key")) {
					igaworks_app_key = String.valueOf(appInfo.metaData.get("igaworks_app_key"));
				} else {
					throw new Exception("LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'. ");
				}
			} else {
				throw new Exception("LiveOps SDK can not find meta-data tags required. Please check that meta-data tag is in the application tag.");
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(new Exception("LiveOps >> AndroidManifest.xml setting Error : Check AndroidManifest.xml file -> Are meta-data tags in application tag"));
		}
		
		if (igaworks_app_key.equals("")) {
			Log.e("IGAWORKS_LiveOps >> BackendRequestManager >> updateRegistration", "updateRegistration exception: LiveOps SDK can not find meta-data tag named 'igaworks_app_key'. please check a menifest file and add 'igaworks_app_key'.");
		} else {
			JSONObject requestParams = new JSONObject();
			try {
				requestParams.put("appKey", igaworks_app_key);
				requestParams.put("puid", puid);
				requestParams.put("registrationId", registrationId);
				requestParams.put("sessionId", LiveOpsUser.getSessionId());
				
				startRequestThread(context, 443, requestParams.toString(), listener, "https://as.ad-brix.com/v1/users/updateRegistration");
			} catch (Exception e) {
				Log.e("Backend", "! Error on updateRegistration: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Takes appKey from the caller and reads no manifest data, so it never throws the manifest
	 * RuntimeException. A null appKey or puid is simply left out of the body.
	 */
	public void updateConversion(Context context, String appKey, String puid, long ck, long subCk, ILiveOpsHTTPSCallback listener) {
		try{
			JSONObject requestParams = new JSONObject();
			requestParams.put("appKey", appKey);
			requestParams.put("puid", puid);
			// ck and subCk are written as JSON numbers; subCk goes under the key sub_ck.
			requestParams.put("ck", ck);
			requestParams.put("sub_ck", subCk);
			
			startRequestThread(context, 443, requestParams.toString(), listener, "https://as.ad-brix.com/v1/users/updateConversion");
		} catch (Exception e) {
			Log.e("Backend", "! Error on updateConversion: " + e.getMessage());
		}
	}
}
