package backend;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Backend.obj;
import static backend.Backend.row;

/**
 * Private messages and friends: the conversation list and one conversation
 * (/app2/mesajlaryeni2.php), sending a text or photo message (/app2/paylasim.php
 * mesajgondergenel3; photos served back under /resimler/mesajlar/), the new-message count
 * (/json2.php mesajsayi2), the friend lists (/app2/arkadaslar2.php) and the friend, block, delete
 * and report actions (/app2/uyeislem.php, answering [{bilgi}]). The live chat events go through
 * ChatSocket, not here.
 */
public class Messages implements Module {

    static final int PER_PAGE = 20;

    Backend b;
    Store store;

    @Override
    public void register(Backend b) {
        this.b = b;
        this.store = b.store;

        // --- conversations: [{kisi, mesaj, songonderen, okunma, pfoto, messageimage, time, engel}], newest first

        b.on("/app2/mesajlaryeni2.php", "mesajlar", r -> {
            Store.Member me = store.seen(r.f("kullaniciadi"));
            JSONArray rows = new JSONArray();
            if (me == null) {
                return rows;
            }
            Map<Integer, Store.Message> last = new LinkedHashMap<>();
            for (Store.Message m : visible(me)) {
                last.put(m.from == me.id ? m.to : m.from, m);
            }
            List<Store.Message> list = new ArrayList<>(last.values());
            list.sort((x, y) -> y.sent.compareTo(x.sent));
            for (Store.Message m : list) {
                Store.Member other = store.member(m.from == me.id ? m.to : m.from);
                rows.put(obj("kisi", other.name, "mesaj", m.text, "songonderen", store.member(m.from).name,
                        "okunma", m.read ? "1" : "0", "pfoto", other.photoName(), "messageimage", image(m),
                        "time", "" + seconds(m), "engel", me.blocked.contains(other.id) ? "1" : "0"));
            }
            return rows;
        });

        // One conversation, newest first, PER_PAGE a page (?sira=N); reading it marks the other's messages read.
        b.on("/app2/mesajlaryeni2.php", "mesajoku", r -> {
            Store.Member me = store.seen(r.f("kullaniciadi")), other = store.member(r.f("kisi"));
            JSONArray rows = new JSONArray();
            if (me == null || other == null) {
                return rows;
            }
            List<Store.Message> list = new ArrayList<>();
            for (Store.Message m : visible(me)) {
                if (m.from == other.id || m.to == other.id) {
                    list.add(0, m);
                }
            }
            int page = r.i("sira", 1), pages = Math.max(1, (list.size() + PER_PAGE - 1) / PER_PAGE);
            for (int k = (page - 1) * PER_PAGE; k >= 0 && k < list.size() && k < page * PER_PAGE; k++) {
                Store.Message m = list.get(k);
                rows.put(obj("okunma", m.read ? "1" : "0", "gonderen", store.member(m.from).name,
                        "alan", store.member(m.to).name, "id", "" + m.id, "limit", "" + PER_PAGE,
                        "messageimage", image(m), "mesaj", m.text, "pfoto", other.photoName(),
                        "toplamsayfa", "" + pages, "tarih", new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(m.sent),
                        "time", "" + seconds(m), "satirsayi", "" + list.size()));
            }
            markRead(me, other);
            return rows;
        });

        b.on("/app2/mesajlaryeni2.php", "okunduyap", r -> {
            Store.Member me = store.seen(r.f("kullaniciadi")), other = store.member(r.f("kisi"));
            if (me != null && other != null) {
                markRead(me, other);
            }
            return row("sonuc", "1");
        });

        // Sending (sahip = the receiver, yorum = the text, mesajfoto = a Base64 photo or "");
        // gonderildimesaj "ok" + the receiver's name when sent, else the reason.
        b.on("/app2/paylasim.php", "mesajgondergenel3", r -> {
            Store.Member from = store.seen(r.f("kullanici")), to = store.member(r.f("sahip"));
            String refused = from == null ? "Mesaj göndermek için üye girişi yapmalısınız."
                    : to == null || to == from ? "Böyle bir üye bulunamadı."
                    : to.blocked.contains(from.id) || from.blocked.contains(to.id) ? "Bu üyeye mesaj gönderemezsiniz."
                    : !acceptsMessages(to, from) ? to.name + " yalnızca arkadaşlarından mesaj alıyor."
                    : r.f("yorum").trim().isEmpty() && r.f("mesajfoto").trim().isEmpty() ? "Boş mesaj gönderemezsiniz." : null;
            if (refused == null && !r.f("kredi").isEmpty() && !store.spendCredits(from, 1)) {
                refused = "Krediniz yetersiz.";
            }
            if (refused != null) {
                return row("gonderildi", "0", "messageimage", "", "gonderildimesaj", refused);
            }
            byte[] photo = r.f("mesajfoto").trim().isEmpty() ? null : Base64.getMimeDecoder().decode(r.f("mesajfoto").trim());
            Store.Message m = store.addMessage(from, to, r.f("yorum"), photo);
            return row("gonderildi", "1", "messageimage", image(m), "gonderildimesaj", "ok" + to.name);
        });

        // A message's photo: /resimler/mesajlar/<id>.png
        b.on("/resimler/mesajlar/*", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".png", "");
            for (Store.Message m : store.messages) {
                if (("" + m.id).equals(name) && m.photo != null) {
                    return m.photo;
                }
            }
            return Backend.PLACEHOLDER_PNG;
        });

        // New messages for the menu and the message notice: [{mesajsayi ("bos" for none), gonderen}]
        b.on("/json2.php", "mesajsayi2", r -> {
            Store.Member me = store.seen(r.f("kullaniciadi"));
            int count = 0;
            String sender = "";
            if (me != null) {
                for (Store.Message m : visible(me)) {
                    if (m.to == me.id && !m.read) {
                        count++;
                        sender = store.member(m.from).name;
                    }
                }
            }
            return row("mesajsayi", count == 0 ? "bos" : "" + count, "gonderen", sender);
        });

        // --- message actions (ProfilVeriDuzeltAsync: the named fields, kullanici, token)

        b.on("/app2/uyeislem.php", "tekmesajsil", r -> {
            Store.Member me = store.seen(r.f("kullanici"));
            for (Store.Message m : store.messages) {
                if (me != null && ("" + m.id).equals(r.f("id"))) {
                    m.deletedByFrom |= m.from == me.id;
                    m.deletedByTo |= m.to == me.id;
                }
            }
            return row("bilgi", "Mesaj silindi.");
        });

        b.on("/app2/uyeislem.php", "mesajsikayet", r -> {
            Store.Member me = store.seen(r.f("kullanici")), t = store.member(r.f("alan"));
            if (me == null || t == null) {
                return row("bilgi", "Bu işlem için üye girişi yapmalısınız.");
            }
            String text = "";
            for (Store.Message m : store.messages) {
                if (("" + m.id).equals(r.f("id"))) {
                    text = m.text;
                }
            }
            store.send("sikayet", "sikayet", me.name + " şikayet etti: " + t.name + " mesaj " + r.f("id") + ": " + text);
            return row("bilgi", "Şikayetiniz bize ulaştı, incelenecek.");
        });

        // --- friends

        b.on("/app2/uyeislem.php", "engel", r -> friendAction(r, "veri", (me, t) -> {
            me.blocked.add(t.id);
            unfriend(me, t);
            return t.name + " engellendi.";
        }));

        b.on("/app2/uyeislem.php", "engelkaldir", r -> friendAction(r, "arkadas", (me, t) ->
                me.blocked.remove(t.id) ? t.name + " üyesinin engeli kaldırıldı." : t.name + " engelli değil."));

        b.on("/app2/uyeislem.php", "arkekle", r -> friendAction(r, "arkadas", (me, t) -> {
            if (me.friends.contains(t.id)) {
                return t.name + " ile zaten arkadaşsınız.";
            }
            if (me.blocked.contains(t.id) || t.blocked.contains(me.id)) {
                return "Bu üyeye arkadaşlık isteği gönderemezsiniz.";
            }
            if (me.requests.contains(t.id)) {
                return befriend(me, t);
            }
            if (t.requests.contains(me.id)) {
                return "Arkadaşlık isteğiniz zaten gönderildi.";
            }
            if (t.get("arkistekbilgi").equals("0")) {
                return t.name + " arkadaşlık isteği kabul etmiyor.";
            }
            t.requests.add(me.id);
            store.notify(t, me, "5", me.name, "size arkadaşlık isteği gönderdi.");
            return "Arkadaşlık isteğiniz " + t.name + " üyesine gönderildi.";
        }));

        b.on("/app2/uyeislem.php", "arkonay", r -> friendAction(r, "arkadas", (me, t) ->
                me.requests.contains(t.id) ? befriend(me, t) : t.name + " üyesinden bekleyen bir istek yok."));

        Backend.Handler decline = r -> friendAction(r, r.f("islem").equals("arklistedencikar") ? "veri" : "arkadas", (me, t) ->
                me.requests.remove(t.id) ? t.name + " üyesinin isteği listeden çıkarıldı." : t.name + " üyesinden bekleyen bir istek yok.");
        b.on("/app2/uyeislem.php", "arkonaysimdidegil", decline);
        b.on("/app2/uyeislem.php", "arklistedencikar", decline);

        // Ends a friendship, or takes back a request not yet answered.
        b.on("/app2/uyeislem.php", "arkcikar", r -> friendAction(r, "arkadas", (me, t) -> {
            if (me.friends.contains(t.id)) {
                unfriend(me, t);
                return t.name + " arkadaş listenizden çıkarıldı.";
            }
            return t.requests.remove(me.id) ? t.name + " üyesine gönderdiğiniz istek iptal edildi." : t.name + " ile arkadaş değilsiniz.";
        }));

        // The friend lists, PER_PAGE a page (?sira=N; kullanici = the member; islem = the list)
        for (String list : new String[]{"arkadaslar", "onaybekleyenler2", "istekgonderdiklerim", "takip", "takipbeni", "engelliler"}) {
            b.on("/app2/arkadaslar2.php", list, r -> friendList(r, list));
        }
    }

    /** The member's messages that they haven't deleted, oldest first. */
    List<Store.Message> visible(Store.Member me) {
        List<Store.Message> list = new ArrayList<>();
        for (Store.Message m : store.messages) {
            if (m.from == me.id && !m.deletedByFrom || m.to == me.id && !m.deletedByTo) {
                list.add(m);
            }
        }
        return list;
    }

    void markRead(Store.Member me, Store.Member other) {
        for (Store.Message m : store.messages) {
            if (m.to == me.id && m.from == other.id) {
                m.read = true;
            }
        }
    }

    /** The "cevrimici" setting as uyebilgi reports it: "0" everyone, "1" friends only, else no one. */
    static boolean acceptsMessages(Store.Member to, Store.Member from) {
        String setting = to.get("cevrimici");
        return setting.equals("0") || setting.equals("1") && to.friends.contains(from.id);
    }

    String image(Store.Message m) {
        return m.photo == null ? "" : b.url() + "/resimler/mesajlar/" + m.id + ".png";
    }

    static long seconds(Store.Message m) {
        return m.sent.getTime() / 1000;
    }

    interface FriendStep {
        String apply(Store.Member me, Store.Member other);
    }

    /** [{bilgi}] for an action of the member (kullanici) on another member named in the field. */
    Object friendAction(Backend.Request r, String field, FriendStep step) {
        Store.Member me = store.seen(r.f("kullanici")), t = store.member(r.f(field));
        if (me == null) {
            return row("bilgi", "Bu işlem için üye girişi yapmalısınız.");
        }
        if (t == null || t == me) {
            return row("bilgi", "Böyle bir üye bulunamadı.");
        }
        return row("bilgi", step.apply(me, t));
    }

    String befriend(Store.Member me, Store.Member t) {
        me.requests.remove(t.id);
        t.requests.remove(me.id);
        me.friends.add(t.id);
        t.friends.add(me.id);
        store.notify(t, me, "4", me.name, "arkadaşlık isteğinizi kabul etti.");
        return t.name + " ile artık arkadaşsınız.";
    }

    static void unfriend(Store.Member me, Store.Member t) {
        me.friends.remove(t.id);
        t.friends.remove(me.id);
        me.requests.remove(t.id);
        t.requests.remove(me.id);
    }

    Object friendList(Backend.Request r, String list) {
        Store.Member me = store.seen(r.f("kullanici"));
        JSONArray rows = new JSONArray();
        if (me == null) {
            return rows;
        }
        List<Store.Member> members = new ArrayList<>();
        for (Store.Member m : store.members()) {
            boolean in;
            switch (list) {
                case "onaybekleyenler2":
                    in = me.requests.contains(m.id);
                    break;
                case "istekgonderdiklerim":
                    in = m.requests.contains(me.id);
                    break;
                case "takip":
                    in = m.followers.contains(me.id);
                    break;
                case "takipbeni":
                    in = me.followers.contains(m.id);
                    break;
                case "engelliler":
                    in = me.blocked.contains(m.id);
                    break;
                default:
                    in = me.friends.contains(m.id);
            }
            if (in) {
                members.add(m);
            }
        }
        members.sort((x, y) -> x.name.compareToIgnoreCase(y.name));
        int page = r.i("sira", 1), pages = Math.max(1, (members.size() + PER_PAGE - 1) / PER_PAGE);
        for (int k = (page - 1) * PER_PAGE; k >= 0 && k < members.size() && k < page * PER_PAGE; k++) {
            Store.Member m = members.get(k);
            String photo = b.url() + "/resimler/uyelerkucuk/" + m.photoName();
            if (list.equals("engelliler")) {
                rows.put(obj("toplamsayfa", "" + pages, "arkyaz", m.name, "satirsayisi", "" + members.size(),
                        "pfoto", photo, "id", "" + m.id, "online", m.online() ? "1" : "0"));
                continue;
            }
            // eklemeveri: "2" friends, "1" asks to be my friend, "0" my request waits for them
            String state = me.friends.contains(m.id) ? "2" : me.requests.contains(m.id) ? "1" : m.requests.contains(me.id) ? "0" : "";
            String info = state.equals("2") ? "Arkadaşınız" : state.equals("1") ? "Onayınızı bekliyor" : state.equals("0") ? "Onay bekleniyor" : "";
            rows.put(obj("toplamsayfa", "" + pages, "arkyaz", m.name, "satirsayisi", "" + members.size(),
                    "pfoto", photo, "id", "" + m.id, "online", m.online() ? "1" : "0",
                    "ekleyen", state.equals("1") ? m.name : state.equals("0") ? me.name : "",
                    "eklemebilgi", info, "eklemeveri", state, "onaybekleyen", state.equals("1") ? "1" : "0",
                    "arkistekbilgi", me.get("arkistekbilgi").equals("0") ? "1" : "0"));
        }
        return rows;
    }
}
