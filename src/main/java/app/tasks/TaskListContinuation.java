/*
 * Continuation used by whenAllComplete. It ignores the combined task's outcome and returns an
 * already-completed task holding a new list of the input tasks themselves, in iteration order.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TaskListContinuation implements Continuation<Void, Task<List<Task<?>>>> {
    public final Collection<? extends Task<?>> tasks;

    public TaskListContinuation(Collection<? extends Task<?>> tasks) {
        this.tasks = tasks;
    }

    @Override
    public final Task<List<Task<?>>> then(@NonNull Task<Void> task) throws Exception {
        List<Task<?>> result = new ArrayList<>();
        result.addAll(tasks);
        return Tasks.forResult(result);
    }
}
