package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host fix: lets the real TabActivity code run in place of Robolectric's shadow. */
@Implements(TabActivity.class)
public class TabActivityShadow extends ActivityGroupShadow {
}
