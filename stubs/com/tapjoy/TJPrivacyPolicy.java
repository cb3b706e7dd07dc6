// Stand-in for the Tapjoy SDK's privacy policy: keeps the user's consent and consent-age status.
package com.tapjoy;

public class TJPrivacyPolicy
{
    private static final TJPrivacyPolicy instance = new TJPrivacyPolicy();
    public TJStatus userConsent;
    public TJStatus belowConsentAge;

    public static TJPrivacyPolicy getInstance()
    {
        return instance;
    }

    public void setUserConsent(TJStatus status)
    {
        userConsent = status;
    }

    public void setBelowConsentAge(TJStatus status)
    {
        belowConsentAge = status;
    }
}
