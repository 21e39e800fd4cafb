/* Stand-in for the coroutine context that kotlinx's dispatchers are handed (context.TaskContext); the scheduler/ files only pass it on. */
package context;

public interface TaskContext {
}
