// Stand-in for an obfuscated Room class: a statement binder that wraps another and binds through it.
package androidx.room;

import sqlitebinding.StatementBinder;

public class a_2 implements StatementBinder {
    private final StatementBinder binder;

    public a_2(StatementBinder binder) {
        this.binder = binder;
    }

    @Override public void bindNull(int index) { binder.bindNull(index); }
    @Override public void bindLong(int index, long value) { binder.bindLong(index, value); }
    @Override public void bindDouble(int index, double value) { binder.bindDouble(index, value); }
    @Override public void bindText(int index, String value) { binder.bindText(index, value); }
    @Override public void bindBlob(int index, byte[] value) { binder.bindBlob(index, value); }
}
