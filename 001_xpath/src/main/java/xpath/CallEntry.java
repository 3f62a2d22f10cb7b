package xpath;

import arc.utils.DateTime;

import java.text.NumberFormat;
import java.util.Date;
import app.core.Clock;

class CallEntry {

    private String name;
    private Object value;
    private long timestamp;


    /**
     * Get the name value.
     * @return name value.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the value value.
     * @return value value.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Get the timestamp value.
     * @return timestamp value.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return the string representation of the object
     */
    public String toString() {
        return format(Clock.now());
    }

    /**
     * @return the string representation of the object
     */
    public String format(long timestamp) {
        final NumberFormat DF = NumberFormat.getNumberInstance(); 
        DF.setMaximumFractionDigits(3);
        double sec = ((double)(timestamp - getTimestamp())) / 1000.0;

        return DateTime.formatDate(new Date(getTimestamp()), true) +
            " [" + DF.format(sec) + " sec(s) ago]: " +
            getName() + ": " + getValue();
    }
} // class
