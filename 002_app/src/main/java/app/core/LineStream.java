package app.core;

/**
 * The base of the two ends of an HTTP connection: the LineReader that reads
 * the request and the LineWriter that writes the response, line by line.
 */
public abstract class LineStream {
}
