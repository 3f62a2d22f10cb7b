/*
 * Holds per-client settings with fixed defaults (retries 24, queue size 1000) that are read
 * through getters. Only the listener with its queue size and the progress filter can be changed
 * through methods in this class. The other private fields keep their initial values.
 */
package app.core;

public class ClientOptions {
    private boolean enabled = false;
    private String alias = null;
    private String label = null;
    private int maxRetries = 24;
    private CallContext policy = null;
    
    private TaskListener listener = null;
    private ProgressListener filter = null;
    private int queueSize = 1000;
    
    public boolean isEnabled(){
        return this.enabled;
    }
    
    public String getAlias(){
        return alias;
    }
    
    public CallContext getPolicy(){
        return policy;
    }
    
    public TaskListener getListener(){
        return listener;
    }
    
    public int getQueueSize(){
        return queueSize;
    }
    
    /**
     * The queue size is set together with the listener, so replacing the listener also replaces
     * the queue size.
     */
    public void setListener(TaskListener listener, int queueSize){
        this.listener = listener;
        this.queueSize = queueSize;
        
    }
    
    public ProgressListener getFilter(){
        return filter;
}

    public void setFilter(ProgressListener filter){
        this.filter = filter;
}

    public String getLabel() {
        return this.label;
    }

    public int getMaxRetries() {
        return this.maxRetries;
    }
}
