/*
 * Callback interface that hands an advertising identifier string to its implementer.
 */
package com.pridelor.sdk;

public interface OnAdvertisingIdentifierRead {
    void onGoogleAdIdRead(String id);
}
