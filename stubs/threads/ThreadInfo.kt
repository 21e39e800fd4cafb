/* Stand-in for kotlinx's internal ThreadState (threads.ThreadInfo): coroutines.ContextFoldOperation only casts to it. */
package threads

class ThreadInfo
