/*
 * Does all its work in the constructor: girisli holds the result for the caller to read, and any
 * log-in screen is started from aktif.
 */
package tools;

import android.app.Activity;
import android.content.Intent;

import unnamed.UserInfo;

/**
 * Checks whether a member is logged in. When none is and ac is true, it opens the given log-in
 * screen with the position pos (as the "pos" extra).
 */
public class KullaniciKontrol {
    public Activity aktif;
    public boolean girisli;

    public KullaniciKontrol(Activity aktif, Class<?> girisEkrani, String pos, boolean ac) {
        this.aktif = aktif;
        // An empty stored username counts as logged out, and any other value counts as logged in.
        girisli = !new UserInfo(aktif).username.equals("");
        if (!girisli && ac) {
            Intent intent = new Intent(aktif, girisEkrani);
            intent.putExtra("pos", pos);
            aktif.startActivity(intent);
        }
    }
}
