/*
 * main rebuilds the output database from nothing and runs the schema, then hands each .tsv file to
 * insertRows, which turns the file's header line into one INSERT and runs it once per row. All of
 * this goes through one connection and is committed only once, after the last table loads.
 */
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Build step of android-build.sh: makes a SQLite database from its text source, a folder that
 * holds schema.sql (the CREATE statements) and one TABLE.tsv per table: a line of column names,
 * then a row a line, tab-separated; an empty cell is NULL, a line starting with # is skipped.
 * Run as: java -cp sqlite-jdbc.jar tools/MakeDb.java SOURCE_FOLDER OUT.db
 */
public class MakeDb {

    public static void main(String[] args) throws Exception {
        Path source = Path.of(args[0]);
        Path out = Path.of(args[1]);
        // Deleting first means a rerun starts empty, so the CREATE statements never meet tables
        // that are already there.
        Files.deleteIfExists(out);
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + out)) {
            db.setAutoCommit(false);
            try (Statement statement = db.createStatement()) {
                // The text is split on every ';', so schema.sql must have no ';' inside a
                // statement.
                for (String sql : Files.readString(source.resolve("schema.sql")).split(";")) {
                    if (!sql.isBlank()) {
                        statement.executeUpdate(sql);
                    }
                }
            }
            // Tables load in the directory stream's order, which is not defined.
            try (DirectoryStream<Path> tables = Files.newDirectoryStream(source, "*.tsv")) {
                for (Path table : tables) {
                    insertRows(db, table);
                }
            }
            db.commit();
        }
    }

    private static void insertRows(Connection db, Path tsv) throws Exception {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(tsv)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                // The -1 keeps trailing empty cells, so "a", tab, tab gives three cells, not one.
                rows.add(line.split("\t", -1));
            }
        }
        // The first kept line is the header, and a file with no kept lines throws here.
        String[] columns = rows.remove(0);
        String table = tsv.getFileName().toString().replace(".tsv", "");
        // Columns a, b and c in users.tsv give INSERT INTO "users" ("a", "b", "c") VALUES (?, ?,
        // ?).
        String sql = "INSERT INTO \"" + table + "\" (\"" + String.join("\", \"", columns) + "\") VALUES ("
                + "?, ".repeat(columns.length - 1) + "?)";
        try (PreparedStatement insert = db.prepareStatement(sql)) {
            for (String[] row : rows) {
                for (int i = 0; i < columns.length; i++) {
                    // A short row gets NULL for its missing cells, and cells past the header's
                    // count are ignored.
                    insert.setString(i + 1, i < row.length && !row[i].isEmpty() ? row[i] : null);
                }
                insert.executeUpdate();
            }
        }
    }
}
