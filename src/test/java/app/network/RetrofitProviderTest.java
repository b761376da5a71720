package app.network;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RetrofitProviderTest {
    @Test
    public void defaultBaseUrlIsTheGivenOne() {
        RetrofitProvider.retrofit = null;
        assertEquals("https://backend.example/api/",
                RetrofitProvider.getRetrofit(RuntimeEnvironment.getApplication()).baseUrl().toString());
    }
}
