/*
 * Holds one column's name, type and optional constraint, and renders them as the column clause
 * that Table.create joins into its CREATE TABLE statement.
 */
package sql;

/**
 * One column of a Table: its name, SQL type and an optional constraint.
 */
public class Column {
    public enum Constraint {
        PRIMARY_KEY("PRIMARY KEY");

        final String sql;

        Constraint(String sql) {
            this.sql = sql;
        }
    }

    public enum DataType {
        TEXT, INTEGER
    }

    final String name;
    final Constraint constraint;
    final DataType type;

    Column(String name, Constraint constraint, DataType type) {
        this.name = name;
        this.constraint = constraint;
        this.type = type;
    }

    String toSql() {
        // The type prints by its enum name, and the constraint's SQL follows only when a
        // constraint is set, e.g. id INTEGER PRIMARY KEY or title TEXT.
        return name + " " + type.name() + (constraint == null ? "" : " " + constraint.sql);
    }
}
