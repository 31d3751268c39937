package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import static backend.Backend.obj;
import static backend.Backend.row;

/**
 * Games and reading content: the slot game Falla Beni (/app/slotgame), the KFT Bala box contest
 * (/app2/zenvorix.php), the KFT point of Kutu Bulma (/app2/uyeislem.php kutupuan), horoscopes and the two dictionaries (/app2/digeruygulamalar.php), articles
 * (/app2/icerik.php), the day's best members (/app2/paylasim.php gununenleri), the application to
 * become a fortune teller (/app2/falislem.php yorumcuolform), the crash screen's note
 * (/app/uyeislem.php paykatilma), the site's pages (/mobil/index.php?s=...) and the home screen's
 * top strip (/api/specialFortuneControl).
 *
 * The games' rules are the site's: a spin costs 5 credits (or the admin's slotkredi) unless the
 * last picture gave a free spin; the server picks the picture the reels stop on and each picture
 * has its prize (picture 0 is the 1000-credit prize). A contest has 20 boxes, a member takes at most
 * 3, and once all are taken one box is drawn and its member gets 10 KFT points. Kutu Bulma draws its
 * lucky box on the phone; a member who found it gets 1 KFT point. Horoscopes,
 * dictionary entries, articles and pages are records an editor writes (kinds burc, kahvesozluk,
 * ruyatabiri, makale, sayfa); the day's best members are the names the admin set; the strip's
 * items are records the site's panel adds (/panel/specialfortune, kind ozelalan). A fresh server
 * has none of them.
 */
public class Games implements Module {

    static final int SLOT_PRICE = 5;
    /** The prize of each picture: credits, -1 a free next spin, 0 nothing. */
    public static final int[] SLOT_PRIZES = {1000, 100, 50, 20, 10, -1, 0, 0};
    /** How often the server stops on each picture (out of 100). */
    static final int[] SLOT_WEIGHTS = {1, 3, 6, 10, 15, 15, 25, 25};
    static final int KFT_BOXES = 20, KFT_PER_MEMBER = 3, KFT_POINTS = 10, KUTU_POINTS = 1;
    /** The keys of a top strip item, as HomeFragment reads them (besides status). */
    static final String[] STRIP_KEYS = {"mainTitle", "shortTitle", "bgImg", "bgTransactionImg", "webView", "className",
            "URL", "badge", "needSignUp", "foto", "extraData"};

    Backend b;
    Store store;

    @Override
    public void register(Backend b) {
        this.b = b;
        this.store = b.store;

        // --- Falla Beni

        b.on("/app/slotgame", "slotgame", "init", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            JSONArray pictures = new JSONArray();
            for (int k = 0; k < SLOT_PRIZES.length; k++) {
                pictures.put(b.url() + "/resimler/slot/" + k + ".png");
            }
            return row("fotolar", pictures, "requiredCredit", slotPrice(),
                    "right", m != null && m.get("slotucretsiz").equals("1") ? 1 : 0);
        });

        b.on("/app/slotgame", "slotgame", "start", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            if (m == null || store.settings.containsKey("slotgame") && store.setting("slotgame").isEmpty()) {
                return row("status", 0, "index", 0, "right", 0);
            }
            if (m.get("slotucretsiz").equals("1")) {
                m.data.put("slotucretsiz", "0");
            } else if (store.spendCredits(m, slotPrice())) {
                store.addRecord(m, "kredi", "baslik", slotPrice() + " Kredi Falla Beni", "sipid", "", "inbound", "0");
            } else {
                return row("status", 0, "index", 0, "right", 0);
            }
            int pick = store.random.nextInt(100), index = 0;
            while (pick >= SLOT_WEIGHTS[index]) {
                pick -= SLOT_WEIGHTS[index++];
            }
            m.data.put("slotindex", "" + index);
            return row("status", 1, "index", index, "right", 0);
        });

        // The prize of the picture the last start stopped on, once.
        b.on("/app/slotgame", "slotgame", "result", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            if (m == null || m.get("slotindex").isEmpty() || !m.get("slotindex").equals(r.f("index"))) {
                return row("status", 0, "right", 0, "text", "", "creditAmount", 0, "isCreditGift", 0);
            }
            int index = Integer.parseInt(m.data.remove("slotindex")), prize = SLOT_PRIZES[index];
            String text;
            if (prize > 0) {
                store.addCredits(m, prize);
                store.addRecord(m, "kredi", "baslik", prize + " Kredi Falla Beni Kazancı", "sipid", "", "inbound", "1");
                if (index == 0) {
                    store.addRecord(m, "slotkazanan");
                }
                text = prize + " kredi kazandın!";
            } else if (prize < 0) {
                m.data.put("slotucretsiz", "1");
                text = "Bir sonraki çevirmen ücretsiz!";
            } else {
                text = "Bu resim kredi kazandırmıyor, bir dahaki sefere!";
            }
            return row("status", 1, "right", prize < 0 ? 1 : 0, "text", text, "creditAmount", Math.max(0, prize),
                    "isCreditGift", prize > 0 ? 1 : 0);
        });

        b.on("/app/slotgame", "slotgame", "slotwinners", r -> {
            JSONArray rows = new JSONArray();
            for (Store.Record w : store.allRecords("slotkazanan")) {
                rows.put(obj("kazanan", store.member(w.member).name, "tarih", Store.date(w.created)));
            }
            return rows;
        });

        // --- KFT Bala: dolumu 0 free, 1 taken, 2 the contest is over

        b.on("/app2/zenvorix.php", "kftbala", r -> {
            store.seen(r.f("kullanici"));
            Store.Record contest = contest();
            Set<String> taken = taken(contest);
            JSONArray rows = new JSONArray();
            for (int n = 1; n <= KFT_BOXES; n++) {
                rows.put(obj("dolumu", contest == null ? "2" : taken.contains("" + n) ? "1" : "0"));
            }
            return rows;
        });

        b.on("/app2/zenvorix.php", "kftbalasec", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            Store.Record contest = contest();
            int number = r.i("numara", 0);
            if (m == null) {
                return row("mesaj", "Kutu seçmek için üye girişi yapmalısın.", "veri", "0");
            }
            if (contest == null) {
                return row("mesaj", "Bu yarışma sona erdi.", "veri", "0");
            }
            if (number < 1 || number > KFT_BOXES) {
                return row("mesaj", "Böyle bir kutu yok.", "veri", "0");
            }
            if (taken(contest).contains("" + number)) {
                return row("mesaj", "Bu kutu dolu, lütfen boş bir kutu seç.", "veri", "0");
            }
            int mine = 0;
            for (Store.Record box : store.allRecords("kftkutu")) {
                if (box.get("yarisma").equals("" + contest.id) && box.member == m.id) {
                    mine++;
                }
            }
            if (mine >= KFT_PER_MEMBER) {
                return row("mesaj", "Bu yarışmada en fazla " + KFT_PER_MEMBER + " kutu seçebilirsin.", "veri", "0");
            }
            store.addRecord(m, "kftkutu", "yarisma", "" + contest.id, "numara", "" + number);
            String message = number + " numaralı kutu artık senin! Tüm kutular dolunca kazanan kutu çekilecek.";
            List<Store.Record> boxes = new ArrayList<>();
            for (Store.Record box : store.allRecords("kftkutu")) {
                if (box.get("yarisma").equals("" + contest.id)) {
                    boxes.add(box);
                }
            }
            if (boxes.size() == KFT_BOXES) {
                Store.Record drawn = boxes.get(store.random.nextInt(boxes.size()));
                Store.Member winner = store.member(drawn.member);
                winner.kftpuan += KFT_POINTS;
                store.addRecord(null, "kftkazanan", "kazanan", winner.name, "numara", drawn.get("numara"));
                contest.fields.put("bitti", "1");
                message += " Tüm kutular doldu: " + drawn.get("numara") + " numaralı kutuyla " + winner.name + " kazandı!";
            }
            return row("mesaj", message, "veri", "1");
        });

        b.on("/app2/zenvorix.php", "oncekikazananlar", r -> {
            JSONArray rows = new JSONArray();
            for (Store.Record w : store.records(null, "kftkazanan")) {
                rows.put(obj("kazanan", w.get("kazanan"), "numara", w.get("numara")));
            }
            return rows;
        });

        b.on("/app2/zenvorix.php", "yeniyarisma", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            Store.Record contest = contest();
            if (m == null) {
                return row("mesaj", "Yarışmaya katılmak için üye girişi yapmalısın.", "veri", "0", "id", "0");
            }
            if (contest != null) {
                return row("mesaj", "Yarışma sürüyor, boş bir kutu seçebilirsin.", "veri", "0", "id", "" + contest.id);
            }
            contest = store.addRecord(null, "kftyarisma", "bitti", "0");
            return row("mesaj", "Yeni yarışma başladı! Boş bir kutu seç ve numaranı al.", "veri", "1", "id", "" + contest.id);
        });

        // --- Kutu Bulma: the member found the lucky box (the reply's bilgi isn't shown)

        b.on("/app2/uyeislem.php", "kutupuan", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            if (m == null) {
                return row("bilgi", "KFT puanı için üye girişi yapmalısın.");
            }
            m.kftpuan += KUTU_POINTS;
            return row("bilgi", KUTU_POINTS + " KFT puanı kazandın!");
        });

        // --- horoscopes and dictionaries

        b.on("/app2/digeruygulamalar.php", "burcyorumuoku", r -> {
            for (Store.Record sign : store.records(null, "burc")) {
                if (sign.get("burc").equals(r.f("burc"))) {
                    JSONArray reply = row();
                    for (String key : new String[]{"gunlukyorum", "ozellikler", "iyianlastigi", "kotuanlastigi", "tarih",
                            "karakteristik", "burcdogumtarih", "yabanciad", "ask", "para", "saglik", "sans"}) {
                        reply.getJSONObject(0).put(key, sign.get(key));
                    }
                    return reply;
                }
            }
            return new JSONArray();
        });
        b.on("/app2/digeruygulamalar.php", "sozlukara", r -> dictionary("kahvesozluk", r));
        b.on("/app2/digeruygulamalar.php", "ruyatabiriara", r -> dictionary("ruyatabiri", r));

        // --- articles: bolge 0 mixed, 1 newest, 2 most read, 3 most liked, 4 oldest; 10 a page

        b.on("/app2/icerik.php", "icerikliste", r -> {
            store.seen(r.f("kullanici"));
            List<Store.Record> list = store.records(null, "makale");
            switch (r.f("bolge")) {
                case "1":
                    break;
                case "2":
                    Collections.sort(list, Comparator.comparingInt((Store.Record a) -> Shop.number(a.get("okunma"))).reversed());
                    break;
                case "3":
                    Collections.sort(list, Comparator.comparingInt((Store.Record a) -> likes(a).size()).reversed());
                    break;
                case "4":
                    Collections.reverse(list);
                    break;
                default:
                    Collections.shuffle(list, new Random(Store.date(new java.util.Date()).hashCode()));
            }
            JSONArray rows = new JSONArray();
            int pages = Shop.pages(list.size(), 10);
            for (Store.Record a : Shop.page(list, r.i("sira", 1), 10)) {
                rows.put(obj("baslik", a.get("baslik"), "id", "" + a.id, "tarih", Store.date(a.created),
                        "begenisayi", "" + likes(a).size(), "okunmasayi", "" + Shop.number(a.get("okunma")),
                        "foto", a.get("foto"), "toplamsayfa", "" + pages));
            }
            return rows;
        });

        b.on("/app2/icerik.php", "icerikoku", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            Store.Record a = article(r.f("id"));
            if (a == null) {
                return new JSONArray();
            }
            a.fields.put("okunma", "" + (Shop.number(a.get("okunma")) + 1));
            return row("baslik", a.get("baslik"), "okunmasayi", a.get("okunma"), "begenisayi", "" + likes(a).size(),
                    "icerik", a.get("icerik"), "benbegendim", m != null && likes(a).contains("" + m.id) ? "1" : "0");
        });

        // begen 1 likes, 0 takes the like back; one like a member.
        b.on("/app2/icerik.php", "icerikbegen", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            Store.Record a = article(r.f("id"));
            if (m == null || a == null) {
                return row("veri", "0");
            }
            Set<String> likes = likes(a);
            if (r.f("begen").equals("1")) {
                likes.add("" + m.id);
            } else {
                likes.remove("" + m.id);
            }
            a.fields.put("begenenler", String.join(",", likes));
            return row("veri", "1", "begenisayi", "" + likes.size());
        });

        // --- the day's best members, as the admin named them

        b.on("/app2/paylasim.php", "gununenleri", r -> {
            store.seen(r.f("kullanici"));
            String[] titles = {"yardimsever", "encokkonusan", "geveze", "elibol", "begenilen"};
            JSONArray reply = row("tarih", Store.date(new java.util.Date()));
            boolean any = false;
            for (String title : titles) {
                Store.Member m = store.member(store.setting("gunun" + title));
                any |= m != null;
                reply.getJSONObject(0).put("kisi" + title, m == null ? "" : m.name);
                reply.getJSONObject(0).put("pfoto" + title, b.url() + "/resimler/uyelerkucuk/" + (m == null ? "fotoyok2.png" : m.photoName()));
            }
            return any ? reply : new JSONArray();
        });

        // --- applying to become a fortune teller: one open application a member

        b.on("/app2/falislem.php", "yorumcuolform", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            if (m == null) {
                return row("veri", "0", "mesaj", "Başvuru için üye girişi yapmalısınız.");
            }
            for (String field : new String[]{"adsoyad", "yas", "email", "tel", "tecrube", "bahset"}) {
                if (r.f(field).trim().isEmpty()) {
                    return row("veri", "0", "mesaj", "Lütfen tüm alanları doldurun.");
                }
            }
            if (!store.records(m, "yorumcubasvuru").isEmpty()) {
                return row("veri", "0", "mesaj", "Başvurunuz elimizde, incelendikten sonra size dönüş yapılacak.");
            }
            Store.Record form = store.addRecord(m, "yorumcubasvuru");
            for (String field : new String[]{"adsoyad", "yas", "email", "tel", "tecrube", "bahset", "kahve", "tarot", "yildiz",
                    "sesli", "ruya", "katina"}) {
                if (r.fields.containsKey(field)) {
                    form.fields.put(field, r.f(field));
                }
            }
            return row("veri", "1", "mesaj", "Başvurunuz alındı. Bilgileriniz incelendikten sonra size dönüş yapılacak.");
        });

        // The crash screen tells the site the member left the post they were in (katildi 0).
        // --- the site's pages (privacy policy, membership agreement): the editor's text
        Backend.Handler page = r -> {
            for (Store.Record p : store.records(null, "sayfa")) {
                if (p.get("s").equals(r.f("s"))) {
                    return "<html><body><h2>" + p.get("baslik") + "</h2>" + p.get("icerik") + "</body></html>";
                }
            }
            return "<html><body>Bu sayfa henüz yayımlanmadı.</body></html>";
        };
        b.on("/mobil/index.php", "s", "gizlilikpolitikasiyeni", page);
        b.on("/mobil/index.php", "s", "uyeliksozlesmesi", page);
        b.on("/mobil/index.php", "s", "kvkkmetni", page);
        // an article as its share link shows it
        b.on("/mobil/index.php", "s", "galeriicerik", r -> {
            Store.Record a = article(r.f("id"));
            return a == null ? "<html><body>Bu sayfa henüz yayımlanmadı.</body></html>"
                    : "<html><body><h2>" + a.get("baslik") + "</h2>" + a.get("icerik") + "</body></html>";
        });

        // --- the home screen's top strip: the items the panel added, oldest first
        b.on("/api/specialFortuneControl", r -> {
            List<Store.Record> items = store.records(null, "ozelalan");
            Collections.reverse(items);
            JSONArray rows = new JSONArray();
            for (Store.Record item : items) {
                JSONObject row = obj("status", true);
                for (String key : STRIP_KEYS) {
                    row.put(key, item.get(key));
                }
                rows.put(row);
            }
            return rows;
        });

        // POST /panel/specialfortune with the item's keys (className: the screen a tap opens; needSignUp "1": members only)
        b.on("/panel/specialfortune", r -> {
            Store.Record item = store.addRecord(null, "ozelalan");
            for (String key : STRIP_KEYS) {
                item.fields.put(key, r.f(key));
            }
            return obj("ok", true, "id", item.id);
        });
    }

    int slotPrice() {
        return Shop.number(store.setting("slotkredi")) > 0 ? Shop.number(store.setting("slotkredi")) : SLOT_PRICE;
    }

    /** The running contest, or null when there is none or the last one is over. */
    Store.Record contest() {
        List<Store.Record> contests = store.records(null, "kftyarisma");
        return contests.isEmpty() || contests.get(0).get("bitti").equals("1") ? null : contests.get(0);
    }

    Set<String> taken(Store.Record contest) {
        Set<String> numbers = new HashSet<>();
        for (Store.Record box : store.allRecords("kftkutu")) {
            if (contest != null && box.get("yarisma").equals("" + contest.id)) {
                numbers.add(box.get("numara"));
            }
        }
        return numbers;
    }

    Store.Record article(String id) {
        for (Store.Record a : store.records(null, "makale")) {
            if (("" + a.id).equals(id)) {
                return a;
            }
        }
        return null;
    }

    static Set<String> likes(Store.Record a) {
        Set<String> ids = new HashSet<>();
        for (String id : a.get("begenenler").split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** Entries whose title holds the word (all for an empty word), by title; 50 a page. */
    JSONArray dictionary(String kind, Backend.Request r) {
        Locale tr = new Locale("tr");
        String word = r.f("kelime").trim().toLowerCase(tr);
        List<Store.Record> list = new ArrayList<>();
        for (Store.Record e : store.records(null, kind)) {
            if (e.get("baslik").toLowerCase(tr).contains(word)) {
                list.add(e);
            }
        }
        Collections.sort(list, (x, y) -> x.get("baslik").compareToIgnoreCase(y.get("baslik")));
        JSONArray rows = new JSONArray();
        int pages = Shop.pages(list.size(), 50);
        for (Store.Record e : Shop.page(list, r.i("sira", 1), 50)) {
            rows.put(obj("toplamsayfa", "" + pages, "id", "" + e.id, "baslik", e.get("baslik"), "icerik", e.get("icerik")));
        }
        return rows;
    }
}
