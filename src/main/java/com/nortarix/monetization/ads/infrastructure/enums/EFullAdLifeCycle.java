package com.nortarix.monetization.ads.infrastructure.enums;

/**
 * The events in the life of an ad that the ad handles.
 */
public enum EFullAdLifeCycle {
    LOADED_SUCCESS,
    LOADED_FAIL,
    SHOW_SUCCESS,
    SHOW_FAIL,
    IMPRESSION,
    CLICKED,
    DISMISSED,
    GENERAL_ERROR
}
