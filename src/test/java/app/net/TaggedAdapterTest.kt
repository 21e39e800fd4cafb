/*
 * Checks that TaggedAdapter, given a Retrofit Response in onNext, hands its observer a Result that
 * wraps that response, so "body" is read back through response().
 */
package app.net

import io.reactivex.observers.TestObserver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result

@RunWith(RobolectricTestRunner::class)
class TaggedAdapterTest {
    @Test
    fun aResponseReachesTheObserverInItsResult() {
        val observer = TestObserver<Any?>()
        TaggedAdapter(observer, 0).onNext(Response.success("body"))
        assertEquals("body", (observer.values().single() as Result<*>).response()!!.body())
    }
}
