/*
 * Registers request handlers on the Backend, which read and change shared Store state: the closed
 * map of kinds, the per-teller waiting lists, the broadcast map with its joined set, and the
 * fortunes themselves. register must run first, since every handler and helper reads the b and
 * store fields it sets. A send checks the member, a closed kind, the teller and the busy state
 * before it spends credits, then records the fortune with its teller and pushes a notice to that
 * teller. A teller's state is worked out again on each request from being online, the falcimusait
 * flag and any waiting voice fortune of theirs whose comma-joined islemler steps contain
 * falcibakmayabasladi and whose last step is neither aramabitirildi nor falbitirildi. Photo links
 * for uploads point back at the /resimler/seslicanli handler, which decodes the fortune's base64
 * fotoN field or returns the placeholder image.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.obj;
import static backend.Backend.row;

/**
 * Voice and live fortunes: the voice-call service's access token (/accessToken.php), whether the
 * kinds are open (/app2/genelislem.php falacikmi, hazirfoto.php seslifalacikmi), the fortune
 * tellers for them with their busy or free state (/app2/falislem.php falcilar3 for tip seslifal and
 * canlifal), sending a voice or live fortune (/app/ozelfalgonder4.php with sesli=1 or canli=1),
 * the voice fortune's call steps and photos and "tell me when the teller is free"
 * (/app/hazirfoto.php), the running live fortune (canlifalcek), the live-broadcast fortune
 * (/app/falgonderSonHarmanliLive.php) and the live broadcast itself (/api/checkLiveBroadcast,
 * /api/joinBroadcast), and the notices to a teller that a member wants a reading (/api/noti/...).
 *
 * A fortune teller is a member with data falci=1: rumuz (nickname), kredi_seslifal and
 * kredi_canlifal (prices), falcimusait=1 while free. /panel/falci makes one, /panel/kapat closes
 * a kind, /panel/yayin puts a live broadcast on or off, the way the site's panel would.
 */
public class VoiceLive implements Module {

    Backend b;
    Store store;

    @Override
    public void register(Backend b) {
        this.b = b;
        this.store = b.store;

        // GET ?identity=<member>: the token the voice-call service knows the member by.
        b.on("/accessToken.php", r -> {
            Store.Member m = store.member(r.f("identity"));
            if (m == null) {
                throw new IllegalArgumentException("no member " + r.f("identity"));
            }
            String token = "AT-" + m.id + "-" + Base64.getUrlEncoder().withoutPadding()
                    .encodeToString((m.name + ":" + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
            m.data.put("sesliToken", token);
            return token;
        });

        // --- open or closed: [{kapali, mesaj}] (bolge seslifal | canlifal) and [{kapali, neden, zaman}]

        b.on("/app2/genelislem.php", "bolge", "seslifal", this::open);
        b.on("/app2/genelislem.php", "bolge", "canlifal", this::open);
        b.on("/app/hazirfoto.php", "seslifalacikmi", r -> closed("seslifal"));

        // --- the tellers for voice and live fortunes, by price, with mesgul 0 free, 1 busy, 2 offline

        Backend.Handler tellers = r -> {
            Store.Member viewer = store.seen(r.f("kullanici"));
            JSONArray list = new JSONArray();
            for (Store.Member t : store.members()) {
                if (!isTeller(t) || viewer != null && t.blocked.contains(viewer.id)) {
                    continue;
                }
                list.put(obj("id", "" + t.id, "isim", t.get("ad"), "rumuz", nick(t),
                        "pfoto", b.url() + "/resimler/uyelerkucuk/" + t.photoName(), "aciklama", t.get("hakkinda"),
                        "kredi", "" + price(t, r.f("tip")), "puan", Accounts.average(t), "seslikayit", "0",
                        "kisanot", t.get("kisanot"), "favsayi", "0", "puangoster", t.votes.isEmpty() ? "0" : "1",
                        "fav", "0", "username", t.name, "mesgul", state(t)));
            }
            return list;
        };
        b.on("/app2/falislem.php", "tip", "seslifal", tellers);
        b.on("/app2/falislem.php", "tip", "canlifal", tellers);

        // --- sending: "1<message>[-<id>]" taken, "4<message>" teller busy, "6<message>" credits short

        Backend.Handler send = r -> {
            boolean voice = r.f("sesli").equals("1");
            String region = voice ? "seslifal" : "canlifal";
            Store.Member m = store.seen(r.f("kullanici"));
            Store.Member teller = teller(r.f("falci"));
            if (m == null) {
                return "0Fal göndermek için üye girişi yapmalısınız.";
            }
            if (store.closed.containsKey(region)) {
                return "0" + store.closed.get(region)[0];
            }
            if (teller == null) {
                return "0Lütfen bir yorumcu seçin.";
            }
            if (!r.f("mesgulolduguhalde").equals("1") && !state(teller).equals("0")) {
                return "4" + nick(teller) + " şu an meşgul. Yorumcu müsait olduğunda falınıza bakılmasını isterseniz tekrar gönderin.";
            }
            int price = r.i("kredimiktari", -1);
            if (price < 0) {
                return "0Fal ücreti okunamadı.";
            }
            if (!store.spendCredits(m, price)) {
                return "6Krediniz yetersiz. Bu fal " + price + " kredi, krediniz " + m.credits + ".";
            }
            Store.Fortune f = store.addFortune(m, voice ? "sesli" : "canli", r.fields, r.files);
            f.teller = teller.name;
            store.send(teller.name, "push", m.name + " size " + (voice ? "sesli" : "canlı") + " fal gönderdi.");
            if (voice) {
                return "1Falınız " + nick(teller) + " adlı yorumcuya iletildi, yorumcunuz sizi arayacak.-" + f.id;
            }
            return "1Falınız " + nick(teller) + " adlı yorumcuya iletildi. Yorumcu görüşmeye katıldığında bildirim alacaksınız.";
        };
        b.on("/app/ozelfalgonder4.php", "sesli", "1", send);
        b.on("/app/ozelfalgonder4.php", "canli", "1", send);

        // --- the voice fortune's steps (hazirfoto.php, kullanici = the member)

        // The member's voice fortune waiting for its call, with the teller: [{veri 1, ...}] or [{veri 0}].
        b.on("/app/hazirfoto.php", "seslifalbekleyenvarmi", r -> {
            Store.Fortune f = latest(store.member(r.f("kullanici")), "sesli");
            if (f == null) {
                return row("veri", "0");
            }
            Store.Member teller = teller(f.fields.get("falci"));
            JSONObject o = obj("veri", "1", "rumuz", f.fields.get("rumuz"), "username", teller == null ? "" : teller.name,
                    "admin", f.fields.get("falci"), "id", "" + f.id, "kredi", f.fields.get("kredimiktari"),
                    "falcifoto", f.fields.get("ffoto"));
            for (int n = 1; n <= 4; n++) {
                o.put("foto" + n, photo(f, n));
            }
            return new JSONArray().put(o);
        });

        // The photos of a voice fortune, for its call screen (falid) and its photo screen (id).
        b.on("/app/hazirfoto.php", "seslifalfalciicinfotocek", r -> photos(r.f("falid")));
        b.on("/app/hazirfoto.php", "seslifalfotocek", r -> photos(r.f("id")));

        // May the member call the teller now (id = the fortune)? veri 1 yes, -1 the teller is busy, 0 the fortune is over.
        b.on("/app/hazirfoto.php", "seslifalvarmi", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            Store.Fortune f = store.fortune(r.i("id", 0));
            if (m == null || f == null || f.member != m.id || !f.kind.equals("sesli") || !f.waiting()) {
                return row("veri", "0");
            }
            Store.Member teller = teller(f.fields.get("falci"));
            return row("veri", teller != null && state(teller).equals("0") ? "1" : "-1");
        });

        // A step of the call (tip: falcibakmayabasladi, aramabitirildi, falbitirildi, ...), kept on the fortune.
        b.on("/app/hazirfoto.php", "seslifalislemler", r -> {
            Store.Fortune f = store.fortune(r.i("falid", 0));
            Store.Member m = store.member(r.f("kullanici"));
            if (f == null || m == null || f.member != m.id) {
                return row("veri", "0");
            }
            String steps = f.data.containsKey("islemler") ? f.data.get("islemler") + "," : "";
            f.data.put("islemler", steps + r.f("tip"));
            if (!r.f("toplamsaniye").isEmpty()) {
                f.data.put("toplamsaniye", r.f("toplamsaniye"));
            }
            if (r.f("tip").equals("falbitirildi") || r.f("tip").equals("falbitmis")) {
                f.status = "finished";
            }
            return row("veri", "1");
        });

        // A question for the teller before the call, passed on to the site's support.
        b.on("/app/hazirfoto.php", "sorungonder", r -> {
            Store.Member m = store.member(r.f("kullanici"));
            if (m == null || r.f("sorun").trim().isEmpty()) {
                return row("veri", "0");
            }
            store.send("destek", "sorun", m.name + ": " + r.f("sorun"));
            return row("veri", "1");
        });

        // "Tell me when the teller is free" (falci = the teller's id, bolge = seslifal | canlifal).
        b.on("/app/hazirfoto.php", "falcibekleme", r -> {
            Store.Member m = store.member(r.f("kullanici"));
            Store.Member teller = teller(r.f("falci"));
            if (m == null || teller == null) {
                return row("kapali", "1", "neden", "Yorumcu bulunamadı.", "zaman", "");
            }
            List<String[]> list = store.waiting.get(teller.id);
            if (list == null) {
                store.waiting.put(teller.id, list = new ArrayList<>());
            }
            for (String[] w : list) {
                if (w[0].equals(m.name) && w[1].equals(r.f("bolge"))) {
                    return row("kapali", "0", "neden", "", "zaman", "");
                }
            }
            list.add(new String[]{m.name, r.f("bolge")});
            return row("kapali", "0", "neden", "", "zaman", "");
        });

        // The member's live fortune now running: its photos and details, or foto1 "0" when none.
        b.on("/app/hazirfoto.php", "canlifalcek", r -> {
            Store.Fortune f = latest(store.member(r.f("kullanici")), "canli");
            if (f == null) {
                return row("foto1", "0", "foto2", "", "foto3", "", "foto4", "", "bilgiler", "", "niyet", "", "tarih", "");
            }
            return row("foto1", photo(f, 1), "foto2", photo(f, 2), "foto3", photo(f, 3), "foto4", photo(f, 4),
                    "bilgiler", f.fields.get("bilgiler"), "niyet", f.fields.get("niyet"), "tarih", Store.date(f.created));
        });

        // A sent photo: the picture the member uploaded (base64 in fotoN).
        b.on("/resimler/seslicanli/*", r -> {
            String[] parts = r.path.substring("/resimler/seslicanli/".length()).replace(".png", "").split("_");
            Store.Fortune f = store.fortune(Integer.parseInt(parts[0]));
            String data = f == null ? null : f.fields.get("foto" + parts[1]);
            return data == null ? Backend.PLACEHOLDER_PNG : Base64.getMimeDecoder().decode(data);
        });

        // --- notices to the teller that a member chose them (JSON body: kullanici, falci_kisi, ...)

        Backend.Handler notice = r -> {
            JSONObject body = new JSONObject(new String(r.body, StandardCharsets.UTF_8));
            Store.Member teller = teller(body.optString("falci_kisi"));
            if (teller != null && store.member(body.optString("kullanici")) != null) {
                store.send(teller.name, "push", body.optString("kullanici") + " sizi "
                        + (r.path.endsWith("seslifal") ? "sesli" : "canlı") + " fal için seçti.");
            }
            return obj("status", teller != null);
        };
        b.on("/api/noti/seslifal", notice);
        b.on("/api/noti/canlifal", notice);

        // --- the live broadcast and its fortune

        // Sent while a broadcast is on: "18" taken (type 8, the broadcast's fortune), "3" no broadcast now.
        b.on("/app/falgonderSonHarmanliLive.php", "falgonderdo", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            if (m == null) {
                return "0";
            }
            if (store.broadcast == null) {
                return "3";
            }
            if (r.f("mode").equals("foto") && (r.f("image").isEmpty() || r.f("image2").isEmpty() || r.f("image3").isEmpty())) {
                return "5";
            }
            store.addFortune(m, "canliyayin", r.fields, r.files);
            return "18";
        });

        // status 1 on (join with the message as the button), 2 on and joined, 3 none now.
        b.on("/api/checkLiveBroadcast", r -> {
            Store.Member m = store.member(r.f("username"));
            Map<String, String> on = store.broadcast;
            if (on == null) {
                return obj("status", 3, "broadcastTitle", "Canlı Yayın", "broadcastImage", b.url() + "/resimler/canliyayin/yok.png",
                        "message", "Şu an canlı yayın yok. Yayın başladığında burada göreceksiniz.", "link", "", "link_type", "");
            }
            boolean joined = m != null && store.broadcastJoined.contains(m.id);
            return obj("status", joined ? 2 : 1, "broadcastTitle", on.get("title"), "broadcastImage", on.get("image"),
                    "message", joined ? "Yayına katıldınız, yayın linkinden izleyebilirsiniz." : on.get("message"),
                    "link", on.get("link"), "link_type", on.get("link_type"));
        });

        b.on("/api/joinBroadcast", r -> {
            Store.Member m = store.member(r.f("username"));
            Map<String, String> on = store.broadcast;
            if (m == null || on == null) {
                return obj("status", false, "broadcastTitle", "", "broadcastImage", "", "message", "Şu an canlı yayın yok.");
            }
            store.broadcastJoined.add(m.id);
            return obj("status", true, "broadcastTitle", on.get("title"), "broadcastImage", on.get("image"),
                    "message", "Yayına katıldınız, yayın linkinden izleyebilirsiniz.");
        });

        // --- the site's panel

        // POST /panel/falci member, rumuz, kredi (price of both kinds), musait=1|0
        b.on("/panel/falci", r -> {
            Store.Member t = store.member(r.f("member"));
            if (t == null) {
                return obj("ok", false, "error", "no member " + r.f("member"));
            }
            makeTeller(t, r.f("rumuz"), r.i("kredi", 0), r.f("musait").equals("1"));
            return obj("ok", true, "id", t.id);
        });

        // POST /panel/kapat bolge, neden, zaman (no neden opens it again)
        b.on("/panel/kapat", r -> {
            if (r.f("neden").isEmpty()) {
                store.closed.remove(r.f("bolge"));
            } else {
                store.closed.put(r.f("bolge"), new String[]{r.f("neden"), r.f("zaman")});
            }
            return obj("ok", true);
        });

        // POST /panel/yayin title, message, link, link_type (insta | youtube text), image; no title ends it
        b.on("/panel/yayin", r -> {
            if (r.f("title").isEmpty()) {
                store.broadcast = null;
                store.broadcastJoined.clear();
            } else {
                store.broadcast = new LinkedHashMap<>();
                for (String key : new String[]{"title", "message", "link", "link_type", "image"}) {
                    store.broadcast.put(key, r.f(key));
                }
            }
            return obj("ok", true);
        });
    }

    /** Makes a member a fortune teller for voice and live fortunes. */
    public static void makeTeller(Store.Member t, String nick, int price, boolean free) {
        t.data.put("falci", "1");
        t.data.put("rumuz", nick);
        t.data.put("kredi_seslifal", "" + price);
        t.data.put("kredi_canlifal", "" + price);
        t.data.put("falcimusait", free ? "1" : "0");
        t.lastSeen = new java.util.Date();
    }

    Object open(Backend.Request r) {
        String[] c = store.closed.get(r.f("bolge"));
        return row("kapali", c == null ? "0" : "1", "mesaj", c == null ? "" : c[0] + (c[1].isEmpty() ? "" : " (" + c[1] + ")"));
    }

    Object closed(String region) {
        String[] c = store.closed.get(region);
        return row("kapali", c == null ? "0" : "1", "neden", c == null ? "" : c[0], "zaman", c == null ? "" : c[1]);
    }

    static boolean isTeller(Store.Member t) {
        return t.get("falci").equals("1");
    }

    Store.Member teller(String id) {
        try {
            Store.Member t = store.member(Integer.parseInt(id.trim()));
            return t != null && isTeller(t) ? t : null;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    static String nick(Store.Member t) {
        return t.get("rumuz").isEmpty() ? t.name : t.get("rumuz");
    }

    static int price(Store.Member t, String region) {
        try {
            return Integer.parseInt(t.get("kredi_" + region));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "0" free, "1" busy (not taking readings, or on a voice call), "2" offline (not seen for 10 minutes). */
    String state(Store.Member t) {
        if (!t.online()) {
            return "2";
        }
        if (!t.get("falcimusait").equals("1")) {
            return "1";
        }
        for (Store.Fortune f : store.fortunes(null, "sesli")) {
            String steps = f.data.containsKey("islemler") ? f.data.get("islemler") : "";
            if (f.waiting() && t.name.equals(f.teller) && steps.contains("falcibakmayabasladi")
                    && !steps.endsWith("aramabitirildi") && !steps.endsWith("falbitirildi")) {
                return "1";
            }
        }
        return "0";
    }

    Store.Fortune latest(Store.Member m, String kind) {
        if (m == null) {
            return null;
        }
        for (Store.Fortune f : store.fortunes(m, kind)) {
            if (f.waiting()) {
                return f;
            }
        }
        return null;
    }

    /** Where the site shows a sent photo: a ready-made photo by name, or the uploaded one. */
    String photo(Store.Fortune f, int n) {
        if (f.fields.get("hazir") != null && f.fields.get("hazir").equals("1")) {
            return b.url() + "/resimler/hazirresimler/" + (n == 4 ? "tabak/" : "") + f.fields.get("foto" + n);
        }
        return b.url() + "/resimler/seslicanli/" + f.id + "_" + n + ".png";
    }

    Object photos(String id) {
        Store.Fortune f;
        try {
            f = store.fortune(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            f = null;
        }
        if (f == null || !(f.kind.equals("sesli") || f.kind.equals("canli"))) {
            return new JSONArray();
        }
        return row("foto1", photo(f, 1), "foto2", photo(f, 2), "foto3", photo(f, 3), "foto4", photo(f, 4),
                "bilgiler", f.fields.get("bilgiler"), "niyet", f.fields.get("niyet"));
    }
}
