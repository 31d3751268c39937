package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.obj;
import static backend.Backend.row;

/**
 * The card, text and private fortunes: the six free ones with their daily limits
 * (/app2/falislem.php &lt;kind&gt;limit, /app2/falgonder2.php), the fortune tellers the member picks
 * from (/app2/falislem.php falcilar3, favourites through /app2/genelislem.php falcifav), the
 * region check with the price of each private fortune (/app2/genelislem.php falacikmi), free
 * private fortunes (/app2/ozelfalislem.php ucretsizfalvarmi), coupons (/api/couponCode/control),
 * and the private coffee, tarot, love, star-name, dream and katina orders (/app/ozelfalgonder4.php,
 * /app/ozelfalgondertarot2.php, /app/ozelaskgonder2.php, /app/ozelyildizgonder2.php,
 * /app/ozelruyagonder2.php, /api/katina/add with its results /api/katina/show, seen, delete).
 *
 * A fortune teller is a member whose data holds falci = "1", with rumuz, her price for each kind
 * of fortune the chooser names (kredi_ozelfal, kredi_tarotyorumu, kredi_ozelelfali), aciklama, kisanot, seslikayit
 * and mesgul ("1" while she is busy); she is offline when she was not seen for ten minutes. Free
 * private fortunes are the Store's (by the app's type name), coupons are kept in this module.
 * /panel/teller, /panel/free and /panel/coupon set them the way the site's panel would.
 */
public class CardFortunes implements Module {

    /** Free fortunes of one kind a member may send a day (more for 4 credits each). */
    static final int DAILY_LIMIT = 3;
    static final int EXTRA_LIMIT_PRICE = 4;
    static final String[] FREE_KINDS = {"tarot", "ask", "baht", "melek", "iskambil", "yildizname"};
    /** The fortunes the teller chooser (FalciSec) is opened for here: its "kimlik", sent as "tip". */
    static final String[] TELLER_KINDS = {"ozelfal", "tarotyorumu", "ozelelfali"};
    /** Prices of the private fortunes that have no chosen teller, by region (falacikmi's bolge). */
    static final Map<String, Integer> PRICES = new HashMap<>();

    static {
        PRICES.put("ozelfal", 12);
        PRICES.put("ozelask", 34);
        PRICES.put("ozelyildiz", 34);
        PRICES.put("ozelkatina", 29);
        PRICES.put("normalruya", 19);
        PRICES.put("istihareruya", 29);
    }

    /** Katina spreads and how many cards each draws from the 32-card deck. */
    static final Map<String, Integer> SPREADS = new HashMap<>();

    static {
        SPREADS.put("yasam", 10);
        SPREADS.put("iliski", 7);
        SPREADS.put("karar", 7);
        SPREADS.put("uc_kart", 3);
    }

    static class Coupon {
        String code, type;
        double rate;
        final List<Integer> usedBy = new ArrayList<>();
    }

    Backend b;
    Store store;
    final Map<String, Coupon> coupons = new HashMap<>();

    @Override
    public void register(Backend b) {
        this.b = b;
        this.store = b.store;

        // --- the free fortunes

        for (final String kind : FREE_KINDS) {
            b.on("/app2/falislem.php", kind + "limit", r -> {
                Store.Member m = store.seen(r.f("kullanici"));
                if (m == null) {
                    return new JSONArray();
                }
                return row("veri", m.banned ? "00" : "" + Math.max(0, DAILY_LIMIT - usedToday(m, kind)));
            });
            b.on("/app2/falgonder2.php", kind, r -> row("veri", sendFree(kind, r)));
        }

        // --- fortune tellers

        Backend.Handler tellers = r -> {
            Store.Member viewer = store.seen(r.f("kullanici"));
            JSONArray list = new JSONArray();
            for (Store.Member t : store.members()) {
                if (!t.get("falci").equals("1") || t.frozen) {
                    continue;
                }
                int favs = 0;
                for (Store.Member each : store.members()) {
                    if (favourites(each).contains("" + t.id)) {
                        favs++;
                    }
                }
                list.put(obj("id", "" + t.id, "isim", t.get("ad"), "rumuz", nick(t),
                        "pfoto", b.url() + "/resimler/uyelerkucuk/" + t.photoName(), "aciklama", t.get("aciklama"),
                        "kredi", "" + price(t, r.f("tip")), "puan", average(t), "seslikayit", t.get("seslikayit").equals("1") ? "1" : "0",
                        "kisanot", t.get("kisanot"), "favsayi", "" + favs, "puangoster", t.votes.isEmpty() ? "0" : "1",
                        "fav", viewer != null && favourites(viewer).contains("" + t.id) ? "1" : "0",
                        "username", t.name, "mesgul", status(t)));
            }
            return list;
        };
        // The chooser names the fortune in "tip" (the voice and live fortunes' tellers are VoiceLive's).
        for (String tip : TELLER_KINDS) {
            b.on("/app2/falislem.php", "tip", tip, tellers);
        }

        guarded("/app2/genelislem.php", "falcifav", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            Store.Member t = teller(r.f("falci"));
            if (m == null || t == null) {
                return row("veri", "0");
            }
            List<String> favs = favourites(m);
            favs.remove("" + t.id);
            if (r.f("veri").equals("1")) {
                favs.add("" + t.id);
            }
            m.data.put("favfalcilar", String.join(",", favs));
            return row("veri", "1");
        });

        // --- region check, free private fortunes and coupons (asked by other areas' screens too)

        guarded("/app2/genelislem.php", "falacikmi", r -> {
            String bolge = r.f("bolge");
            String reason = store.closedRegions.get(bolge);
            JSONObject o = obj("kapali", reason == null ? "0" : "1", "mesaj", reason == null ? "" : reason, "kredi", PRICES.containsKey(bolge) ? "" + PRICES.get(bolge) : "");
            if (bolge.equals("ozelruya")) {
                o.put("normalruyakredi", "" + PRICES.get("normalruya")).put("istihareruyakredi", "" + PRICES.get("istihareruya"));
            }
            return new JSONArray().put(o);
        });

        guarded("/app2/ozelfalislem.php", "ucretsizfalvarmi", r -> {
            Store.Member m = store.seen(r.f("user"));
            return row("sayi", m != null && store.hasFreeFortune(m, r.f("tip")) ? "1" : "0");
        });

        if (!taken("/api/couponCode/control", null)) {
            b.on("/api/couponCode/control", r -> {
                Store.Member m = store.seen(r.f("user"));
                Coupon c = coupons.get(r.f("couponCode").trim().toUpperCase());
                if (m == null || c == null || !(c.type.isEmpty() || c.type.equals(r.f("type")))) {
                    return obj("status", false, "message", "Kupon kodu geçerli değil.", "couponRate", "0", "isGeneral", 0);
                }
                if (c.usedBy.contains(m.id)) {
                    return obj("status", false, "message", "Bu kupon kodunu daha önce kullandınız.", "couponRate", "0", "isGeneral", 0);
                }
                return obj("status", true, "message", "Kupon kodunuz tanımlandı: %" + Math.round(c.rate * 100) + " indirim.",
                        "couponRate", "" + c.rate, "isGeneral", c.type.isEmpty() ? 1 : 0);
            });
        }

        // --- the private orders

        // Private coffee (the voice and live fortunes post here too, with sesli=1 or canli=1: VoiceLive's):
        // plain text, the status digit then the message.
        b.on("/app/ozelfalgonder4.php", "couponType", "ozelfal", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            Store.Member t = teller(r.f("falci"));
            if (m == null || t == null) {
                return "2Yorumcu bulunamadı.";
            }
            if (!status(t).equals("0") && !r.f("mesgulolduguhalde").equals("1")) {
                return "4" + nick(t) + " şu an meşgul. Yine de gönderebilir ya da başka bir yorumcu seçebilirsiniz.";
            }
            String refusal = pay(m, r, "ozelfal", price(t, "ozelfal"), "sipid");
            if (refusal != null) {
                return "6" + refusal;
            }
            store.addFortune(m, "ozelfal", r.fields, r.files).teller = t.name;
            return "1Özel falınız " + nick(t) + " adlı yorumcuya gönderildi. Sonucu geldiğinde bildirim alacaksınız.";
        });

        b.on("/app/ozelfalgondertarot2.php", "falgonderdo", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            Store.Member t = teller(r.f("falci"));
            if (m == null || t == null) {
                return row("veri", "0", "mesaj", "Yorumcu bulunamadı.", "zaman", "");
            }
            String refusal = pay(m, r, "ozeltarot", price(t, "tarotyorumu"), "sipid");
            if (refusal != null) {
                return row("veri", "0", "mesaj", refusal, "zaman", "");
            }
            store.addFortune(m, "ozeltarot", r.fields, r.files).teller = t.name;
            return row("veri", "1", "mesaj", "", "zaman", status(t).equals("0") ? "1" : "2");
        });

        b.on("/app/ozelaskgonder2.php", "askfaligonder", r -> sendPrivate(r, "kullanici", "ozelask", "ozelask", PRICES.get("ozelask"), "siparisid"));
        b.on("/app/ozelaskgonder.php", "askfaliacikmi", r -> row("kapali", "0", "neden", "", "zaman", ""));
        b.on("/app/ozelyildizgonder2.php", "yildizfaligonder", r -> sendPrivate(r, "kullanici", "ozelyildiz", "ozelyildiz", PRICES.get("ozelyildiz"), "siparisid"));

        b.on("/app/ozelruyagonder2.php", "gonder", r -> {
            String bolge = r.f("bolge");
            if (!PRICES.containsKey(bolge) || !bolge.endsWith("ruya")) {
                return row("veri", "0");
            }
            JSONObject reply = sendPrivate(r, "kullanici", "ozelruya", bolge.equals("normalruya") ? "ozelruyanormal" : "ozelruyaistihare",
                    PRICES.get(bolge), "sipid").getJSONObject(0);
            return row("veri", reply.getString("veri"));
        });

        b.on("/api/katina/add", r -> {
            if (!SPREADS.containsKey(r.f("acilim"))) {
                return row("veri", "0", "mesaj", "Lütfen bir açılım seçin.", "zaman", "");
            }
            return sendPrivate(r, "kullaniciadi", "ozelkatina", "ozelkatina", PRICES.get("ozelkatina"), "sipid");
        });

        b.on("/api/katina/show", r -> {
            Store.Member m = store.seen(r.f("kullaniciadi"));
            JSONArray list = new JSONArray();
            if (m == null) {
                return list;
            }
            for (Store.Fortune f : store.fortunes(m, "ozelkatina")) {
                if (f.data.containsKey("silindi")) {
                    continue;
                }
                JSONArray cards = new JSONArray();
                for (String card : draw(f).split(",")) {
                    cards.put(obj("kart", card, "resim", card + ".png", "icerik", ""));
                }
                list.put(obj("id", "" + f.id, "acilim", f.fields.get("acilim"), "tarih", Store.date(f.created),
                        "niyet", f.fields.get("niyet"), "bilgiler", f.fields.get("bilgiler"),
                        "bakilma", f.waiting() ? "0" : "1", "okunma", f.data.containsKey("okunma") ? "1" : "0",
                        "element_kart", "", "element_icerik", f.answer, "element_resim", "",
                        "deste_kart", "", "deste_icerik", "", "deste_resim", "",
                        "couponCode", "", "couponRate", "", "couponDescription", "", "katina_kartlar", cards));
            }
            return list;
        });

        b.on("/api/katina/seen", r -> {
            Store.Fortune f = store.fortune(r.i("id", 0));
            if (f == null || !f.kind.equals("ozelkatina") || f.waiting()) {
                return row("status", "0");
            }
            f.data.put("okunma", "1");
            return row("status", "1");
        });

        b.on("/api/katina/delete", r -> {
            Store.Fortune f = store.fortune(r.i("id", 0));
            if (f == null || !f.kind.equals("ozelkatina")) {
                return row("status", "0");
            }
            f.data.put("silindi", "1");
            return row("status", "1");
        });

        // --- the site's panel: tellers, free private fortunes, coupons

        // POST /panel/teller member, rumuz, kredi (her price for each kind)[, aciklama, kisanot, seslikayit, mesgul]
        b.on("/panel/teller", r -> {
            Store.Member t = store.member(r.f("member"));
            if (t == null) {
                return obj("ok", false, "error", "no member " + r.f("member"));
            }
            t.data.put("falci", "1");
            for (String key : new String[]{"rumuz", "aciklama", "kisanot", "seslikayit", "mesgul"}) {
                if (r.fields.containsKey(key)) {
                    t.data.put(key, r.f(key));
                }
            }
            for (String tip : TELLER_KINDS) {
                t.data.put("kredi_" + tip, "" + r.i("kredi", price(t, tip)));
            }
            return obj("ok", true, "id", t.id);
        });

        // POST /panel/free member, tip, count
        b.on("/panel/free", r -> {
            Store.Member m = store.member(r.f("member"));
            if (m == null) {
                return obj("ok", false, "error", "no member " + r.f("member"));
            }
            for (int k = 0; k < r.i("count", 1); k++) {
                store.grantFreeFortune(m, r.f("tip"));
            }
            return obj("ok", true, "tip", r.f("tip"), "free", store.hasFreeFortune(m, r.f("tip")));
        });

        // POST /panel/coupon code, rate (0..1)[, type: the fortune it is for; none = every fortune]
        b.on("/panel/coupon", r -> {
            Coupon c = new Coupon();
            c.code = r.f("code").trim().toUpperCase();
            c.type = r.f("type");
            try {
                c.rate = Double.parseDouble(r.f("rate"));
            } catch (NumberFormatException e) {
                c.rate = -1;
            }
            if (c.code.length() < 6 || c.rate <= 0 || c.rate > 1) {
                return obj("ok", false, "error", "a code of 6 or more characters and a rate above 0 up to 1");
            }
            coupons.put(c.code, c);
            return obj("ok", true, "code", c.code);
        });
    }

    // --- the free fortunes

    String sendFree(String kind, Backend.Request r) {
        Store.Member m = store.seen(r.f("kullanici"));
        if (m == null) {
            return "2";
        }
        if (m.banned) {
            return "6";
        }
        for (String name : new String[]{r.f("ad"), r.f("ad1"), r.f("ad2")}) {
            if (!name.isEmpty() && !name.trim().matches("[\\p{L} ]{2,}")) {
                return "5";
            }
        }
        boolean pending = !waiting(m, kind).isEmpty();
        // An earlier playing-card fortune that waits doesn't stop a new one: it joins the queue.
        if (pending && !kind.equals("iskambil")) {
            return "3";
        }
        boolean extra = false;
        if (usedToday(m, kind) >= DAILY_LIMIT) {
            if (!r.f("ekstralimit").equals("4") || !store.spendCredits(m, EXTRA_LIMIT_PRICE)) {
                return "0";
            }
            extra = true;
        }
        int queue = 0;
        for (Store.Fortune f : store.fortunes(null, kind)) {
            if (f.waiting()) {
                queue++;
            }
        }
        Store.Fortune f = store.addFortune(m, kind, r.fields, r.files);
        if (extra) {
            f.data.put("ekstralimit", "1");
        }
        if (pending) {
            return "3";
        }
        // Tarot tells the wait as a second digit: 6 (about 2 minutes) down to 1 (35 minutes).
        return kind.equals("tarot") ? "1" + Math.max(1, 6 - queue) : "1";
    }

    /** The member's requests of the kind sent today within the daily limit (extra ones don't count). */
    int usedToday(Store.Member m, String kind) {
        int n = 0;
        String today = Store.date(new Date());
        for (Store.Fortune f : store.fortunes(m, kind)) {
            if (Store.date(f.created).equals(today) && !f.data.containsKey("ekstralimit")) {
                n++;
            }
        }
        return n;
    }

    List<Store.Fortune> waiting(Store.Member m, String kind) {
        List<Store.Fortune> list = new ArrayList<>();
        for (Store.Fortune f : store.fortunes(m, kind)) {
            if (f.waiting()) {
                list.add(f);
            }
        }
        return list;
    }

    // --- the private fortunes

    /** Stores a private order with no chosen teller; replies [{veri, zaman, mesaj}]. */
    JSONArray sendPrivate(Backend.Request r, String memberField, String kind, String freeType, int price, String orderField) {
        Store.Member m = store.seen(r.f(memberField));
        if (m == null) {
            return row("veri", "0", "zaman", "", "mesaj", "Bu işlem için üye girişi yapmalısınız.");
        }
        String refusal = pay(m, r, freeType, price, orderField);
        if (refusal != null) {
            return row("veri", "0", "zaman", "", "mesaj", refusal);
        }
        store.addFortune(m, kind, r.fields, r.files);
        return row("veri", "1", "zaman", waiting(null, kind).size() > 10 ? "2" : "1", "mesaj", "");
    }

    /**
     * Takes the order's price: nothing for a free fortune (the order field says "ucretsizfal" and
     * the member has one of this type), else the price less the coupon's share, from the credits.
     * Returns the refusal message, or null when paid.
     */
    String pay(Store.Member m, Backend.Request r, String freeType, int price, String orderField) {
        if (m.banned) {
            return "Fal gönderme hakkınız geçici olarak kapatılmıştır.";
        }
        if (r.f(orderField).equals("ucretsizfal")) {
            return store.useFreeFortune(m, freeType) ? null : "Ücretsiz fal hakkınız bulunmuyor.";
        }
        Coupon c = r.f("isCouponUsed").equals("1") ? coupons.get(r.f("couponCode").trim().toUpperCase()) : null;
        if (c != null && !c.usedBy.contains(m.id) && (c.type.isEmpty() || c.type.equals(r.f("couponType")))) {
            price -= (int) (price * c.rate);
        } else {
            c = null;
        }
        if (!store.spendCredits(m, price)) {
            return "Krediniz bu fal için yetersiz. Mevcut krediniz: " + m.credits + ", gereken: " + price + ".";
        }
        if (c != null) {
            c.usedBy.add(m.id);
        }
        return null;
    }

    /** The katina cards of the request (distinct, 1 to 32, as many as its spread draws), drawn once. */
    String draw(Store.Fortune f) {
        if (!f.data.containsKey("kartlar")) {
            List<String> deck = new ArrayList<>();
            for (int k = 1; k <= 32; k++) {
                deck.add("" + k);
            }
            Collections.shuffle(deck, store.random);
            f.data.put("kartlar", String.join(",", deck.subList(0, SPREADS.get(f.fields.get("acilim")))));
        }
        return f.data.get("kartlar");
    }

    // --- fortune tellers

    Store.Member teller(String id) {
        try {
            Store.Member t = store.member(Integer.parseInt(id.trim()));
            return t != null && t.get("falci").equals("1") ? t : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String nick(Store.Member t) {
        return t.get("rumuz").isEmpty() ? t.name : t.get("rumuz");
    }

    /** Her price for the chooser's kind of fortune (tip). */
    static int price(Store.Member t, String tip) {
        try {
            return Integer.parseInt(t.get("kredi_" + tip));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "0" online, "1" busy, "2" offline (not seen for ten minutes). */
    static String status(Store.Member t) {
        return !t.online() ? "2" : t.get("mesgul").equals("1") ? "1" : "0";
    }

    static List<String> favourites(Store.Member m) {
        List<String> list = new ArrayList<>();
        if (!m.get("favfalcilar").isEmpty()) {
            Collections.addAll(list, m.get("favfalcilar").split(","));
        }
        return list;
    }

    static String average(Store.Member t) {
        float sum = 0;
        for (float v : t.votes.values()) {
            sum += v;
        }
        return t.votes.isEmpty() ? "0" : String.format(java.util.Locale.US, "%.1f", sum / t.votes.size());
    }

    // --- routes other areas' modules may serve too

    boolean taken(String path, String islem) {
        List<Backend.Route> list = b.routes.get(path);
        if (list != null) {
            for (Backend.Route route : list) {
                if (Backend.eq(route.value, islem)) {
                    return true;
                }
            }
        }
        return false;
    }

    void guarded(String path, String islem, Backend.Handler h) {
        if (!taken(path, islem)) {
            b.on(path, islem, h);
        }
    }
}
