/*
 * Serves the forum requests by binding handlers, each keyed on a path and an action name, in
 * register, which must run first because it sets the b and store fields that every handler and
 * helper reads. Each handler reads the request through r.f and r.i and resolves the caller through
 * store.seen. It then reads or changes the in-memory Store posts, comments, replies, wall notes
 * and member data, and answers with JSON rows built by obj, row, post and page. The lists show 20
 * rows a page, and the page count is rounded up with a minimum of 1. Routes registered through
 * once are skipped if the path already has a route with the same action name, so the stickers are
 * served by whichever module registers them first.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Backend.obj;
import static backend.Backend.row;

/**
 * The forum (/app2/paylasim.php): a section's posts, the hot lists, one post, its comments (with a
 * photo or a sticker), replies to a comment, who liked or follows, writing a post, the wall; the
 * post and comment menus (/app2/paylasimislem.php: like, follow, report, delete, block, ...),
 * deleting a reply (/app2/deletereply.php), the stickers (/app2/genelislem.php), the member's
 * private notice (/app2/uyeislem.php ozelbildirim) and who is in a post now (/app/uyeislem.php).
 * A comment tells the post's owner, its followers, the members it mentions (@name) and the writer
 * of the comment it answers through Store.notify, with the notifications tab's kinds 1 (on one's
 * post), 2 (on a followed post), 14 (a mention) and 6 (an answer to one's comment).
 */
public class Posts implements Module {

    static final int PAGE = 20;
    /** The site's stickers: id, price in credits. */
    static final String[][] STICKERS = {{"1", "0"}, {"2", "5"}, {"3", "10"}, {"4", "20"}};

    Backend b;
    Store store;

    @Override
    public void register(Backend b) {
        this.b = b;
        this.store = b.store;
        String forum = "/app2/paylasim.php";

        // --- reading: a section's posts (tip, bolge, aramaterim) or one post (id)
        b.on(forum, "paylasimgoster", r -> {
            Store.Member viewer = store.seen(r.f("kullanici"));
            if (r.fields.containsKey("id")) {
                Store.Post p = store.post(r.i("id", 0));
                if (p == null) {
                    return new JSONArray();
                }
                p.reads++;
                JSONObject o = post(p, viewer, 1, 1);
                put(o, "interaktif", "0", "begenme", has(p.likes, viewer), "kampanyavarmi", "0", "kampanyayazi", "",
                        "kampanyaid", "0", "moderator", moderator(viewer) ? "1" : "0", "suandapaydakilergoster", "0",
                        "bildirim", has(p.phoneNotices, viewer), "takipsayi", "" + p.followers.size(),
                        "paydanyasakli", has(p.blocked, viewer));
                return new JSONArray().put(o);
            }
            List<Store.Post> list = new ArrayList<>();
            String term = r.f("aramaterim").trim().toLowerCase(Locale.ROOT);
            for (Store.Post p : newest(store.posts())) {
                boolean mine = viewer != null && p.owner == viewer.id;
                boolean in;
                switch (r.f("bolge")) {
                    case "paylasimlarim":
                        in = mine && !p.published.equals("3");
                        break;
                    case "yorumlarim":
                        in = p.published.equals("1") && commented(p, viewer);
                        break;
                    default:
                        in = p.published.equals("1") && p.section.equals(r.f("tip"));
                }
                if (in && (term.isEmpty() || (p.title + " " + p.text).toLowerCase(Locale.ROOT).contains(term))) {
                    list.add(p);
                }
            }
            return page(list, viewer, r.i("sira", 1));
        });

        // The hot lists of the posts tab (tip: "" hot, sonyorum, takip, takipkisi, arkadaslar,
        // ilksiz, begendigim) and a section's "posts I follow" (bolge=takipettiklerim).
        b.on(forum, "paylasimgosterHot", r -> {
            Store.Member viewer = store.seen(r.f("kullanici"));
            String tip = r.f("bolge").equals("takipettiklerim") ? "takip" : r.f("tip");
            List<Store.Post> list = new ArrayList<>();
            for (Store.Post p : store.posts()) {
                if (!p.published.equals("1")) {
                    continue;
                }
                Store.Member owner = store.member(p.owner);
                boolean in;
                switch (tip) {
                    case "sonyorum":
                        in = !p.comments.isEmpty();
                        break;
                    case "takip":
                        in = viewer != null && p.followers.contains(viewer.id);
                        break;
                    case "takipkisi":
                        in = viewer != null && owner.followers.contains(viewer.id);
                        break;
                    case "arkadaslar":
                        in = viewer != null && owner.friends.contains(viewer.id);
                        break;
                    case "ilksiz":
                        in = p.comments.isEmpty();
                        break;
                    case "begendigim":
                        in = viewer != null && p.likes.contains(viewer.id);
                        break;
                    default:
                        in = true;
                }
                if (in) {
                    list.add(p);
                }
            }
            // newest activity (the last comment, or the post itself) first
            Collections.sort(list, (x, y) -> Long.compare(active(y), active(x)));
            return page(list, viewer, r.i("sira", 1));
        });

        // --- comments of a post, newest first, 20 a page (arama filters them)
        b.on(forum, "dertyorumlari2", r -> {
            Store.Member viewer = store.seen(r.f("kullanici"));
            Store.Post p = store.post(r.i("id", 0));
            JSONArray rows = new JSONArray();
            if (p == null) {
                return rows;
            }
            Store.Member owner = store.member(p.owner);
            boolean mayRead = !p.friendsSee.equals("1") || viewer != null && (viewer.id == p.owner || owner.friends.contains(viewer.id));
            List<Store.PostComment> list = new ArrayList<>();
            String term = r.f("arama").trim().toLowerCase(Locale.ROOT);
            for (Store.PostComment c : p.comments) {
                if (term.isEmpty() || c.text.toLowerCase(Locale.ROOT).contains(term)) {
                    list.add(0, c);
                }
            }
            int page = r.i("sira", 1), pages = Math.max(1, (list.size() + PAGE - 1) / PAGE);
            for (int k = (page - 1) * PAGE; k >= 0 && k < list.size() && k < page * PAGE; k++) {
                Store.PostComment c = list.get(k);
                Store.PostComment answered = store.comment(c.answers);
                Store.Member writer = store.member(c.writer);
                rows.put(obj("toplamsayfa", "" + pages,
                        "cevapyazilankisi", answered == null ? "" : store.member(answered.writer).name,
                        "cevapyazilanyorum", answered == null ? "" : answered.text,
                        "yorum", mayRead ? c.text : "", "cevapsayi", "" + c.replies.size(), "yorumcu", writer.name,
                        "yorumid", "" + c.id, "commentimage", mayRead ? c.image : "", "begenme", has(c.likes, viewer),
                        "sahipokudu", c.created.before(p.ownerRead) ? "1" : "0", "yeniyorum", "0", "arkaplan", "",
                        "time", "" + c.created.getTime() / 1000, "puana", "" + c.likes.size(), "cep", "1",
                        "derttarih", date(p.created), "satirsayi", "" + list.size(), "dertsahibi", owner.name,
                        "payid", "" + p.id, "pfoto", photo(writer), "yorumbilgi", mayRead ? "0" : "1", "yorumbilgi2", "0"));
            }
            if (viewer != null && viewer.id == p.owner) {
                p.ownerRead = new Date();
            }
            return rows;
        });

        // --- writing a comment (yorum; a sticker's address as the text; image = a Base64 photo)
        b.on(forum, "yorumgondergenel", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            Store.Post p = store.post(r.i("id", 0));
            String text = r.f("yorum").replace("\\\\", "\\").trim(), image = "";
            String refused = m == null ? "Yorum yazabilmek için üye girişi yapmalısınız."
                    : p == null || !p.published.equals("1") ? "Bu paylaşım yayında değil."
                    : p.blocked.contains(m.id) ? "Bu paylaşıma yorum yazmanız engellendi."
                    : p.closed.equals("1") && m.id != p.owner ? "Bu paylaşım yorumlara kapatıldı."
                    : p.friendsComment.equals("1") && m.id != p.owner && !store.member(p.owner).friends.contains(m.id)
                    ? "Bu paylaşıma yalnızca paylaşım sahibinin arkadaşları yorum yazabilir."
                    : text.isEmpty() && r.f("image").isEmpty() ? "Lütfen bir yorum yazın." : null;
            if (refused != null) {
                return row("gonderildi", "0", "gonderildimesaj", refused);
            }
            if (text.startsWith(b.url()) && text.endsWith(".gif")) {
                image = text;
                text = "";
            }
            Store.PostComment answered = store.comment(r.i("cevapyorumid", 0));
            Store.PostComment c = store.addComment(p, m, text, image, answered != null && answered.post == p.id ? answered.id : 0);
            if (!r.f("image").isEmpty()) {
                Base64.getMimeDecoder().decode(r.f("image"));
                c.image = b.url() + "/resimler/yorumlar/" + c.id + ".png";
            }
            tell(p, c, m);
            return row("gonderildi", "1", "gonderildimesaj", "okYorumunuz gönderildi.", "commentimage", c.image,
                    "tarihtam", date(c.created), "arkaplan", "", "sahip", store.member(p.owner).name, "yorumid", "" + c.id);
        });

        // --- writing a post (PaylasimYaz): sahip = the section, baslik, yorum, image when fotovar=1
        b.on(forum, "paylasimgonder", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            String text = r.f("yorum").replace("\\\\", "\\").trim(), title = r.f("baslik").replace("\\\\", "\\").trim();
            if (m == null) {
                return row("gonderildimesaj", "Paylaşım yazabilmek için üye girişi yapmalısınız.");
            }
            if (text.isEmpty() || r.f("sahip").trim().isEmpty()) {
                return row("gonderildimesaj", "Paylaşımınız gönderilemedi, lütfen bir bölüm seçip yazınızı yazın.");
            }
            Store.Post p = store.addPost(m, r.f("sahip").trim(), title, text);
            p.followers.add(m.id);
            if (r.f("fotovar").equals("1") && !r.f("image").isEmpty()) {
                Base64.getMimeDecoder().decode(r.f("image"));
                p.image = b.url() + "/resimler/paylasim/" + p.id + ".jpg";
                p.text = "[IMG]" + p.image + "[/IMG]" + p.text;
            }
            return row("gonderildimesaj", "Paylaşımınız yayınlandı.", "id", "" + p.id);
        });

        // --- who commented on a post (yasaklilar=0) or who is blocked from it (yasaklilar=1)
        b.on(forum, "payyorumculari", r -> {
            store.seen(r.f("kullanici"));
            Store.Post p = store.post(r.i("id", 0));
            Set<Integer> ids = new LinkedHashSet<>();
            if (p != null && r.f("yasaklilar").equals("1")) {
                ids.addAll(p.blocked);
            } else if (p != null) {
                for (Store.PostComment c : p.comments) {
                    ids.add(c.writer);
                }
            }
            JSONArray rows = new JSONArray();
            for (int id : ids) {
                rows.put(obj("satirsayisi", "" + ids.size(), "yorumcu", store.member(id).name, "pfoto", photo(store.member(id))));
            }
            return rows.length() == 0 ? row("satirsayisi", "0") : rows;
        });

        // --- replies to a comment, newest first
        b.on(forum, "dertyorumlari_reply", r -> {
            store.seen(r.f("kullaniciadi"));
            Store.PostComment c = store.comment(r.i("comment_id", 0));
            JSONArray rows = new JSONArray();
            if (c == null) {
                return rows;
            }
            List<Store.Reply> list = new ArrayList<>(c.replies);
            Collections.reverse(list);
            int page = r.i("sira", 1), pages = Math.max(1, (list.size() + PAGE - 1) / PAGE);
            for (int k = (page - 1) * PAGE; k >= 0 && k < list.size() && k < page * PAGE; k++) {
                Store.Reply reply = list.get(k);
                Store.Member writer = store.member(reply.writer);
                rows.put(obj("comment_id", "" + c.id, "reply_id", "" + reply.id, "comment_reply", reply.text,
                        "kullaniciadi", writer.name, "like", "0", "toplamsayfa", "" + pages,
                        "time", "" + reply.created.getTime() / 1000, "satirsayi", "" + list.size(), "isliked", "0",
                        "pfoto", photo(writer)));
            }
            return rows;
        });

        b.on(forum, "dertyorumlari_reply_ekle", r -> {
            Store.Member m = store.seen(r.f("kullaniciadi"));
            Store.PostComment c = store.comment(r.i("comment_id", 0));
            String text = r.f("comment_reply").trim();
            if (m == null) {
                return row("msg", "Cevap yazabilmek için üye girişi yapmalısınız.");
            }
            if (c == null) {
                return row("msg", "Bu yorum silinmiş.");
            }
            if (store.post(c.post).blocked.contains(m.id)) {
                return row("msg", "Bu paylaşıma yazmanız engellendi.");
            }
            if (text.isEmpty()) {
                return row("msg", "Lütfen bir cevap yazın.");
            }
            store.addReply(c, m, text);
            Store.Member writer = store.member(c.writer);
            if (writer != m) {
                store.notify(writer, m, "6", "" + c.post, text);
            }
            return row("msg", "Cevabınız gönderildi.");
        });

        // Nothing in the app likes a reply, so no reply has likers.
        b.on(forum, "dertyorumlari_reply_like", r -> row("msg", "Bu cevabı henüz kimse beğenmedi."));

        // --- who liked a post or a comment (yorumlar_id takes either id), who follows a post
        b.on(forum, "yorumlar_like", r -> {
            Store.Post p = store.post(r.i("yorumlar_id", 0));
            Store.PostComment c = store.comment(r.i("yorumlar_id", 0));
            Set<Integer> ids = p != null ? p.likes : c != null ? c.likes : new LinkedHashSet<Integer>();
            return members(ids, r.f("yorumlar_id"), r.i("sira", 1), "Henüz beğenen olmadı.");
        });

        b.on(forum, "takipedenler", r -> {
            Store.Post p = store.post(r.i("yorumlar_id", 0));
            return members(p == null ? new LinkedHashSet<Integer>() : p.followers, r.f("yorumlar_id"), r.i("sira", 1),
                    "Bu paylaşımı takip eden yok.");
        });

        // --- the wall: everyone's notes, newest first, 20 a page; one note a day for each member
        b.on(forum, "duvarcek", r -> {
            store.seen(r.f("kullanici"));
            JSONArray rows = new JSONArray();
            int page = r.i("sira", 1), pages = Math.max(1, (store.wall.size() + PAGE - 1) / PAGE);
            for (int k = (page - 1) * PAGE; k >= 0 && k < store.wall.size() && k < page * PAGE; k++) {
                Store.WallNote w = store.wall.get(k);
                rows.put(obj("gonderen", store.member(w.writer).name, "arkaplan", w.background, "mesaj", w.text,
                        "tarihtam", date(w.created), "toplamsayfa", "" + pages));
            }
            return rows;
        });

        // sonuc: 1 sent, 2 already wrote today, 0 not sent
        b.on(forum, "duvaryazigonder", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            String text = r.f("mesaj").trim();
            if (m == null || text.length() < 3 || !r.f("arkaplan").matches("not_[1-9]")) {
                return row("sonuc", "0");
            }
            for (Store.WallNote w : store.wall) {
                if (w.writer == m.id && Store.date(w.created).equals(Store.date(new Date()))) {
                    return row("sonuc", "2");
                }
            }
            store.addWallNote(m, text, r.f("arkaplan"));
            return row("sonuc", "1");
        });

        // --- the post and comment menus: islemid, grupid, id (post or comment), sahip
        b.on("/app2/paylasimislem.php", "paylasimmenuislem", r -> row("islembilgi", menu(r)));

        b.on("/app2/deletereply.php", r -> {
            Store.Member m = store.seen(r.f("kullaniciadi"));
            Store.PostComment c = store.comment(r.i("comment_id", 0));
            if (m != null && c != null) {
                for (Store.Reply reply : c.replies) {
                    if (reply.id == r.i("reply_id", 0) && (reply.writer == m.id || c.writer == m.id)) {
                        c.replies.remove(reply);
                        return row("sonuc", "1");
                    }
                }
            }
            return row("sonuc", "0");
        });

        // --- stickers (also sold in the messages): the list with what the member owns, and buying one
        once("/app2/genelislem.php", "giflistesi", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            JSONArray rows = new JSONArray();
            for (String[] s : STICKERS) {
                rows.put(obj("gifurl", b.url() + "/resimler/sticker/" + s[0] + ".gif", "kredi", s[1], "id", s[0],
                        "satinalindi", owns(m, s[0]) ? "1" : "0"));
            }
            return rows;
        });

        // veri: 1 bought with credits (kredi = the price), 2 a free one or one already owned, 3 too few credits
        once("/app2/genelislem.php", "stickersatinal", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            String[] sticker = null;
            for (String[] s : STICKERS) {
                if (s[0].equals(r.f("id"))) {
                    sticker = s;
                }
            }
            if (m == null || sticker == null) {
                return row("veri", "0", "mesaj", m == null ? "Sticker almak için üye girişi yapmalısınız." : "Bu sticker bulunamadı.", "kredi", "0");
            }
            int price = Integer.parseInt(sticker[1]);
            if (owns(m, sticker[0]) || price == 0) {
                own(m, sticker[0]);
                return row("veri", "2", "mesaj", "Sticker artık sizin, yorumlarınızda ve mesajlarınızda kullanabilirsiniz.", "kredi", "0");
            }
            if (!store.spendCredits(m, price)) {
                return row("veri", "3", "mesaj", "Krediniz yetersiz.", "kredi", "" + price);
            }
            own(m, sticker[0]);
            return row("veri", "1", "mesaj", "Sticker " + price + " kredi karşılığında alındı.", "kredi", "" + price);
        });

        // A notice the site set for the member (mesaj, baslik; cikis "1" logs them out); [] when none.
        b.on("/app2/uyeislem.php", "ozelbildirim", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            if (m == null || m.get("ozelbildirim").isEmpty()) {
                return new JSONArray();
            }
            return row("mesaj", m.get("ozelbildirim"), "baslik", m.get("ozelbildirimbaslik"), "cikis", m.get("ozelbildirimcikis"));
        });

        // Who is reading a post now: katildi 1 joins, 0 leaves; paydakiyorumcular lists them.
        b.on("/app/uyeislem.php", "paykatilma", r -> {
            Store.Member m = store.seen(r.f("user"));
            Store.Post p = store.post(r.i("id", 0));
            if (m != null && p != null && r.f("katildi").equals("1")) {
                p.present.add(m.id);
            } else if (m != null && p != null) {
                p.present.remove(m.id);
            } else if (m != null) {
                // no post named (the crash screen): the member has left whichever post they were in
                for (Store.Post any : store.posts()) {
                    any.present.remove(m.id);
                }
            }
            return row("sonuc", "1");
        });

        b.on("/app/uyeislem.php", "paydakiyorumcular", r -> {
            Store.Post p = store.post(r.i("id", 0));
            JSONArray rows = new JSONArray();
            for (int id : p == null ? new LinkedHashSet<Integer>() : p.present) {
                rows.put(obj("satirsayisi", "" + p.present.size(), "yorumcu", store.member(id).name, "pfoto", photo(store.member(id))));
            }
            return rows.length() == 0 ? row("satirsayisi", "0") : rows;
        });
    }

    /** What a menu choice does; the reply is the text the app shows. */
    String menu(Backend.Request r) {
        Store.Member m = store.seen(r.f("kullanici"));
        if (m == null) {
            return "Bu işlem için üye girişi yapmalısınız.";
        }
        String item = r.f("islemid"), group = r.f("grupid");
        int id = r.i("id", 0);
        Store.PostComment c = store.comment(id);
        Store.Post p = store.post(c != null ? c.post : id);
        if (p == null) {
            return "Bu paylaşım bulunamadı.";
        }
        boolean admin = m.id == p.owner || moderator(m);
        Store.Member named = store.member(r.f("sahip"));
        switch (group) {
            case "20":
            case "21":
                Set<Integer> likes = group.equals("21") && c != null ? c.likes : p.likes;
                if (item.equals("1")) {
                    likes.add(m.id);
                    return "Beğendiniz.";
                }
                likes.remove(m.id);
                return "Beğeniniz geri alındı.";
            case "0":
                if (item.equals("1")) {
                    p.followers.add(m.id);
                    return "Paylaşımı takip ediyorsunuz.";
                }
                p.followers.remove(m.id);
                return "Paylaşımı takip etmeyi bıraktınız.";
            case "1": {
                Store.Member owner = store.member(p.owner);
                if (item.equals("13")) {
                    owner.followers.add(m.id);
                    return owner.name + " takip ediliyor.";
                }
                owner.followers.remove(m.id);
                return owner.name + " takibini bıraktınız.";
            }
            case "7":
            case "13":
                if (group.equals("13") && c != null) {
                    return c.reporters.add(m.id) ? "Yorum şikayetiniz alındı, teşekkür ederiz." : "Bu yorumu daha önce şikayet ettiniz.";
                }
                return p.reporters.add(m.id) ? "Şikayetiniz alındı, teşekkür ederiz." : "Bu paylaşımı daha önce şikayet ettiniz.";
            case "30":
                return item.equals("31") ? "Bu paylaşımın bildirimleri kapatıldı." : "Bu paylaşımın bildirimleri açıldı.";
            case "999":
                if (item.equals("778")) {
                    p.phoneNotices.add(m.id);
                    return "Bu paylaşımın bildirimleri telefonunuza gönderilecek.";
                }
                p.phoneNotices.remove(m.id);
                return "Bu paylaşımın bildirimleri telefonunuza gönderilmeyecek.";
            case "12":
                if (c == null || c.writer != m.id) {
                    return "Bu yorumu silemezsiniz.";
                }
                p.comments.remove(c);
                return "Yorumunuz silindi.";
            default:
                break;
        }
        if (!admin) {
            return "Bu işlem için yetkiniz yok.";
        }
        switch (group) {
            case "2":
                p.closed = item.equals("3") ? "1" : "0";
                return item.equals("3") ? "Paylaşım yorumlara kapatıldı." : "Paylaşım yorumlara açıldı.";
            case "3":
                p.friendsComment = item.equals("5") ? "1" : "0";
                return item.equals("5") ? "Artık yalnızca arkadaşlarınız yorum yapabilir." : "Artık herkes yorum yapabilir.";
            case "4":
                p.friendsSee = item.equals("7") ? "1" : "0";
                return item.equals("7") ? "Yorumları artık yalnızca arkadaşlarınız görebilir." : "Yorumları artık herkes görebilir.";
            case "8":
                if (item.equals("14")) {
                    p.published = "2";
                    return "Paylaşım yayından kaldırıldı.";
                } else if (item.equals("15")) {
                    p.published = "3";
                    return "Paylaşım silindi.";
                } else if (item.equals("16")) {
                    p.published = "1";
                    return "Paylaşım yeniden yayınlandı.";
                }
                return "Paylaşım yönetici onayı bekliyor.";
            case "9":
                if (c == null) {
                    return "Bu yorum bulunamadı.";
                }
                p.comments.remove(c);
                return "Yorum silindi.";
            case "10":
            case "119":
                if (named == null || named.id == p.owner) {
                    return "Bu üye engellenemez.";
                }
                if (group.equals("119")) {
                    p.blocked.remove(named.id);
                    return named.name + " engeli kaldırıldı.";
                }
                p.blocked.add(named.id);
                return named.name + " bu paylaşımdan engellendi.";
            case "11":
                if (named == null) {
                    return "Bu üye bulunamadı.";
                }
                p.comments.removeIf(each -> each.writer == named.id);
                return named.name + " adlı üyenin bu paylaşımdaki tüm yorumları silindi.";
            case "700":
                return item.equals("720") ? "Paylaşım kategori listesine eklendi." : "Paylaşım kategori listesinden çıkarıldı.";
            default:
                return "Bu işlem yapılamadı.";
        }
    }

    /** Tells the post's owner, its followers, the members mentioned and the writer of the answered comment. */
    void tell(Store.Post p, Store.PostComment c, Store.Member from) {
        Set<Integer> told = new LinkedHashSet<>();
        told.add(from.id);
        String target = "" + p.id, text = c.text.isEmpty() ? "[FOTOĞRAF]" : c.text;
        Matcher at = Pattern.compile("@([\\p{L}\\p{N}_.]+)").matcher(c.text);
        while (at.find()) {
            Store.Member named = store.member(at.group(1));
            if (named != null && told.add(named.id)) {
                store.notify(named, from, "14", target, text);
            }
        }
        Store.PostComment answered = store.comment(c.answers);
        if (answered != null && told.add(answered.writer)) {
            store.notify(store.member(answered.writer), from, "6", target, text);
        }
        if (told.add(p.owner)) {
            store.notify(store.member(p.owner), from, "1", target, text);
        }
        for (int id : p.followers) {
            if (told.add(id)) {
                store.notify(store.member(id), from, "2", target, text);
            }
        }
    }

    JSONArray page(List<Store.Post> list, Store.Member viewer, int page) {
        int pages = Math.max(1, (list.size() + PAGE - 1) / PAGE);
        JSONArray rows = new JSONArray();
        for (int k = (page - 1) * PAGE; k >= 0 && k < list.size() && k < page * PAGE; k++) {
            rows.put(post(list.get(k), viewer, pages, list.size()));
        }
        return rows;
    }

    /** One post as the lists show it. */
    JSONObject post(Store.Post p, Store.Member viewer, int pages, int count) {
        Store.Member owner = store.member(p.owner);
        Store.PostComment last = p.comments.isEmpty() ? null : p.comments.get(p.comments.size() - 1);
        Store.Member lastWriter = last == null ? null : store.member(last.writer);
        return obj("toplamsayfa", "" + pages, "dert", p.text, "gonderen", owner.name, "yorumsayi", "" + p.comments.size(),
                "baslik", p.title, "okunma", "" + p.reads, "tip", p.section, "yildizli", "0", "yeniyorum", "0",
                "yayin", p.published, "id", "" + p.id, "puanarti", "" + p.likes.size(), "cep", "1", "tarih", date(p.created),
                "arkaplan", "", "yorum", last == null ? "" : last.text, "yorumcu", lastWriter == null ? "" : lastWriter.name,
                "pfotoy", photo(lastWriter), "arkarasi", p.closed, "yorumizin", p.friendsComment, "arkyorum", p.friendsSee,
                "takip", has(p.followers, viewer), "takipkisi", has(owner.followers, viewer), "pfoto", photo(owner),
                "satirsayisi", "" + count);
    }

    JSONArray members(Set<Integer> ids, String target, int page, String none) {
        List<Integer> list = new ArrayList<>(ids);
        Collections.reverse(list);
        JSONArray rows = new JSONArray();
        int pages = Math.max(1, (list.size() + PAGE - 1) / PAGE);
        for (int k = (page - 1) * PAGE; k >= 0 && k < list.size() && k < page * PAGE; k++) {
            Store.Member m = store.member(list.get(k));
            rows.put(obj("like_id", target + "-" + m.id, "yorumlar_id", target, "kullaniciadi", m.name,
                    "satirsayi", "" + list.size(), "toplamsayfa", "" + pages, "pfoto", photo(m), "u_id", "" + m.id));
        }
        return rows.length() == 0 ? row("msg", none) : rows;
    }

    /** Registers the route unless another area's module already serves it. */
    void once(String path, String islem, Backend.Handler h) {
        for (Backend.Route route : b.routes.getOrDefault(path, new ArrayList<Backend.Route>())) {
            if (islem.equals(route.value)) {
                return;
            }
        }
        b.on(path, islem, h);
    }

    boolean owns(Store.Member m, String sticker) {
        return m != null && (";" + m.get("stickerler") + ";").contains(";" + sticker + ";");
    }

    void own(Store.Member m, String sticker) {
        if (!owns(m, sticker)) {
            m.data.put("stickerler", m.get("stickerler").isEmpty() ? sticker : m.get("stickerler") + ";" + sticker);
        }
    }

    boolean commented(Store.Post p, Store.Member m) {
        for (Store.PostComment c : p.comments) {
            if (m != null && c.writer == m.id) {
                return true;
            }
        }
        return false;
    }

    static List<Store.Post> newest(List<Store.Post> list) {
        Collections.reverse(list);
        return list;
    }

    static long active(Store.Post p) {
        return p.comments.isEmpty() ? p.created.getTime() : p.comments.get(p.comments.size() - 1).created.getTime();
    }

    static boolean moderator(Store.Member m) {
        return m != null && m.get("moderator").equals("1");
    }

    static String has(Set<Integer> ids, Store.Member m) {
        return m != null && ids.contains(m.id) ? "1" : "0";
    }

    /** A member's small photo as the app loads it; the site's no-photo picture for none. */
    String photo(Store.Member m) {
        return b.url() + "/resimler/uyelerkucuk/" + (m == null ? "fotoyok2.png" : m.photoName());
    }

    static String date(Date d) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(d);
    }

    static void put(JSONObject o, String... keysAndValues) throws Exception {
        for (int k = 0; k + 1 < keysAndValues.length; k += 2) {
            o.put(keysAndValues[k], keysAndValues[k + 1]);
        }
    }
}
