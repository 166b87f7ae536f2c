/*
 * Holds one mutable result; the no-argument constructor leaves it null until setResult is called.
 */
package app.api.status;

import androidx.annotation.NonNull;

public class ResultHolder<T extends Result> {

    public T result;

    public ResultHolder() {
    }

    public ResultHolder(@NonNull T result) {
        this.result = result;
    }

    @NonNull
    public T getResult() {
        return result;
    }

    public void setResult(@NonNull T result) {
        this.result = result;
    }
}
