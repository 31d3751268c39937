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

    // --- free fortunes the site grants a member, by the app's type name (anlikfal, ozelelfali, ozeltarot, ...)

    public final Map<Integer, Map<String, Integer>> freeFortunes = new HashMap<>();

    public void grantFreeFortune(Member m, String type) {
        Map<String, Integer> rights = freeFortunes.computeIfAbsent(m.id, k -> new HashMap<>());
        rights.put(type, rights.getOrDefault(type, 0) + 1);
    }

    public boolean hasFreeFortune(Member m, String type) {
        Map<String, Integer> rights = freeFortunes.get(m.id);
        return rights != null && rights.getOrDefault(type, 0) > 0;
    }

    /** Takes one free fortune of this type; false (nothing taken) when the member has none. */
    public boolean useFreeFortune(Member m, String type) {
        if (!hasFreeFortune(m, type)) {
            return false;
        }
        Map<String, Integer> rights = freeFortunes.get(m.id);
        rights.put(type, rights.get(type) - 1);
        return true;
    }

    /** Fortune regions (the app's bolge: kahvefali, ozelfal, ozelelfali, ...) the site has closed, with the reason shown. */
    public final Map<String, String> closedRegions = new HashMap<>();
    // --- private messages (Messages), notifications and announcements (Notifications)

    /** A private message; a photo message keeps the photo's bytes. */
    public static class Message {
        public final int id, from, to;
        public final String text;
        public final byte[] photo;
        public final Date sent = new Date();
        public boolean read, deletedByFrom, deletedByTo;

        Message(int id, int from, int to, String text, byte[] photo) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.text = text;
            this.photo = photo;
        }
    }

    /** A row of a member's notifications tab: kind is the app's kimlik code, target what it opens. */
    public static class Notice {
        public final int id, member, from;
        public final String kind, target, text;
        public final Date created = new Date();
        public boolean read;

        Notice(int id, int member, int from, String kind, String target, String text) {
            this.id = id;
            this.member = member;
            this.from = from;
            this.kind = kind;
            this.target = target;
            this.text = text;
        }
    }

    /** An announcement of the site to every member. */
    public static class Announcement {
        public final int id;
        public final String sender, title, text;
        public final Date created = new Date();
        public final Set<Integer> readBy = new LinkedHashSet<>();

        Announcement(int id, String sender, String title, String text) {
            this.id = id;
            this.sender = sender;
            this.title = title;
            this.text = text;
        }
    }

    public final List<Message> messages = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Announcement> announcements = new ArrayList<>();
    int nextMessage = 1, nextNotice = 1, nextAnnouncement = 1;

    public Message addMessage(Member from, Member to, String text, byte[] photo) {
        Message m = new Message(nextMessage++, from.id, to.id, text, photo);
        messages.add(m);
        return m;
    }

    /** Adds a row to the member's notifications (from may be null for the site itself). */
    public Notice notify(Member to, Member from, String kind, String target, String text) {
        Notice n = new Notice(nextNotice++, to.id, from == null ? 0 : from.id, kind, target, text);
        notices.add(n);
        return n;
    }

    public Announcement announce(String sender, String title, String text) {
        Announcement a = new Announcement(nextAnnouncement++, sender, title, text);
        announcements.add(a);
        return a;
    }

    // --- records and settings (store, games and content areas)

    /**
     * Something the site keeps that is no member and no fortune request: an order or a credit
     * gift, a game box or winner, an article, a horoscope, a dictionary entry, a form sent in.
     * member is 0 for the site's own content; fields go by the site's own names.
     */
    public static class Record {
        public final int id, member;
        public final String kind;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Date created = new Date();

        Record(int id, int member, String kind) {
            this.id = id;
            this.member = member;
            this.kind = kind;
        }

        public String get(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }
    }

    final List<Record> records = new ArrayList<>();
    int nextRecord = 1;
    /** Settings the site's admin sets (campaigns, store message, screen titles, games); none on a fresh server. */
    public final Map<String, String> settings = new HashMap<>();

    /** The setting's value, or "" when the admin hasn't set it. */
    public String setting(String key) {
        String v = settings.get(key);
        return v == null ? "" : v;
    }

    /** Keeps a record of the member (null: the site's own) with fields given as alternating keys and values. */
    public Record addRecord(Member m, String kind, String... keysAndValues) {
        Record r = new Record(nextRecord++, m == null ? 0 : m.id, kind);
        for (int k = 0; k + 1 < keysAndValues.length; k += 2) {
            r.fields.put(keysAndValues[k], keysAndValues[k + 1]);
        }
        records.add(r);
        return r;
    }

    /** The member's records of one kind (the site's own when m is null), newest first. */
    public List<Record> records(Member m, String kind) {
        List<Record> list = new ArrayList<>();
        for (Record r : records) {
            if (r.member == (m == null ? 0 : m.id) && r.kind.equals(kind)) {
                list.add(0, r);
            }
        }
        return list;
    }

    /** Every member's records of one kind, newest first. */
    public List<Record> allRecords(String kind) {
        List<Record> list = new ArrayList<>();
        for (Record r : records) {
            if (r.kind.equals(kind)) {
                list.add(0, r);
            }
        }
        return list;
    }

    // --- voice and live fortunes

    /** Kinds of fortune the site has closed for now, by the app's region name (seslifal, canlifal): {reason, until}. */
    public final Map<String, String[]> closed = new LinkedHashMap<>();
    /** Members who asked to be told when a fortune teller is free, by the teller's member id: {member name, region}. */
    public final Map<Integer, List<String[]>> waiting = new LinkedHashMap<>();
    /** The live broadcast the site has on (title, image, message, link, link_type, ...), or null; joined: who joined it. */
    public Map<String, String> broadcast;
    public final Set<Integer> broadcastJoined = new LinkedHashSet<>();

    // --- posts (the forum): posts with their comments and replies, the wall, and the notices the
    // site sends members (a comment on their post, a mention, a reply)

    public static class Post {
        public final int id, owner;
        public String section, title, text, image = "";
        /** publish state: 0 waiting for approval, 1 published, 2 taken down, 3 deleted */
        public String published = "1";
        /** arkarasi "1" closed to comments, yorumizin "1" only friends comment, arkyorum "1" only friends see comments */
        public String closed = "0", friendsComment = "0", friendsSee = "0";
        public int reads;
        public final Date created = new Date();
        public Date ownerRead = new Date(0);
        /** member ids */
        public final Set<Integer> likes = new LinkedHashSet<>(), followers = new LinkedHashSet<>(), blocked = new LinkedHashSet<>(),
                reporters = new LinkedHashSet<>(), phoneNotices = new LinkedHashSet<>(), present = new LinkedHashSet<>();
        public final List<PostComment> comments = new ArrayList<>();

        Post(int id, int owner, String section, String title, String text) {
            this.id = id;
            this.owner = owner;
            this.section = section;
            this.title = title;
            this.text = text;
        }
    }

    public static class PostComment {
        public final int id, post, writer;
        public String text, image;
        /** the comment this one answers, or 0 */
        public final int answers;
        public final Date created = new Date();
        public final Set<Integer> likes = new LinkedHashSet<>(), reporters = new LinkedHashSet<>();
        public final List<Reply> replies = new ArrayList<>();

        PostComment(int id, int post, int writer, String text, String image, int answers) {
            this.id = id;
            this.post = post;
            this.writer = writer;
            this.text = text;
            this.image = image;
            this.answers = answers;
        }
    }

    public static class Reply {
        public final int id, writer;
        public final String text;
        public final Date created = new Date();

        Reply(int id, int writer, String text) {
            this.id = id;
            this.writer = writer;
            this.text = text;
        }
    }

    public static class WallNote {
        public final int writer;
        public final String text, background;
        public final Date created = new Date();

        WallNote(int writer, String text, String background) {
            this.writer = writer;
            this.text = text;
            this.background = background;
        }
    }

    /** Posts and comments share one id sequence (the site's like lists take either id). */
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    public final List<WallNote> wall = new ArrayList<>();
    int nextPostId = 1, nextReply = 1;

    public Post addPost(Member m, String section, String title, String text) {
        Post p = new Post(nextPostId++, m.id, section, title, text);
        posts.put(p.id, p);
        return p;
    }

    public Post post(int id) {
        return posts.get(id);
    }

    public List<Post> posts() {
        return new ArrayList<>(posts.values());
    }

    public PostComment addComment(Post p, Member m, String text, String image, int answers) {
        PostComment c = new PostComment(nextPostId++, p.id, m.id, text, image, answers);
        p.comments.add(c);
        return c;
    }

    /** The comment with this id under any post, or null. */
    public PostComment comment(int id) {
        for (Post p : posts.values()) {
            for (PostComment c : p.comments) {
                if (c.id == id) {
                    return c;
                }
            }
        }
        return null;
    }

    public Reply addReply(PostComment c, Member m, String text) {
        Reply r = new Reply(nextReply++, m.id, text);
        c.replies.add(r);
        return r;
    }

    public WallNote addWallNote(Member m, String text, String background) {
        WallNote w = new WallNote(m.id, text, background);
        wall.add(0, w);
        return w;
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
        /** The picture as the member uploaded it (null for one added by name only). */
        public byte[] image;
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
