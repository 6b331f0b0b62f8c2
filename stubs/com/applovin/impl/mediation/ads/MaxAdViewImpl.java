/*
 * Stand-in for the AppLovin MAX banner view's internal part, which the ad-quality engine reads a
 * listener from by reflection. The stand-in MaxAdView holds none.
 */
package com.applovin.impl.mediation.ads;

public class MaxAdViewImpl {
}
