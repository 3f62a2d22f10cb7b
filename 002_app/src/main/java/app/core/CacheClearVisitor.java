/*
 * Forwards each cache deletion to the owning CacheClearTask's counters, while failed deletions are
 * ignored.
 */
package app.core;

import java.io.File;

class CacheClearVisitor implements FileVisitListener {

    final CacheClearTask owner;

    CacheClearVisitor(CacheClearTask owner) {
        this.owner = owner;
    }

    @Override
    public void onDeleted(File file, long size) {
        owner.recordDeletion(file, size);
    }

    @Override
    public void onFailed(File file) {
        // No-op
    }
}
