/*
 * The SQL to create and drop one table; each table class returns its own statements.
 */
package us.renbenix.resource.lib.db.table;

/**
 * A table of pg_product.db. PGProductDbHelper runs createTableSQL for every registered table when
 * the database file is first created.
 */
public interface IPGDbTable {

    String createTableSQL();

    String dropTableSQL();
}
