/*
 * Holds the text, icon and key of one home-grid card, and works out from the key alone whether it
 * is a private fortune, whether it needs a log-in and which screen it opens. These three answers
 * are computed on every call, so changing the key with setKey changes them all at once. Keys are
 * compared as exact, case-sensitive strings; a key that matches no case gets flag 0, needs a
 * log-in and opens nothing.
 */
package unnamed;

import android.app.Activity;

import com.pritera.deryaabla.Icerik;
import com.pritera.deryaabla.Magaza;
import com.pritera.deryaabla.NewYearActivity;
import com.pritera.deryaabla.Ozel_Ruya_Yorumu;
import com.pritera.deryaabla.Ozel_Yildizname;

import fallar.AnlikFal;
import fallar.Ask_Fali;
import fallar.Baht_Fali;
import fallar.Canli_Fal;
import fallar.Cin_Fali;
import fallar.ElitKahveFali;
import fallar.Hazir_Kahve_Fali;
import fallar.Iskambil_Fali;
import fallar.Kahve_Fali;
import fallar.Katina_Giris;
import fallar.LiveStreamFortune;
import fallar.Melek_Fali;
import fallar.OzelTarotFali;
import fallar.Ozel_Ask_Fali;
import fallar.Ozel_Fal;
import fallar.PalmistryFortune;
import fallar.Renk_Fali;
import fallar.Sesli_Ozel_Fal;
import fallar.Tarot_Fali;
import fallar.Ugurlu_Sayi;
import fallar.Yildizname_Fali;
import pelriza.GamesActivity;
import ralroTix.Burc_Yorumlari;
import ralroTix.Fal_Sozluk;
import ralroTix.Ruya_Tabirleri;
import zenvorix.KFTBala;
import zenvorix.Kutu_Bulma;
import zenvorix.SlotGameActivity;

/**
 * One card of the home grid. Its key names the screen it opens; fortunes sent to a fortune teller
 * need a member, the reading pages and the fortunes the app tells by itself (Chinese zodiac, colour,
 * lucky number) don't.
 */
public class FortuneCard {
    public final Activity activity;
    /**
     * All three start as "", so a card whose key was never set gives a diamond flag of 0, requires
     * a log-in and has no activity class.
     */
    private String title = "", subtitle = "", key = "";
    /**
     * image is a drawable resource id returned by getIconRes; left unset it is 0.
     */
    private int image, color, textColor;
    private boolean highlighted;

    public FortuneCard(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * key must not be null: getDiamondFlag and requiresLogin call methods on it, and
     * getActivityClass switches on it, which throws NullPointerException for null.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return image;
    }

    /** 1 for the private fortunes that a chosen fortune teller reads for credits. */
    public int getDiamondFlag() {
        // Any key starting with "ozel" counts, so "ozeltarot" gives 1 while "tarotfali" gives 0;
        // the three live-reading keys are matched exactly.
        return key.startsWith("ozel") || key.equals("konusarakcanlifal") || key.equals("canlifal")
                || key.equals("canliyayinfal") ? 1 : 0;
    }

    /** 1 for the highlighted (seasonal) card. */
    public int getNewFlag() {
        return highlighted ? 1 : 0;
    }

    public boolean requiresLogin() {
        // Eight keys are exempt; every other key, including "" and unknown ones, returns true. For
        // example, "cinfali" gives false and "kahvefali" gives true.
        return !(key.equals("burcyorumlari") || key.equals("ruyatabirleri") || key.equals("falsozluk")
                || key.equals("makaleler") || key.equals("magaza")
                || key.equals("cinfali") || key.equals("renkfali") || key.equals("ugurlusayi"));
    }

    public Class<?> getActivityClass() {
        // A String switch matches by equals, so the key must be spelled exactly as a case label.
        switch (key) {
            case "yeniyil": return NewYearActivity.class;
            case "kahvefali": return Kahve_Fali.class;
            case "ozelkahvefali": return Ozel_Fal.class;
            case "hazirkahvefali": return Hazir_Kahve_Fali.class;
            case "elitkahvefali": return ElitKahveFali.class;
            case "tarotfali": return Tarot_Fali.class;
            case "ozeltarot": return OzelTarotFali.class;
            case "askfali": return Ask_Fali.class;
            case "ozelask": return Ozel_Ask_Fali.class;
            case "melekfali": return Melek_Fali.class;
            case "iskambilfali": return Iskambil_Fali.class;
            case "bahtfali": return Baht_Fali.class;
            case "yildizname": return Yildizname_Fali.class;
            case "ozelyildiz": return Ozel_Yildizname.class;
            case "ozelruya": return Ozel_Ruya_Yorumu.class;
            case "ozelkatina": return Katina_Giris.class;
            case "ozelelfali": return PalmistryFortune.class;
            case "anlikfal": return AnlikFal.class;
            case "konusarakcanlifal": return Sesli_Ozel_Fal.class;
            case "canlifal": return Canli_Fal.class;
            case "canliyayinfal": return LiveStreamFortune.class;
            case "cinfali": return Cin_Fali.class;
            case "renkfali": return Renk_Fali.class;
            case "ugurlusayi": return Ugurlu_Sayi.class;
            case "burcyorumlari": return Burc_Yorumlari.class;
            case "ruyatabirleri": return Ruya_Tabirleri.class;
            case "falsozluk": return Fal_Sozluk.class;
            case "makaleler": return Icerik.class;
            case "oyunlar": return GamesActivity.class;
            case "fallabeni": return SlotGameActivity.class;
            case "kftbala": return KFTBala.class;
            case "kutubulma": return Kutu_Bulma.class;
            case "magaza": return Magaza.class;
            // Keys with no case, such as "reklam" and "paylasimlar" from the home grid data,
            // return null, so a caller must check before starting an activity.
            default: return null;
        }
    }
}
