package app.reflect.api;

/**
 * An element that may carry annotations.
 */
public interface ReflectAnnotated {
}
