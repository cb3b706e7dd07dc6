/*
 * Initializes ad networks ahead of use, once per process, for the first placement it is given.
 * After a privacy check and an advertising-info lookup, it requests the mediation configuration
 * over HTTP and parses the reply. A usable reply schedules ADNWInitTask on a fixed-rate timer.
 * Each tick is posted to a Handler and starts at most one listed network. The requested state
 * decides how many are started: ALL keeps going until the list runs out, while WEIGHT sorts by
 * weight and stops after the first success.
 */
package jp.obnotia.vamp;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import jp.obnotia.vamp.mediation.adnw.RewardedAd;

class VAMPInitAdnetManager extends VAMPManager {
    /**
     * Set before any asynchronous work and never reset in this class, so only the first call to
     * a(...) does anything. Later calls with other placements or states return at once.
     */
    private static boolean initStarted = false;

    Timer initTimer = null;

    /**
     * Timer task that initializes at most one network per tick. nextIndex keeps the list position
     * across ticks, and the task cancels itself when it is done.
     */
    static class ADNWInitTask extends TimerTask {
        /**
         * Weak so that a pending task does not keep the Activity alive; a cleared reference
         * cancels the task on the next tick.
         */
        private WeakReference<Activity> activityRef;

        private d mediation;
        private Handler handler;
        /**
         * Position in the network list where the next tick resumes. It grows on every attempt,
         * including failed builds and unsupported networks, so no network is tried twice.
         */
        private int nextIndex;
        private VAMP.VAMPInitializeState initializeState;

        ADNWInitTask(Activity activity, d mediation, VAMP.VAMPInitializeState initializeState) {
            // new Handler() binds to the looper of the constructing thread, which must have one;
            // each tick's work then runs on that thread rather than on the Timer's.
            this.handler = new Handler();
            this.nextIndex = 0;
            activityRef = new WeakReference<>(activity);
            this.mediation = mediation;

            // AUTO becomes ALL on Wi-Fi and WEIGHT otherwise. WIFIONLY becomes ALL on Wi-Fi and
            // otherwise stays WIFIONLY, which run() cancels on its first tick. The network is
            // checked only here, not on each tick.
            if (initializeState == VAMP.VAMPInitializeState.AUTO) {
                if(isWifiConnected(activity)){
                    initializeState = VAMP.VAMPInitializeState.ALL;
                } else {
                    initializeState = VAMP.VAMPInitializeState.WEIGHT;
                }
            } else if(initializeState == VAMP.VAMPInitializeState.WIFIONLY){
                if(isWifiConnected(activity)){
                    initializeState = VAMP.VAMPInitializeState.ALL;
                }
            }
            this.initializeState = initializeState;
        }

        // true when the active network is Wi-Fi
        private static boolean isWifiConnected(Activity activity) {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            jp.obnotia.vamp.a.e connection;
            // No active network, or one that is not connected, takes this branch and counts as not
            // Wi-Fi.
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                connection = jp.obnotia.vamp.a.e.c;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                connection = jp.obnotia.vamp.a.e.b;
            } else {
                connection = jp.obnotia.vamp.a.e.a;
            }

            return connection == jp.obnotia.vamp.a.e.b;
        }

        @Override
        public void run() {
            // The Timer thread only posts; list access and SDK calls happen on the handler's
            // thread, and cancel() there stops later ticks.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = activityRef.get();
                    if (mediation == null || activity == null) {
                        cancel();
                        return;
                    }

                    if (initializeState == VAMP.VAMPInitializeState.WIFIONLY) {
                        jp.obnotia.vamp.a.d.a("[WIFIONLY] Canceled. Current network isn't Wi-Fi.");
                        cancel();
                        return;
                    }

                    ArrayList adnetworkList = mediation.c();

                    // 重みが大きい順に並び替える
                    if (initializeState == VAMP.VAMPInitializeState.WEIGHT) {
                        Collections.sort(adnetworkList, new Comparator<jp.obnotia.vamp.a_2>() {
                            @Override
                            public int compare(jp.obnotia.vamp.a_2 mediationRequest, jp.obnotia.vamp.a_2 other) {
                                // Equal weights compare equal, so the sort keeps their order.
                                if (mediationRequest.h() < other.h()) {
                                    return 1;
                                } else if (mediationRequest.h() > other.h()) {
                                    return -1;
                                }
                                return 0;
                            }
                        });
                    }

                    // ADNWの個数分、順番に処理する
                    for (int i = nextIndex, size = adnetworkList.size(); i < size; i++) {
                        // Reads at nextIndex, which moves in step with i because it is incremented
                        // before any continue. Example in ALL mode with networks A, B, C: tick 1
                        // starts A and returns with nextIndex at 1. Tick 2 finds B unsupported,
                        // moves on and starts C in the same tick. Tick 3 finds nothing left and
                        // cancels.
                        jp.obnotia.vamp.a_2 adnw = (jp.obnotia.vamp.a_2) adnetworkList.get(nextIndex);

                        // 次の処理に備えて、indexをインクリメントしておく
                        nextIndex++;

                        // インスタンスの生成、初期化を行う
                        RewardedAd ad = null;
                        try {
                            // A failed build is logged and skipped; nextIndex has already moved
                            // past it, so that network is not tried again.
                            ad = new RewardedAd.Builder(activityRef.get(), adnw).a();
                        } catch (RewardedAd.a_2 e) {
                            jp.obnotia.vamp.a.d.c(e.getMessage());
                            continue;
                        }

                        if (ad.i()) {
                            jp.obnotia.vamp.a.d.a("Start to initialize " + ad.h() + ".");

                            // 他処理はしないので、あとはサードパーティのSDKに任せる。
                            ad.j();

                            // In WEIGHT mode, weights 1, 5, 3 are sorted to 5, 3, 1. Only the
                            // weight-5 network is started, if it is supported, and then the task
                            // cancels.
                            if (initializeState != VAMP.VAMPInitializeState.ALL) {
                                // ALL指定されていないので、1つだけ初期化したらTimerを終了する
                                cancel();
                            }
                            // Returning ends this tick even in ALL mode, so at most one network
                            // starts per tick.
                            return;
                        } else {
                            jp.obnotia.vamp.a.d.a("Not supported to initialize " + ad.h() + ".");
                        }
                    }
                    // Reached only when the list runs out without a start, which ends the task
                    // whatever the state.
                    cancel();
                }
            });
        }
    }

    /**
     * Private, so instances come only from a(...) after the privacy callback.
     */
    private VAMPInitAdnetManager(Activity activity) {
        super(activity, null);
    }

    /**
     * Set from the privacy callback: true puts DENIED as the consent status in the request, false
     * puts UNKNOWN.
     */
    static boolean consentRequired = false;

    static void a(final Activity activity, final String placementId) {
        // Defaults to the AUTO state with a 20-second value.
        a(activity, placementId, VAMP.VAMPInitializeState.AUTO, 20);
    }

    static void a(final Activity activity, final String placementId, final VAMP.VAMPInitializeState state, final int timeoutSec) {
        if (initStarted) {
            return;
        }

        initStarted=true;

        VAMPPrivacySettings.a(new VAMPPrivacySettings.a_2() {
            @Override
            public final void onRequired(boolean required) {
                consentRequired = required;
                VAMPInitAdnetManager manager = new VAMPInitAdnetManager(activity);
                manager.a(placementId);

                // Clamps to 4..60 seconds and converts to milliseconds: 20 gives 20000, 2 gives
                // 4000 and 90 gives 60000. The result becomes the gap between timer ticks.
                int timeout = 1000 * Math.min(Math.max(4, timeoutSec), 60);
                // Nothing further happens unless this check passes; initStarted stays set either
                // way.
                if (manager.b(manager.a, manager.b)) {
                    jp.obnotia.vamp.a.f.a(manager.a, new jp.obnotia.vamp.a.f.a_2() {
                        @Override
                        public void onLoaded(AdvertisingIdClient.Info advertisingInfo) {
                            String url = null;
                            jp.obnotia.vamp.a.d.a("Start requestAd. (state:" + state.toString() + ", duration:" + timeout + "msec)");
                            try {
                                url = jp.obnotia.vamp.a_2.a(manager.a, manager.b, null, null, true, consentRequired ? VAMPPrivacySettings.ConsentStatus.DENIED : VAMPPrivacySettings.ConsentStatus.UNKNOWN);
                            } catch (Exception e) {
                                jp.obnotia.vamp.a.d.b("Failed to create request.", e);
                                // Gives up without a retry, and initStarted stays true.
                                return;
                            }
                            jp.obnotia.vamp.a.d.a("[LOAD]", new jp.obnotia.vamp.a.g().a("placementId", manager.b).a("testmode", Boolean.toString(VAMP.isTestMode())).a("ver", VAMP.SDKVersion()));
                            new StringBuilder("requestAd() ").append(url);
                            jp.obnotia.vamp.a.c httpRequest = new jp.obnotia.vamp.a.c(url, new jp.obnotia.vamp.a.c.a_2() {
                                @Override
                                public void onSuccess(int resultCode, String aResponse) {
                                    jp.obnotia.vamp.a.d.a("HTTP request succeeded.");
                                    d mediation = new d(jp.obnotia.vamp.a_2.e(aResponse));
                                    // The timer is scheduled only when neither a() nor b() holds
                                    // on the parsed reply; the other two branches just log.
                                    if (mediation.a()) {
                                        jp.obnotia.vamp.a.d.c("Received response is not mediation. [PlacementId:" + manager.b + "]");
                                    } else if (mediation.b()) {
                                        jp.obnotia.vamp.a.d.a("Received NoAd.");
                                    } else {
                                        manager.initTimer = jp.obnotia.vamp.a_2.a(manager.initTimer);
                                        // Delay 0 runs the first tick at once, then one tick every
                                        // timeout milliseconds until the task cancels itself.
                                        manager.initTimer.scheduleAtFixedRate(new VAMPInitAdnetManager.ADNWInitTask(manager.a, mediation, state), 0L, timeout);
                                    }
                                }

                                @Override
                                public void onError(Exception exception, int resultCode, String errorMessage) {
                                    // The failure is only logged; there is no retry, and
                                    // initStarted remains true.
                                    jp.obnotia.vamp.a.d.d("HTTP request failed.");
                                }

                                @Override
                                public void onCancelled() {
                                }
                            });
                            jp.obnotia.vamp.a_2.a(httpRequest, new String[0]);
                        }
                    });
                }
            }
        });
    }
}
