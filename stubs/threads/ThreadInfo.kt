/* Stand-in for kotlinx's internal ThreadState (threads.ThreadInfo): coroutines.PeriodicTask only casts to it. */
package threads

class ThreadInfo
