/* Stand-in for an unknown library's cache key (keys.Key, ActionLambda's expiry check). */
package keys

class Key
