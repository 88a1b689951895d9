/*
 * Contract for adding, updating and removing one kind of resource, each call reporting success.
 */
package us.renbenix.resource.lib.db.installer;

/**
 * Writes one kind of resource data into pg_product.db.
 */
public interface IPGDataInstaller<T> {

    boolean install(T t);

    boolean update(T t);

    boolean unInstall(T t);

    boolean unInstallAll(String type);
}
