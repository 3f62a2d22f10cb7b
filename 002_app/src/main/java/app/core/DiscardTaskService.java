package app.core;

import arc.xml.XmlDoc;
import arc.xml.XmlWriter;

import arc.mf.dti.agent.task.Task;

public class DiscardTaskService implements Service {
    public DiscardTaskService() {
    }

    @Override
    public String getName() {
        return "task.discard";
    }

    @Override
    public void execute(String sessionId, XmlDoc.Element input, XmlWriter writer) {
        long taskId = input.getLong("id", -1L);
        Task t = TaskRegistry.findTask(taskId);
        if (t != null) {
            boolean discarded = t.unregister();
            writer.addBoolean("discarded", discarded);
        }

    }
}
