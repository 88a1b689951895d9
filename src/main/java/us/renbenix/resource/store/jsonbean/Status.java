/*
 * Gson-filled top level of a store reply or of a built-in tree file.
 */
package us.renbenix.resource.store.jsonbean;

import java.util.List;

/**
 * The store's reply, and the tree file of a built-in package: status "200" means data is valid.
 */
public class Status {

    public String status;

    public List<Data> data;
}
