// Stand-in for the AppLovin SDK's settings: keeps the creative debugger switch.
package com.applovin.sdk;

public class AppLovinSdkSettings
{
    public boolean creativeDebuggerEnabled;

    public void setCreativeDebuggerEnabled(boolean enabled)
    {
        creativeDebuggerEnabled = enabled;
    }
}
