package backend;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.obj;
import static backend.Backend.row;

/**
 * Notifications and announcements: the notifications tab (/app2/bildirimlerSon.php), deleting one
 * or all (/app2/paylasimislem.php), the unread count the notice receiver asks for and the latest
 * announcement (/app2/uyeislem.php bildirimsayiyeni, duyurubildirim), and the announcement list
 * (/app/uyeislem.php duyurular). Rows come from Store.notices, which the site's other actions fill
 * (a friend request, an accepted request here; a comment, a like or a fortune answer through
 * Store.notify), and Store.announcements (Store.announce, the site's panel).
 */
public class Notifications implements Module {

    static final int PER_PAGE = 20;

    /** The icon code (bilgiresim) the tab shows for a kind (kimlik). */
    static final Map<String, String> ICONS = new HashMap<>();

    static {
        String[][] icons = {{"1", "1"}, {"2", "4"}, {"4", "3"}, {"5", "2"}, {"11", "11"}, {"14", "14"}, {"20", "13"}, {"901", "901"}};
        for (String[] icon : icons) {
            ICONS.put(icon[0], icon[1]);
        }
    }

    Backend b;
    Store store;

    @Override
    public void register(Backend b) {
        this.b = b;
        this.store = b.store;

        // Newest first, PER_PAGE a page (?sira=N); listing marks them read.
        b.on("/app2/bildirimlerSon.php", "bildirimler", r -> {
            Store.Member me = store.seen(r.f("kullanici"));
            JSONArray rows = new JSONArray();
            if (me == null) {
                return rows;
            }
            List<Store.Notice> list = notices(me);
            int page = r.i("sira", 1), pages = Math.max(1, (list.size() + PER_PAGE - 1) / PER_PAGE);
            for (int k = (page - 1) * PER_PAGE; k >= 0 && k < list.size() && k < page * PER_PAGE; k++) {
                Store.Notice n = list.get(k);
                Store.Member from = store.member(n.from);
                String icon = ICONS.get(n.kind);
                rows.put(obj("toplamsayfa", "" + pages, "yazi", n.text, "bildirimci", sender(n),
                        "okunma", n.read ? "1" : "0", "kimlik", n.kind, "timebilgi", Store.date(n.created),
                        "bildirimid", "" + n.id, "id", n.target, "time", "" + n.created.getTime() / 1000,
                        "pfoto", b.url() + "/resimler/uyelerkucuk/" + (from == null ? "fotoyok2.png" : from.photoName()),
                        "bilgiresim", icon == null ? "0" : icon, "onizleme", ""));
                n.read = true;
            }
            return rows;
        });

        // id = the row's id as the tab has it (what it opens); bildirimsiltum deletes them all.
        b.on("/app2/paylasimislem.php", "bildirimsil", r -> {
            Store.Member me = store.seen(r.f("kullanici"));
            for (Store.Notice n : notices(me)) {
                if (n.target.equals(r.f("id"))) {
                    store.notices.remove(n);
                }
            }
            return row("islembilgi", "Bildirim silindi.");
        });

        b.on("/app2/paylasimislem.php", "bildirimsiltum", r -> {
            store.notices.removeAll(notices(store.seen(r.f("kullanici"))));
            return row("islembilgi", "Tüm bildirimleriniz silindi.");
        });

        // The unread count (tip "normal": the newest unread one for a system notification; "toplam":
        // also the total for the tab's badge); bildirimsayi "bos" when none is unread.
        b.on("/app2/uyeislem.php", "bildirimsayiyeni", r -> {
            List<Store.Notice> unread = new ArrayList<>();
            for (Store.Notice n : notices(store.seen(r.f("kullaniciadi")))) {
                if (!n.read) {
                    unread.add(n);
                }
            }
            if (unread.isEmpty()) {
                return row("bildirimsayi", "bos", "bildirimtoplam", "0", "mesaj", "", "kimlik", "", "bildirimid", "");
            }
            Store.Notice n = unread.get(0);
            return row("bildirimsayi", "" + unread.size(), "bildirimtoplam", "" + unread.size(),
                    "mesaj", sender(n) + " " + n.text, "kimlik", n.kind, "bildirimid", n.target);
        });

        b.on("/app2/uyeislem.php", "duyurubildirim", r -> {
            if (store.announcements.isEmpty()) {
                return row("duyuru", "", "baslik", "", "duyuruid", "0");
            }
            Store.Announcement a = store.announcements.get(store.announcements.size() - 1);
            return row("duyuru", a.text, "baslik", a.title, "duyuruid", "" + a.id);
        });

        // Newest first, PER_PAGE a page (?sira=N, user); is=okunduyap with id marks one read.
        b.on("/app/uyeislem.php", "duyurular", r -> {
            Store.Member me = store.seen(r.f("user"));
            if (r.f("is").equals("okunduyap")) {
                for (Store.Announcement a : store.announcements) {
                    if (me != null && ("" + a.id).equals(r.f("id"))) {
                        a.readBy.add(me.id);
                    }
                }
                return row("sonuc", "1");
            }
            JSONArray rows = new JSONArray();
            List<Store.Announcement> list = new ArrayList<>(store.announcements);
            java.util.Collections.reverse(list);
            int page = r.i("sira", 1), pages = Math.max(1, (list.size() + PER_PAGE - 1) / PER_PAGE);
            for (int k = (page - 1) * PER_PAGE; k >= 0 && k < list.size() && k < page * PER_PAGE; k++) {
                Store.Announcement a = list.get(k);
                rows.put(obj("gonderen", a.sender, "duyuru", a.text, "id", "" + a.id,
                        "tarih", Store.date(a.created), "toplamsayfa", "" + pages));
            }
            return rows;
        });
    }

    /** The member's notifications, newest first (none for no member). */
    List<Store.Notice> notices(Store.Member me) {
        List<Store.Notice> list = new ArrayList<>();
        for (Store.Notice n : store.notices) {
            if (me != null && n.member == me.id) {
                list.add(0, n);
            }
        }
        return list;
    }

    String sender(Store.Notice n) {
        Store.Member from = store.member(n.from);
        return from == null ? "Derya Abla" : from.name;
    }
}
