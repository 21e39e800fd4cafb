/* Stand-in for Firebase Analytics connector's reserved event names: events the connector does not forward (the stand-in reserves none). */
package analytics2;

import com.google.common.collect.ImmutableSet;

public final class ReservedEvents {
    public static final ImmutableSet<String> names = ImmutableSet.of();
}
