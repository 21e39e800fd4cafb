/* Stand-in name for RxJava 2's FlowableCreate, as AndroidDataTracker names it (only tested with instanceof). */
package flow;

public abstract class SourceFlow<T> extends reactive.Stream<T> {
}
