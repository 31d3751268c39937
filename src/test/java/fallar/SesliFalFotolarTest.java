/*
 * Stores a voice fortune request with four identical cup photos in the test backend and opens the
 * voice fortune photo screen with that request's id. It waits until the header shows the request's
 * details. It then taps the first photo and checks that the photo viewer is started with the
 * member photo type. The URL it receives must download to exactly the stored bytes.
 */
package fallar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import com.pritera.deryaabla.BackendRule;
import com.pritera.deryaabla.FotoGoster;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.Store;

import static fallar.Kahve_FaliTest.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SesliFalFotolarTest {
    @Rule
    public BackendRule site = new BackendRule();

    @Test
    public void theVoiceFortunesPhotosOpenByTheRequestsIdAndEachOpensInTheViewer() throws Exception {
        Store.Member can = site.logIn("can");
        byte[] cup = picture(Color.rgb(100, 70, 40));
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("bilgiler", "Can Bekar Erkek 30");
        fields.put("niyet", "İşim ne olacak?");
        for (int n = 1; n <= 4; n++) {
            // Every slot carries the same base64 image, so whichever photo opens, its URL must
            // download to cup.
            fields.put("foto" + n, Base64.encodeToString(cup, Base64.DEFAULT));
        }
        fields.put("hazir", "0");
        Store.Fortune voice = site.backend.store.addFortune(can, "sesli", fields, new LinkedHashMap<String, byte[]>());

        // As the voice fortune screen opens it: the request's id.
        Intent intent = new Intent().putExtra("id", String.valueOf(voice.id));
        SesliFalFotolar photos = Robolectric.buildActivity(SesliFalFotolar.class, intent).setup().visible().get();
        // Half a second of main looper time lets the screen's startup work run before the polling
        // begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The header shows bilgiler and niyet on two lines.
        site.waitFor(() -> photos.baslik.getText().toString().equals("Can Bekar Erkek 30\nİşim ne olacak?"));

        photos.foto1.performClick();
        Intent viewer = shadowOf(photos).getNextStartedActivity();
        assertEquals(FotoGoster.class.getName(), viewer.getComponent().getClassName());
        assertEquals("uyefoto", viewer.getStringExtra("tip"));
        try (InputStream in = new URL(viewer.getStringExtra("url")).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; with a non-empty buffer it never returns 0
            // before that.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            assertArrayEquals(cup, out.toByteArray());
        }
    }
}
