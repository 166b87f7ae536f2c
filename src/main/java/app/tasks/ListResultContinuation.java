/*
 * Continuation used by whenAllSuccess. Once the combined task is done, it reads each input task's
 * result in the collection's iteration order into a new list.
 */
package app.tasks;

import com.google.android.gms.tasks.*;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListResultContinuation implements Continuation<Void, List<Object>> {
    public final Collection tasks;

    public ListResultContinuation(Collection tasks) {
        this.tasks = tasks;
    }

    @Override
    public final List<Object> then(@NonNull Task<Void> task) throws Exception {
        List<Object> results = new ArrayList<>();
        for (Task<?> t : (Collection<? extends Task<?>>) tasks) {
            // getResult throws for an input that did not succeed, so this only yields a list when
            // every input succeeded.
            results.add(t.getResult());
        }
        return results;
    }
}
