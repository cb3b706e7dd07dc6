/*
 * Implements the session, offer-wall and analytics bridge calls as no-ops: every method returns
 * immediately without touching its context or argument.
 */
package jp.co.welrenix.battlecats;

import android.content.Context;

public class IgaworksImplementation implements IgaworksBridge {
    /**
     * Holds the simple name of the runtime class, so a subclass instance would get its own name
     * here.
     */
    final String simpleName = this.getClass().getSimpleName();


    // session
    @Override
    public void igaworksCommonStartApplication(Context context) {
        return ;
    }

    @Override
    public void igaworksCommonStartSession(Context context) {
        return ;
    }

    @Override
    public void igaworksCommonEndSession() {
        return ;
    }

    @Override
    public void igaworksCommonSetUserId(String userId) {
        return ;
    }

    // ADPopcorn
    @Override
    public void igaworksOpenOfferWall(Context context) {
        return ;
    }

    @Override
    public void igaworksGetClientPendingRewardItems(Context context) {
        return ;
    }

    /**
     * Reward callbacks implemented in native code; no method in this class invokes them.
     */
    public native void onIgawAdpopcornGetRewardInfo(String caseValue, int tcoresP);

    public native void onIgawAdpopcornDidGiveRewardItemResult(String aResult, boolean aIsSuccess);

    // Adbrix

    @Override
    public void igaworksAdbrixRetention(String string) {
        // Each Adbrix call drops its string argument, including null, and returns at once.
        return ;
    }

    @Override
    public void igaworksAdbrixBuy(String string) {
        return ;
    }

    @Override
    public void igaworksAdbrixFirstTimeExperience(String string) {
        return ;
    }
}
