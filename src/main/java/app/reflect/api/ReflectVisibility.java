package app.reflect.api;

/**
 * A member's visibility.
 */
public interface ReflectVisibility {
}
