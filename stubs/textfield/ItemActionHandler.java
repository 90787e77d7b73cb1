// Stands in for a Material text-field internal whose click runs one action.
package textfield;

public interface ItemActionHandler {
    void performAction();
}
