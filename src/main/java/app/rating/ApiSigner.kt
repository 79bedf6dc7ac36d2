package app.rating

import app.ui.helpers.ViewUtils
import java.nio.charset.StandardCharsets
import java.security.NoSuchAlgorithmException
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs a request path (with its query) for the bearer header: the hex HMAC-SHA256 of the path,
 * keyed with the secret.
 *
 * Rule: the strict form signs the path exactly as given; the loose form (`sign(.., true)`) signs
 * the path lower-cased, so it does not depend on the case of the path. `sign(.., false)` is the strict form.
 */
class ApiSigner {

    @Throws(NoSuchAlgorithmException::class)
    fun sign(path: String, password: String, loose: Boolean): String {
        val message = if (loose) path.lowercase(Locale.ROOT) else path
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(password.toByteArray(StandardCharsets.UTF_8), "HmacSHA256"))
        return ViewUtils.toHex(mac.doFinal(message.toByteArray(StandardCharsets.UTF_8)))
    }

    @Throws(NoSuchAlgorithmException::class)
    fun signStrict(path: String, password: String): String = sign(path, password, false)
}
