/*
 * Lazily builds one shared Retrofit instance on an OkHttp client that has a 10 MB disk cache,
 * 30-second timeouts and the caching-header interceptor. Because the fields are static, changes to
 * useCache or baseUrl only apply after retrofit is set back to null.
 */
package app.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    public static Retrofit retrofit;
    public static boolean useCache = true;
    private static Cache cache;
    /**
     * Base URL of the REST backend: system property "dowes.backend.url" if set, else the given one.
     * Changing it takes effect when retrofit is next built (set retrofit to null).
     */
    public static String baseUrl = System.getProperty("dowes.backend.url", "https://backend.example/api/");

    private static Converter.Factory createConverterFactory() {
        final GsonBuilder builder = new GsonBuilder();
        // Gson then skips fields without the Expose annotation, both when reading and when writing
        // JSON.
        builder.excludeFieldsWithoutExposeAnnotation();
        final Gson gson = builder.create();
        return GsonConverterFactory.create(gson);
    }

    public static Retrofit getRetrofit(Context mContext) {
        // Later calls return the stored instance and ignore the given Context.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(createHttpClient(mContext, useCache))
                    .addConverterFactory(createConverterFactory())
                    .build();
        }
        return retrofit;
    }

    private static OkHttpClient createHttpClient(Context mContext, boolean useCache) {
        // The cache is reused across rebuilt clients unless the context's cache directory differs
        // from the current one.
        if (cache == null || !cache.directory().equals(mContext.getCacheDir())) {
            cache = new Cache(mContext.getCacheDir(), 10 * 1024 * 1024); //10MB
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new CacheControlInterceptor(useCache, 60))
                .cache(cache)
                .build();

        return client;
    }
}
