/* One event as posted to the tracking server: the stored record's JSON object, field for field. */
package app.tracking

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

@JsonAdapter(EventRequest.Adapter::class)
class EventRequest(@JvmField val fields: JsonObject) {
    class Adapter : TypeAdapter<EventRequest>() {
        override fun write(out: JsonWriter, value: EventRequest?) {
            if (value == null) out.nullValue() else com.google.gson.internal.Streams.write(value.fields, out)
        }

        override fun read(reader: JsonReader): EventRequest = EventRequest(JsonParser.parseReader(reader).asJsonObject)
    }
}
