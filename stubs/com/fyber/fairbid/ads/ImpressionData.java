/*
 * Stand-in for the Fyber FairBid data of an ad impression. The engine only hands it on, so it
 * carries nothing here.
 */
package com.fyber.fairbid.ads;

public class ImpressionData {
}
