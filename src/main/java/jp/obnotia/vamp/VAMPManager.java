/*
 * Drives one rewarded ad placement through idle, loading, loaded and showing, and keeps
 * per-placement frequency caps. loadAd checks requirements and consent and fetches the advertising
 * ID; then requestAd asks the mediation server. MediationRequestCallback hands the answer to
 * startMediation, which builds one RewardedAd per network and loads them one at a time by
 * currentAdIndex. Results from the networks, the expiry timer and the manager's own checks all go
 * through handleEvent, which notifies the listener, moves the state and falls through to the next
 * network on failure. Frequency caps live in a static map shared by all managers under cacheLock
 * and are mirrored to the "jp.obnotia.vamp" SharedPreferences file.
 */
package jp.obnotia.vamp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.obnotia.vamp.util.HttpRequest;
import jp.obnotia.vamp.util.LogParams;
import jp.obnotia.vamp.util.PlayServices;
import jp.obnotia.vamp.util.VampLog;
import jp.obnotia.vamp.mediation.adnw.RewardedAd;
import jp.obnotia.vamp.player.util.NetworkChecker;

class VAMPManager {
    /**
     * Both are set together when a load succeeds and are cleared together by
     * cancelExpirationTimer.
     */
    private ExpirationTimerTask expirationTask = null;
    private Timer expirationTimer = null;
    Activity activity;
    /**
     * Index into rewardedAds of the network currently being loaded or shown; startMediation resets
     * it to 0.
     */
    int currentAdIndex = 0;

    /**
     * Static, so every manager in the process shares these caps, keyed by the trimmed placement
     * id; this class changes a cap's fields only under cacheLock.
     */
    private static HashMap<String, FrequencyCap> frequencyCaps = new HashMap<>();

    private VAMPManagerListener listener;
    final static Object cacheLock = new Object();
    String placementId;
    ArrayList<RewardedAd> rewardedAds = new ArrayList<>();
    VAMPState state = VAMPState.IDLE;
    /**
     * Per-ad load timeout in seconds, kept between 5 and 60 by setMediationTimeout; startMediation
     * converts it to milliseconds.
     */
    static int mediationTimeoutSeconds = 15;
    /**
     * When true, requestAd sends a DENIED consent status, otherwise UNKNOWN.
     */
    static boolean consentDenied = false;

    VAMPManager(Activity activity, VAMPManagerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 広告の有効期限切れを通知するためのタイマー用タスク.
     * VAMPManager は WeakReference で保持する.
     */
    static class ExpirationTimerTask extends TimerTask {
        /**
         * Handler() binds to the looper of the thread that builds the task, so the timer's
         * background run hands its work back to that thread.
         */
        private Handler handler = new Handler();
        /**
         * Weak, so a pending 55-minute timer does not keep a discarded manager alive.
         */
        private WeakReference<VAMPManager> managerRef;

        ExpirationTimerTask(VAMPManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void run() {
            final ExpirationTimerTask task = this;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    VAMPManager mgr = managerRef.get();
                    if (mgr == null) {
                        // The manager was collected, so there is no one to notify; the task is
                        // only stopped.
                        task.cancel();
                    } else {
                        VampLog.debug("Expired.");
                        // Sent through handleEvent like any other event, after which the one-shot
                        // task is cancelled.
                        mgr.handleEvent(new VAMPEvent(32, "VAMP"));
                        task.cancel();
                    }
                }
            });
        }
    }

    /**
     * setState only allows a move to IDLE or to the next constant, so the declaration order is the
     * load-and-show sequence.
     */
    enum VAMPState {
        IDLE,
        LOADING,
        LOADED,
        SHOWING
    }

    /**
     * Builds preference keys; for example join("impression", "abc") gives "impression.abc".
     */
    private static String join(String before, String after) {
        return before + "." + after;
    }

    /**
     * Clamps to 5..60: 3 becomes 5, 90 becomes 60, and 20 stays 20.
     */
    static void setMediationTimeout(int seconds) {
        mediationTimeoutSeconds = Math.min(Math.max(5, seconds), 60);
    }

    /**
     * Also empties the in-memory cache, so managers that already hold a placement id count no
     * impressions until setPlacementId reloads a cap.
     */
    static void clearAllFrequencyCaps(Context context) {
        if (context == null) {
            VampLog.warn("context is null.");
        } else {
            SharedPreferences sp = context.getSharedPreferences("jp.obnotia.vamp", Context.MODE_PRIVATE);
            //noinspection CommitPrefEdits
            SharedPreferences.Editor editor = sp.edit();
            // Removes every key in the "jp.obnotia.vamp" file, not only the frequency cap keys.
            // commit writes synchronously.
            Map<String, ?> map = sp.getAll();
            // There is nothing to commit when the file is already empty.
            if (map.size() > 0) {
                for (String key : map.keySet()) {
                    editor.remove(key);
                }
                editor.commit();
            }
            synchronized (cacheLock) {
                frequencyCaps.clear();
            }
        }

    }

    /**
     * Removes the four per-placement keys and the cached cap; a null context or blank id only logs
     * a warning.
     */
    static void clearFrequencyCap(Context context, String placementId) {
        if (context == null) {
            VampLog.warn("context is null");
        } else {
            // Trimmed so the keys match those read under setPlacementId's trimmed id.
            placementId = placementId != null ? placementId.trim() : null;
            if (placementId == null || placementId.isEmpty()) {
                VampLog.warn("placementId is null or empty.");
            } else {
                SharedPreferences sp = context.getSharedPreferences("jp.obnotia.vamp", Context.MODE_PRIVATE);
                //noinspection CommitPrefEdits
                SharedPreferences.Editor editor = sp.edit();
                editor.remove(VAMPManager.join("frequencycap/impressions", placementId));
                editor.remove(VAMPManager.join("frequencycap/timelimit", placementId));
                editor.remove(VAMPManager.join("frequencycap/starttime", placementId));
                editor.remove(VAMPManager.join("impression", placementId));
                editor.commit();
                synchronized (cacheLock) {
                    frequencyCaps.remove(placementId);
                }
            }
        }
    }

    /**
     * フリークエンシーキャップ値の設定.<br/>
     * 既に広告枠に対してインプレッションが記録されている場合は何も行わない.
     *
     * @param placementId     広告枠
     * @param impressionLimit 表示回数の上限
     * @param timeLimit       時間制限（分）.
     */
    static void setFrequencyCap(String placementId, int impressionLimit, int timeLimit) {
        // Ids are trimmed to match the cache keys used elsewhere.
        placementId = placementId != null ? placementId.trim() : null;
        if (placementId == null || placementId.isEmpty()) {
            VampLog.warn("placementId is null or empty.");
        } else if (impressionLimit <= 0) {
            VampLog.warn("impressions must be not less than 1.");
        } else if (timeLimit <= 0 || timeLimit > 1440) {
            VampLog.warn("minutes must be an integer between 1 and 1440.");
        } else {
            synchronized (cacheLock) {
                FrequencyCap frequencyCap = frequencyCaps.get(placementId);
                // A cap that already has impressions counted is left alone; clearFrequencyCap or
                // resetFrequencyCap must zero the count first.
                if (frequencyCap != null) {
                    if (frequencyCap.getImpressions() > 0) {
                        VampLog.warn("FrequencyCap has already been set. Please call clearFrequencyCap method before call this method.");
                        return;
                    }
                } else {
                    frequencyCap = new FrequencyCap();
                }
                frequencyCap.setImpressionLimit(impressionLimit);
                frequencyCap.setTimeLimit(timeLimit);
                // Only the cache changes here; show() later writes the limits to SharedPreferences
                // when the cap is enabled.
                frequencyCaps.put(placementId, frequencyCap);
                new StringBuilder("setFrequencyCap succeed. impressionLimit:").append(frequencyCap.getImpressionLimit())
                        .append(" timeLimit:").append(frequencyCap.getTimeLimit());
            }
        }
    }

    /**
     * Allows only a reset to IDLE or one step forward. For example, LOADING to LOADED passes,
     * while IDLE to LOADED and any same-state move are dropped silently. The listener is called
     * before state is assigned, so during onStateChanged the field still holds the old state.
     */
    private void setState(VAMPState toState) {
        VAMPState fromState = state;
        if (toState != fromState && (toState == VAMPState.IDLE || toState.ordinal() == fromState.ordinal() + 1)) {
            if (listener != null) {
                listener.onStateChanged(fromState, toState);
            }
            state = toState;
        }
    }

    void requestAd() {
        VampLog.debug("Start requestAd.");

        // 広告のロードを開始する.
        setState(VAMPState.LOADING);

        boolean testMode = VAMP.isTestMode();
        String requestUrl;

        try {
            // Consent is sent only as DENIED or UNKNOWN; no other status is produced here.
            VAMPPrivacySettings.ConsentStatus status = consentDenied ? VAMPPrivacySettings.ConsentStatus.DENIED : VAMPPrivacySettings.ConsentStatus.UNKNOWN;
            requestUrl = MediationRequest.buildRequestUrl(activity, placementId, null, null, testMode, status);
        } catch (Exception e) {
            handleEvent(new VAMPEvent(16, "VAMP", VAMPError.UNKNOWN));
            return;
        }

        LogParams params = new LogParams()
                .add("placementId", placementId)
                .add("testmode", Boolean.toString(VAMP.isTestMode()))
                .add("ver", VAMP.SDKVersion());
        VampLog.debug("[LOAD]", params);

        new StringBuilder("requestAd() ").append(requestUrl);

        // The response arrives in MediationRequestCallback, which calls startMediation or reports
        // an error.
        HttpRequest request = new HttpRequest(requestUrl, new MediationRequestCallback(this));
        MediationRequest.execute(request, new String[]{});
    }

    void startMediation(MediationResponse mediationResponse) {
        // Ads from an earlier mediation are destroyed before new ones are built.
        destroyAds();
        ArrayList<MediationRequest> mediationRequests = mediationResponse.getMediationRequests();
        currentAdIndex = 0;

        // Converts seconds to milliseconds: the default 15 gives 15000.
        long timeout = mediationTimeoutSeconds * 1000;
        RewardedAd.RewardedAdListener adListener = new RewardedAdEventListener(this);

        ArrayList<String> weightList = new ArrayList<>(mediationRequests.size());
        ArrayList<String> weightParamList = new ArrayList<>(mediationRequests.size());
        for (MediationRequest mediationRequest : mediationRequests) {
            RewardedAd rewardedAd;
            try {
                rewardedAd = new RewardedAd.Builder(activity, mediationRequest)
                        .setListener(adListener)
                        .setTimeout(timeout)
                        .build();
            } catch (RewardedAd.RewardedAdException e) {
                // A network whose builder throws is skipped, so rewardedAds can be shorter than
                // the request list and its indexes need not match it.
                VampLog.warn(e.getMessage());
                continue;
            }

            String adnwName = rewardedAd.getAdnwName();

            String adnwKey = MediationRequest.formatAdnwKey(adnwName, mediationRequest.getAdnwId());
            weightList.add(adnwKey);

            String adnwNameForLog = "(" + adnwName + " weight:" + mediationRequest.getWeight() + " ready:" + rewardedAd.isReady() + ")";
            weightParamList.add(adnwNameForLog);

            rewardedAds.add(rewardedAd);
        }

        StringBuilder sb = new StringBuilder();
        // Joins the keys with commas and no trailing comma: [a, b] logs "a,b".
        for (int i = 0, size = weightList.size(); i < size; i++) {
            String weight = weightList.get(i);
            sb.append(weight);
            if (i < size - 1) sb.append(",");
        }
        VampLog.debug("[WEIGHT]", new LogParams().add("adnw", sb.toString()));

        sb = new StringBuilder();
        for (int i = 0, size = weightParamList.size(); i < size; i++) {
            sb.append(weightParamList.get(i));
            if (i < size - 1) sb.append(",");
        }
        VampLog.debug(sb.toString());

        // Loading starts at index 0; false here means no ad could be built at all.
        if (!loadAdAt(currentAdIndex)) {
            handleEvent(new VAMPEvent(16, "VAMP", VAMPError.NO_ADSTOCK, new LogParams().add("startMediation failed.")));
        }
    }

    /**
     * Zeroes only the cached count and window start; stored preferences are untouched until show()
     * or an impression writes them.
     */
    static void resetFrequencyCap(String placementId) {
        placementId = placementId != null ? placementId.trim() : null;
        if (placementId == null || placementId.isEmpty()) {
            VampLog.warn("placementId is null or empty.");
        } else {
            FrequencyCap frequencyCap = frequencyCaps.get(placementId);
            synchronized (cacheLock) {
                if (frequencyCap != null) {
                    frequencyCap.setImpressions(0);
                    frequencyCap.setStartTime(0L);
                }
            }
        }
    }

    private boolean loadAdAt(int index) {
        // An index past the end means no network is left to try; callers turn false into
        // NO_ADSTOCK.
        if (index >= rewardedAds.size()) return false;

        RewardedAd rewardedAd = rewardedAds.get(index);
        String adnwName = rewardedAd.getAdnwName();
        String loadStatus = rewardedAd.isReady() ? "READY" : "NOT READY";
        VampLog.info(String.format("Start loading %s. [%s]", adnwName, loadStatus));
        // A code-1 event for this network is sent before readiness is checked.
        handleEvent(new VAMPEvent(1, adnwName));
        // An ad that is already ready is announced at once with a code-128 event. Otherwise
        // isLoading() is only queried and logged here, so any later result has to come back
        // through handleEvent.
        if (rewardedAd.isReady()) {
            handleEvent(new VAMPEvent(128, adnwName));
        } else {
            boolean loading = rewardedAd.isLoading();
            VampLog.debug(String.format("Load %s. [%s]", adnwName, loading));
        }
        return true;
    }

    private static boolean isLoading(VAMPState state) {
        return state == VAMPState.LOADING;
    }

    /**
     * A missing or disabled cap reports not capped, with all values zero.
     */
    static VAMPFrequencyCappedStatus getFrequencyCappedStatus(String placementId) {
        placementId = placementId.trim();

        VAMPFrequencyCappedStatus status;
        FrequencyCap frequencyCap = frequencyCaps.get(placementId);
        if (frequencyCap == null || frequencyCap.isEnabled() == false) {
            status = new VAMPFrequencyCappedStatus(false, 0, 0, 0, 0);
        } else {
            boolean isCapped = frequencyCap.isCapped();
            int impressions = frequencyCap.getImpressions();
            int impressionLimit = frequencyCap.getImpressionLimit();
            int timeLimit = frequencyCap.getTimeLimit();
            int remainingTime = frequencyCap.getRemainingTime();

            // Once the window has run out, the count is reported as 0, though the cached count is
            // only reset by show() or resetFrequencyCap.
            if (remainingTime <= 0) {
                impressions = 0;
            }
            status = new VAMPFrequencyCappedStatus(isCapped, impressions, impressionLimit, timeLimit, remainingTime);
        }
        return status;
    }

    /**
     * Each ad is destroyed before the list is emptied, so no network object is left in the list
     * after a reset or a new mediation.
     */
    final void destroyAds() {
        for (RewardedAd rewardedAd : rewardedAds) {
            rewardedAd.destroy();
        }
        rewardedAds.clear();
    }

    /**
     * Cancels and drops both the timer and the task; does nothing when neither exists.
     */
    private void cancelExpirationTimer() {
        if (expirationTimer != null) {
            expirationTimer.cancel();
            expirationTimer = null;
        }
        if (expirationTask != null) {
            expirationTask.cancel();
            expirationTask = null;
        }
    }

    final void loadAd() {
        // While a load is running or an ad is showing, this call does nothing apart from logging.
        if (state == VAMPState.LOADING) {
            VampLog.info("Loading has already been called. The current vampState is LOADING.");
        } else if (state == VAMPState.SHOWING) {
            VampLog.info("Loading has already been called. The current vampState is SHOWING.");
        } else {
            // From LOADED this drops back to IDLE, so requestAd's move to LOADING is a legal
            // single step; the old ads stay until startMediation destroys them.
            setState(VAMPState.IDLE);
            // checkRequirements reports its own error event when it returns false.
            if (checkRequirements(activity, placementId)) {
                // 同意状態の確認後に AdvertisingId を取得してから広告をリクエストする.
                VAMPPrivacySettings.checkConsent(new VAMPPrivacySettings.ConsentCallback() {
                    @Override
                    public void onChecked() {
                        // AdvertisingIdLoadListener calls requestAd once the ID lookup returns.
                        PlayServices.loadAdvertisingId(activity, new AdvertisingIdLoadListener(VAMPManager.this));
                    }
                });
            }
        }
    }

    final void setPlacementId(String placementId) {
        // The cached cap is created if missing. Its four fields are then replaced by the stored
        // values, each defaulting to 0 when the key is absent, so a cap set earlier only in memory
        // is overwritten here.
        this.placementId = placementId.trim();
        if (activity != null) {
            FrequencyCap frequencyCap = frequencyCaps.get(this.placementId);
            SharedPreferences sp = activity.getSharedPreferences("jp.obnotia.vamp", Context.MODE_PRIVATE);
            synchronized (cacheLock) {
                if (frequencyCap == null) {
                    frequencyCap = new FrequencyCap();
                    frequencyCaps.put(this.placementId, frequencyCap);
                }
                if (sp != null) {
                    int impressionsLimit = sp.getInt(join("frequencycap/impressions", this.placementId), 0);
                    int impressionTimeLimit = sp.getInt(join("frequencycap/timelimit", this.placementId), 0);
                    int impressions = sp.getInt(join("impression", this.placementId), 0);
                    long startTime = sp.getLong(join("frequencycap/starttime", this.placementId), 0);

                    frequencyCap.setImpressionLimit(impressionsLimit);
                    frequencyCap.setTimeLimit(impressionTimeLimit);
                    frequencyCap.setImpressions(impressions);
                    frequencyCap.setStartTime(startTime);

                    new StringBuilder("VAMP Preference has been loaded. frequencyCapImpression:")
                            .append(frequencyCap.getImpressionLimit())
                            .append(" frequencyCapTimeLimit:").append(frequencyCap.getTimeLimit())
                            .append(" impression:").append(frequencyCap.getImpressions())
                            .append(" frequencyCapStartTime:").append(frequencyCap.getStartTime());
                }
            }
        }
    }

    final void handleEvent(VAMPEvent event) {
        // The checks below are separate ifs, so one event can trigger several branches; only the
        // load-failed branch returns early.
        if (event.isLoadStart()) {
            // Load callbacks reach the listener only while LOADING, so load events that arrive
            // after a reset are not reported.
            if (listener != null && isLoading(state)) {
                listener.onStartLoading(placementId, event);
            }
        }

        if (event.isLoadSucceeded()) {
            if (listener != null && isLoading(state)) {
                listener.onLoaded(placementId, event, true);
            }
            // Moves to LOADED and starts a fresh one-shot timer of 3,300,000 ms, which is 55
            // minutes; when it fires, ExpirationTimerTask sends an event through handleEvent.
            setState(VAMPState.LOADED);
            cancelExpirationTimer();
            expirationTimer = MediationRequest.ensureTimer(expirationTimer);
            expirationTask = new ExpirationTimerTask(this);
            expirationTimer.schedule(expirationTask, 3300000L);
        }

        if (event.isLoadFailed()) {
            if (listener != null && isLoading(state)) {
                listener.onLoaded(placementId, event, false);
            }

            VAMPError error = event.getError();
            // On a timeout the manager skips ahead to the next ad whose isLoadable() is true. For
            // example, with three ads, where index 0 times out and ad 1 is not loadable, loading
            // moves to index 2.
            if (error == VAMPError.MEDIATION_TIMEOUT) {
                int nextIndex = currentAdIndex + 1;
                while (nextIndex < rewardedAds.size()) {
                    RewardedAd rewardedAd = rewardedAds.get(nextIndex);
                    if (rewardedAd.isLoadable()) {
                        currentAdIndex = nextIndex;
                        loadAdAt(currentAdIndex);
                        return;
                    }
                    nextIndex++;
                }
                // 次に読み込める広告がない場合はタイムアウトとして失敗を通知する.
                handleEvent(new VAMPEvent(16, "VAMP", VAMPError.MEDIATION_TIMEOUT));
                return;
            }

            // An ordinary failure after a reset is ignored rather than starting the next network.
            if (state == VAMPState.IDLE) {
                VampLog.debug("LoadFailed called. The current vampState is IDLE.");
                return;
            }

            // Otherwise the next network in order is tried; stepping past the last one reports
            // NO_ADSTOCK.
            if (!loadAdAt(++currentAdIndex)) {
                LogParams params = new LogParams().add("Failed to all adnetwork.");
                handleEvent(new VAMPEvent(16, "VAMP", VAMPError.NO_ADSTOCK, params));
            }
            return;
        }

        if (event.isFailed()) {
            if (listener != null) {
                VAMPState currentState = state;
                VAMPError error = event.getError();
                // 表示中のエラーはユーザーキャンセルと通信エラーの場合のみ通知する.
                if (currentState != VAMPState.SHOWING || error == VAMPError.USER_CANCEL || error == VAMPError.NEED_CONNECTION) {
                    listener.onFailed(placementId, event);
                }
            }
            // The manager resets on any failure, whether or not the listener was told.
            reset();
        }

        if (event.isCompleted()) {
            if (listener != null) {
                // Completion is reported only in SHOWING or IDLE, not while loading or loaded.
                if (state == VAMPState.SHOWING || state == VAMPState.IDLE) {
                    listener.onCompleted(placementId, event);
                }
            }
        }

        // A close resets the manager; expiry and impression are checked only for events that are
        // not closes.
        if (event.isClosed()) {
            if (listener != null) {
                listener.onClosed(placementId, event);
            }
            reset();
        } else {
            if (event.isExpired()) {
                // Expiry is reported only for an ad that is loaded and not showing, but the
                // manager resets in every state.
                if (listener != null && state == VAMPState.LOADED) {
                    listener.onExpired(placementId, event);
                }
                reset();
            }

            if (event.isImpression()) {
                // Counts the impression against an enabled cap and starts the time window at the
                // first one: the count goes from 0 to 1 and startTime becomes now.
                FrequencyCap frequencyCap = frequencyCaps.get(placementId);
                if (frequencyCap != null && frequencyCap.isEnabled()) {
                    synchronized (cacheLock) {
                        int impressions = frequencyCap.getImpressions() + 1;
                        frequencyCap.setImpressions(impressions);
                        VampLog.debug("FrequencyCap " + impressions);
                        if (impressions == 1) {
                            frequencyCap.setStartTime(System.currentTimeMillis());
                        }
                    }

                    if (activity != null) {
                        SharedPreferences sp = activity.getSharedPreferences("jp.obnotia.vamp", Context.MODE_PRIVATE);
                        //noinspection CommitPrefEdits
                        SharedPreferences.Editor editor = sp.edit();
                        if (editor != null) {
                            editor.putInt(join("impression", placementId), frequencyCap.getImpressions());
                            editor.putLong(join("frequencycap/starttime", placementId), frequencyCap.getStartTime());
                            // apply writes asynchronously, unlike the commit used by the clear
                            // methods.
                            editor.apply();
                        }
                    }
                }
            }
        }
    }

    final boolean show() {
        // show() only works once a load has reached LOADED. A second call while an ad is showing
        // is refused without a failure event, which would reset the manager and destroy that ad.
        if (state == VAMPState.SHOWING) {
            VampLog.info("Show has already been called. The current vampState is SHOWING.");
            return false;
        }
        if (state != VAMPState.LOADED) {
            handleEvent(new VAMPEvent(16, "VAMP", VAMPError.NOT_LOADED_AD));
            return false;
        }

        if (activity == null || activity.isFinishing()) {
            VampLog.warn("activity is null or finishing.");
            LogParams params = new LogParams().add("activity is null or finishing.");
            handleEvent(new VAMPEvent(16, "VAMP", VAMPError.INVALID_PARAMETER, params));
            return false;
        }

        // An enabled cap whose window has run out is zeroed before the capped check, so a show
        // after the window ends is allowed again.
        FrequencyCap frequencyCap = frequencyCaps.get(placementId);
        if (frequencyCap != null && frequencyCap.isEnabled()) {
            synchronized (cacheLock) {
                int remainingTime = frequencyCap.getRemainingTime();
                if (remainingTime <= 0) {
                    frequencyCap.setImpressions(0);
                    frequencyCap.setStartTime(0L);
                }
            }
            if (activity != null) {
                SharedPreferences sp = activity.getSharedPreferences("jp.obnotia.vamp", Context.MODE_PRIVATE);
                //noinspection CommitPrefEdits
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    // All four cap values are written back here; this is the only place in this
                    // class that stores the limits.
                    editor.putInt(join("impression", placementId), frequencyCap.getImpressions());
                    editor.putInt(join("frequencycap/timelimit", placementId), frequencyCap.getTimeLimit());
                    editor.putInt(join("frequencycap/impressions", placementId), frequencyCap.getImpressionLimit());
                    editor.putLong(join("frequencycap/starttime", placementId), frequencyCap.getStartTime());
                    editor.apply();
                }
            }

            if (frequencyCap.isCapped()) {
                VampLog.debug("Frequency capped.");
                LogParams params = new LogParams().add("Frequency capped.");
                handleEvent(new VAMPEvent(16, "VAMP", VAMPError.FREQUENCY_CAPPED, params));
                return false;
            }
        }

        // SHOWING is set before the post, so a second show() call in the meantime is refused.
        setState(VAMPState.SHOWING);
        new StringBuilder("VAMPManager#show ").append(activity.toString());
        // The show runs on the main thread. If currentAdIndex is out of range, nothing is shown,
        // yet true has already been returned and the state stays SHOWING.
        new Handler(Looper.getMainLooper()).post(
            new Runnable() {
                final VAMPManager manager = VAMPManager.this;

                @Override
                public void run() {
                    if (manager.currentAdIndex < manager.rewardedAds.size()) {
                        // The expiry timer is stopped once display begins, so no expiry event
                        // arrives during playback.
                        cancelExpirationTimer();
                        RewardedAd rewardedAd = manager.rewardedAds.get(manager.currentAdIndex);

                        String adnwName = rewardedAd.getAdnwName();
                        LogParams params = new LogParams().add("adnw", adnwName);
                        VampLog.debug("[SHOW]", params);

                        rewardedAd.show(activity);
                    }
                }
            }
        );

        return true;
    }

    /**
     * Checks run in a fixed order and only the first failure is reported, each as a code-16 event
     * with its own error; true means every check passed.
     */
    final boolean checkRequirements(Activity activity, String placementId) {
        boolean result = false;

        if (Build.VERSION.SDK_INT < VAMP.SupportedOSVersion()) {
            String msg = "Supported API is " + VAMP.SupportedOSVersion() + " or higher.";
            VampLog.warn(msg);

            LogParams logParams = new LogParams().add(msg);
            handleEvent(new VAMPEvent(16, "VAMP", VAMPError.NOT_SUPPORTED_OS_VERSION, logParams));
        } else if (activity == null) {
            String msg = "VAMP must have activity instance.";
            VampLog.warn(msg);

            LogParams logParams = new LogParams().add(msg);
            handleEvent(new VAMPEvent(16, "VAMP", VAMPError.INVALID_PARAMETER, logParams));
        } else if (activity.isFinishing()) {
            String msg = "Parent activity of VAMP have finished.";
            VampLog.warn(msg);

            LogParams logParams = new LogParams().add(msg);
            handleEvent(new VAMPEvent(16, "VAMP", VAMPError.INVALID_PARAMETER, logParams));
        } else if (activity.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED
                || activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            String msg = "android.permission.INTERNET or android.permission.ACCESS_NETWORK_STATE missing in AndroidManifest.";
            VampLog.warn(msg);

            LogParams logParams = new LogParams().add(msg);
            handleEvent(new VAMPEvent(16, "VAMP", VAMPError.SETTING_ERROR, logParams));
        } else if (!NetworkChecker.isConnected(activity)) {
            String msg = "Need network connection.";
            VampLog.warn(msg);

            LogParams logParams = new LogParams().add(msg);
            handleEvent(new VAMPEvent(16, "VAMP", VAMPError.NEED_CONNECTION, logParams));
        } else if (!PlayServices.isAvailable()) {
            String msg = "Please get the Google Play services SDK to show ads.";
            VampLog.warn(msg);

            LogParams logParams = new LogParams().add(msg);
            handleEvent(new VAMPEvent(16, "VAMP", VAMPError.SETTING_ERROR, logParams));
        } else if (placementId == null || placementId.isEmpty()) {
            String msg = "locationId is not set.";
            VampLog.warn(msg);

            LogParams logParams = new LogParams().add(msg);
            handleEvent(new VAMPEvent(16, "VAMP", VAMPError.INVALID_PARAMETER, logParams));
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Returns to IDLE, destroys every ad and stops the expiry timer; handleEvent calls it on
     * failure, close and expiry.
     */
    final void reset() {
        setState(VAMPState.IDLE);
        destroyAds();
        cancelExpirationTimer();
    }

    /**
     * Callbacks the manager uses to report to its owner; each one except onStateChanged carries
     * the placement id and the event that triggered it.
     */
    interface VAMPManagerListener {
        void onStartLoading(String placementId, VAMPEvent event);

        /**
         * isAdReceived is true for a load success and false for each network failure seen while
         * loading, so one load can produce several false calls before a success.
         */
        void onLoaded(String placementId, VAMPEvent event, boolean isAdReceived);

        void onFailed(String placementId, VAMPEvent event);

        void onCompleted(String placementId, VAMPEvent event);

        void onClosed(String placementId, VAMPEvent event);

        void onExpired(String placementId, VAMPEvent event);

        /**
         * Called before the state field changes, with the old state and the new state.
         */
        void onStateChanged(VAMPState state, VAMPState newState);
    }
}
