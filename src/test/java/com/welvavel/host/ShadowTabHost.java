package com.welvavel.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Brings the real TabHost back in place of Robolectric's fake.
 */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {
}
