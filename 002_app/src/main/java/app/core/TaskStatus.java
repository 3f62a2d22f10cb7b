/*
 * Builds a task status from a reply element, mapping the state text to an ExecState and reading
 * timing and count fields, with defaults for those that are absent.
 */
package app.core;

import arc.xml.XmlDoc;

import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath.ExInvalid;

import java.util.Date;

public class TaskStatus {

  private String type;
  private Date startTime;
  private ExecState state;
  private double execTime;
  private long total;
  private long processed;
  private long completed;
  private long evaluatedTotal;
  private long failed;
  private String activity;

  protected TaskStatus(XmlDoc.Element reply) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, ExInvalid {
    // Set first so it stays -1 unless the completed count is missing.
    this.evaluatedTotal = -1L;
    this.type = reply.getString("@type");
    this.startTime = reply.getDate("start-time");
    String state = reply.getString("state");
    // A state text other than the six listed values leaves state null.
    if (state.equals("pending")) {
      this.state = ExecState.PENDING;
    } else if (state.equals("executing")) {
      this.state = ExecState.EXECUTING;
    } else if (state.equals("complete")) {
      this.state = ExecState.COMPLETE;
    } else if (state.equals("abort-pending")) {
      this.state = ExecState.ABORT_PENDING;
    } else if (state.equals("aborted")) {
      this.state = ExecState.ABORTED;
    } else if (state.equals("suspended")) {
      this.state = ExecState.SUSPENDED;
    }

    this.execTime = reply.getDouble("exec-time", 0.0D);
    // -1 marks an absent total, processed or completed count, while a missing exec time becomes
    // 0.0 and a missing failed count becomes 0.
    this.total = reply.getLong("total", -1L);
    this.processed = reply.getLong("processed", -1L);
    this.completed = reply.getLong("completed", -1L);
    if (this.completed == -1L) {
      // The evaluated attribute of total is read only when completed is absent, e.g. a total
      // element with evaluated="500" and no completed element gives 500.
      this.evaluatedTotal = reply.getLong("total/@evaluated", -1L);
    }

    this.failed = reply.getLong("failed", 0L);
    this.activity = reply.getString("activity");
  }

  public String getType() {
    return this.type;
  }

  public Date getStartTime() {
    return this.startTime;
  }

  public double getExecTime() {
    return this.execTime;
  }

  public long getTotal() {
    return this.total;
  }

  public long getCompleted() {
    return this.completed;
  }

  public long getFailed() {
    return this.failed;
  }
}
