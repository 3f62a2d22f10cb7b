/*
 * Handles the task.count service by writing the number of tasks currently held by TaskRegistry as
 * a "total" element.
 */
package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

public class CountTasksService implements Service {
    public CountTasksService() {
    }

    @Override
    public String getName() {
        return "task.count";
    }

    @Override
    public void execute(String sessionId, XmlDoc.Element input, XmlWriter writer) {
        writer.add("total", TaskRegistry.size());
    }
}
