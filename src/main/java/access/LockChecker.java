package access;

import android.content.Context;

import com.qualaro.model.CurrentUser;
import com.qualaro.robin.kotlin.MyApplicationKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import preferences.PreferenceStore;

/**
 * Checks a route lock of the store config against the current customer.
 * A lock is JSON: {"id", "enabled", "tracked", "login_required", "restricted_message", "hide_message",
 * "allowed_emails": [..] (or "tags")}; "" means no lock.
 */
public class LockChecker {

    /**
     * Unlocked when there is no lock, it is disabled, or the current customer passes it; otherwise
     * restricted (with its message) when the lock does not require login, else login is needed.
     */
    public LockStatus checkAccess(Context context, String lockConfig) {
        try {
            if (lockConfig == null || lockConfig.isEmpty()) {
                return new LockStatus(true, false, false, false, "", "");
            }
            JSONObject lock = new JSONObject(lockConfig);
            String lockId = lock.optString("id", "");
            if (!lock.optBoolean("enabled", true)) {
                return new LockStatus(true, false, false, false, lockId, "");
            }
            boolean tracked = lock.optBoolean("tracked", false);
            if (customerPasses(lock, CurrentUser.getCurrentUser())) {
                return new LockStatus(true, false, tracked, false, lockId, "");
            }
            if (!lock.optBoolean("login_required", true)) {
                return new LockStatus(false, true, tracked, lock.optBoolean("hide_message", false),
                        lockId, lock.optString("restricted_message", ""));
            }
            return new LockStatus(false, false, tracked, false, lockId, "");
        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
            return new LockStatus(true, false, false, false, "", "");
        }
    }

    /**
     * A logged-in customer passes when the lock lists no "allowed_emails" or lists the customer's e-mail.
     * The customer carries no tags, so a lock by "tags" lets any logged-in customer pass.
     */
    private boolean customerPasses(JSONObject lock, CurrentUser user) {
        if (user == null) {
            return false;
        }
        JSONArray allowedEmails = lock.optJSONArray("allowed_emails");
        if (allowedEmails == null) {
            return true;
        }
        for (int i = 0; i < allowedEmails.length(); i++) {
            if (allowedEmails.optString(i).equalsIgnoreCase(user.email)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the last tracked lock event in the preferences ("LAST TRACKED LOCK", JSON text).
     */
    public void trackLock(Context context, String customerId, String route, String lockConfig, String productId,
                          String lockId, String source) {
        try {
            JSONObject event = new JSONObject();
            event.put("lock_id", lockId);
            event.put("route", route);
            event.put("product_id", productId);
            event.put("customer_id", customerId);
            event.put("source", source);
            PreferenceStore.INSTANCE.put("LAST TRACKED LOCK", event.toString());
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }
}
