// Stand-in for the app's API server (which cannot be had): a small local HTTP server answering every call the app makes, from stubs/backend/stores.json and from what it was sent.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class BackendServer(dataFile: String = "stubs/backend/stores.json") {

    private val data: JsonObject = JsonParser.parseString(File(dataFile).readText()).asJsonObject
    private val stores: JsonArray = data.getAsJsonArray("stores")
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    private val receivedRegistrations = CopyOnWriteArrayList<JsonObject>()
    private val receivedPushes = CopyOnWriteArrayList<JsonObject>()
    private val receivedAdminDetails = CopyOnWriteArrayList<JsonObject>()

    val url: String get() = "http://127.0.0.1:" + server.address.port

    val registrations: List<JsonObject> get() = receivedRegistrations.map { it.deepCopy() }
    val pushes: List<JsonObject> get() = receivedPushes.map { it.deepCopy() }
    val adminDetails: List<JsonObject> get() = receivedAdminDetails.map { it.deepCopy() }

    fun start(): BackendServer {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    send(exchange, 500, error("server error: " + e.message))
                } catch (ignored: Exception) {
                }
            } finally {
                exchange.close()
            }
        }
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = queryParams(exchange.requestURI.rawQuery)
        when (exchange.requestMethod + " " + path) {
            "GET /v1/clients/search" -> search(exchange, query["query"] ?: "")
            "GET /v1/store/details" -> storeConfig(exchange, query["appid"], false)
            "GET /v1/store/dev/details" -> storeConfig(exchange, query["appid"], true)
            "GET /v1/app/force-update" -> forceUpdate(exchange, query["version"] ?: "")
            "GET /v1/push/inapp" -> inAppPushes(exchange, query["appid"])
            "POST /v1/push/send" -> sendPush(exchange)
            "POST /v1/device/register" -> keep(exchange, receivedRegistrations)
            "POST /v1/admin/details" -> keep(exchange, receivedAdminDetails)
            "GET /v1/review/validate" -> validateReview(exchange, query["appid"], query["productid"] ?: "")
            else -> send(exchange, 404, error("unknown call " + exchange.requestMethod + " " + path))
        }
    }

    private fun search(exchange: HttpExchange, query: String) {
        val apps = JsonArray()
        for (store in stores) {
            val s = store.asJsonObject
            val appId = s.get("app_id").asString
            val name = s.get("name").asString
            if (query.isEmpty() || appId.contains(query, true) || name.contains(query, true)) {
                val app = JsonObject()
                for (key in listOf("app_id", "name", "desc", "customer_name", "email", "website", "logo")) {
                    app.add(key, s.get(key))
                }
                apps.add(app)
            }
        }
        val body = JsonObject()
        body.add("apps", apps)
        send(exchange, 200, body)
    }

    private fun storeConfig(exchange: HttpExchange, appId: String?, dev: Boolean) {
        val store = findStore(appId)
        if (store == null) {
            send(exchange, 404, error("unknown app id " + appId))
            return
        }
        val config = store.getAsJsonObject("config").deepCopy()
        if (dev) config.addProperty("preview", true)
        send(exchange, 200, config)
    }

    private fun forceUpdate(exchange: HttpExchange, version: String) {
        val status = data.getAsJsonObject("app_status")
        val latest = status.get("latest_version").asString
        val result = JsonObject()
        result.addProperty("is_user_blocked", status.get("is_user_blocked").asBoolean)
        result.add("blocked_alert_title", status.get("blocked_alert_title"))
        result.add("blocked_alert_message", status.get("blocked_alert_message"))
        result.addProperty("enable_session_expiry", status.get("enable_session_expiry").asBoolean)
        result.addProperty("session_duration", status.get("session_duration").asLong)
        result.addProperty("update_needed", compareVersions(version, latest) < 0)
        result.add("alert_title", status.get("alert_title"))
        result.add("alert_message", status.get("alert_message"))
        result.add("play_store_link", status.get("play_store_link"))
        val body = JsonObject()
        body.addProperty("status", "success")
        body.addProperty("message", "latest version " + latest)
        body.add("data", result)
        send(exchange, 200, body)
    }

    private fun inAppPushes(exchange: HttpExchange, appId: String?) {
        if (findStore(appId) == null) {
            send(exchange, 404, error("unknown app id " + appId))
            return
        }
        val list = JsonArray()
        receivedPushes.filter { it.get("app_id")?.asString == appId }.forEach { list.add(it.deepCopy()) }
        val body = JsonObject()
        body.addProperty("status", "success")
        body.add("data", list)
        send(exchange, 200, body)
    }

    private fun sendPush(exchange: HttpExchange) {
        val push = readBody(exchange) ?: return
        receivedPushes.add(push)
        val appId = push.get("app_id")?.asString
        val sent = receivedRegistrations.count { it.get("app_id")?.asString == appId }
        val body = JsonObject()
        body.addProperty("status", "success")
        body.addProperty("message", "Push notification sent to $sent device(s)")
        body.addProperty("sent", sent)
        send(exchange, 200, body)
    }

    // Keeps a posted registration or admin details
    private fun keep(exchange: HttpExchange, received: MutableList<JsonObject>) {
        val body = readBody(exchange) ?: return
        received.add(body)
        send(exchange, 200, success())
    }

    private fun validateReview(exchange: HttpExchange, appId: String?, productId: String) {
        val store = findStore(appId)
        if (store == null) {
            send(exchange, 404, error("unknown app id " + appId))
            return
        }
        val canReview = store.getAsJsonArray("reviewable_products").any { it.asString == productId }
        val body = JsonObject()
        body.addProperty("can_review", canReview)
        body.addProperty(
            "message",
            if (canReview) "Product can be reviewed" else "Reviews are not enabled for this product"
        )
        send(exchange, 200, body)
    }

    private fun findStore(appId: String?): JsonObject? {
        return stores.map { it.asJsonObject }.firstOrNull { it.get("app_id").asString == appId }
    }

    // A JSON object body, or null after answering 400
    private fun readBody(exchange: HttpExchange): JsonObject? {
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val json = try {
            JsonParser.parseString(text)
        } catch (e: Exception) {
            null
        }
        if (json == null || !json.isJsonObject) {
            send(exchange, 400, error("a JSON object body is expected"))
            return null
        }
        return json.asJsonObject
    }

    private fun queryParams(rawQuery: String?): Map<String, String> {
        if (rawQuery.isNullOrEmpty()) return emptyMap()
        return rawQuery.split("&").filter { it.isNotEmpty() }.associate {
            val key = it.substringBefore("=")
            val value = it.substringAfter("=", "")
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }

    // Numeric compare of dotted versions: "3.2" < "3.10"
    private fun compareVersions(a: String, b: String): Int {
        val x = a.split(".").map { it.toIntOrNull() ?: 0 }
        val y = b.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    private fun success(): JsonObject {
        val body = JsonObject()
        body.addProperty("status", "success")
        return body
    }

    private fun error(message: String): JsonObject {
        val body = JsonObject()
        body.addProperty("status", "error")
        body.addProperty("message", message)
        return body
    }

    private fun send(exchange: HttpExchange, code: Int, body: JsonElement) {
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
