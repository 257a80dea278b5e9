// Stand-in for the reps' REST API (which can't be had here), written from the app's callers, for the
// Robolectric tests and the start example. In-process MockWebServer; in-memory state seeded from seed.json
// beside this file.
package com.belneza.rep.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

class Rep(
    val id: String, val email: String, var password: String, val firstName: String, val lastName: String,
    var updatedAt: String?, var apiToken: String? = null, var deviceToken: String? = null,
    var latitude: String? = null, var longitude: String? = null, val notifications: List<JsonObject> = emptyList()
)

/** One booking; [fields] is the Booking JSON sent to the app, and the status flags live in it. */
class StubBooking(val id: String, val repId: String, val fields: JsonObject, var acknowledged: Boolean) {
    var started: Boolean
        get() = fields["is_started"].asString == "Y"
        set(value) = fields.addProperty("is_started", if (value) "Y" else "N")
    var completed: Boolean
        get() = fields["is_completed"].asString == "y"
        set(value) = fields.addProperty("is_completed", if (value) "y" else "n")
    var cancelled: Boolean
        get() = fields["is_cancelled"].asString == "y"
        set(value) = fields.addProperty("is_cancelled", if (value) "y" else "n")
    var noShow = false
        set(value) {
            field = value
            if (value) fields.addProperty("status", 3)
        }
    var cancelReason: String? = null
    val date: String get() = fields["ground_service_date"].asString
}

class StubApiServer(private val seed: File = File("stubs/api/seed.json")) {
    lateinit var reps: List<Rep>
        private set
    lateinit var bookings: List<StubBooking>
        private set
    lateinit var baseUrl: String
        private set

    private val server = MockWebServer()
    private val gson = GsonBuilder().serializeNulls().create()

    /** While true the server drops every connection, as a server that can't be reached. */
    var offline = false

    init {
        reset()
    }

    /** Puts the state back to the seed's. */
    @Synchronized
    fun reset() {
        offline = false
        val root = JsonParser().parse(seed.readText()).asJsonObject
        val today = LocalDate.now()
        fun dayOf(o: JsonObject) = today.plusDays(o.remove("day_offset").asLong).toString()
        reps = root["reps"].asJsonArray.map { it.asJsonObject }.map { r ->
            Rep(
                r.str("id")!!, r.str("email")!!, r.str("password")!!, r.str("first_name")!!, r.str("last_name")!!,
                r.str("updated_at"),
                notifications = r["notifications"].asJsonArray.map { n ->
                    n.asJsonObject.also { it.addProperty("service_date", dayOf(it)) }
                }
            )
        }
        val defaults = root["booking_defaults"].asJsonObject
        bookings = root["bookings"].asJsonArray.map { it.asJsonObject }.map { b ->
            val repId = b.remove("rep_id").asString
            val acknowledged = b.remove("acknowledged").asBoolean
            val date = dayOf(b)
            val fields = defaults.deepCopy()
            b.entrySet().forEach { (k, v) -> fields.add(k, v) }
            fields.addProperty("ground_service_date", date)
            fields.addProperty("service_date", date)
            StubBooking(fields["id"].asString, repId, fields, acknowledged)
        }
    }

    fun start(): StubApiServer {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                synchronized(this@StubApiServer) { handle(request) }
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        baseUrl = "http://127.0.0.1:${server.port}/repapi/"
        return this
    }

    fun shutdown() = server.shutdown()

    private fun handle(request: RecordedRequest): MockResponse {
        if (offline) return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
        val path = request.path.substringBefore('?')
        if (request.method != "POST" || !path.startsWith("/repapi/")) return fail(404, "Not found: $path")
        val form = request.body.readUtf8().split('&').filter { it.isNotEmpty() }.associate {
            decode(it.substringBefore('=')) to decode(it.substringAfter('=', ""))
        }

        fun authed(block: (Rep) -> MockResponse): MockResponse {
            val token = form["api_token"]
            return block(reps.find { token != null && it.apiToken == token }
                ?: return fail(401, "Session expired, please log in again"))
        }

        fun list(keep: (StubBooking, String) -> Boolean) = authed { rep ->
            val day = form["date"]
            val mine = bookings.filter { it.repId == rep.id && !it.cancelled }
            if (day.isNullOrBlank()) fail(422, "Please give a date")
            else ok("Bookings", mine.filter { keep(it, day) }.map { it.fields })
        }

        fun change(message: String, error: String? = null, apply: (StubBooking) -> Unit) = authed { rep ->
            val booking = bookings.find { it.id == form["service_id"] && it.repId == rep.id }
            when {
                error != null -> fail(422, error)
                booking == null -> fail(422, "Booking not found")
                else -> ok(message, booking.id).also { apply(booking) }
            }
        }

        return when (val name = path.removePrefix("/repapi/")) {
            "login" -> {
                val rep = reps.find { it.email == form["username"] && it.password == form["password"] }
                    ?: return fail(422, "Invalid email or password")
                rep.apiToken = UUID.randomUUID().toString()
                rep.deviceToken = form["device_token"]
                ok("Login successful", mapOf("id" to rep.id, "first_name" to rep.firstName, "last_name" to rep.lastName,
                    "updated_at" to rep.updatedAt, "api_token" to rep.apiToken))
            }
            "updateLocation" -> {
                val rep = reps.find { it.id == form["id"] } ?: return fail(422, "Unknown rep")
                rep.latitude = form["lat"]
                rep.longitude = form["lng"]
                ok("Location updated", null)
            }
            "forgotPassword" ->
                if (reps.any { it.email == form["email"] }) ok("Password reset instructions sent", "sent")
                else fail(422, "No account found for this email")
            "getTodayBookings" -> list { b, day -> b.acknowledged && b.date == day }
            "getUpcomingBookings" -> list { b, day -> b.acknowledged && b.date > day }
            "getPastBookings" -> list { b, day -> b.acknowledged && b.date < day }
            "getPendingBookings" -> list { b, _ -> !b.acknowledged }
            "ackService" -> change("Service acknowledged") { it.acknowledged = true }
            "startService" -> change("Service started") { it.started = true }
            "markServiceComplete" -> change("Service completed") { it.completed = true }
            "noShow" -> change("Marked as no show") { it.noShow = true }
            "cancelService" -> {
                val reason = form["reason"]
                change("Service cancelled", "Please give a reason".takeIf { reason.isNullOrBlank() }) {
                    it.cancelled = true
                    it.cancelReason = reason
                }
            }
            "notifications" -> authed { rep -> ok("Notifications", rep.notifications) }
            "updatePassword" -> authed { rep ->
                if (form["old_password"] != rep.password) return@authed fail(422, "Old password is incorrect")
                rep.password = form["new_password"].orEmpty()
                rep.updatedAt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                ok("Password updated", rep.updatedAt)
            }
            "logout" -> authed { rep -> rep.apiToken = null; ok("Logged out", null) }
            else -> fail(404, "Unknown endpoint: $name")
        }
    }

    private fun ok(message: String, data: Any?) = reply(200, "1", message, data)

    private fun fail(status: Int, message: String) = reply(status, "0", message, null)

    private fun reply(status: Int, success: String, message: String, data: Any?): MockResponse {
        val body = JsonObject().apply {
            addProperty("success", success)
            addProperty("message", message)
            if (success == "1") add("data", gson.toJsonTree(data))
        }
        return MockResponse().setResponseCode(status)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(gson.toJson(body))
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
}
