/*
 * Callbacks for one install flag starting, then finishing with success or failure.
 */
package pgsdk.install;

public interface InstallListener{

    public void onInstallStart(int installFlag);

    public void  onInstallFinish(int installFlag, boolean success);
}
