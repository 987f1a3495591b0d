package sqlitehelper;

/**
 * Opens a database as its configuration says.
 */
public interface SupportOpenHelper {
}
