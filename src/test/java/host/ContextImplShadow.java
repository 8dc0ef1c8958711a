/*
 * Replaces Robolectric's service-intent check in the app context. An intent with neither a
 * component nor a package, sent from an app that targets an SDK below LOLLIPOP, only logs a
 * warning.
 */
package host;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** Host fix: as on Android, an implicit service intent is refused only from target SDK 21 on. */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ContextImplShadow extends ShadowContextImpl {
	@Implementation
	@Override
	protected void validateServiceIntent(Intent service) {
		// Any other intent, or a target SDK of 21 or above, goes on to the superclass check.
		if (service.getComponent() == null && service.getPackage() == null
				&& RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.LOLLIPOP)
			Log.w("ContextImpl", "Implicit intents with startService are not safe: " + service);
		else
			super.validateServiceIntent(service);
	}
}
