/*
 * Collects columns in the order the chaining add methods receive them. create turns them into one
 * CREATE TABLE IF NOT EXISTS statement and drop removes the table, both run directly on the given
 * database. Because of IF NOT EXISTS, a table that already exists is left with its old columns.
 */
package sql;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A table definition built column by column; create and drop run the matching SQL.
 */
public class Table {
    private final String name;
    /**
     * Insertion order is the column order of the created table.
     */
    private final List<Column> columns = new ArrayList<>();

    public Table(String name) {
        this.name = name;
    }

    public Table addColumn(String name, Column.DataType type) {
        // A plain column carries a null constraint, so Column.toSql writes no constraint clause
        // for it.
        columns.add(new Column(name, null, type));
        return this;
    }

    public Table addColumnWithConstraint(String name, Column.Constraint constraint, Column.DataType type) {
        columns.add(new Column(name, constraint, type));
        return this;
    }

    public void create(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        // A comma goes before every column but the first, so two columns give name (a TEXT, b
        // INTEGER).
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(columns.get(i).toSql());
        }
        db.execSQL(sb.append(")").toString());
    }

    public void drop(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + name);
    }
}
