package com.norrator.zhongcai;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow fakes the tabs (no tab views, no switch to the first tab), so
 * these pass-through shadows (robolectric.properties) let the real TabHost run, as on a device.
 */
public class HostShadows {
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
