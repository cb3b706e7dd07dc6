/*
 * Declares the recording calls an implementation must answer: setup with the activity and app
 * credentials, support checks, a recording time limit, start and stop with a name, replay of the
 * last recording or a URL, and a show call.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;

/**
 * The video-recording bridge that EveryplayImplementation fills in.
 */
public interface EveryplayBridge
{
    void everyplayInit(Activity activity, String app_key, String app_secret);

    boolean everyplayIsSupported();

    boolean everyplayIsRecordingSupported();

    void everyplaySetMaxRecordingSeconds(int seconds);

    boolean everyplayIsRecording();

    boolean everyplayIsPaused();

    boolean everyplayStartRecording();

    boolean everyplayStopRecording(String name);

    void everyplayPlayLastRecording();

    void everyplayPlayVideoWithUrl(String url);

    void everyplayShow();
}
