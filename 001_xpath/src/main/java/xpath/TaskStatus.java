/*
 * Builds a snapshot of one server task from its task XML element, as passed to
 * TaskListener.onStatus. The state text is mapped to TaskState, and each counter is read with -1
 * standing for absent, except failed, which defaults to 0.
 */
package xpath;

import arc.xml.XmlDoc;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath.ExInvalid;

import java.util.Date;

public class TaskStatus {

    private TaskState state;
    private Date startTime;
    private double execTime;
    private long total;
    private long processed;
    private long completed;
    /**
     * Starts at -1 and keeps that value unless completed is absent.
     */
    private long evaluated = -1;
    private long failed;
    private String activity;
    private String type;

    protected TaskStatus(final XmlDoc.Element task) throws ExSyntaxError, ExInvalid {

        this.type = task.getString("@type");
        this.startTime = task.getDate("start-time");
        String sState = task.getString("state");
        // Any state string other than the six matched here leaves state null.
        if (sState.equals("pending")) {
            state = TaskState.PENDING;
        } else if (sState.equals("executing")) {
            state = TaskState.EXECUTING;
        } else if (sState.equals("complete")) {
            state = TaskState.COMPLETE;
        } else if (sState.equals("abort-pending")) {
            state = TaskState.ABORT_PENDING;
        } else if (sState.equals("aborted")) {
            state = TaskState.ABORTED;
        } else if (sState.equals("suspended")) {
            state = TaskState.SUSPENDED;
        }
        this.execTime = task.getDouble("exec-time", 0.0);
        this.total = task.getLong("total", -1L);
        this.processed = task.getLong("processed", -1L);
        this.completed = task.getLong("completed", -1L);
        // evaluated is read only when completed is missing; otherwise it stays at its initial -1.
        if (completed == -1) {
            evaluated = task.getLong("total/@evaluated", -1L);
        }
        this.failed = task.getLong("failed", 0L);
        this.activity = task.getString("activity");
    }

}
