package collections;

/**
 * A collection that prints its elements, and prints itself as "(this Collection)" when it holds
 * itself.
 */
public interface CollectionOwner {
}
