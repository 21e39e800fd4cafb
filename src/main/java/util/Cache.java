/* A cache the tracker clears when a session starts or the config changes. */
package util;

public interface Cache {
    void clear();
}
