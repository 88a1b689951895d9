/*
 * Plain record of whether a category or a resource is installed.
 */
package us.renbenix.resource.lib.model;

/**
 * Install record of a category (by pid) or a resource (by guid).
 */
public class PGProductInstall {

    public String pid;

    public String type;

    public boolean isInstalled;
}
