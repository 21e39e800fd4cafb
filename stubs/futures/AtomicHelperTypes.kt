/* Stand-ins for Guava AbstractFuture's internals that its atomic helper swaps: the future (Table), a waiter (Node), a listener (Range2). */
package futures

open class Table

class Node

class Range2
