/*
 * Starts the ad request once the advertising ID lookup finishes; the ID passed in is not used,
 * only the moment of the callback.
 */
package jp.obnotia.vamp;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import jp.obnotia.vamp.util.PlayServices;

/**
 * AdvertisingIdの取得完了後に広告のリクエストを開始するリスナー.
 */
class AdvertisingIdLoadListener implements PlayServices.AdvertisingIdCallback {
    private VAMPManager manager;

    AdvertisingIdLoadListener(VAMPManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoaded(AdvertisingIdClient.Info advertisingId) {
        manager.requestAd();
    }
}
