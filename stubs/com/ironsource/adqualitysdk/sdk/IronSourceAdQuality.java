// Stand-in for the ironSource ad quality SDK: keeps the app key and user id it is given.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;

public class IronSourceAdQuality
{
    private static final IronSourceAdQuality instance = new IronSourceAdQuality();
    public String appKey;
    public String userId;

    public static IronSourceAdQuality getInstance()
    {
        return instance;
    }

    public void initialize(Context context, String key, ISAdQualityConfig config)
    {
        appKey = key;
        userId = config.userId;
    }

    public void changeUserId(String id)
    {
        userId = id;
    }
}
