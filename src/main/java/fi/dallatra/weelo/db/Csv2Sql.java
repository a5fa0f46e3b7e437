/*
 * Reads the whole reader line by line inside one SQLite transaction and turns each data record
 * into a parameterised INSERT OR REPLACE, so a row with an existing key replaces the old one.
 * Parsing cycles through three states, table name, then column names, then rows, and an empty line
 * returns it to the first state. Any exception from reading or from execSQL leaves the transaction
 * unmarked, so endTransaction rolls back every table of that input.
 */
package fi.dallatra.weelo.db;

import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports CSV into SQLite. The first record names the table, the second its columns, and each
 * further record is one row. Fields are separated by commas; a field in double quotes may hold
 * commas and doubled quotes. An empty line ends the rows and a further table may follow.
 */
public class Csv2Sql {

    /**
     * Counts rows across every insertCsv call on this instance, including rows later undone by a
     * rollback; it is never reset.
     */
    private int totalRowsInserted = 0;

    public void insertCsv(Reader reader, SQLiteDatabase db) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        db.beginTransaction();
        try {
            String line;
            String table = null;
            List<String> columns = null;
            while ((line = in.readLine()) != null) {
                // A line of only whitespace also ends the current table; the next non-empty line
                // is read as a new table name.
                if (line.trim().isEmpty()) {
                    table = null;
                    columns = null;
                } else if (table == null) {
                    // The trimmed name goes into the SQL text unquoted, so it must be a valid
                    // table identifier.
                    table = line.trim();
                } else if (columns == null) {
                    // Column names are split like data but not trimmed, and are also placed in the
                    // SQL unquoted.
                    columns = parseLine(line);
                } else {
                    List<String> values = parseLine(line);
                    // The statement is rebuilt for every row, and only the values go through bind
                    // parameters. For example, table t, columns a,b and the row 1,"x,y" give
                    // INSERT OR REPLACE INTO t (a,b) VALUES (?,?) with the arguments "1" and
                    // "x,y".
                    StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO ").append(table).append(" (");
                    StringBuilder marks = new StringBuilder();
                    for (int i = 0; i < columns.size(); i++) {
                        sql.append(i > 0 ? "," : "").append(columns.get(i));
                        marks.append(i > 0 ? ",?" : "?");
                    }
                    sql.append(") VALUES (").append(marks).append(")");
                    db.execSQL(sql.toString(), values.toArray());
                    totalRowsInserted++;
                }
            }
            // This runs only after the last line has been read, so any earlier exception skips it
            // and endTransaction rolls back all rows of this call.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A single pass with a quoted flag. Inside quotes, a doubled quote adds one quote character
     * and a lone quote ends quoting. Outside quotes, a quote starts quoting anywhere in a field
     * and a comma ends the field. For example, a,"b,""c""",d gives [a, b,"c", d]. The last field
     * is always added, so an empty line gives one empty field and a trailing comma gives an empty
     * last field.
     */
    static List<String> parseLine(String line) {
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString());
        return fields;
    }

    public int getTotalRowsInserted() {
        return totalRowsInserted;
    }
}
