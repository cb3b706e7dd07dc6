/*
 * Turns the result of the mediation HTTP request into the manager's next step: a failure or an
 * invalid body becomes a SERVER_ERROR event, a no-ad answer becomes a NO_ADNETWORK event, and
 * anything else starts mediation.
 */
package jp.obnotia.vamp;

import jp.obnotia.vamp.util.HttpRequest;
import jp.obnotia.vamp.util.LogParams;
import jp.obnotia.vamp.util.VampLog;

class MediationRequestCallback implements HttpRequest.HttpCallback {
    private VAMPManager manager;

    MediationRequestCallback(VAMPManager manager) {
        this.manager = manager;
    }

    /**
     * Cancellation sends nothing to the manager, which stays in whatever state it is in.
     */
    @Override
    public void onCancelled() {
    }

    @Override
    public void onError(Exception e, int statusCode, String message) {
        VampLog.error("HTTP request failed.");

        LogParams logParams = new LogParams().add("HTTP request failed.");
        manager.handleEvent(new VAMPEvent(16, "VAMP", VAMPError.SERVER_ERROR, logParams));
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        VampLog.debug("HTTP request succeeded.");
        MediationResponse mediationResponse = new MediationResponse(MediationRequest.parseResponse(response));
        // Invalid is checked before no-ad, so a body that is both is reported as a server error.
        if (mediationResponse.isInvalid()) {
            String msg = "Received response is not mediation. [PlacementId:" + manager.placementId + "]";
            VampLog.warn(msg);

            LogParams logParams = new LogParams().add(msg);
            manager.handleEvent(new VAMPEvent(16, "VAMP", VAMPError.SERVER_ERROR, logParams));
        } else if (mediationResponse.isNoAd()) {
            VampLog.debug("Received NoAd.");

            manager.handleEvent(new VAMPEvent(16, "VAMP", VAMPError.NO_ADNETWORK));
        } else {
            manager.startMediation(mediationResponse);
        }
    }
}
