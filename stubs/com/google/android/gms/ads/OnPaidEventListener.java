/*
 * Stand-in for the Google Mobile Ads listener of the money an ad earned. The app only clears it,
 * so it has no member here.
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
}
