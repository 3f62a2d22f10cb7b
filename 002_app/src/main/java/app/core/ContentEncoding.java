package app.core;

public enum ContentEncoding {

    NONE,
    /**
     * Compress using the GZIP algorithm
     */
    GZIP,
    /**
     * Compress using the DEFLATE algorithm
     */
    DEFLATE;
}
