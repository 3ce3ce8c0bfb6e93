// Stand-in for Google Mobile Ads' InitializationStatus (the SDK is not served here); nothing reads it.
package com.google.android.gms.ads.initialization;

/**
 * Declares no methods, whereas the SDK's interface has getAdapterStatusMap.
 */
public interface InitializationStatus {
}
