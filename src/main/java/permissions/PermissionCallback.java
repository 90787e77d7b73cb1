package permissions;

import androidx.car.app.OnRequestPermissionsListener;
import androidx.car.app.Screen;

import java.util.List;

/**
 * Result of the car's location permission request: once granted, the permission screen closes.
 */
public final class PermissionCallback implements OnRequestPermissionsListener {
	public final Screen screen;
	public final int mode;

	public PermissionCallback(final Screen screen, final int mode) {
		this.screen = screen;
		this.mode = mode;
	}

	@Override
	public void onRequestPermissionsResult(final List<String> grantedPermissions, final List<String> rejectedPermissions) {
		// Granting any one permission closes the screen; if every permission is rejected, it stays
		// open.
		if (!grantedPermissions.isEmpty()) {
			this.screen.finish();
		}
	}
}
