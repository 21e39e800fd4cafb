/* Consumers of the tracker's background work: kind 1 hands the startup sync to its ContextSource, kind 2 runs the cleanup query. */
package consumer;

import dao.EventQuery;
import io.reactivex.functions.Consumer;
import source.ContextSource;

public final class Consumers implements Consumer<Object> {
    public final Object target;
    public final int kind;

    public Consumers(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        if (kind == 1) {
            ((ContextSource) target).onSynced(value);
        } else {
            ((EventQuery) target).call();
        }
    }
}
