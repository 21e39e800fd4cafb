/*
 * Gathers device, network, locale and location details into a request context. It then turns a
 * batch of event data plus that context into JSON event records, which are handed to a background
 * executor. Stored records are later parsed back and posted through a TrackingApi proxy. Access
 * tokens for both steps come from generateAccessToken, which mixes random bytes through CryptoUtil
 * and prefixes the timestamp in seconds. The shared TrackingClient instance must be created by
 * initTracker before uploadEvents runs. Small helpers drop empty strings, empty map values and
 * empty keys before anything reaches JSON.
 */
package app.tracking2

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.LocaleList
import android.telephony.TelephonyManager
import android.text.format.Formatter
import android.util.Base64

import session.SessionInfo

import info.BaseInfo
import info.UserInfo
import settings.TrackerConfig

import com.dorlelio.androiddatatracker.model.local.database.TrackingManagerDatabase

import crypto.CryptoUtil

import dao.CountQuery

import executor.AppExecutors

import location.LocationHelper

import preference.PreferenceHelper

import java.lang.reflect.Proxy
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

import androidx.room.RoomSQLiteQuery
import com.google.gson.Gson
import com.google.gson.internal.Primitives
import com.google.gson.reflect.TypeToken
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.MaybeSource
import io.reactivex.functions.Function
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.operators.flowable.FlowableFlatMapMaybe
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import app.activityresult.InsertEventsTask
import app.cache.DaoTask
import app.tracking.TrackingClient
import app.tracking.TrackingApi
import app.tracking.EventRequest
import app.tracking.EventData
import app.tracking.EventValue
import app.tracking.EventRecord
import app.tracking.pageUri
import app.tracking.pageSearchTerm
import app.tracking.referrerUri
import session.sessionSearchTerm

object TrackingHelper {

    val namespaceId = UUID(-1301668207276963122L, -6645017420763422227L)

    /**
     * Returns a chain over the row count of the Tracking table. Each value below wraps the one
     * before it (created, subscribed, unsubscribed, observed), and the last step combines that
     * chain with the count task, so the order of these wrapping calls is the order in which they
     * apply.
     */
    @JvmStatic
    fun observeTrackingCount(context: Context): FlowableFlatMapMaybe<Any, Int> {
        AppExecutors.getInstance()
        val trackingDao = TrackingManagerDatabase.getInstance(context).trackingDao()
        // count query on the "Tracking" table, run on the database's query executor
        val query = RoomSQLiteQuery.acquire("SELECT count(*) From Tracking", 0)
        val database = trackingDao.database as v2.m_2
        val tables = arrayOf("Tracking")
        val countTask = CountQuery(1, trackingDao, query)
        val queryExecutor: Executor = database.b
        val defaultScheduler = Schedulers.computation()
        val scheduler = Schedulers.from(queryExecutor)
        val countMaybe = io.reactivex.Maybe.fromCallable(countTask)
        val onSubscribe = t4.A_2(8, tables, database)
        val created = Flowable.create(onSubscribe, BackpressureStrategy.LATEST)
        val subscribed = created.subscribeOn(scheduler)
        val unsubscribed = subscribed.unsubscribeOn(scheduler)
        val bufferSize = Flowable.bufferSize()
        ObjectHelper.verifyPositive(bufferSize, "bufferSize")
        val observed = unsubscribed.observeOn(scheduler, false, bufferSize)
        val mapper = Function<Any, MaybeSource<Int>> { countMaybe }
        ObjectHelper.verifyPositive(Int.MAX_VALUE, "maxConcurrency")
        return FlowableFlatMapMaybe(observed, mapper, false, Int.MAX_VALUE)
    }

    /**
     * 1. hash previous token + timestamp (seconds), or an empty string when there is no previous token.
     * 2. Create 6 random fingerprint bytes, CryptoUtil.encrypt(fingerprint, hash bytes)
     * 3. Create 3 random key bytes, CryptoUtil.encrypt(result of step 2, key)
     * accessToken = timestamp + base64(result of step 3)
     */
    fun generateAccessToken(previousToken: String?, timestampSecond: Long): String {
        // Worked case: previousToken "abc" with timestampSecond 1234 hashes "abc1234". A null or
        // empty previousToken leaves the timestamp out of the hashed text.
        var previous = previousToken
        if (previous == null || previous.isEmpty()) {
            previous = ""
        } else {
            previous += "" + timestampSecond
        }

        val encodeKey = CryptoUtil.hashString(previous)

        val fingerPrint = ByteArray(6)
        val random = SecureRandom()
        random.nextBytes(fingerPrint)

        // The fingerprint and key bytes come from SecureRandom on every call, so two calls with
        // equal arguments give different tokens; only the leading timestamp repeats.
        val encryptFingerPrint = CryptoUtil.encrypt(fingerPrint, encodeKey.toByteArray())
        val key = ByteArray(3)
        SecureRandom().nextBytes(key)
        val encryptKey = CryptoUtil.encrypt(encryptFingerPrint, key)
        // NO_WRAP keeps the Base64 text on one line, so the token is the decimal seconds directly
        // followed by it, for example "1234" then the encoded bytes.
        val base = Base64.encodeToString(encryptKey, Base64.NO_WRAP)
        return "" + timestampSecond + base
    }

    @JvmStatic
    fun buildRequestContext(context: Application, userInfo: UserInfo): BaseInfo {
        val network: String
        val connectivityManager = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // Only a type name of "mobile" or "wifi", compared after lowercasing, is kept. No active
        // network, a missing name or any other type is reported as "offline".
        network = if (activeNetworkInfo == null || activeNetworkInfo.typeName == null) {
            "offline"
        } else {
            val typeName = activeNetworkInfo.typeName.lowercase()
            when (typeName) {
                "mobile" -> {
                    typeName
                }
                "wifi" -> {
                    typeName
                }
                else -> {
                    "offline"
                }
            }
        }

        var ipAddress: String = ""
        val wifiManager = context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (wifiManager != null) {
            val wifiInfo = wifiManager.connectionInfo
            ipAddress = Formatter.formatIpAddress(wifiInfo.ipAddress)
        }

        // An absent TelephonyManager or operator name yields an empty carrier string.
        val carrier: String =
            ((context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.networkOperatorName
                ?: "")
        val appVersion: String =
            try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                "0.0.0.0"
            }

        val appVersionName = try{context.packageManager.getPackageInfo(context.packageName, 0).versionName} catch (e: PackageManager.NameNotFoundException) {
            "未知版本"
        }

        // tz is the default time zone id and region is Locale.toString(), for example "en_US".
        // Latitude and longitude are added only when LocationHelper returns a location.
        val geoInfo = hashMapOf("tz" to TimeZone.getDefault().id,
                "region" to Locale.getDefault().toString())
        if(LocationHelper.getLocation(context) != null){
            geoInfo["latitude"] = LocationHelper.getLocation(context)!!.latitude.toString()
            geoInfo["longitude"] = LocationHelper.getLocation(context)!!.longitude.toString()
        }
        // The language field is built from the first default locale as language, a hyphen and
        // country, for example "en-US".
        return BaseInfo(
            userInfo.accessToken,
            with(LocaleList.getDefault()[0]) { language + "-" + country },
            userInfo.extras,
            getTrackId(context),
            HashMap(),
            network,
            ipAddress,
            carrier,
            appVersion,
            appVersionName,
            geoInfo,
            HashMap())
    }

    /** AndroidDataTracker's call: its TrackerConfig is the plugin's UserInfo. */
    @JvmStatic
    fun buildRequestContext(context: Application, config: TrackerConfig): BaseInfo = buildRequestContext(context, config as UserInfo)

    /**
     * Returns the stored trackId preference, or an empty string when the key is missing or holds
     * an empty value.
     */
    fun getTrackId(context: Context): String {
        return if (PreferenceHelper.getInstance(context).sharedPreferences().contains("trackId")
                && !PreferenceHelper.getInstance(context).getString("trackId", "").isEmpty()
        ) PreferenceHelper.getInstance(context).getString("trackId", "") else ""
    }

    /**
     * Creates the shared TrackingClient at most once under TrackingClient.lock. Later calls keep
     * the first instance and ignore their realServer and okHttpLoggingEnabled arguments.
     */
    @JvmStatic
    fun initTracker(application: Application, realServer: Boolean?, okHttpLoggingEnabled: Boolean?) {
        synchronized(TrackingClient.lock) {
            if (TrackingClient.instance == null) {
                TrackingClient.instance = TrackingClient(application, realServer, okHttpLoggingEnabled)
            }
        }
    }

    /**
     * Builds one JSON object per event by combining the shared baseInfo fields with that event's
     * own fields. Each object is wrapped as an EventRecord carrying its eventId and the batch
     * timestamp, and the whole list is submitted to the background executor; the method returns
     * before that work finishes.
     */
    fun sendEvents(context: Context, baseInfo: BaseInfo, eventData: ArrayList<EventData>) {
        // A single timestamp is taken for the batch, so every event shares the same timestamp,
        // date and hour values. The token uses it in seconds, for example 1234567 ms giving 1234.
        val timestamp = System.currentTimeMillis()
        val jsonObjects = ArrayList<JSONObject>()
        val eventRecords = ArrayList<EventRecord>()
        // Iterates a copy, so the loop works on the list contents as they were when the method was
        // called.
        val oldData = ArrayList(eventData)
        for (bData in oldData) {
            val jsonMap = HashMap<String, Any?>()
            val property = baseInfo.property
            val experimentalMap = baseInfo.experimentationInfo

            jsonMap["property"] = property
            jsonMap["lang"] = baseInfo.language
            jsonMap["agent"] = null

            val geoInfo = baseInfo.geoInfo
            // geo_info and experimentation_info are added only when their maps are non-empty.
            // toJsonObject also drops entries whose value is null or empty.
            if(geoInfo.isNotEmpty()){
                jsonMap["geo_info"] = toJsonObject(geoInfo)
            }

            if (experimentalMap != null && !experimentalMap.isEmpty()) {
                jsonMap["experimentation_info"] = toJsonObject(experimentalMap)
            }

            jsonMap["user_id"] = emptyToNull(baseInfo.userId)
            jsonMap["trackid"] = emptyToNull(baseInfo.trackId)
            jsonMap["aliasid"] = toJsonObject(baseInfo.aliasId)

            jsonMap["device_id"] = emptyToNull(baseInfo.deviceId)
            jsonMap["device_model"] = emptyToNull(Build.MODEL)
            jsonMap["network"] = emptyToNull(baseInfo.network)
            jsonMap["os_name"] = emptyToNull("android")
            jsonMap["os_version"] = emptyToNull(Build.VERSION.RELEASE)
            jsonMap["carrier"] = emptyToNull(baseInfo.carrier)
            jsonMap["app_build"] = emptyToNull(baseInfo.appVersion)
            jsonMap["app_version"] = emptyToNull(baseInfo.appVersionName)
            // Each event gets its own token made with no previous token, so across the batch only
            // the seconds prefix is shared.
            jsonMap["accessToken"] = emptyToNull(
                generateAccessToken(
                    null,
                    timestamp / 1000
                )
            )
            jsonMap["track_version"] = emptyToNull("1.1.9")
            jsonMap["openid"] = emptyToNull(baseInfo.userId)

            val pageUri = bData.pageUri
            val eventId = bData.eventId
            val impressions = bData.impressions
            val clickInfo = bData.clickInfo
            val pageInfo = bData.pageInfo

            jsonMap["page_uri"] = emptyToNull(pageUri)
            jsonMap["page_search_term"] = emptyToNull(bData.pageSearchTerm)
            jsonMap["referrer_domain"] = emptyToNull(bData.referrerDomain)
            jsonMap["referrer_uri"] = emptyToNull(bData.referrerUri)
            jsonMap["source_property"] = emptyToNull(bData.sourceProperty)
            jsonMap["is_additive_view"] = bData.isAdditiveView
            jsonMap["is_logged_in"] = baseInfo.isLogin

            jsonMap["event"] = emptyToNull(bData.event)
            jsonMap["event_id"] = emptyToNull(eventId)
            jsonMap["timestamp"] = timestamp
            // date and hour are formatted in the device's default time zone, as yyyyMMdd and a
            // two-digit 24-hour value.
            jsonMap["date"] =
                    SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date(timestamp))
            jsonMap["hour"] =
                    SimpleDateFormat("HH", Locale.getDefault()).format(Date(timestamp))
            jsonMap["session_id"] = emptyToNull(bData.sessionId)
            jsonMap["previous_session_id"] = emptyToNull(bData.previousSessionId)
            jsonMap["session_index"] = bData.sessionIndex
            jsonMap["event_index"] = bData.eventIndex
            // page_info, click_info and impression_info appear only for non-empty input. Their
            // values are converted with toStringMap, which skips empty keys.
            if (pageInfo != null && !pageInfo.isEmpty()) {
                jsonMap["page_info"] = if (pageInfo.isEmpty()) JSONObject() else JSONObject(toStringMap(pageInfo))
            }
            if (clickInfo != null && !clickInfo.isEmpty()) {
                jsonMap["click_info"] = if (clickInfo.isEmpty()) JSONObject() else JSONObject(toStringMap(clickInfo))
            }

            if (impressions != null && !impressions.isEmpty()) {
                val impressionsList = ArrayList<JSONObject>()

                for (item in impressions) {
                    impressionsList.add(JSONObject(toStringMap(item)))
                }
                jsonMap["impression_info"] = impressionsList
            }

            // The record keeps the serialized JSON text, which uploadEvents later parses back into
            // an EventRequest.
            val obj = JSONObject(jsonMap)
            val eventRecord = EventRecord(obj.toString())
            eventRecord.eventId = eventId
            eventRecord.timestamp = timestamp
            eventRecords.add(eventRecord)
            jsonObjects.add(obj)
        }
        (AppExecutors.getInstance().backgroundExecutor as ExecutorService).submit(
            InsertEventsTask(14, context, eventRecords)
        )
    }

    /**
     * load session info from sharedPreference
     */
    @JvmStatic
    fun loadSessionInfo(application: Application): SessionInfo {
        // Missing string preferences come back as null and missing counters as 0, so with nothing
        // stored the SessionInfo has no ids and zero indexes.
        var sessionId = PreferenceHelper.getInstance(application).getString("sessionId", null)
        var previousSessionId = PreferenceHelper.getInstance(application).getString("previousSessionId", null)
        var sessionIndex = PreferenceHelper.getInstance(application).sharedPreferences().getInt("sessionIndex", 0)
        var eventId = PreferenceHelper.getInstance(application).getString("firstEventId", null)
        var eventIndex = PreferenceHelper.getInstance(application).sharedPreferences().getInt("eventIndex", 0)
        var sessionSearchTerm = PreferenceHelper.getInstance(application).getString("sessionSearchTrtm", null)
        val sessionInfo = SessionInfo()
        sessionInfo.sessionId = sessionId
        sessionInfo.previousSessionId = previousSessionId
        sessionInfo.sessionIndex = sessionIndex
        sessionInfo.firstEventId = eventId
        sessionInfo.eventIndex = eventIndex
        sessionInfo.sessionSearchTerm = sessionSearchTerm
        return sessionInfo
    }

    /**
     * Parses every stored record back into an EventRequest, keeping the record ids in the same
     * order. It then posts the batch with a fresh token derived from authorization and the current
     * seconds. The returned value wraps the post together with a DaoTask built from those ids.
     */
    fun uploadEvents(authorization: String, records: List<EventRecord>): Flowable<Any> {
        val signatureEvents = ArrayList<EventRequest>()
        val signatureEventIds = ArrayList<String>()
        val gson = Gson()
        for (eventRecord in records) {
            val parsed = gson.fromJson(eventRecord.eventContent, TypeToken.get(EventRequest::class.java))
            signatureEvents.add(Primitives.wrap(EventRequest::class.java).cast(parsed) as EventRequest)
            signatureEventIds.add(eventRecord.id.toString())
        }
        val accessToken = TrackingHelper.generateAccessToken(
                authorization,
                System.currentTimeMillis() / 1000
        )
        // The request sends both the Bearer form of the derived token and the raw authorization
        // string to postEvents.
        val requestAuth = "Bearer $accessToken"
        // Requires initTracker to have run. Without a TrackingClient instance this throws
        // IllegalStateException before any request is built.
        val httpClient = synchronized(TrackingClient::class.java) {
            TrackingClient.instance ?: throw IllegalStateException("need to initRetrofit before use it!")
        }
        val retrofit = httpClient.retrofit
        // validate the API interface, then create its proxy
        if (!TrackingApi::class.java.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        // Walks TrackingApi and all of its super-interfaces breadth-first and rejects any with
        // generic type parameters. For example, a super-interface Foo<T> would fail with a message
        // naming both Foo and TrackingApi.
        val deque = ArrayDeque<Class<*>>(1)
        deque.add(TrackingApi::class.java)
        while (!deque.isEmpty()) {
            val candidate = deque.removeFirst()
            if (candidate.typeParameters.size != 0) {
                val builder = StringBuilder("Type parameters are unsupported on ")
                builder.append(candidate.name)
                if (candidate != TrackingApi::class.java) {
                    builder.append(" which is an interface of ")
                    builder.append(TrackingApi::class.java.name)
                }
                throw IllegalArgumentException(builder.toString())
            }
            Collections.addAll(deque, *candidate.interfaces)
        }
        // The proxy routes each TrackingApi call to the handler built from the client's retrofit
        // object.
        val trackingApi = Proxy.newProxyInstance(
            TrackingApi::class.java.classLoader,
            arrayOf<Class<*>>(TrackingApi::class.java),
            java.lang.reflect.Proxy.getInvocationHandler(retrofit.create(TrackingApi::class.java))
        ) as TrackingApi
        val events = trackingApi.postEvents(requestAuth, authorization, signatureEvents)
        return events.map(DaoTask(6, signatureEventIds))
    }

    /**
     * Copies only entries with a non-null, non-empty value. A null or empty map gives an empty
     * JSONObject, and {a=1, b=} becomes {"a":"1"}.
     */
    fun toJsonObject(keyValues: Map<String, String>?): JSONObject {

        if (keyValues == null || keyValues.isEmpty()) return JSONObject()
        val plainMap = HashMap<String, String>()
        for (key in keyValues.keys) {
            if (keyValues.containsKey(key)) {
                val value = keyValues[key]
                if (value != null && value.isNotEmpty()) {
                    plainMap[key] = value
                }
            }
        }
        return JSONObject(plainMap)
    }

    /** The same for BaseInfo's untyped maps, which hold strings. */
    fun toJsonObject(keyValues: HashMap<*, *>?): JSONObject = toJsonObject(keyValues as Map<String, String>?)

    /**
     * Maps both null and an empty string to null, leaving any other text unchanged.
     */
    fun emptyToNull(value: String?): String? {
        return if (value != null && !value.isEmpty()) value else null
    }

    /**
     * Skips null or empty keys and stores the getValue() text of each remaining EventValue. A null
     * map gives an empty HashMap.
     */
    fun toStringMap(keyValues: Map<String, EventValue>?): HashMap<String, String> {
        val stringMap = HashMap<String, String>()

        if (keyValues != null) {
            for ((key, eventValue) in keyValues.entries) {
                if (key != null && key.isNotEmpty()) {
                    val value = eventValue.getValue()
                    stringMap[key] = value
                }
            }
        }

        return stringMap
    }
}
