// Stand-in for the ironSource SDK's initialisation listener.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener
{
    void onInitializationComplete();
}
