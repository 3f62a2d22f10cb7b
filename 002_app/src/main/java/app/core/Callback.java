/*
 * A single-method callback that receives a cache configuration and may throw IOException.
 */
package app.core;

import java.io.IOException;

public interface Callback {

    void handle(CacheConfiguration cacheConfiguration) throws IOException;
}
