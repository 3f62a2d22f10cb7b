/*
 * Handles the task.describe service: it writes the XML of one task, or of every registered task,
 * into the reply. The "get-data" argument is passed to each task's writeXml. With
 * "discard-if-complete", a single described task that has finished is then removed from the
 * registry.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.mf.dti.agent.task.Task;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.util.Iterator;
import java.util.List;

public class DescribeTaskService implements Service {
    public DescribeTaskService() {
    }

    @Override
    public String getName() {
        return "task.describe";
    }

    @Override
    public void execute(String sessionId, XmlDoc.Element input, XmlWriter writer) throws XmlDocMaker.ExNoRootNode, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
        long id = input.getLong("id", -1L);
        boolean discardIfComplete = input.getBoolean("discard-if-complete", false);
        boolean getData = input.getBoolean("get-data", false);
        // No "id" means describe all tasks. The list comes from getTasks, which is a copy, so
        // tasks can be registered or removed while it is written. "discard-if-complete" applies
        // only in the single-task branch.
        if (id == -1L) {
            List tasks = TaskRegistry.getTasks();
            if (tasks != null) {
                Iterator it = tasks.iterator();

                while(it.hasNext()) {
                    Task t = (Task)it.next();
                    t.writeXml(writer, getData);
                }
            }
        } else {
            Task t = TaskRegistry.findTask(id);
            if (t != null) {
                t.writeXml(writer, getData);
                // The task's XML is written before it is unregistered, so the caller still gets
                // its final state once.
                if (discardIfComplete && t.isFinished()) {
                    t.unregister();
                }
            }
        }

    }
}
