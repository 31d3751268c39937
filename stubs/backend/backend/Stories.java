package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static backend.Backend.obj;
import static backend.Backend.row;

/**
 * Stories and the members' photo albums. Stories (/api/stories/...): sharing one (add: the photo
 * as Base64 JPEG), one's own (show/<member>/<md5(member + the app's salt)>), the friends' ones
 * (friendstr, onlyfriends), marking one watched and where to go on (seen_add, laststory,
 * storyseendetail), who watched one (allseen) and deleting one; a story is shown for a day and
 * its photo is served at /resimler/hikayeler/<id>.jpg. Albums (/app2/arkadaslar.php): a member's
 * photos as another member may see them (arkfotolari, by the owner's "fotogoz" setting: 0 only
 * the owner, 1 friends, 2 everyone; others see approved photos only) and liking one (fotobegen);
 * the owner adds one (/app/banaozel.php fotogonder: it waits for approval, at most ALBUM_LIMIT
 * photos) and makes one the profile photo, stops using it so or deletes it (/app2/uyeislem.php
 * profilfotoislem). An uploaded photo is served at /resimler/uyelerkucuk/ and /resimler/uyeler/.
 */
public class Stories implements Module {

    /** The salt the app writes into the show path's token. */
    static final String SALT = "SALT_PLACEHOLDER";
    public static final int ALBUM_LIMIT = 20;

    Backend b;
    Store store;

    @Override
    public void register(Backend b) {
        this.b = b;
        this.store = b.store;

        b.on("/resimler/hikayeler/*", r -> {
            Store.Story s = store.story(number(r.path.substring(r.path.lastIndexOf('/') + 1).replace(".jpg", "")));
            return s == null ? Backend.PLACEHOLDER_PNG : s.image;
        });

        // [{id}] of the new story; [] when the member or the photo isn't there.
        b.on("/api/stories/add", r -> {
            Store.Member m = store.seen(r.f("username"));
            byte[] image = image(r);
            if (m == null || image.length == 0) {
                return new JSONArray();
            }
            return row("id", "" + store.addStory(m, image, r.f("token"), r.f("device_model")).id);
        });

        // The member's own stories; the path ends in the member's name and its token.
        b.on("/api/stories/show/*", r -> {
            String[] parts = r.path.substring("/api/stories/show/".length()).split("/");
            Store.Member m = parts.length == 2 && parts[1].equals(md5(parts[0] + SALT)) ? store.seen(parts[0]) : null;
            JSONArray rows = new JSONArray();
            if (m != null) {
                for (Store.Story s : store.stories(m)) {
                    rows.put(story(s, m));
                }
            }
            return rows;
        });

        // Every story of the member's friends, each friend's oldest first, with the friend's photo.
        b.on("/api/stories/friendstr", r -> {
            JSONArray rows = new JSONArray();
            for (Store.Member friend : friends(r.f("username"))) {
                for (Store.Story s : store.stories(friend)) {
                    rows.put(story(s, friend).put("profile", photoUrl(friend)));
                }
            }
            return rows;
        });

        // The friends who have a story now.
        b.on("/api/stories/onlyfriends", r -> {
            JSONArray rows = new JSONArray();
            for (Store.Member friend : friends(r.f("username"))) {
                if (!store.stories(friend).isEmpty()) {
                    rows.put(obj("username", friend.name, "profile", photoUrl(friend)));
                }
            }
            return rows;
        });

        b.on("/api/stories/seen_add", r -> {
            Store.Member viewer = store.seen(r.f("gonderen"));
            Store.Story s = store.story(number(r.f("story_id")));
            if (viewer == null || s == null) {
                return new JSONArray();
            }
            if (viewer.id != s.member) {
                s.seenBy.add(viewer.id);
            }
            return row("story_id", "" + s.id, "gonderen", viewer.name);
        });

        // sahip = the owner when the viewer (gonderen) has watched the owner's latest story.
        b.on("/api/stories/laststory", r -> {
            Store.Member owner = store.member(r.f("sahip")), viewer = store.member(r.f("gonderen"));
            List<Store.Story> list = owner == null ? new ArrayList<Store.Story>() : store.stories(owner);
            boolean seen = viewer != null && !list.isEmpty() && list.get(list.size() - 1).seenBy.contains(viewer.id);
            return row("sahip", seen ? owner.name : "");
        });

        // story = where the viewer goes on in the owner's stories: the first one not watched yet
        // (the first one when all are).
        b.on("/api/stories/storyseendetail", r -> {
            Store.Member owner = store.member(r.f("sahip")), viewer = store.member(r.f("gonderen"));
            List<Store.Story> list = owner == null ? new ArrayList<Store.Story>() : store.stories(owner);
            int next = 0;
            for (int k = 0; k < list.size() && viewer != null; k++) {
                if (!list.get(k).seenBy.contains(viewer.id)) {
                    next = k;
                    break;
                }
            }
            return row("sahip", r.f("sahip"), "story", "" + next);
        });

        // Who watched the story, with each one's photo name.
        b.on("/api/stories/allseen", r -> {
            Store.Story s = store.story(number(r.f("story_id")));
            JSONArray rows = new JSONArray();
            if (s != null) {
                for (int id : s.seenBy) {
                    Store.Member viewer = store.member(id);
                    rows.put(obj("gonderen", viewer.name, "image", viewer.photoName()));
                }
            }
            return rows;
        });

        b.on("/api/stories/delete", r -> {
            Store.Story s = store.story(number(r.f("id")));
            if (s == null || s.deleted) {
                return new JSONArray();
            }
            s.deleted = true;
            return row("id", "" + s.id);
        });

        // --- albums

        b.on("/app2/arkadaslar.php", "arkfotolari", r -> {
            Store.Member viewer = store.seen(r.f("kullanici")), owner = store.member(r.f("ark"));
            boolean self = viewer != null && viewer == owner;
            String veri;
            if (viewer == null) {
                veri = "2";
            } else if (owner == null || owner.blocked.contains(viewer.id) || viewer.blocked.contains(owner.id)) {
                veri = "5";
            } else if (!self && owner.get("fotogoz").equals("0")) {
                veri = "3";
            } else if (!self && owner.get("fotogoz").equals("1") && !owner.friends.contains(viewer.id)) {
                veri = "4";
            } else {
                veri = "1";
            }
            List<Store.Photo> shown = new ArrayList<>();
            if (veri.equals("1")) {
                // the profile photo first, then the newest first
                for (Store.Photo p : store.photos(owner)) {
                    if (self || p.approved) {
                        shown.add(0, p);
                    }
                }
                for (Store.Photo p : new ArrayList<>(shown)) {
                    if (p.name.equals(owner.photo)) {
                        shown.remove(p);
                        shown.add(0, p);
                    }
                }
                veri = shown.isEmpty() ? "0" : "1";
            }
            if (shown.isEmpty()) {
                return row("fotoadi", "", "id", "", "veri", veri, "begenisayi", "0", "kim", "0", "oncelik", "0",
                        "onay", "0", "profilfotogoz", owner == null ? "" : owner.get("profilfotogoz"));
            }
            JSONArray rows = new JSONArray();
            for (Store.Photo p : shown) {
                rows.put(obj("fotoadi", p.name, "id", "" + p.id, "veri", veri, "begenisayi", "" + p.likes.size(),
                        "kim", p.likes.contains(viewer.id) ? "1" : "0", "oncelik", p.name.equals(owner.photo) ? "1" : "0",
                        "onay", p.approved ? "0" : "1", "profilfotogoz", owner.get("profilfotogoz")));
            }
            return rows;
        });

        // The uploaded picture under its name, small or full size; the placeholder for any other.
        Backend.Handler albumPhoto = r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            for (Store.Photo p : store.photos.values()) {
                if (p.name.equals(name) && p.image != null) {
                    return p.image;
                }
            }
            return Backend.PLACEHOLDER_PNG;
        };
        b.on("/resimler/uyelerkucuk/*", albumPhoto);
        b.on("/resimler/uyeler/*", albumPhoto);

        // image: Base64 JPEG. Plain text: "1" stored (waiting for approval), "2" the album is full.
        b.on("/app/banaozel.php", "fotogonder", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            byte[] image = image(r);
            if (m == null || image.length == 0) {
                return "0";
            }
            if (store.photos(m).size() >= ALBUM_LIMIT) {
                return "2";
            }
            store.addPhoto(m, "uye" + m.id + "_" + store.nextPhoto + ".jpg", false).image = image;
            return "1";
        });

        // The owner's photo menu: veri 4 makes it the profile photo, 1 stops using it so, 5 deletes it.
        b.on("/app2/uyeislem.php", "profilfotoislem", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            Store.Photo p = store.photo(number(r.f("fotoid")));
            if (m == null || p == null || p.member != m.id) {
                return row("bilgi", "Bu fotoğraf bulunamadı.");
            }
            switch (r.f("veri")) {
                case "4":
                    m.photo = p.name;
                    return row("bilgi", "Profil fotoğrafınız değiştirildi.");
                case "1":
                    m.photo = "";
                    return row("bilgi", "Fotoğraf artık profil fotoğrafınız değil.");
                case "5":
                    store.photos.remove(p.id);
                    if (m.photo.equals(p.name)) {
                        m.photo = "";
                    }
                    return row("bilgi", "Fotoğraf silindi.");
                default:
                    return row("bilgi", "Bu işlem yapılamadı.");
            }
        });

        // ackapa 0 likes the photo, 1 takes the like back; the photo's count and the member's state.
        b.on("/app2/arkadaslar.php", "fotobegen", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            Store.Photo p = store.photo(number(r.f("id")));
            if (m == null || p == null) {
                return new JSONArray();
            }
            if (r.f("ackapa").equals("1")) {
                p.likes.remove(m.id);
            } else {
                p.likes.add(m.id);
            }
            return row("begenisayi", "" + p.likes.size(), "kim", p.likes.contains(m.id) ? "1" : "0");
        });
    }

    JSONObject story(Store.Story s, Store.Member owner) {
        Date end = new Date(s.endTime() * 1000);
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return obj("id", "" + s.id, "username", owner.name, "image_url", b.url() + "/resimler/hikayeler/" + s.id + ".jpg",
                "image_txt", "", "token", s.token, "device_model", s.deviceModel, "date", full.format(s.created),
                "due_date", full.format(end), "tarih", Store.date(s.created),
                "tarihtam", new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(s.created),
                "time", "" + s.time(), "endtime", "" + s.endTime(), "ip", "127.0.0.1", "trash", "0");
    }

    List<Store.Member> friends(String name) {
        Store.Member m = store.seen(name);
        List<Store.Member> list = new ArrayList<>();
        if (m != null) {
            for (int id : m.friends) {
                if (store.member(id) != null) {
                    list.add(store.member(id));
                }
            }
        }
        return list;
    }

    String photoUrl(Store.Member m) {
        return b.url() + "/resimler/uyelerkucuk/" + m.photoName();
    }

    /** The photo a request carries in "image" as Base64; empty when it isn't Base64. */
    static byte[] image(Backend.Request r) {
        try {
            return Base64.getMimeDecoder().decode(r.f("image"));
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", x & 0xFF));
        }
        return hex.toString();
    }
}
