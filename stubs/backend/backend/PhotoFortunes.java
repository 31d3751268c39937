package backend;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.obj;
import static backend.Backend.row;

/**
 * The fortunes sent with photos: the free coffee-cup fortune with its daily limit and paid options
 * (/app2/falislem.php fallimit3, hazirfincanfotosu; /app/falgonderSonHarmanli.php and
 * falgonderSon5.php; the ready-photo one through /app/falgonderSon4.php), the site's ready cup
 * photos (/app/hazirfoto.php hazirfotoolustur) and a voice
 * the instant fortune (/app2/anlikfal.php), palm reading
 * (/app/palmistryFortune.php, /api/palmFortune/...), the free-fortune check
 * (/app2/ozelfalislem.php ucretsizfalvarmi), whether a fortune region is open
 * (/app2/genelislem.php falacikmi) and the sample cups (/api/image/mobileapp).
 *
 * Requests are stored with the app's kinds: "kahve", "anlik", "palm". The instant fortune's
 * sentences are the lines of the answer its fortune teller gives through the panel, one line per
 * recognised cup photo; a palm reading's answer gives the heart, mind, fate and life lines as its
 * paragraphs, in that order.
 */
public class PhotoFortunes implements Module {

    /** The site's ready cup photos (/resimler/hazirresimler/), three cups and a saucer a set. */
    static final String[][] READY_SETS = {
            {"hazir1_1.jpg", "hazir1_2.jpg", "hazir1_3.jpg", "tabak1.jpg"},
            {"hazir2_1.jpg", "hazir2_2.jpg", "hazir2_3.jpg", "tabak2.jpg"},
            {"hazir3_1.jpg", "hazir3_2.jpg", "hazir3_3.jpg", "tabak3.jpg"},
            {"hazir4_1.jpg", "hazir4_2.jpg", "hazir4_3.jpg", "tabak4.jpg"},
            {"hazir5_1.jpg", "hazir5_2.jpg", "hazir5_3.jpg", "tabak5.jpg"}};

    /** Credits for the coffee fortune's options, as the app prices them. */
    static final int EXTRA_COST = 5, QUICK_COST = 5, VOICE_COST = 8, QUESTION_COST = 5;

    Backend b;
    Store store;

    @Override
    public void register(Backend b) {
        this.b = b;
        this.store = b.store;

        // (the region check and the free-fortune check are CardFortunes', shared by every fortune screen)

        // --- the coffee fortune's daily limit: veri = fortunes left today ("00": the member may not send), tarih = today
        b.on("/app2/falislem.php", "fallimit3", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            if (m == null) {
                return new JSONArray();
            }
            if (m.banned) {
                return row("veri", "00", "tarih", Store.date(new Date()));
            }
            return row("veri", "" + Math.max(0, dailyLimit(m) - freeCoffeeToday(m)), "tarih", Store.date(new Date()));
        });

        // --- one ready set's cups as full addresses
        b.on("/app2/falislem.php", "hazirfincanfotosu", r -> {
            String[] set = READY_SETS[store.random.nextInt(READY_SETS.length)];
            return row("resim", readyUrl(set[0]), "resim2", readyUrl(set[1]), "resim3", readyUrl(set[2]));
        });
        b.on("/app/hazirfoto.php", "hazirfotoolustur", r -> {
            String[] set = READY_SETS[store.random.nextInt(READY_SETS.length)];
            return row("foto1", set[0], "foto2", set[1], "foto3", set[2], "tabak", set[3]);
        });

        // --- sending a coffee fortune: "1" + wait code, or 2 (form), 5 (not a cup photo), 6 (credits), 8 (photo sent before), 9 (daily limit)
        b.on("/app/falgonderSonHarmanli.php", "falgonderdo", this::sendCoffee);
        b.on("/app/falgonderSon5.php", "falgonderdo", this::sendCoffee);
        // the ready-photo coffee fortune: its extras are bought in Google Play, so no credits are spent here
        b.on("/app/falgonderSon4.php", "falgonderdo", r -> sendCoffee(r, false));

        // --- a voice fortune's photos, by the request's id

        // --- the instant fortune
        b.on("/app2/anlikfal.php", "anlikfalkrediyeterlimi", r -> {
            Store.Member m = store.seen(r.f("kullaniciadi"));
            int price = r.i("kredi", -1);
            if (m == null || price < 0) {
                return row("veri", "0");
            }
            if (!store.spendCredits(m, price)) {
                return row("veri", "2");
            }
            m.data.put("anlikhak", "" + (count(m, "anlikhak") + 1));
            return row("veri", "1");
        });
        b.on("/app2/anlikfal.php", "anlikfalyapilanislem", r -> {
            Store.Member m = store.seen(r.f("kullaniciadi"));
            if (m != null && r.f("tip").equals("ekle") && count(m, "anlikhak") > 0) {
                m.data.put("anlikhak", "" + (count(m, "anlikhak") - 1));
                Store.Fortune old = openInstant(m);
                if (old != null) {
                    old.data.put("bitti", "1");
                }
                store.addFortune(m, "anlik", r.fields, new LinkedHashMap<String, byte[]>());
            } else if (m != null && r.f("tip").equals("bitti") && openInstant(m) != null) {
                openInstant(m).data.put("bitti", "1");
            }
            return row("kapali", "0", "neden", "", "zaman", "");
        });
        // "1": the cup photo is taken into the open instant fortune (a free one opens here with sipid ucretsizfal)
        b.on("/app2/anlikfal.php", "analizandroid", r -> {
            Store.Member m = store.seen(r.f("kullaniciadi"));
            byte[] image = image(r.f("image"));
            if (m == null || image == null) {
                return "0";
            }
            Store.Fortune f = openInstant(m);
            if (f == null && r.f("sipid").equals("ucretsizfal") && store.hasFreeFortune(m, "anlikfal")) {
                Map<String, String> fields = new LinkedHashMap<>();
                fields.put("kullaniciadi", m.name);
                fields.put("sipid", r.f("sipid"));
                f = store.addFortune(m, "anlik", fields, new LinkedHashMap<String, byte[]>());
            }
            if (f == null) {
                return "0";
            }
            f.files.put("foto" + (f.files.size() + 1), image);
            return "1";
        });
        // The next line of the fortune teller's answer; [] while there is none
        b.on("/app2/anlikfal.php", "anlikfalcumle3", r -> {
            Store.Member m = store.seen(r.f("kullaniciadi"));
            Store.Fortune f = m == null ? null : openInstant(m);
            if (f == null || f.waiting()) {
                return new JSONArray();
            }
            List<String> lines = new ArrayList<>();
            for (String line : f.answer.split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
            int given = f.data.containsKey("verilen") ? Integer.parseInt(f.data.get("verilen")) : 0;
            if (given >= lines.size()) {
                return new JSONArray();
            }
            f.data.put("verilen", "" + (given + 1));
            return row("cumle", lines.get(given));
        });
        b.on("/app2/anlikfal.php", "anlikfalbedavasil", r -> {
            Store.Member m = store.seen(r.f("kullaniciadi"));
            if (m != null) {
                store.useFreeFortune(m, "anlikfal");
            }
            return "";
        });
        // The site's sample cups
        b.on("/api/image/mobileapp", r -> row("ornek_fincan_1", b.url() + "/resimler/ornekfincan/1.jpg",
                "ornek_fincan_2", b.url() + "/resimler/ornekfincan/2.jpg", "ornek_fincan_3", b.url() + "/resimler/ornekfincan/3.jpg"));

        // --- palm reading: status 1 sent, 2 refused (mesaj says why), 4 photos not palms
        b.on("/app/palmistryFortune.php", r -> {
            Store.Member m = store.seen(r.f("user"));
            if (m == null) {
                return row("status", 2, "mesaj", "El falı göndermek için üye girişi yapmalısınız.");
            }
            Map<String, byte[]> files = new LinkedHashMap<>();
            for (int n = 1; n <= 3; n++) {
                byte[] image = image(r.f("photo" + n));
                if (image == null) {
                    return row("status", 4, "mesaj", "Fotoğraflarınız el falına uygun değil.");
                }
                files.put("photo" + n, image);
            }
            if (r.f("fortuneTeller").isEmpty() || r.f("name").trim().length() < 2) {
                return row("status", 2, "mesaj", "Lütfen falcınızı seçin ve bilgilerinizi yazın.");
            }
            if (r.f("sipid").equals("ucretsizfal")) {
                if (!store.useFreeFortune(m, "ozelelfali")) {
                    return row("status", 2, "mesaj", "Ücretsiz el falı hakkınız bulunmuyor.");
                }
            } else if (r.i("credit", -1) < 0 || !store.spendCredits(m, r.i("credit", -1))) {
                return row("status", 2, "mesaj", "Krediniz bu fal için yetersiz.");
            }
            store.addFortune(m, "palm", r.fields, files);
            return row("status", 1, "mesaj", "El falınız falcınıza iletildi. Yorumunuz hazır olunca bildirim alacaksınız.");
        });
        b.on("/resimler/elfali/*", r -> photo(r.path, "palm", "photo"));

        b.on("/api/palmFortune/show", r -> {
            JSONArray list = new JSONArray();
            Store.Member m = store.seen(r.f("user"));
            if (m == null) {
                return list;
            }
            for (Store.Fortune f : store.fortunes(m, "palm")) {
                String[] parts = f.waiting() ? new String[0] : f.answer.split("\\n\\s*\\n");
                list.put(obj("id", "" + f.id, "photo1", f.id + "_1.png", "photo2", f.id + "_2.png", "photo3", f.id + "_3.png",
                        "age", field(f, "age"), "gender", field(f, "gender"), "marital_status", field(f, "marital_status"),
                        "extra_info", field(f, "extra_info"), "name", field(f, "name"), "point", data(f, "point", "0"),
                        "date_time", Store.date(f.created), "heart_line", part(parts, 0), "mind_line", part(parts, 1),
                        "fate_line", part(parts, 2), "life_line", part(parts, 3), "pointText", data(f, "pointText", ""),
                        "concluded", f.waiting() ? "0" : "1", "fortuneTeller", f.teller.isEmpty() ? field(f, "fortuneTeller") : f.teller,
                        "fortuneTellerPhoto", field(f, "fortuneTellerPhoto"), "rumuz", field(f, "rumuz"),
                        "couponDescription", "", "couponCode", ""));
            }
            return list;
        });
        b.on("/api/palmFortune/point", r -> {
            Store.Fortune f = store.fortune(r.i("id", 0));
            int point = r.i("point", 0);
            if (f == null || !f.kind.equals("palm") || f.waiting() || point < 1 || point > 5) {
                return obj("status", false, "pointText", "");
            }
            f.data.put("point", "" + point);
            f.data.put("pointText", "Yorumu " + point + " puanla değerlendirdiniz.");
            return obj("status", true, "pointText", f.data.get("pointText"));
        });
        b.on("/api/palmFortune/delete", r -> {
            Store.Fortune f = store.fortune(r.i("id", 0));
            if (f == null || !f.kind.equals("palm")) {
                return obj("status", false);
            }
            store.fortunes.remove(f.id);
            return obj("status", true);
        });
    }

    Object sendCoffee(Backend.Request r) {
        return sendCoffee(r, true);
    }

    /** credits: the options are paid with the member's credits (else the app bought them in Google Play). */
    Object sendCoffee(Backend.Request r, boolean credits) {
        Store.Member m = store.seen(r.f("kullanici"));
        if (m == null || m.banned || r.f("medenihal").isEmpty() || r.f("medenihal").equals("0")
                || r.f("cinsiyet").isEmpty() || r.i("falgonderyas", 0) < 15) {
            return "2";
        }
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (r.f("mode").equals("hazir")) {
            if (!isReady(r.f("fotoname"))) {
                return "2";
            }
        } else {
            byte[] image = image(r.f("image"));
            if (image == null) {
                return "5";
            }
            for (Store.Fortune f : store.fortunes(m, "kahve")) {
                if (f.files.containsKey("image") && java.util.Arrays.equals(f.files.get("image"), image)) {
                    return "8";
                }
            }
            files.put("image", image);
        }
        boolean extra = r.f("ekstrafal").equals("1");
        if (!extra && freeCoffeeToday(m) >= dailyLimit(m)) {
            return "9";
        }
        int cost = !credits ? 0 : (extra ? EXTRA_COST : 0) + (r.f("ikidakika").equals("1") ? QUICK_COST : 0)
                + (r.f("seslifal").equals("1") ? VOICE_COST : 0) + (r.f("soruvarmi").equals("1") ? QUESTION_COST : 0);
        if (!store.spendCredits(m, cost)) {
            return "6";
        }
        int waiting = 0;
        for (Store.Fortune f : store.fortunes(null, "kahve")) {
            if (f.waiting()) {
                waiting++;
            }
        }
        Store.Fortune f = store.addFortune(m, "kahve", r.fields, files);
        f.data.put("endpoint", r.path);
        // Wait codes as the app reads them: 6 two hours (quick), 9 rewarded video, 5..1 from 10 to 22 hours as the queue grows.
        String code = r.f("ikidakika").equals("1") ? "6" : r.f("hasRewardedVideo").equals("1") ? "9"
                : waiting < 10 ? "5" : waiting < 20 ? "4" : waiting < 50 ? "3" : waiting < 100 ? "2" : "1";
        return "1" + code;
    }

    /** Free coffee fortunes a day by the member's KFT points, the tiers the app uses when it works the limit out itself. */
    static int dailyLimit(Store.Member m) {
        int points = m.kftpuan;
        if (points >= 1 && points <= 2000) {
            return 2;
        }
        return points > 2000 && points <= 5000 ? 3 : points > 5000 && points <= 20000 ? 4 : 5;
    }

    /** The member's coffee fortunes sent today within the daily limit (not the paid extra ones). */
    int freeCoffeeToday(Store.Member m) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        int n = 0;
        for (Store.Fortune f : store.fortunes(m, "kahve")) {
            if (!f.created.before(start.getTime()) && !"1".equals(f.fields.get("ekstrafal"))) {
                n++;
            }
        }
        return n;
    }

    /** The member's instant fortune that has not ended, or null. */
    Store.Fortune openInstant(Store.Member m) {
        for (Store.Fortune f : store.fortunes(m, "anlik")) {
            if (!f.data.containsKey("bitti")) {
                return f;
            }
        }
        return null;
    }

    String readyUrl(String name) {
        return b.url() + "/resimler/hazirresimler/" + name;
    }

    static boolean isReady(String url) {
        for (String[] set : READY_SETS) {
            for (int k = 0; k < 3; k++) {
                if (url.endsWith("/hazirresimler/" + set[k])) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A stored request's photo by its address ".../<id>_<n>.png": the n-th file, or the field holding it as Base64. */
    Object photo(String path, String kind, String prefix) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        String[] idAndNumber = name.split("_");
        try {
            Store.Fortune f = store.fortune(Integer.parseInt(idAndNumber[0]));
            if (f != null && f.kind.equals(kind)) {
                byte[] image = f.files.get(prefix + idAndNumber[1]);
                image = image != null ? image : image(field(f, prefix + idAndNumber[1]));
                if (image != null) {
                    return image;
                }
            }
        } catch (RuntimeException e) {
            // not one of the stored photos' names
        }
        return Backend.PLACEHOLDER_PNG;
    }

    /** The picture in a Base64 field (Android wraps it in lines), or null when it holds no PNG or JPEG. */
    static byte[] image(String base64) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64.trim());
            boolean png = bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
            return png || jpeg ? bytes : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static int count(Store.Member m, String key) {
        try {
            return Integer.parseInt(m.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String field(Store.Fortune f, String name) {
        String v = f.fields.get(name);
        return v == null ? "" : v;
    }

    static String data(Store.Fortune f, String name, String otherwise) {
        String v = f.data.get(name);
        return v == null ? otherwise : v;
    }

    static String part(String[] parts, int k) {
        return k < parts.length ? parts[k].trim() : "";
    }

}
