package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host fix: lets the real TabHost code run in place of Robolectric's shadow. */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
