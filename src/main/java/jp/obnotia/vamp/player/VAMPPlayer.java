package jp.obnotia.vamp.player;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import jp.obnotia.vamp.MediationRequest;
import jp.obnotia.vamp.player.internal.NetworkChecker;
import jp.obnotia.vamp.player.internal.PlayerEventListener;
import jp.obnotia.vamp.player.internal.QueryParams;
import jp.obnotia.vamp.player.internal.SdkInitializer;
import jp.obnotia.vamp.player.internal.VastLoader;

/**
 * プリロード型プレイヤー用の呼び出しクラスです。 広告の受信は行わず、広告の再生のみを行います。
 */
public class VAMPPlayer implements PlayerEventListener {

	private enum PLAYER_STATE {
		IDLE, LOADING, READY, SHOWING, PERMISSION_ERROR
	};

	private Activity activity;
	private PlayerListener playerListener;
	private VastLoader vastLoader;
	private PLAYER_STATE state;
	/**
	 * Created without a Looper argument, so it binds to the constructing thread's Looper. The
	 * constructor must run on a thread that has one, and all listener callbacks are delivered on
	 * that thread.
	 */
	private Handler mainHandler = new Handler();
	private String qaTag = "DEBUG";
	private HashMap<String, String> qaParams = null;
	private boolean qaMode = false;

	public VAMPPlayer(Activity activity) {
		this.activity = activity;
		state = PLAYER_STATE.IDLE;
		boolean result;
		// パーミッションのチェック
		result = (activity.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED);
		// Both permissions are checked even if the first is missing, so every missing one is
		// logged.
		if (!result) {
			state = PLAYER_STATE.PERMISSION_ERROR;
			MediationRequest.logError("INTERNET permission not found.");
		}
		result = (activity.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED);
		if (!result) {
			state = PLAYER_STATE.PERMISSION_ERROR;
			MediationRequest.logError("ACCESS_NETWORK_STATE permission not found.");
		}
		// 初期化
		SdkInitializer.initialize(activity);
	}

	private void releaseLoader() {
		if (vastLoader != null) {
			vastLoader.release();
			vastLoader = null;
		}
		// A missing permission stays reported: it does not come back by releasing the loader.
		if (state != PLAYER_STATE.PERMISSION_ERROR) {
			state = PLAYER_STATE.IDLE;
		}
	}

	/**
	 * 実行に必要な状態が設定されているかチェックします。
	 * 
	 * @return チェック結果
	 */
	private boolean checkPreconditions() {
		if (state == PLAYER_STATE.PERMISSION_ERROR) {
			MediationRequest.logError("Permission missing in manifest.");
			// Each failed check also goes through onFail. When that posted task runs, it releases
			// the loader and resets the state to IDLE, even if the state was READY, but keeps
			// PERMISSION_ERROR.
			onFail(ResultFactory.newResult(null), VAMPPlayerError.SETTING_ERROR);
			return false;
		}
		if (activity == null) {
			MediationRequest.logError("VAMPPlayer must have activity instance.");
			onFail(ResultFactory.newResult(null), VAMPPlayerError.UNKNOWN);
			return false;
		}
		if (activity.isFinishing()) {
			MediationRequest.logError("Parent activity of VAMPPlayer have finished.");
			onFail(ResultFactory.newResult(null), VAMPPlayerError.UNKNOWN);
			return false;
		}
		if (!NetworkChecker.isConnected(activity)) {
			MediationRequest.logError("Need network connect");
			onFail(ResultFactory.newResult(null), VAMPPlayerError.NEED_CONNECTION);
			return false;
		}

		return true;
	}

	public void destroy() {
		releaseLoader();
	}

	/**
	 * 再生可能かどうかを取得します。
	 * 
	 * @return true.再生可能である．false.再生不可能である．
	 */
	public boolean isReady() {
		return state == PLAYER_STATE.READY;
	}

	interface OnLoadListener {
		void onLoad();
	}

	/**
	 * VAST を受け取り、VAST を解析、再生の準備を行います。
	 * 
	 * @param url
	 *            vast 広告の XML の URL
	 */
	public void loadVAST(final String url, final String contents) {
		final OnLoadListener loadListener = new OnLoadListener() {
			public void onLoad() {
				// prepare must run before load on the same loader. A destroy() before a deferred
				// load has released the loader, and then nothing is loaded.
				if (vastLoader == null) {
					return;
				}
				vastLoader.prepare(contents, true);
				vastLoader.load(url);
			}
		};

		if (!checkPreconditions()) {
			return;
		}
		// Only IDLE may start a load. LOADING, READY and SHOWING are all rejected without a
		// callback.
		if (state == PLAYER_STATE.IDLE) {
			state = PLAYER_STATE.LOADING;
		} else {
			MediationRequest.logError("Loading has already been called.");
			return;
		}

		if (vastLoader != null) {
			vastLoader.release();
			vastLoader = null;
		}
		vastLoader = new VastLoader(activity);
		vastLoader.setListener(this);
		// The state is already LOADING, so repeated calls are rejected while the load waits for
		// initialization.
		if (SdkInitializer.isInitialized()) {
			loadListener.onLoad();
		} else {
			// 初期化完了後に読み込みを行う
			SdkInitializer.addCallback(new SdkInitializer.InitCallback() {
				@Override
				public void finishProcess() {
					if (loadListener != null) {
						loadListener.onLoad();
					}
				}
			});
		}
	}

	/*
	 * プレイヤーが開いていた状態から閉じました。
	 */
	@Override
	public void onClose(final Map<String, String> param, final boolean isFarewell) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Released before the listener runs, so a loadVAST call made in onClose starts
				// from IDLE.
				releaseLoader();
				if (playerListener != null) {
					playerListener.onClose(param, isFarewell);
				}
			}
		});
	}

	/*
	 * 再生が完了しました。
	 */
	@Override
	public void onComplete(final Map<String, String> param) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (playerListener != null) {
					playerListener.onComplete(param);
				}
			}
		});
	}

	/*
	 * ダウンロードを開始しました。
	 */
	@Override
	public void onDownloadStart(String url) {
		// QAログワードを出力
		QueryParams qaQueryParams = new QueryParams().put("url", url);

		// QA モード
		if (qaMode) {
			if (qaQueryParams != null) {
				// 手動で設定されたパラメータを付け足す
				if (qaParams != null) {
					qaQueryParams.putAll(qaParams);
				}
				Log.d(qaTag, "[QA][MOVIE]" + qaQueryParams.toString());
			} else {
				Log.d(qaTag, "[QA]" + "[MOVIE]");
			}
		}
	}

	/*
	 * 再生に失敗しました。
	 */
	@Override
	public void onFail(final Map<String, String> param, final VAMPPlayerError err) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Released before the listener runs, so a loadVAST call made in onFail starts
				// from IDLE.
				releaseLoader();
				if (playerListener != null) {
					playerListener.onFail(param, err);
				}
			}
		});
	}

	/*
	 * 再生を開始しました。
	 */
	@Override
	public void onPlay(final Map<String, String> param) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (playerListener != null) {
					playerListener.onPlay(param);
				}
			}
		});
	}

	/*
	 * VAST を受信しました。
	 */
	@Override
	public void onReceive(final Map<String, String> param) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// READY is set before the listener runs, so show() called in onReceive plays the
				// ad.
				state = PLAYER_STATE.READY;
				if (playerListener != null) {
					playerListener.onReceive(param);
				}
			}
		});
	}

	/**
	 * VAMPPlayer の Listener を設定します。
	 * 
	 * @param listener
	 *            VAMPPlayer の再生状態を受け取る Listener。
	 */
	public void setPlayerListener(PlayerListener listener) {
		this.playerListener = listener;
	}

	/**
	 * QAモードを設定します。
	 * 
	 * @param value
	 *            QA検証で利用する文字列
	 * @param debuggerParams
	 *            QA検証時に付加するパラメータ
	 * @param isDebugMode
	 *            QAモードの時はtrue
	 */
	public void setQATestMode(String value, HashMap<String, String> debuggerParams, boolean isDebugMode) {
		qaTag = value;

		// debug用にログへ出力するパラメータを設定
		if (qaParams != null) {
			// The field holds a copy, so emptying the previous one leaves the caller's map intact.
			qaParams.clear();
		}
		qaParams = debuggerParams == null ? null : new HashMap<String, String>(debuggerParams);

		// debugモードに切り替え
		qaMode = isDebugMode;
	}

	/**
	 * VAMPPlayer のコンテンツ画面を表示します。
	 * 
	 * @param targetActivity
	 *            コンテンツ画面を表示するアクティビティ。
	 */
	public boolean show(Activity targetActivity) {
		// The new activity is kept even when show fails, and later checks use it.
		activity = targetActivity;
		if (!checkPreconditions()) {
			return false;
		}

		// 原則として、 READY ステート以外のときは再生を行わない。
		if (state == PLAYER_STATE.READY) {
			state = PLAYER_STATE.SHOWING;
		} else {
			if (state == PLAYER_STATE.SHOWING) {
				MediationRequest.logError("It is already displayed.");
			} else {
				MediationRequest.logError("not load ready.");
			}
			return false;
		}

		MediationRequest.logDebug("VAMPPlayer#show " + activity.toString());
		// This posts to the main Looper, not to mainHandler's thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A destroy() before this runs has released the loader, and then nothing shows.
				if (vastLoader != null) {
					vastLoader.show(activity);
				}
			}
		});

		return true;
	}
}
