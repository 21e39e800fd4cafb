/* The app.json names of Gson's tree types. */
package app.json

typealias JsonElement = com.google.gson.JsonElement
typealias JsonObject = com.google.gson.JsonObject
typealias JsonArray = com.google.gson.JsonArray
typealias JsonNull = com.google.gson.JsonNull
typealias JsonPrimitive = com.google.gson.JsonPrimitive
