/*
 * Declares the single factory step that turns a configuration into an open helper.
 */
package sqlitehelper;

/**
 * Makes the open helper for a configuration.
 */
public interface SupportOpenHelperFactory {
    SupportOpenHelper createOpenHelper(OpenHelperConfiguration configuration);
}
