/*
 * Ties a permission request to its rationale text and its outcome.
 */
package permission;

/**
 * One permission request of a screen: the permissions it needs, the words that name them in the
 * rationale, and the answer once the user has decided.
 */
public interface PermissionListener {

    void onResult(boolean isSuccess);

    String[] getPermissions();

    String getRationale();
}
