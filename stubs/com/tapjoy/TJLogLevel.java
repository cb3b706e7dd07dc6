// Stand-in for the Tapjoy SDK's logging levels.
package com.tapjoy;

public enum TJLogLevel
{
    DEBUG,
    INFO
}
