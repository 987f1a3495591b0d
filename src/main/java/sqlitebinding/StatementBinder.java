/*
 * Declares one setter per SQLite storage class, each writing its value into the 1-based parameter
 * slot named by index.
 */
package sqlitebinding;

/**
 * Binds values to a statement's parameters. Slots are 1-based, as in SQLite.
 */
public interface StatementBinder {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindText(int index, String value);

    void bindBlob(int index, byte[] value);
}
