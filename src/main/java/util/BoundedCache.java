/* The impression ids seen in this session; past maxSize the oldest id is dropped. */
package util;

import java.util.LinkedHashSet;

public final class BoundedCache implements Cache {
    public final LinkedHashSet<String> items = new LinkedHashSet<>();
    public final int maxSize;

    public BoundedCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized void add(String id) {
        items.add(id);
        if (maxSize > 0 && items.size() > maxSize) {
            items.remove(items.iterator().next());
        }
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }
}
