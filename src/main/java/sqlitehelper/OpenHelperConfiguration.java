package sqlitehelper;

/**
 * The settings that an open helper is made with.
 */
public final class OpenHelperConfiguration {
}
