/*
 * Stand-in for the AppLovin SDK object; the ad-quality engine reads its version and looks into
 * instances of it for native ad data.
 */
package com.applovin.sdk;

public class AppLovinSdk {

    public static final String VERSION = "11.10.1";
}
