/*
 * Forwards every event from an ad network's rewarded ad straight to the manager's handleEvent,
 * with no filtering.
 */
package jp.obnotia.vamp;

import jp.obnotia.vamp.mediation.adnw.RewardedAd;

/**
 * 広告ネットワークから返却される広告読込成功/失敗/表示終了イベントを受取るリスナー
 */
class RewardedAdEventListener implements RewardedAd.RewardedAdListener {
    private VAMPManager manager;

    RewardedAdEventListener(VAMPManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(VAMPEvent event) {
        manager.handleEvent(event);
    }
}
