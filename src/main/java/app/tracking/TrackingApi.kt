/* The tracking server's event endpoint: posts a batch of events with the derived token and the raw authorization. */
package app.tracking

import io.reactivex.Flowable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface TrackingApi {
    @POST("events")
    fun postEvents(
        @Header("Authorization") bearer: String,
        @Header("X-Auth") authorization: String,
        @Body events: List<EventRequest>
    ): Flowable<Response<Void>>
}
