/*
 * Tracks the crop screen's tasks in one list; TaskBase gives each task finish, hide and show,
 * which callers can run over every entry in tasks.
 */
package dratavan.theme.pulse.core.wallpaper.crop;

import java.util.ArrayList;

/**
 * Keeps the crop screen's running tasks, so that they can be finished, hidden or shown together;
 * a task registers itself when it starts and is forgotten once it reports it was dismissed.
 */
final class TaskRunner {
    final ArrayList<TaskBase> tasks = new ArrayList<>();

    abstract static class TaskBase {
        public abstract void finish();

        public abstract void hide();

        public abstract void show();
    }

    void register(TaskBase task) {
        // A task that registers twice is kept once, so a loop over tasks acts on it only once.
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    void dismissed(TaskBase task) {
        tasks.remove(task);
    }
}
