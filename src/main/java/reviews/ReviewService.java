/*
 * Sends the review check as an OkHttp GET on a shared client and turns each outcome into one
 * callback on the main thread. A bad URL, a network failure, a non-2xx status, a missing body or
 * unreadable JSON gives onError, and a parsed answer gives onResult.
 */
package reviews;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.qualaro.model.AppConstants;
import com.qualaro.model.AppSettings;
import com.qualaro.robin.kotlin.MyApplicationKt;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asks the backend whether a product can be reviewed (GET /v1/review/validate).
 */
public class ReviewService {
    /**
     * One client serves every call, so the requests share its connection and thread pools.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Calls back on the main thread with the answer's "can_review"; a non-empty "message" is kept in
     * AppSettings.judgeme_response_msg.
     */
    public static void validateProduct(String productId, ReviewCallback<Boolean> callback) {
        // OkHttp calls back on its own worker threads, so every result is posted through this
        // main-looper handler.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            // HttpUrl.get throws IllegalArgumentException when BASE_API_URL doesn't form an http
            // or https URL, and the outer catch turns that into onError.
            HttpUrl url = HttpUrl.get(AppConstants.BASE_API_URL + "/v1/review/validate").newBuilder()
                    .addQueryParameter("appid", AppConstants.APP_ID)
                    .addQueryParameter("productid", productId)
                    .build();
            Request request = new Request.Builder().url(url).get().build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    MyApplicationKt.logException(e, false);
                    // String.valueOf turns a null message into the text "null".
                    mainHandler.post(() -> callback.onError(String.valueOf(e.getMessage())));
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    try (ResponseBody body = response.body()) {
                        // For example, a 404 answer calls onError("HTTP 404").
                        if (!response.isSuccessful() || body == null) {
                            mainHandler.post(() -> callback.onError("HTTP " + response.code()));
                            return;
                        }
                        // A body that isn't a JSON object throws JSONException, which the catch
                        // below turns into onError.
                        JSONObject json = new JSONObject(body.string());
                        boolean canReview = json.optBoolean("can_review", false);
                        String message = json.optString("message", "");
                        // The message is stored on the main thread before onResult, so the
                        // callback already sees it; an empty message keeps the previous one.
                        mainHandler.post(() -> {
                            if (!message.isEmpty()) {
                                AppSettings.judgeme_response_msg = message;
                            }
                            callback.onResult(canReview);
                        });
                    } catch (Exception e) {
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();
                        mainHandler.post(() -> callback.onError(String.valueOf(e.getMessage())));
                    }
                }
            });
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
            mainHandler.post(() -> callback.onError(String.valueOf(e.getMessage())));
        }
    }
}
