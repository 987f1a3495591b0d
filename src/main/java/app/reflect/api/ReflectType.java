package app.reflect.api;

/**
 * A type as reflection sees it, such as a callable's return type.
 */
public interface ReflectType {
}
