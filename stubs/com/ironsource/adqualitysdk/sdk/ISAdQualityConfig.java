// Stand-in for the ironSource ad quality SDK's configuration: the user id.
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig
{
    final String userId;

    ISAdQualityConfig(String userId)
    {
        this.userId = userId;
    }

    public static class Builder
    {
        private String userId;

        public Builder setUserId(String id)
        {
            userId = id;
            return this;
        }

        public ISAdQualityConfig build()
        {
            return new ISAdQualityConfig(userId);
        }
    }
}
