package backend;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static backend.Backend.obj;
import static backend.Backend.row;

/**
 * The store and the member's credits: the balance (kredicek), the site's settings the hub loads
 * (ayarlar: coupon, campaigns, store message, screen titles, games), crediting a store purchase
 * (krediyukleson), the gift wheel's percent gift and the member's single campaign
 * (yuzdelihediyekrediislem), the credit history (kredigecmisifull, kredigecmisi), leaving the store
 * without buying (kredialmadi), the phone gift (onaykodugonder, krediyukle2), all on
 * /app2/genelislem.php; rewarded ads (/api/ads/check), the no-ads subscription
 * (/api/addFreeSubscription) and the New Year gift (/api/newyear...).
 *
 * The site's admin sets campaigns and gifts in store.settings (keys as ayarlar sends them, plus
 * kampanyanormalkredi/kampanyalikredi for the member's campaign, yeniyilkredi, reklamkredi); a fresh
 * server has none. Credits come only from a purchase order the store sends once, a gift the
 * settings allow, or the phone gift once the phone is verified. /api/ads/add is not served: the ad
 * stand-ins never show a rewarded video, so the site has no watched ad to credit.
 */
public class Shop implements Module {

    static final String G = "/app2/genelislem.php";
    /** The store's credit packs (the store's product ids are these with "kredi" or "krediy50"). */
    static final List<Integer> PACKS = Arrays.asList(5, 10, 20, 50, 100, 250, 500, 1000);
    /** The credits a verified phone brings once. */
    static final int PHONE_GIFT = 5;
    /** The settings the hub loads (ayarlar), by the names it reads them under. */
    static final String[] SETTINGS = {"kuponaktif", "kuponlink", "tekkampanyakredi", "tekkampanyaid",
            "tekkampanyamesaj", "indirimkredi", "genelkampanya", "genelkampanyaid", "genelkampanyamesaj",
            "magazamesaj", "magazayagmur", "yeniyil", "slotgameflash", "ozelruyabaslik", "ozelyildizbaslik",
            "ozelaskbaslik", "ozeltarotbaslik", "ozelkatinabaslik", "seslifalbaslik", "anlikfalbaslik",
            "elfalibaslik", "kahvefalibaslik", "canlifalbaslik", "elitfalbaslik", "canliyayinyazi", "elfalivideo"};

    Store store;

    @Override
    public void register(Backend b) {
        store = b.store;

        b.on(G, "kredicek", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            return m == null ? new JSONArray() : row("kredi", "" + m.credits);
        });

        // The site's settings; yayinvar is 1 while a live broadcast is on; the slot game is open unless
        // the admin set "slotgame" (to "" for maintenance).
        b.on(G, "ayarlar", r -> {
            store.seen(r.f("kullanici"));
            JSONArray reply = row();
            for (String key : SETTINGS) {
                reply.getJSONObject(0).put(key, store.setting(key));
            }
            reply.getJSONObject(0).put("yayinvar", store.broadcast != null ? "1" : "0");
            reply.getJSONObject(0).put("slotgame", store.settings.containsKey("slotgame") ? store.setting("slotgame") : "1");
            return reply;
        });

        // A purchase the store has consumed: credited once per order id; kredi is the pack's count
        // (or the member's campaign credit), a valid percent gift adds its share.
        b.on(G, "krediyukleson", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            if (m == null) {
                return purchase("0", 0, "Kredi yüklemek için üye girişi yapmalısınız.");
            }
            String order = r.f("orderid").trim();
            for (Store.Record done : store.allRecords("kredi")) {
                if (order.startsWith("GPA") && done.get("sipid").equals(order)) {
                    return purchase("0", m.credits, "Bu sipariş daha önce yüklendi.");
                }
            }
            int credit;
            try {
                credit = Math.round(Float.parseFloat(r.f("kredi")));
            } catch (NumberFormatException e) {
                credit = 0;
            }
            boolean campaign = r.f("kampanyalikredialdi").equals("1");
            boolean valid = campaign ? campaignOpen(m) && credit == number(store.setting("kampanyalikredi"))
                    : PACKS.contains(credit);
            if (!order.startsWith("GPA") || !valid) {
                return purchase("0", m.credits, "Siparişiniz doğrulanamadı. Bir sorun varsa bizimle iletişime geçin.");
            }
            int extra = 0;
            Store.Record gift = activeGift(m);
            if (r.f("hediyevar").equals("1") && gift != null
                    && (r.f("hediyeid").isEmpty() || r.f("hediyeid").equals("" + gift.id))) {
                extra = credit * number(gift.get("yuzde")) / 100;
                gift.fields.put("kullanildi", "1");
            }
            store.addCredits(m, credit + extra);
            store.addRecord(m, "kredi", "baslik", (credit + extra) + " Kredi Satın Alındı", "sipid", order,
                    "inbound", "1", "kampanya", campaign ? "1" : "0");
            JSONArray done = purchase("1", m.credits, (extra > 0 ? credit + " kredi ve %" + gift.get("yuzde") + " hediyeyle " + extra + " kredi"
                    : credit + " kredi") + " hesabınıza yüklendi. Toplam krediniz: " + m.credits);
            // A badge the site gave the member (data "rozet", an image under /resimler/userbadges/) comes with it.
            if (!m.get("rozet").isEmpty()) {
                done.getJSONObject(0).put("isUpdated", "1").put("badge", m.get("rozet"));
            }
            return done;
        });

        // hediyeyuzdelikredisivarmi: veri 1 an open gift, 0 the wheel may be spun (once), -1 neither;
        // normalkredi/kampanyalikredi the member's campaign until it is bought.
        // hediyeyuzdelikrediekle: the wheel's percent (1-20) for timeout seconds (at most an hour).
        b.on(G, "yuzdelihediyekrediislem", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            if (r.f("bolge").equals("hediyeyuzdelikrediekle")) {
                if (m == null || !store.records(m, "hediyecark").isEmpty()) {
                    return row("veri", "0");
                }
                int percent = Math.max(1, Math.min(20, r.i("yuzde", 0)));
                int seconds = Math.max(1, Math.min(3600, r.i("timeout", 3600)));
                store.addRecord(m, "hediyecark", "yuzde", "" + percent,
                        "bitis", "" + (System.currentTimeMillis() + seconds * 1000L), "kullanildi", "0");
                return row("veri", "1");
            }
            if (m == null) {
                return row("veri", "-1", "normalkredi", "0", "kampanyalikredi", "0", "timeout", "0", "yuzde", "0", "id", "0");
            }
            Store.Record gift = activeGift(m);
            boolean campaign = campaignOpen(m);
            return row("veri", gift != null ? "1" : store.records(m, "hediyecark").isEmpty() ? "0" : "-1",
                    "normalkredi", campaign ? store.setting("kampanyanormalkredi") : "0",
                    "kampanyalikredi", campaign ? store.setting("kampanyalikredi") : "0",
                    "timeout", gift == null ? "0" : "" + (Long.parseLong(gift.get("bitis")) - System.currentTimeMillis()) / 1000,
                    "yuzde", gift == null ? "0" : gift.get("yuzde"), "id", gift == null ? "0" : "" + gift.id);
        });

        // The store's history tab: all of the member's credit records, 20 a page.
        b.on(G, "kredigecmisifull", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            JSONArray rows = new JSONArray();
            if (m == null) {
                return rows;
            }
            List<Store.Record> list = history(m, r.f("bolge"));
            int pages = pages(list.size(), 20);
            for (Store.Record h : page(list, r.i("sira", 1), 20)) {
                rows.put(obj("baslik", h.get("baslik"), "id", "" + h.id, "tarih", Store.date(h.created),
                        "sipid", h.get("sipid"), "time", "" + h.created.getTime() / 1000, "inbound", h.get("inbound"),
                        "toplamsayfa", "" + pages));
            }
            return rows;
        });

        // The credit history screen: bolge satinalma (bought) or harcama (spent), 20 a page.
        b.on(G, "kredigecmisi", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            JSONArray rows = new JSONArray();
            if (m == null) {
                return rows;
            }
            List<Store.Record> list = history(m, r.f("bolge"));
            int pages = pages(list.size(), 20);
            for (Store.Record h : page(list, r.i("sira", 1), 20)) {
                rows.put(obj("baslik", h.get("baslik"), "aciklama", Store.date(h.created)
                        + (h.get("sipid").isEmpty() ? "" : " - " + h.get("sipid")), "id", "" + h.id, "toplamsayfa", "" + pages));
            }
            return rows;
        });

        b.on(G, "kredialmadi", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            if (m != null) {
                store.addRecord(m, "magazacikis", "sontiklama", r.f("sontiklama"), "carkcevirdi", r.f("carkcevirdi"));
            }
            return row("veri", m == null ? "0" : "1");
        });

        // The store asks the site to text the code that cepnokayit gave for the member's phone.
        b.on(G, "onaykodugonder", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            if (m == null || m.get("onaykod").isEmpty() || !m.get("onaykod").equals(r.f("kod"))) {
                return row("veri", "0");
            }
            store.send(Accounts.phone(r.f("tel")), "sms", "Onay kodunuz: " + r.f("kod"));
            return row("veri", "1");
        });

        // The phone gift: once, after the phone is verified.
        b.on(G, "krediyukle2", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            if (m == null || !m.phoneVerified || !store.records(m, "telefonhediye").isEmpty()) {
                return row("veri", "0", "kredi", m == null ? "0" : "" + m.credits);
            }
            store.addCredits(m, PHONE_GIFT);
            store.addRecord(m, "telefonhediye");
            store.addRecord(m, "kredi", "baslik", PHONE_GIFT + " Kredi Telefon Onayı Hediyesi", "sipid", "", "inbound", "1");
            return row("veri", "1", "kredi", "" + m.credits);
        });

        // Rewarded ads are offered while the site pays for a watched video and the member has ads.
        b.on("/api/ads/check", r -> {
            Store.Member m = store.seen(r.f("username"));
            int reward = number(store.setting("reklamkredi"));
            return obj("show_ads", m != null && reward > 0 && store.records(m, "reklamsiz").isEmpty(), "credit", reward);
        });

        b.on("/api/addFreeSubscription", r -> {
            Store.Member m = store.seen(r.f("user"));
            if (m == null || r.f("purchase_id").trim().isEmpty()) {
                return obj("status", false);
            }
            if (store.records(m, "reklamsiz").isEmpty()) {
                store.addRecord(m, "reklamsiz", "purchase_id", r.f("purchase_id"), "device", r.f("device"));
            }
            return obj("status", true);
        });

        // The New Year gift: while the admin runs it (yeniyil "1", yeniyilkredi credits), once a member.
        b.on("/api/newyear/check", r -> obj("status", newYearGift(store.seen(r.f("username")))));
        b.on("/api/newyear", r -> {
            Store.Member m = store.seen(r.f("username"));
            if (!newYearGift(m)) {
                return obj("credit", 0, "message", m == null ? "Hediyeni almak için üye girişi yapmalısın."
                        : "Yılbaşı hediyeni daha önce aldın ya da kampanya sona erdi.");
            }
            int credit = number(store.setting("yeniyilkredi"));
            store.addCredits(m, credit);
            store.addRecord(m, "yeniyilhediye");
            store.addRecord(m, "kredi", "baslik", credit + " Kredi Yılbaşı Hediyesi", "sipid", "", "inbound", "1");
            return obj("credit", credit, "message", credit + " kredi yılbaşı hediyen hesabına yüklendi. Mutlu yıllar!");
        });
    }

    static JSONArray purchase(String result, int credits, String message) {
        return row("veri", result, "kredi", "" + credits, "mesaj", message, "isUpdated", "0", "badge", "");
    }

    /** The member's wheel gift while it is unused and not expired, or null. */
    Store.Record activeGift(Store.Member m) {
        for (Store.Record gift : store.records(m, "hediyecark")) {
            if (!gift.get("kullanildi").equals("1") && Long.parseLong(gift.get("bitis")) > System.currentTimeMillis()) {
                return gift;
            }
        }
        return null;
    }

    /** The admin's campaign (buy kampanyanormalkredi's pack, get kampanyalikredi) until the member bought it. */
    boolean campaignOpen(Store.Member m) {
        if (number(store.setting("kampanyanormalkredi")) <= 0 || number(store.setting("kampanyalikredi")) <= 0) {
            return false;
        }
        for (Store.Record h : store.records(m, "kredi")) {
            if (h.get("kampanya").equals("1")) {
                return false;
            }
        }
        return true;
    }

    boolean newYearGift(Store.Member m) {
        return m != null && store.setting("yeniyil").equals("1") && number(store.setting("yeniyilkredi")) > 0
                && store.records(m, "yeniyilhediye").isEmpty();
    }

    /** The member's credit records; satinalma only those in, harcama only those out. */
    List<Store.Record> history(Store.Member m, String region) {
        List<Store.Record> list = new ArrayList<>();
        for (Store.Record h : store.records(m, "kredi")) {
            if (region.equals("satinalma") && !h.get("inbound").equals("1") || region.equals("harcama") && h.get("inbound").equals("1")) {
                continue;
            }
            list.add(h);
        }
        return list;
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int pages(int count, int perPage) {
        return Math.max(1, (count + perPage - 1) / perPage);
    }

    static <T> List<T> page(List<T> list, int page, int perPage) {
        int from = Math.max(0, (page - 1) * perPage);
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + perPage));
    }
}
