package xpath;

import java.util.Iterator;
import java.util.List;
import app.core.Clock;

/**
 * Record holds a name, a start time, a count, a capacity and a list of
 * NamedRevision items.
 */
public class Record
{

    public static long NO_VALUE = -1;
    private String name;
    private long startTime;
    private long count;
    private long capacity;
    private List items; // Items: NamedRevision

    private long startedAt = -1;
    private long stoppedAt = 0;

    public Record()
    {
        this(null, NO_VALUE, 0, 0, null);
    }

    public Record(String name, long startTime, long count, long capacity, List items)
    {
        this.name = name;
        this.startTime = startTime;
        this.count = count;
        this.capacity = capacity;
        this.items = items;
    }

    /**
     * Record.name setter.
     * @param name value
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Record.startTime getter.
     * @return startTime
     */
    public long getStartTime()
    {
        return startTime;
    }

    /**
     * Record.startTime setter.
     * @param startTime value
     */
    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    /**
     * Record.count getter.
     * @return count
     */
    public long getCount()
    {
        return count;
    }

    /**
     * Adder.
     * @param add amount to increment count by
     */
    public void addCount(long add)
    {
        count += add;
    }

    /**
     * Record.capacity getter.
     * @return capacity
     */
    public long getCapacity()
    {
        return capacity;
    }

    /**
     * Record.items getter.
     * @return {@code List} of NamedRevisions of items
     */
    public List getItems()
    {
        return items;
    }

    /**
     * Find item in the {@code List} which has a specific name.
     * @param name the name to find
     * @return the {@code NamedRevision} with that name, or null if not found
     */
    public NamedRevision findItem(String name)
    {
        List s = getItems();
        if (CollectionUtils.isNullOrEmpty(s)) return null;

        for (Iterator it = s.iterator(); it.hasNext(); ) {
            NamedRevision item = (NamedRevision)it.next();
            if (StringUtils2.equalsNullSafe(item.getName(), name)) {
                return item;
            }
        }
        return null;
    }


    /**
     * Setter for the items.
     * @param nameds {@code List} of NamedRevisions
     */
    public void setItems(List nameds)
    {
        items = nameds;
    }

    public void markStarted() {
        startedAt = Clock.now();
    }

    public boolean isStarted() {
        return startedAt > -1;
    }

    public void markStopped() {
        stoppedAt = Clock.now();
    }
    
}
