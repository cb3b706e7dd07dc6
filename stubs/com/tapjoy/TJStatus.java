// Stand-in for the Tapjoy SDK's privacy status values.
package com.tapjoy;

public enum TJStatus
{
    TRUE,
    FALSE
}
