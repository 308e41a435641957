package uk.co.beldanor.lib.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uk.co.beldanor.lib.activities.search.model.NetworkTask;

/**
 * Keeps the latest parameters of each kind of pending request, one per key, in the order the kinds
 * were first queued.
 */
public class NetworkTaskManager {

    private final Map<String, NetworkTask> mTasks = new LinkedHashMap<String, NetworkTask>();

    /**
     * Replacing an entry keeps its place in the queue.
     */
    public void updateTaskInQueue(String key, NetworkTask task) {
        mTasks.put(key, task);
    }

    public NetworkTask getTaskFromQueue(String key) {
        return mTasks.get(key);
    }

    public void removeTaskFromQueue(String key) {
        mTasks.remove(key);
    }

    /**
     * A copy, so callers may rerun tasks (which queue them again) while walking it.
     */
    public List<NetworkTask> getQueuedTaskList() {
        return new ArrayList<NetworkTask>(mTasks.values());
    }
}
