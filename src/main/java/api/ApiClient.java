/*
 * Builds one Retrofit client for the AI service's two completion endpoints, cached in a static
 * field on first use, and offers a connectivity check for callers to use before a request.
 */
package api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.app.email.writer.R;
import com.lib.chat.gpt.main.model.request.ChatRequest;
import com.lib.chat.gpt.main.model.request.FirebaseAPIRequest;
import com.lib.chat.gpt.main.model.response.ChatResp;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import util.JsonUtils;

/** The AI service, at the base URL of R.string.api_base_url; its callbacks come on the main thread. */
public class ApiClient {
    /**
     * Once this is set, later calls reuse it, so the base URL comes from the context passed first.
     */
    public static ApiService service;

    public interface ApiService {
        @POST("v1/chat/completions")
        Call<ChatResp> getChatCompletion(@Header("Authorization") String authorization, @Body ChatRequest request);

        @POST("v1/completions")
        Call<ChatResp> getCompletion(@Body FirebaseAPIRequest request);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static ApiService getService(Context context) {
        if (service == null) {
            // Posting to the main looper is what makes Retrofit's enqueue callbacks run on the
            // main thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create(JsonUtils.GSON))
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
