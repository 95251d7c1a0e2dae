/*
 * Turns Retrofit outcomes into the two abstract calls that subclasses implement. For a non-2xx
 * response it tries to parse the error body as a NetworkResult and report that envelope's code and
 * message, falling back to the HTTP status and message. The code -1 marks a local exception or a
 * transport failure, and only a transport failure passes the throwable on.
 */
package app.billing.net;

import androidx.annotation.NonNull;
import com.google.gson.Gson;
import kotlin.text.Charsets;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求的回调接口, 会自动处理网络请求出错和NetworkResult.code不为200的情况, 只有网络请求成功并且NetowrkResult的code为200的情况下,
 * 才会调用[onSuccess]方法; 其他情况都会调用[onError]
 */
public abstract class ResultCallback<T> implements Callback<NetworkResult<T>> {
    public abstract void onSuccess(T result);

    public abstract void onError(int code, String msg, Throwable t);

    @Override
    public void onResponse(@NonNull Call<NetworkResult<T>> call, @NonNull Response<NetworkResult<T>> response) {
        if (!response.isSuccessful()) {
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                try {
                    // Reads as many bytes as available() reports in a single read, decodes them as
                    // UTF-8 and parses them as an envelope. Any exception on the way lands in the
                    // catch and becomes code -1.
                    byte[] bytes = new byte[errorBody.byteStream().available()];
                    //noinspection ResultOfMethodCallIgnored
                    errorBody.byteStream().read(bytes);
                    String error = new String(bytes, Charsets.UTF_8);
                    NetworkResult errorResult = new Gson().fromJson(error, NetworkResult.class);
                    if (errorResult != null) {
                        onError(errorResult.getCode(), errorResult.getMsg(), null);
                    } else {
                        onError(response.code(), response.message(), null);
                    }
                } catch (Exception e) {
                    onError(-1, e.getMessage(), null);
                }
            } else {
                onError(response.code(), response.message(), null);
            }
            return;
        }

        NetworkResult<T> result = response.body();
        // A 2xx response with no body, such as a 204, is reported with the HTTP status instead of
        // reaching onSuccess.
        if (result == null) {
            onError(response.code(), response.message(), null);
            return;
        }

        if (result.getCode() != 200) {
            onError(result.getCode(), result.getMsg(), null);
            return;
        }

        onSuccess(result.getData());
    }

    @Override
    public void onFailure(@NonNull Call<NetworkResult<T>> call, @NonNull Throwable t) {
        onError(-1, t.getMessage(), t);
    }
}
