/*
 * Empty marker interface; CacheRegistry stores an instance of it as its owner.
 */
package xpath;

public interface ContextOwner {
}
