/*
 * Task that clears the asset file cache through a CacheClearVisitor. Each deleted file's count and
 * size are added to totals, which writeDetails reports alongside a failure count.
 */
package app.core;

import arc.xml.XmlWriter;

import arc.mf.dti.agent.task.Task;

import java.io.File;
import java.io.IOException;

public class CacheClearTask extends Task{

    private long failedCount  = 0;
    private long deletedCount = 0;
    private long deletedSize  = 0;

    public CacheClearTask() {
        super(null, "asset.cache.clear", null);
    }

    /**
     * Called once per deleted file by the visitor. It is synchronized with writeDetails so the
     * reported count and size always match each other.
     */
    synchronized void recordDeletion(File file, long size) {
       deletedCount++;
       deletedSize += size;
    }

    @Override
    public synchronized void writeDetails(XmlWriter w, boolean completed) {
       w.add("nb-deleted", deletedCount);
       w.add("size-deleted", deletedSize);
       w.add("nb-failed", failedCount); 
    }

    @Override
    protected void execute() throws IOException {
        AssetFileCache.clearCache(new CacheClearVisitor(this));        
    }
}
