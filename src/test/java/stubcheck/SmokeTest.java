package stubcheck;

import android.provider.Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.web.webproject.TestHost;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void reach() throws Exception {
        TestHost.prepare();
        System.out.println("ID system=" + Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
        OkHttpClient c = new OkHttpClient.Builder().readTimeout(3, java.util.concurrent.TimeUnit.SECONDS).build();
        for (String u : new String[]{"http://backend.example/api/browser/Tags/index?type=Manga&user_id=x", "https://backend.example/api/browser/Tags/index?type=Manga&user_id=x",
                "http://backend.example/api/browser/Versionupdate?user_id=x&app_name=a",
                "https://browser-app.example/detail/blue-forge", "https://manganelo.com/x"}) {
            try (okhttp3.Response r = c.newCall(new Request.Builder().url(u).build()).execute()) {
                System.out.println("OK " + r.code() + " " + u + " " + r.body().string());
            } catch (Exception e) { System.out.println("FAILX " + u + " " + e);
              for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) if (t.getKey().getName().contains("stub") || t.getKey().getName().contains("HTTP")) { System.out.println("THREAD " + t.getKey().getName()); for (StackTraceElement el : t.getValue()) System.out.println("   " + el); } }
        }
        System.out.println("JSOUP " + org.jsoup.Jsoup.connect("https://browser-app.example/detail/night-garden").get().title());
        System.out.println("JSOUP " + org.jsoup.Jsoup.connect("http://browser-app.example/detail/night-garden").get().title());
    }
}
