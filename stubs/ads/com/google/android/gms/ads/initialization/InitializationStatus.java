// Stand-in for the Google Mobile Ads SDK (not served by the registries): no network, no real ad.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
