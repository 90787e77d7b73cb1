// Stands in for the Wearable client's post-init handler object.
package wearable;

public final class WearableInitStub {
}
