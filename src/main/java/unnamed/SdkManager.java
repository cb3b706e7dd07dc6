/*
 * Holds one wrapper per SDK, created along with the manager and exposed through accessors, and
 * forwards Activity lifecycle events to the vendor SDKs. onCreate starts Adjust in the production
 * environment; onResume and onPause go to IronSource, and onStart and onStop go to Tapjoy. onStart
 * and setView also store the Activity and the GL surface on the Tapjoy wrapper.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.ironsource.mediationsdk.IronSource;
import com.tapjoy.Tapjoy;

import jp.co.welrenix.battlecats.AibeaconImplementation;
import jp.co.welrenix.battlecats.GooglePlayImplementation;
import jp.co.welrenix.battlecats.IronSourceImplementation;
import jp.co.welrenix.battlecats.TapjoyImplementation;

public class SdkManager
{
	public AdjustSdk adjust() { 
		return gAdjust;
	}
	public AdmobSdk admob() { 
		return gAdmob; 
	}
	public AibeaconSdk aibeacon() { 
		return gAibeacon; 
	}
	public GooglePlaySdk googleplay() {
		return gGooglePlay;
	}
	public FirebaseSdk firebase() {
		return gFirebaseSdk;
	}
	public DeploygateSdk deploygate() {
		return gDeploygate;
	}
	public TapjoySdk tapjoy() {
		return gTapjoy;
	}
	public SdkImplementation ironsource() { 
		return gIronSourceSdk; 
	}

	// SDK実装のインスタンス
	AdjustSdk      gAdjust = new AdjustImplementation(10);
	AdmobSdk      gAdmob = new AdmobImplementation();
	AibeaconSdk   gAibeacon = new AibeaconImplementation();
	GooglePlaySdk gGooglePlay = new GooglePlayImplementation();
	FirebaseSdk gFirebaseSdk = new FirebaseSdkAdapter(28);
	TapjoySdk      gTapjoy = new TapjoyImplementation();
	/**
	 * Backed by a second AdjustImplementation, built with 22 instead of the 10 used for gAdjust.
	 */
	DeploygateSdk   gDeploygate = new AdjustImplementation(22);
	SdkImplementation gIronSourceSdk = new IronSourceImplementation();

	public void onCreate(Activity activity) {
		String APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
		String ENVIRONMENT = AdjustConfig.ENVIRONMENT_PRODUCTION;

		Adjust.initSdk(new AdjustConfig(activity, APP_TOKEN, ENVIRONMENT));
		// Each call registers a new callback object, so calling onCreate twice registers two.
		activity.getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
	}

	public void onResume(Activity activity) {
		IronSource.onResume(activity);
	}

	public void onPause(Activity activity) {
		IronSource.onPause(activity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onStart(Activity activity) {
		// The cast holds because gTapjoy is created as a TapjoyImplementation; any other TapjoySdk
		// type here or in setView would throw ClassCastException.
		TapjoyImplementation tapjoy = (TapjoyImplementation)tapjoy();
		Tapjoy.onActivityStart(activity);
		tapjoy.activity = activity;
	}
	public void onStop(Activity activity) {
		Tapjoy.onActivityStop(activity);
	}

	//GLSurfaceViewを設定する
	public void setView(GLSurfaceView glSurface) {
		TapjoyImplementation tapjoy = (TapjoyImplementation)tapjoy();
		tapjoy.surfaceView = glSurface;
	}
}
