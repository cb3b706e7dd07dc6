// Stand-in for the ironSource SDK's manual-load rewarded video listener.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

public interface LevelPlayRewardedVideoManualListener
{
    void onAdReady();

    void onAdLoadFailed(IronSourceError error);

    void onAdOpened();

    void onAdRewarded(Placement placement);

    void onAdClosed();

    void onAdShowFailed(IronSourceError error);
}
