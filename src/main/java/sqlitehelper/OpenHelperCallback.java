package sqlitehelper;

/**
 * The callback that an open helper calls while it opens its database.
 */
public interface OpenHelperCallback {
}
