package hosting;

/**
 * A view that hosts other views.
 */
public interface ViewHost {
}
