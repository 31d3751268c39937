package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The backend stand-in's state, in memory, shared by every module: the members (with their credit
 * balance and their friends, requests, blocks and followers kept by member id, so a rename keeps
 * them), the fortune requests, and the outbox of e-mails and text messages the real site would
 * have sent. A fresh Store is empty.
 */
public class Store {

    public static class Member {
        public final int id;
        public String name, password, email = "", phone = "", gender = "0", token = "", faceId = "", photo = "";
        public boolean phoneVerified, banned, frozen;
        public int credits, kidempuan, kftpuan;
        public final Date created = new Date();
        public Date lastLogin = new Date(0), lastSeen = new Date(0);
        /** Profile fields and settings by the site's own names (ruhhali, sohbet, hakkinda, ...); any module may keep strings here. */
        public final Map<String, String> data = new HashMap<>();
        public final Set<Integer> friends = new LinkedHashSet<>(), requests = new LinkedHashSet<>(),
                blocked = new LinkedHashSet<>(), followers = new LinkedHashSet<>();
        /** Votes others gave this member: voter id to stars. */
        public final Map<Integer, Float> votes = new LinkedHashMap<>();

        Member(int id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
            String[][] defaults = {{"ruhhali", "0"}, {"mesajbildirim", "1"}, {"etiketbildirim", "1"}, {"sohbet", "1"},
                    {"otogiris", "1"}, {"falcimusait", "0"}, {"ad", ""}, {"soyad", ""}, {"rumuz", ""}, {"dogum", ""},
                    {"hakkinda", ""}, {"sehir", ""}, {"medeni", "0"}, {"cevrimici", "0"}, {"fotogoz", "0"},
                    {"profilfotogoz", "1"}, {"arkistekbilgi", "1"}, {"hakpubgoz", "1"}, {"dogtargoz", "1"},
                    {"yardimsever", "0"}, {"turkceuzman", "0"}, {"otokayit", "0"}, {"kaduzeltildi", "0"}};
            for (String[] d : defaults) {
                data.put(d[0], d[1]);
            }
        }

        public String get(String key) {
            String v = data.get(key);
            return v == null ? "" : v;
        }

        /** The photo's file name, or the site's no-photo name. */
        public String photoName() {
            return photo.isEmpty() ? "fotoyok2.png" : photo;
        }

        public boolean online() {
            return System.currentTimeMillis() - lastSeen.getTime() < 10 * 60 * 1000;
        }
    }

    /** A fortune request as the app sent it; a fortune teller answers it through /panel/answer. */
    public static class Fortune {
        public final int id, member;
        public final String kind;
        public final Map<String, String> fields;
        public final Map<String, byte[]> files;
        public String status = "waiting", answer = "", teller = "";
        public final Date created = new Date();
        public Date answered;
        /** Whatever else a module keeps on a request (read flag, rating, ...). */
        public final Map<String, String> data = new HashMap<>();

        Fortune(int id, int member, String kind, Map<String, String> fields, Map<String, byte[]> files) {
            this.id = id;
            this.member = member;
            this.kind = kind;
            this.fields = new LinkedHashMap<>(fields);
            this.files = new LinkedHashMap<>(files);
        }

        public boolean waiting() {
            return status.equals("waiting");
        }
    }

    /** An e-mail or text message the real site would have sent. */
    public static class Mail {
        public final String to, kind, text;

        Mail(String to, String kind, String text) {
            this.to = to;
            this.kind = kind;
            this.text = text;
        }
    }

    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<Integer, Fortune> fortunes = new LinkedHashMap<>();
    public final List<Mail> outbox = new ArrayList<>();
    int nextMember = 1, nextFortune = 1;
    final Random random = new Random();

    // --- members

    public Member addMember(String name, String password) {
        Member m = new Member(nextMember++, name, password);
        members.put(m.id, m);
        return m;
    }

    /** The member with this name (any letter case), or null. */
    public Member member(String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        for (Member m : members.values()) {
            if (m.name.equalsIgnoreCase(name.trim())) {
                return m;
            }
        }
        return null;
    }

    public Member member(int id) {
        return members.get(id);
    }

    /** The member with this name, marked as seen now (online); null if none. */
    public Member seen(String name) {
        Member m = member(name);
        if (m != null) {
            m.lastSeen = new Date();
        }
        return m;
    }

    public Member byEmail(String email) {
        for (Member m : members.values()) {
            if (!email.isEmpty() && m.email.equalsIgnoreCase(email.trim())) {
                return m;
            }
        }
        return null;
    }

    public Member byPhone(String phone) {
        for (Member m : members.values()) {
            if (!phone.isEmpty() && m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    public List<Member> members() {
        return new ArrayList<>(members.values());
    }

    /** base made into an unused member name (letters and digits), numbered if taken; "uye" and a number if short. */
    public String freeName(String base) {
        String name = base.replaceAll("[^\\p{L}\\p{N}]", "");
        if (name.length() > 15) {
            name = name.substring(0, 15);
        }
        if (name.length() < 3) {
            name = "uye";
        }
        String tried = name.equals("uye") ? name + nextMember : name;
        for (int n = nextMember; member(tried) != null; n++) {
            tried = name + n;
        }
        return tried;
    }

    public String newPassword() {
        return Integer.toString(100000 + random.nextInt(900000));
    }

    public static String date(Date d) {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(d);
    }

    // --- credits

    public int addCredits(Member m, int amount) {
        m.credits += amount;
        return m.credits;
    }

    /** Takes amount off the balance; false (and nothing taken) when the balance is short. */
    public boolean spendCredits(Member m, int amount) {
        if (m.credits < amount) {
            return false;
        }
        m.credits -= amount;
        return true;
    }

    // --- fortune requests

    public Fortune addFortune(Member m, String kind, Map<String, String> fields, Map<String, byte[]> files) {
        Fortune f = new Fortune(nextFortune++, m.id, kind, fields, files);
        fortunes.put(f.id, f);
        return f;
    }

    public Fortune fortune(int id) {
        return fortunes.get(id);
    }

    /** The member's requests of one kind (all kinds when kind is null), newest first. */
    public List<Fortune> fortunes(Member m, String kind) {
        List<Fortune> list = new ArrayList<>();
        for (Fortune f : fortunes.values()) {
            if ((m == null || f.member == m.id) && (kind == null || f.kind.equals(kind))) {
                list.add(0, f);
            }
        }
        return list;
    }

    /** Stores a fortune teller's answer to a waiting request; false if there is none such. */
    public boolean answer(int id, String text, String teller) {
        Fortune f = fortunes.get(id);
        if (f == null || !f.waiting()) {
            return false;
        }
        f.status = "answered";
        f.answer = text;
        f.teller = teller;
        f.answered = new Date();
        return true;
    }

    // --- outbox

    public void send(String to, String kind, String text) {
        outbox.add(new Mail(to, kind, text));
    }

    // --- deleting a request (the member's own result)

    /** Forgets the request; false if there is none such. */
    public boolean removeFortune(int id) {
        return fortunes.remove(id) != null;
    }

    // --- stories and the members' photo albums

    /** A story a member shared: the photo as sent, shown for a day unless deleted; who watched it. */
    public static class Story {
        public final int id, member;
        public final byte[] image;
        public final String token, deviceModel;
        public Date created = new Date();
        public boolean deleted;
        /** Members who watched it (ids), in the order they did. */
        public final Set<Integer> seenBy = new LinkedHashSet<>();

        Story(int id, int member, byte[] image, String token, String deviceModel) {
            this.id = id;
            this.member = member;
            this.image = image;
            this.token = token;
            this.deviceModel = deviceModel;
        }

        /** When it was shared, in epoch seconds. */
        public long time() {
            return created.getTime() / 1000;
        }

        /** When it runs out: a day after it was shared. */
        public long endTime() {
            return time() + 24 * 3600;
        }

        public boolean shown() {
            return !deleted && System.currentTimeMillis() / 1000 < endTime();
        }
    }

    /** A photo in a member's album (name = its file under /resimler/); others see it once approved. */
    public static class Photo {
        public final int id, member;
        public final String name;
        public boolean approved;
        /** Members who like it (ids). */
        public final Set<Integer> likes = new LinkedHashSet<>();

        Photo(int id, int member, String name, boolean approved) {
            this.id = id;
            this.member = member;
            this.name = name;
            this.approved = approved;
        }
    }

    final Map<Integer, Story> stories = new LinkedHashMap<>();
    final Map<Integer, Photo> photos = new LinkedHashMap<>();
    int nextStory = 1, nextPhoto = 1;

    public Story addStory(Member m, byte[] image, String token, String deviceModel) {
        Story s = new Story(nextStory++, m.id, image, token, deviceModel);
        stories.put(s.id, s);
        return s;
    }

    public Story story(int id) {
        return stories.get(id);
    }

    /** The member's stories still shown, oldest first. */
    public List<Story> stories(Member m) {
        List<Story> list = new ArrayList<>();
        for (Story s : stories.values()) {
            if (s.member == m.id && s.shown()) {
                list.add(s);
            }
        }
        return list;
    }

    public Photo addPhoto(Member m, String name, boolean approved) {
        Photo p = new Photo(nextPhoto++, m.id, name, approved);
        photos.put(p.id, p);
        return p;
    }

    public Photo photo(int id) {
        return photos.get(id);
    }

    /** The member's photos, oldest first. */
    public List<Photo> photos(Member m) {
        List<Photo> list = new ArrayList<>();
        for (Photo p : photos.values()) {
            if (p.member == m.id) {
                list.add(p);
            }
        }
        return list;
    }
}
