package com.appharbr.sdk.engine.mediators.fyber.banner

import android.view.ViewGroup

/**
 * The publisher's Fyber banner: its placement id and the container the banner shows in.
 */
class FyberBannerWrapper(val placementId: String, val container: ViewGroup)
