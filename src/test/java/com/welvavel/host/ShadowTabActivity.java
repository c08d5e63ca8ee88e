package com.welvavel.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Brings the real TabActivity back in place of Robolectric's fake, which hands out an empty TabHost.
 */
@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowActivityGroup {
}
