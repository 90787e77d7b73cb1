/*
 * Android Auto entry point that accepts any host in debuggable builds, checks hosts against an
 * allowlist otherwise, and starts a MainCarSession for each session.
 */
package de.alratia.osmlocator.base.car;

import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;
import androidx.car.app.CarAppService;
import androidx.car.app.R;
import androidx.car.app.Session;
import androidx.car.app.validation.HostValidator;

import app.auto.MainCarSession;

public class AppMainService extends CarAppService {
	@Override
	public final @NonNull HostValidator createHostValidator() {
		// The FLAG_DEBUGGABLE bit is set for debuggable builds, and then every host is accepted.
		if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			return HostValidator.ALLOW_ALL_HOSTS_VALIDATOR;
		}
		// The allowlist array comes from the R class imported from androidx.car.app, not from the
		// app's own resources.
		return new HostValidator.Builder(this.getApplicationContext()).addAllowedHosts(
				R.array.hosts_allowlist_sample).build();
	}

	@Override
	public final @NonNull Session onCreateSession() {
		return new MainCarSession();
	}
}
