package app.core;

import java.io.File;

/**
 * A position in a list of files that a profile walks: the current file is at
 * delta 0. Files taken by a group are marked visited and skipped by next().
 * Implementations name the operations in one of two ways (hasNext/contains/add
 * or hasUnvisited/isVisited/markVisited); each pair defaults to the other.
 */
public interface FileCursor {

	/** True if a file that was not visited is left. */
	default boolean hasNext() {
		return hasUnvisited();
	}

	default boolean hasUnvisited() {
		return hasNext();
	}

	/** Returns the current file and moves past it. */
	public File next();

	/** Returns the file delta places after the current one, or null. */
	public File fileAt(int delta);

	/** Marks the file visited: it belongs to an entry that was processed. */
	default void add(File file) {
		markVisited(file);
	}

	default void markVisited(File file) {
		add(file);
	}

	default void remove(File file) {
	}

	default boolean contains(File file) {
		return isVisited(file);
	}

	default boolean isVisited(File file) {
		return contains(file);
	}

	/** Adds a file at the end of the list. */
	default void addFile(File file) {
	}

	default File getFile(int delta) {
		return fileAt(delta);
	}

	default File first() {
		return fileAt(0);
	}

	/** Moves past the current file without processing it. */
	default void skip() {
		next();
	}
}
