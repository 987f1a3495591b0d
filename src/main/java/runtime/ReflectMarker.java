package runtime;

/**
 * Marks a type as a function that reflection can see.
 */
public interface ReflectMarker {
}
