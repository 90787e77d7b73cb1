package app.tasks;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * A task's success listener that hands the result (a location) to onLocation.
 */
public interface TaskListener extends OnSuccessListener<Object> {
	void onLocation(Object locationData);

	@Override
	default void onSuccess(final Object result) {
		// Every result is forwarded unchanged, null included.
		this.onLocation(result);
	}
}
