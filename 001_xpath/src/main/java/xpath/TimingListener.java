package xpath;

/**
 * Listeners for timing events.
 */
public interface TimingListener {
    
    /**
     * Called when a new timing tick occurs.
     * @param launch_time the time of the tick
     */
    void onTick(long launch_time);
    
    /**
     * Called when a new timing event occurs.
     * @param name the name of the event
     * @param time the time it occurred
     */
    void onEvent(String name, long time);    
}
