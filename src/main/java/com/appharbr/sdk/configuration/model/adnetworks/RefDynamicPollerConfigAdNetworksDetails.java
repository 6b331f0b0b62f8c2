package com.appharbr.sdk.configuration.model.adnetworks;

/**
 * A dynamic poller's timing: the first delay ("initialDelayMS"), the whole time allowed
 * ("timeoutMS") and the factor each delay grows by ("delayMultiplayer"). Its components are, in
 * order, the first delay, the timeout and the factor.
 */
public class RefDynamicPollerConfigAdNetworksDetails {

    private long initialDelayMS = 100L;
    private long timeoutMS = 5000L;
    private int delayMultiplayer = 2;

    public long getInitialDelayMS() {
        return initialDelayMS;
    }

    public long getTimeoutMS() {
        return timeoutMS;
    }

    public int getDelayMultiplayer() {
        return delayMultiplayer;
    }

    public long component1() {
        return initialDelayMS;
    }

    public long component2() {
        return timeoutMS;
    }

    public int component3() {
        return delayMultiplayer;
    }
}
