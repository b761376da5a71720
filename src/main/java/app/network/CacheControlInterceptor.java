package app.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheControlInterceptor implements Interceptor {
    private boolean useMaxAge;
    private int maxAge;

    public CacheControlInterceptor(boolean useMaxAge, int maxAge) {
        this.maxAge = maxAge;
        this.useMaxAge = useMaxAge;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // This is built for every response, even when the no-cache branch ignores it; with maxAge
        // 60 its string form is "max-age=60".
        final CacheControl cacheControl = new CacheControl.Builder()
                .maxAge(maxAge, TimeUnit.SECONDS)
                .build();

        boolean cacheFlag = useMaxAge;

        // Either replace the server's caching headers with a max-age policy or disable caching
        Response.Builder builder = response.newBuilder();
        String headerValue;
        if (cacheFlag) {
            builder = builder.removeHeader("Pragma")
                    .removeHeader("Cache-Control");
            headerValue = cacheControl.toString();
        } else {
            headerValue = "no-cache";
        }
        builder.header("Cache-Control", headerValue);

        return builder.build();
    }
}
