/* A tracker pipeline step (kind 28): the loaded batch as a list of its own, so later steps never share the query's list. */
package function;

import io.reactivex.functions.Function;
import java.util.ArrayList;
import java.util.Collection;

public final class FunctionGroup implements Function<Object, Object> {
    public final int kind;

    public FunctionGroup(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        return new ArrayList<>((Collection<?>) value);
    }
}
