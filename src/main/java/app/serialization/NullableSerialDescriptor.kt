/*
 * Wraps another serial descriptor so that the same structure is reported as nullable. Every member
 * is forwarded to the delegate except three: the name gains a trailing question mark, the nullable
 * flag is always true, and the set of element names is fixed when the wrapper is built.
 */
package app.serialization

import kotlinx.serialization.descriptors.SerialDescriptor
import java.util.HashSet

class NullableSerialDescriptor(val delegate: SerialDescriptor) : SerialDescriptor by delegate, ElementNamesProvider {
    override val serialName: String = delegate.serialName + "?"
    /**
     * Computed once in the constructor. If the delegate already provides names, its set is reused
     * as is. Otherwise names are read by index from 0 up to elementsCount, and duplicates collapse
     * in the set.
     */
    override val elementNames = if (delegate is ElementNamesProvider) {
        delegate.elementNames
    } else {
        val result = HashSet<String>(delegate.elementsCount)
        repeat(delegate.elementsCount) {
            result.add(delegate.getElementName(it))
        }
        result
    }

    override val isNullable: Boolean = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NullableSerialDescriptor) return false

        if (delegate != other.delegate) return false

        return true
    }

    /**
     * Multiplying by 31 keeps a wrapper's hash apart from its delegate's. It still agrees with
     * equals, which compares only the delegate.
     */
    override fun hashCode(): Int {
        return delegate.hashCode() * 31
    }

    override fun toString(): String {
        return "$delegate?"
    }
}
