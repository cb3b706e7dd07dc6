/*
 * Declares the calls an implementation must answer: application start, a session started with a
 * context and ended without one, a user id, the offer wall, pending rewards, and three tracking
 * events that each take one string.
 */
package jp.co.welrenix.battlecats;

import android.content.Context;

/**
 * The session, offer-wall and tracking bridge that IgaworksImplementation fills in.
 */
public interface IgaworksBridge
{
    void igaworksCommonStartApplication(Context context);

    void igaworksCommonStartSession(Context context);

    void igaworksCommonEndSession();

    void igaworksCommonSetUserId(String userId);

    void igaworksOpenOfferWall(Context context);

    void igaworksGetClientPendingRewardItems(Context context);

    void igaworksAdbrixRetention(String string);

    void igaworksAdbrixBuy(String string);

    void igaworksAdbrixFirstTimeExperience(String string);
}
