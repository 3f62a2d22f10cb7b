/*
 * Holds a named batch record: a start value, a running total, a limit and a raw list of items,
 * plus start and stop timestamps taken from Clock.now(). Items are found by name through a linear
 * scan of that list.
 */
package app.core;

import java.util.List;

public class Batch {
    /**
     * Sentinel for "not set"; the default constructor uses it for start, and startTime begins with
     * it.
     */
    public static long UNSET = -1;

    private String name;
    private long start;
    private long total;
    private long limit;
    private List items;

    /**
     * Stays at UNSET until start() records Clock.now(), so isStarted() returns false before that
     * call.
     */
    private long startTime = UNSET;
    private long stopTime = 0;

    public Batch() {
        this(null,UNSET,0,0,null);
    }
    public Batch(String name, long start,long total, long limit, List items ) {
        this.name=name;
        this.start=start;
        this.total=total;
        this.limit=limit;
        this.items=items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStart() {
        return start;
    }
    public void setStart(long start) {
        this.start=start;
    }

    public long getTotal() {
        return total;
    }
    /**
     * Adds to the running total rather than replacing it; a negative count lowers it.
     */
    public void addTotal(long count) {
        total += count;
    }
    public long getLimit() { return limit; }

    public List getItems() {
        return items;
    }
    /**
     * Returns null for an empty item list. Otherwise it returns the first item whose name
     * ListJoiner.matches accepts. Each element is cast to NamedItem, so any other element type
     * throws ClassCastException.
     */
    public NamedItem findByName(String key) {
        List items = getItems();

        if(CollectionUtils.isEmpty(items)) {
            return null;
        }

        for(Object object : items) {
            NamedItem item = (NamedItem)object;

            if(ListJoiner.matches(item.getName(), key)) {
                return item;
            }
        }
        return null;
    }
    public void setItems(List items) {
        this.items=items;
    }
    public void start() {
        this.startTime = Clock.now();
    }
    public boolean isStarted() {
        return startTime > -1;
    }

    public void stop() {
        this.stopTime = Clock.now();
    }
}
