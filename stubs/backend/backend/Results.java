package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static backend.Backend.obj;
import static backend.Backend.row;

/**
 * The member's fortune results, read back from the requests the send screens stored (Store kinds
 * and fields as the app posted them) and the answers the panel stored on them: the free results by
 * type (/app2/falsonuclariYeniAn.php, the coffee ones /app2/falsonuclariYeniAnHarman.php), the
 * private lists (/app2/ozelfalsonuclari.php for coffee, voice and live readings,
 * /app2/ozeltarotsonuclari.php, /app2/ozelaskyorumlari.php, /app2/ozelyildizsonuclari.php,
 * /app2/ozelruyayorumlari.php) with their rating and follow-up question, the counts the
 * result-arrived notices poll (islem=sonucsayi on each list, /app2/falislem.php yenifalsonuclari),
 * and deleting a result (/app2/paylasimislem.php falsil, ozelfalsil, ozeltarotsil).
 *
 * A result is unread ("okunma" 0) until its list has been shown once after it was answered. A
 * follow-up question on a private coffee reading is stored as a request of its own, kind
 * "ozelfalsoru" with the fields the app posted (id = the reading, puan = the question), so the
 * panel answers it like any other request.
 */
public class Results implements Module {

    Store store;

    /** The result list's "islem" to the Store kind, and the name the list's delete sends as "sahip". */
    static final String[][] FREE = {{"kahve", "kahve", "olay"}, {"tarot", "tarot", "tarotfaligercek"},
            {"yildiz", "yildizname", "yildiznamegercek"}, {"iskambil", "iskambil", "iskambilfaligercek"},
            {"melek", "melek", "melekfali"}, {"baht", "baht", "falbaktiranlar"}, {"ask", "ask", "uyum"}};

    static final List<String> COFFEE = Arrays.asList("ozelfal", "sesli", "canli");

    @Override
    public void register(Backend b) {
        this.store = b.store;

        // --- the free results by type; one page holds them all
        for (final String[] type : FREE) {
            String path = type[0].equals("kahve") ? "/app2/falsonuclariYeniAnHarman.php" : "/app2/falsonuclariYeniAn.php";
            b.on(path, type[0], r -> {
                Store.Member m = store.seen(r.f("kullanici"));
                JSONArray rows = new JSONArray();
                if (m == null) {
                    return rows;
                }
                for (Store.Fortune f : store.fortunes(m, type[1])) {
                    rows.put(freeRow(type[1], f));
                }
                markRead(store.fortunes(m, type[1]));
                return rows;
            });
        }

        // The coffee results poller: answered ones not read yet, and the ones still waiting.
        b.on("/app2/falislem.php", "yenifalsonuclari", r -> {
            Store.Member m = store.seen(r.f("kullaniciadi"));
            int unread = 0, waiting = 0;
            for (Store.Fortune f : m == null ? new ArrayList<Store.Fortune>() : store.fortunes(m, "kahve")) {
                if (f.waiting()) {
                    waiting++;
                } else if (!read(f)) {
                    unread++;
                }
            }
            return row("sonucsayi", "" + unread, "bekleyen", "" + waiting);
        });

        // --- private coffee, voice and live readings
        b.on("/app2/ozelfalsonuclari.php", "ozelfalsonuclari", r -> {
            List<Store.Fortune> list = mine(r.f("user"), COFFEE);
            JSONArray rows = new JSONArray();
            for (Store.Fortune f : list) {
                JSONObject o = privateRow(f);
                boolean hazir = f.fields.containsKey("hazir") && f.fields.get("hazir").equals("1");
                for (int n = 1; n <= 5; n++) {
                    String sent = f.fields.containsKey("foto" + n) ? f.fields.get("foto" + n) : "";
                    // Ready photos are sent by name; taken ones as the picture, kept under the request's id.
                    o.put("foto" + n, hazir || sent.isEmpty() ? sent : f.id + "_" + n + ".png");
                }
                Store.Fortune question = followUp(f);
                o.put("bilgiler", f(f, "bilgiler")).put("niyet", f(f, "niyet")).put("hazir", hazir ? "1" : "0")
                        .put("canli", f.kind.equals("canli") ? "1" : "0").put("sesli", f.kind.equals("sesli") ? "1" : "0")
                        .put("seskaydi", "").put("new_year", "0").put("sorusor", f.waiting() ? "0" : "1")
                        .put("soru", question == null ? "" : question.fields.get("puan"))
                        .put("sorucevap", question == null ? "" : question.answer)
                        .put("puan", f.data.containsKey("puan") ? f.data.get("puan") : "0")
                        .put("rumuz", teller(f)).put("falciresim2", f(f, "ffoto"));
                rows.put(o);
            }
            markRead(list);
            return rows;
        });

        // Stars for an answered reading, once; the app ignores the reply.
        b.on("/app2/ozelfalsonuclari.php", "puanver", r -> {
            Store.Fortune f = own(r.f("user"), r.i("id", 0), COFFEE);
            int stars = r.i("puan", 0);
            if (f == null || f.waiting() || f.data.containsKey("puan") || stars < 1 || stars > 5) {
                return row("veri", "0");
            }
            f.data.put("puan", "" + stars);
            return row("veri", "1");
        });

        // One follow-up question on an answered reading (the app sends the question as "puan").
        b.on("/app2/ozelfalsonuclari.php", "sorusor", r -> {
            Store.Fortune f = own(r.f("user"), r.i("id", 0), COFFEE);
            if (f == null || f.waiting() || followUp(f) != null || r.f("puan").trim().length() < 2) {
                return row("veri", "0");
            }
            store.addFortune(store.member(f.member), "ozelfalsoru", r.fields, new HashMap<String, byte[]>());
            return row("veri", "1");
        });

        // --- private tarot
        b.on("/app2/ozeltarotsonuclari.php", "ozelfalsonuclari", r -> {
            List<Store.Fortune> list = mine(r.f("kullaniciadi"), Arrays.asList("ozeltarot"));
            JSONArray rows = new JSONArray();
            for (Store.Fortune f : list) {
                JSONObject o = privateRow(f);
                o.remove("falsonuc");
                o.put("acilim", f(f, "acilim")).put("falciFoto", f(f, "ffoto")).put("rumuz", teller(f))
                        .put("bilgiler", f(f, "bilgiler")).put("niyet", f(f, "niyet"))
                        .put("bakilma", f.waiting() ? "0" : "1");
                // The panel's one text stands under the first card; the cards are the teller's to draw.
                for (int n = 1; n <= 4; n++) {
                    o.put("kart" + n, "").put("kart" + n + "ad", "")
                            .put("kart" + n + "sonuc", n == 1 && !f.waiting() ? f.answer : "");
                }
                rows.put(o);
            }
            markRead(list);
            return rows;
        });

        // --- private love
        b.on("/app2/ozelaskyorumlari.php", "ozelaskyorumlari", r -> {
            List<Store.Fortune> list = mine(r.f("user"), Arrays.asList("ozelask"));
            JSONArray rows = new JSONArray();
            for (Store.Fortune f : list) {
                JSONObject o = privateRow(f);
                for (String n : new String[]{"1", "2"}) {
                    o.put("isim" + n, f(f, "ad" + n)).put("burc" + n, f(f, "burc" + n))
                            .put("yas" + n, f(f, "yas" + n)).put("medeni" + n, f(f, "medeni" + n));
                }
                rows.put(o.put("ekbilgiler", f(f, "ekbilgi")));
            }
            markRead(list);
            return rows;
        });

        // --- private star name (the chart picture is the teller's to make: none, the app shows its default)
        b.on("/app2/ozelyildizsonuclari.php", "ozelyildizyorumlari", r -> {
            List<Store.Fortune> list = mine(r.f("user"), Arrays.asList("ozelyildiz"));
            JSONArray rows = new JSONArray();
            for (Store.Fortune f : list) {
                rows.put(privateRow(f).put("ad", f(f, "ad")).put("dogum", f(f, "dogum")).put("saat", f(f, "dogumsaat"))
                        .put("sehir", f(f, "sehir")).put("medeni", f(f, "medeni")).put("cinsiyet", f(f, "cinsiyet"))
                        .put("ekbilgiler", f(f, "ekbilgi")).put("haritaurl", ""));
            }
            markRead(list);
            return rows;
        });

        // --- private dream
        b.on("/app2/ozelruyayorumlari.php", "ozelruyayorumlari", r -> {
            List<Store.Fortune> list = mine(r.f("user"), Arrays.asList("ozelruya"));
            JSONArray rows = new JSONArray();
            for (Store.Fortune f : list) {
                rows.put(privateRow(f).put("bilgiler", f(f, "bilgiler")).put("ruya", f(f, "ruya")));
            }
            markRead(list);
            return rows;
        });

        // The notices' polls: how many answered readings of the list are not read yet.
        count(b, "/app2/ozelfalsonuclari.php", "user", COFFEE);
        count(b, "/app2/ozeltarotsonuclari.php", "kullaniciadi", Arrays.asList("ozeltarot"));
        count(b, "/app2/ozelaskyorumlari.php", "user", Arrays.asList("ozelask"));
        count(b, "/app2/ozelyildizsonuclari.php", "user", Arrays.asList("ozelyildiz"));
        count(b, "/app2/ozelruyayorumlari.php", "user", Arrays.asList("ozelruya"));

        // --- deleting one's own result: id, sahip = the list (kullanici = the member)
        b.on("/app2/paylasimislem.php", "falsil", r -> {
            for (String[] type : FREE) {
                if (type[2].equals(r.f("sahip"))) {
                    return delete(r, Arrays.asList(type[1]));
                }
            }
            return row("islembilgi", "Fal bulunamadı.");
        });
        b.on("/app2/paylasimislem.php", "ozelfalsil", r -> {
            switch (r.f("sahip")) {
                case "ozelolay":
                    return delete(r, COFFEE);
                case "ozelask":
                case "ozelyildiz":
                case "ozelruya":
                    return delete(r, Arrays.asList(r.f("sahip")));
                default:
                    return row("islembilgi", "Fal bulunamadı.");
            }
        });
        b.on("/app2/paylasimislem.php", "ozeltarotsil", r -> delete(r, Arrays.asList("ozeltarot")));
    }

    /** One row of a free result list, with the columns FalSonuclari reads for that type. */
    JSONObject freeRow(String kind, Store.Fortune f) throws Exception {
        long now = (System.currentTimeMillis() + 999) / 1000;
        // Ready when the answer's time is before the site's time ("timecek"); a waiting one is not.
        String answerTime = "" + (f.waiting() ? now : f.answered.getTime() / 1000);
        String answer = f.waiting() ? "" : f.answer, read = read(f) ? "1" : "0";
        JSONObject o = obj("id", "" + f.id, "tarih", Store.date(f.created), "toplamsayfa", "1",
                "time", "" + f.created.getTime() / 1000, "timecek", "" + now);
        switch (kind) {
            case "kahve":
                boolean readyCup = f(f, "mode").equals("hazir");
                // The marital status travels as one character: position 10 is sent as "A".
                String marital = f(f, "medenihal").equals("A") ? "10" : f(f, "medenihal");
                // No voice clips, gift or yes/no question here: those are the site's own, the panel writes text only.
                return o.put("ad", f(f, "isim")).put("medenihal", marital).put("yas", f(f, "falgonderyas"))
                        .put("cinsiyet", f(f, "cinsiyet")).put("falkonu", f(f, "falkonu")).put("falokunma", read)
                        .put("falsonuc", answer).put("kart1", "").put("kart1sonuc", "").put("sorusoruldu", "0")
                        .put("soruvar", "0").put("cumleidler", "").put("sesli", "0").put("cevtarih", answerTime)
                        .put("hediyemi", "0").put("hediyekredi", "0").put("hediyeverildi", "0")
                        // A ready cup is shown from its address, a member's own photo from the request's folder.
                        .put("resim1", readyCup ? f(f, "fotoname") : f.id + ".png").put("tarihtam", Store.date(f.created));
            case "tarot":
                return o.put("falokunma", read).put("falsonuc", answer).put("kart1", "").put("kart1sonuc", "")
                        .put("cevtime", answerTime);
            case "yildizname":
                return o.put("ad", f(f, "ad")).put("dogum", "").put("falokunma", read).put("falsonuc", answer)
                        .put("kart1sonuc", "").put("cevtime", answerTime);
            case "iskambil":
                return o.put("falokunma", read).put("fal", answer).put("kart", "").put("kartisim", "")
                        .put("cevtime", answerTime);
            case "melek":
                return o.put("ad", f(f, "ad1")).put("okunma", read).put("falsonuc", answer).put("cevtime", answerTime);
            case "baht":
                o.put("ad", f(f, "ad")).put("okunma", read).put("cevtime", answerTime);
                for (int n = 1; n <= 5; n++) {
                    o.put("resim" + n, "").put("resim" + n + "sonuc", n == 1 ? answer : "");
                }
                return o;
            default:
                return o.put("ad1", f(f, "ad1")).put("ad2", f(f, "ad2")).put("falokunma", read)
                        .put("falsonuc", answer).put("yuzde", "").put("normaltime", answerTime);
        }
    }

    /** The columns every private list has: id, date, read state, the answer and the coupon used. */
    JSONObject privateRow(Store.Fortune f) {
        boolean coupon = Arrays.asList("true", "1").contains(f(f, "isCouponUsed"));
        return obj("id", "" + f.id, "tarih", Store.date(f.created), "okunma", read(f) ? "1" : "0",
                "falsonuc", f.waiting() ? "" : f.answer, "couponCode", coupon ? f(f, "couponCode") : "",
                "couponRate", coupon ? f(f, "couponRate") : "", "couponDescription", "");
    }

    void count(Backend b, String path, final String userField, final List<String> kinds) {
        b.on(path, "sonucsayi", r -> {
            int unread = 0;
            for (Store.Fortune f : mine(r.f(userField), kinds)) {
                if (!f.waiting() && !read(f)) {
                    unread++;
                }
            }
            return row("sayi", "" + unread);
        });
    }

    Object delete(Backend.Request r, List<String> kinds) {
        Store.Fortune f = own(r.f("kullanici"), r.i("id", 0), kinds);
        if (f == null) {
            return row("islembilgi", "Fal bulunamadı.");
        }
        store.removeFortune(f.id);
        return row("islembilgi", "Fal silindi.");
    }

    /** The member's requests of these kinds, newest first (none for an unknown member). */
    List<Store.Fortune> mine(String name, List<String> kinds) {
        List<Store.Fortune> list = new ArrayList<>();
        Store.Member m = store.seen(name);
        if (m != null) {
            for (Store.Fortune f : store.fortunes(m, null)) {
                if (kinds.contains(f.kind)) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    /** The member's own request with this id, if it is of one of these kinds. */
    Store.Fortune own(String name, int id, List<String> kinds) {
        Store.Member m = store.member(name);
        Store.Fortune f = store.fortune(id);
        return m == null || f == null || f.member != m.id || !kinds.contains(f.kind) ? null : f;
    }

    /** The follow-up question asked on a private coffee reading, or null. */
    Store.Fortune followUp(Store.Fortune reading) {
        for (Store.Fortune f : store.fortunes(store.member(reading.member), "ozelfalsoru")) {
            if (f.fields.containsKey("id") && f.fields.get("id").equals("" + reading.id)) {
                return f;
            }
        }
        return null;
    }

    static boolean read(Store.Fortune f) {
        return "1".equals(f.data.get("okunma"));
    }

    /** Shown once, an answered result is read. */
    static void markRead(List<Store.Fortune> list) {
        for (Store.Fortune f : list) {
            if (!f.waiting()) {
                f.data.put("okunma", "1");
            }
        }
    }

    /** The teller who answered, else the one the member chose. */
    static String teller(Store.Fortune f) {
        return f.teller.isEmpty() ? f(f, "rumuz") : f.teller;
    }

    static String f(Store.Fortune f, String field) {
        String v = f.fields.get(field);
        return v == null ? "" : v;
    }
}
