package com.welvavel.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Brings the real TabHost.TabSpec back in place of Robolectric's fake.
 */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {
}
