package host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host fix: lets the real ActivityGroup code run in place of Robolectric's shadow. */
@Implements(ActivityGroup.class)
public class ActivityGroupShadow extends ActivityShadow {
}
