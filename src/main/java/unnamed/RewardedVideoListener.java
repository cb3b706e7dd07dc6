/*
 * Each callback reads what it needs from its argument (the error message or the placement name)
 * before queueing, so the queued task holds only a string. Load failures and show failures both
 * end in onIronSourceAdFailed, so the engine sees one failure path for both.
 */
package unnamed;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import jp.co.welrenix.battlecats.IronSourceImplementation;

/**
 * Forwards the rewarded video events to the implementation's natives on the GL thread.
 */
public class RewardedVideoListener implements LevelPlayRewardedVideoManualListener
{
    private final IronSourceImplementation implementation;

    public RewardedVideoListener(IronSourceImplementation implementation)
    {
        this.implementation = implementation;
    }

    @Override
    public void onAdReady()
    {
        implementation.glView.queueEvent(implementation::onIronSourceAdReady);
    }

    @Override
    public void onAdLoadFailed(IronSourceError error)
    {
        // Read here, on the SDK's callback thread, so the lambda captures just the text and not
        // the error object.
        String message = error.getErrorMessage();
        implementation.glView.queueEvent(() -> implementation.onIronSourceAdFailed(message));
    }

    @Override
    public void onAdOpened()
    {
        implementation.glView.queueEvent(implementation::onIronSourceAdOpened);
    }

    @Override
    public void onAdRewarded(Placement placement)
    {
        // The placement name tells the engine which reward placement was earned.
        String name = placement.getPlacementName();
        implementation.glView.queueEvent(() -> implementation.onIronSourceAdRewarded(name));
    }

    @Override
    public void onAdClosed()
    {
        implementation.glView.queueEvent(implementation::onIronSourceAdClosed);
    }

    @Override
    public void onAdShowFailed(IronSourceError error)
    {
        // Same target as a load failure; only the message differs.
        String message = error.getErrorMessage();
        implementation.glView.queueEvent(() -> implementation.onIronSourceAdFailed(message));
    }
}
