// Stand-in for the Google Mobile Ads SDK's NetworkExtras: the marker interface that ad-network extras classes implement.
package com.google.ads.mediation;

public interface NetworkExtras {
}
