package jp.co.welrenix.battlecats;

import unnamed.GooglePlaySdk;

/**
 * Fills SdkManager's Google Play games slot; MyActivity's googleplay* methods are left empty.
 */
public class GooglePlayImplementation implements GooglePlaySdk
{
}
