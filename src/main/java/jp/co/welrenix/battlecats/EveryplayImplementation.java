/*
 * Gives the game a recording bridge that does nothing: each method returns at once, and every
 * query or start/stop request reports false.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;

public class EveryplayImplementation implements EveryplayBridge {
    private final EveryplayStub placeholder = new EveryplayStub();

    @Override
    public void everyplayInit(Activity activity, String app_key, String app_secret) {
        return;
    }

    @Override
    public boolean everyplayIsSupported() {
        return false;
    }

    @Override
    public boolean everyplayIsRecordingSupported() {
        return false;
    }

    @Override
    public void everyplaySetMaxRecordingSeconds(int seconds) {
        return;
    }
    @Override
    public boolean everyplayIsRecording() {
        return false;
    }
    @Override
    public boolean everyplayIsPaused() {
        return false;
    }
    @Override
    public boolean everyplayStartRecording() {
        return false;
    }
    @Override
    public boolean everyplayStopRecording(String name) {
        return false;
    }
    @Override
    public void everyplayPlayLastRecording() {
        return;
    }
    @Override
    public void everyplayPlayVideoWithUrl(String url) {
        return;
    }
    @Override
    public void everyplayShow() {
        return;
    }

    /**
     * Native callbacks for the view being shown or hidden; no method in this class calls them.
     */
    public native void onNativeEveryplayShown();

    public native void onNativeEveryplayHidden();

    class EveryplayStub {}
}
