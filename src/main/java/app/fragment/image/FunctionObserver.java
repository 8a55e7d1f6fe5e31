/*
 * Wraps a one-argument function as a LiveData Observer, passing each changed value straight to the
 * function and ignoring what it returns.
 */
package app.fragment.image;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    FunctionObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    public final Function<?> getFunctionDelegate() {
        return function;
    }

    public final void onChanged(Object p0) {
        function.invoke(p0);
    }

    /**
     * Equality depends only on the wrapped function, so two wrappers around the same function
     * instance are equal even though they are distinct objects.
     */
    public final boolean equals(Object other) {
        if (!(other instanceof Observer) || !(other instanceof FunctionAdapter)) {
            return false;
        }
        return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
    }

    /**
     * Hashes the delegate so the hash agrees with equals.
     */
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
