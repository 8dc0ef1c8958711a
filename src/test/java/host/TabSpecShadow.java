package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host fix: lets the real TabSpec code run in place of Robolectric's shadow. */
@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
