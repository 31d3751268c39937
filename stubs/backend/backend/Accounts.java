package backend;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import static backend.Backend.obj;
import static backend.Backend.row;

/**
 * The site's member accounts: sign-up, log-in, automatic and social log-in (/json2.php), e-mail
 * sign-up (/app2/json/emailkayit.php), reading and changing one's own data and settings, password
 * and user-name reminders, another member's profile and votes (/app2/uyeislem.php), the profile form
 * and user-name change (/app2/banaozel.php), online members and member search
 * (/app2/arkadaslar.php), phone verification (/app/uyeislem.php).
 */
public class Accounts implements Module {

    Backend b;
    Store store;

    @Override
    public void register(Backend b) {
        this.b = b;
        this.store = b.store;

        // --- /json2.php: sign-up and log-in; replies [{uyelikok, kullanici[, parola]}]

        b.on("/json2.php", "giris", r -> {
            Store.Member m = store.member(r.f("kullaniciadi"));
            if (m == null) {
                m = store.byEmail(r.f("kullaniciadi"));
            }
            if (m == null || !m.password.equals(r.f("parola").trim())) {
                return row("uyelikok", "0", "kullanici", r.f("kullaniciadi"));
            }
            if (m.banned) {
                return row("uyelikok", "2", "kullanici", m.name);
            }
            login(m, r);
            return row("uyelikok", "1", "kullanici", m.name);
        });

        b.on("/json2.php", "uyeol2", r -> {
            String name = r.f("kullaniciadi").trim(), email = r.f("email").trim(), password = r.f("parola").trim();
            String taken = store.member(name) != null ? "1" : "0";
            String emailTaken = store.byEmail(email) != null ? "1" : "0";
            String badName = validName(name) ? "0" : "1";
            String badEmail = validEmail(email) ? "0" : "1";
            boolean ok = (taken + emailTaken + badName + badEmail).equals("0000") && !password.isEmpty();
            if (ok) {
                Store.Member m = store.addMember(name, password);
                m.email = email;
                m.gender = r.f("cins");
                login(m, r);
            }
            return row("kasonuc", taken, "emailsonuc", emailTaken, "uyelikok", ok ? "1" : "0",
                    "kabozuk", badName, "emailbozuk", badEmail);
        });

        // Phone sign-up: the site makes the name and sends it with the password to the phone.
        b.on("/json2.php", "uyeolyeni", r -> {
            String phone = phone(r.f("cep"));
            if (!validPhone(phone)) {
                return row("uyelikok", "0", "kullanici", "");
            }
            if (store.byPhone(phone) != null) {
                return row("uyelikok", "3", "kullanici", "");
            }
            Store.Member m = autoMember("uye", r.f("cins"));
            m.phone = phone;
            store.send(phone, "sms", "Kullanıcı adınız: " + m.name + " Parolanız: " + m.password);
            return row("uyelikok", "1", "kullanici", m.name);
        });

        // Automatic phone sign-up (OtoUyelik; its caller names the action).
        b.on("/json2.php", "otouyelik", r -> {
            String phone = phone(r.f("cepno"));
            if (!validPhone(phone)) {
                return row("uyelikok", "0", "kullanici", "");
            }
            Store.Member old = store.byPhone(phone);
            if (old != null) {
                return row("uyelikok", old.banned ? "5" : "3", "kullanici", old.name);
            }
            Store.Member m = autoMember("uye", r.f("cins"));
            m.phone = phone;
            login(m, r);
            return row("uyelikok", "1", "kullanici", m.name, "parola", m.password);
        });

        b.on("/json2.php", "otogiris", r -> {
            Store.Member m = store.byPhone(phone(r.f("cepno")));
            if (m == null) {
                return row("uyelikok", "0", "kullanici", "");
            }
            if (m.banned) {
                return row("uyelikok", "2", "kullanici", m.name);
            }
            if (!m.get("otogiris").equals("1")) {
                return row("uyelikok", "4", "kullanici", m.name);
            }
            m.password = store.newPassword();
            login(m, r);
            return row("uyelikok", "1", "kullanici", m.name, "parola", m.password);
        });

        // Facebook (faceid = Facebook id) and Google (faceid = "googlegiris", email = the account):
        // "1" a new member, "2" a known one; either way a new password.
        Backend.Handler social = r -> {
            boolean google = r.f("islem").equals("googlegirisandroid");
            String email = r.f("email").trim(), faceId = r.f("faceid").trim();
            if (email.isEmpty() && (google || faceId.isEmpty())) {
                return row("uyelikok", "0", "kullanici", "");
            }
            Store.Member m = null;
            for (Store.Member each : store.members()) {
                if (!google && each.faceId.equals(faceId)) {
                    m = each;
                }
            }
            if (m == null) {
                m = store.byEmail(email);
            }
            String result = "2";
            if (m == null) {
                m = autoMember(email.contains("@") ? email.substring(0, email.indexOf('@')) : "uye", "0");
                m.email = email;
                result = "1";
            } else if (m.banned) {
                return row("uyelikok", "3", "kullanici", m.name);
            }
            if (!google) {
                m.faceId = faceId;
            }
            m.password = store.newPassword();
            login(m, r);
            return row("uyelikok", result, "kullanici", m.name, "parola", m.password);
        };
        b.on("/json2.php", "facegirisandroid", social);
        b.on("/json2.php", "googlegirisandroid", social);

        // One-tap e-mail sign-up: the site e-mails a link (email, token, ka) that LoginInit opens.
        b.on("/app2/json/emailkayit.php", "emailkayit", r -> {
            String email = r.f("email").trim();
            if (!validEmail(email)) {
                return row("veri", "0", "mesaj", "Lütfen geçerli bir e-posta adresi yazın.", "kullaniciadi", "");
            }
            if (store.byEmail(email) != null) {
                return row("veri", "2", "mesaj", "Bu e-posta adresiyle kayıtlı bir üyelik var. Giriş yapabilir ya da parolanızı e-postanıza isteyebilirsiniz.", "kullaniciadi", "");
            }
            Store.Member m = autoMember(email.substring(0, email.indexOf('@')), "0");
            m.email = email;
            m.token = r.f("token");
            String link = b.url() + "/uyelik/onay?email=" + enc(email) + "&token=" + enc(m.token) + "&ka=" + enc(m.name);
            store.send(email, "email", "Üyeliğinizi onaylamak için bağlantıya dokunun: " + link
                    + " Kullanıcı adınız: " + m.name + " Parolanız: " + m.password);
            return row("veri", "1", "mesaj", "Üyeliğiniz oluşturuldu. " + email + " adresine gönderdiğimiz bağlantıya dokunarak giriş yapabilirsiniz.",
                    "kullaniciadi", m.name);
        });

        // --- /app2/uyeislem.php: one's own data (kullanici = the member's name)

        b.on("/app2/uyeislem.php", "toplu", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            if (m == null) {
                return new JSONArray();
            }
            return row("ruhhali", m.get("ruhhali"), "profilfoto", m.photoName(), "kftpuan", "" + m.kftpuan,
                    "mesajbildirim", m.get("mesajbildirim"), "etiketbildirim", m.get("etiketbildirim"),
                    "sohbet", m.get("sohbet"), "otogiris", m.get("otogiris"), "falcimusait", m.get("falcimusait"),
                    "avgvote", average(m), "total_voter", "" + m.votes.size());
        });

        b.on("/app2/uyeislem.php", "profilfoto", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            return m == null ? new JSONArray() : row("profilfoto", m.photoName());
        });

        // Another member's photo name (kullanici = that member).
        b.on("/app2/uyeislem.php", "profilfotoark", r -> {
            Store.Member m = store.member(r.f("kullanici"));
            return m == null ? new JSONArray() : row("profilfoto", m.photoName());
        });

        b.on("/app2/uyeislem.php", "kftpuan", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            return m == null ? new JSONArray() : row("kftpuan", "" + m.kftpuan);
        });

        // Another member's profile card (kisi) as the viewer (kullanici) sees it; [] if no such member.
        b.on("/app2/uyeislem.php", "uyebilgi", r -> {
            Store.Member viewer = store.seen(r.f("kullanici")), t = store.member(r.f("kisi"));
            if (t == null) {
                return new JSONArray();
            }
            boolean self = viewer == t, friend = viewer != null && t.friends.contains(viewer.id);
            String messages = t.get("cevrimici").equals("0") || self ? "1"
                    : t.get("cevrimici").equals("1") ? (friend ? "1" : "0") : "2";
            String photo = t.photo.isEmpty() ? "0" : !self && t.get("profilfotogoz").equals("0") ? "1" : t.photo;
            String friendship;
            if (viewer == null) {
                friendship = "1";
            } else if (self || viewer.blocked.contains(t.id)) {
                friendship = "";
            } else if (friend) {
                friendship = "0";
            } else if (t.requests.contains(viewer.id)) {
                friendship = "3";
            } else if (viewer.requests.contains(t.id)) {
                friendship = "4";
            } else {
                friendship = t.get("arkistekbilgi").equals("0") ? "" : "1";
            }
            return row("uyelikiptalmi", t.frozen ? "0" : "1", "fotodugme", "1", "mesajbilgi", messages,
                    "profilfoto", photo, "ruhhali", t.get("ruhhali"), "sehir", t.get("sehir"),
                    "dogum", t.get("dogtargoz").equals("1") || self ? t.get("dogum") : "",
                    "yardimsever", t.get("yardimsever"), "kidempuan", "" + t.kidempuan,
                    "hakkinda", t.get("hakpubgoz").equals("1") || self ? t.get("hakkinda") : "",
                    "cinsiyet", t.gender, "arkistekdugme", friendship, "turkceuzman", t.get("turkceuzman"),
                    "engelli", viewer != null && t.blocked.contains(viewer.id) ? "1" : "0",
                    "avgvote", average(t), "voted", viewer != null && t.votes.containsKey(viewer.id) ? "1" : "0",
                    "total_voter", "" + t.votes.size(), "uyeliktarihi", Store.date(t.created),
                    "arksayi", "" + t.friends.size(), "online", t.online() ? "1" : "0",
                    "kidembilgi", "", "kidembilgiaciklama", "", "kidemikon", "");
        });

        // Stars for another member; the reply is one object, not an array.
        b.on("/app2/uyeislem.php", "voter", r -> {
            Store.Member from = store.seen(r.f("from_kullanici")), to = store.member(r.f("to_kullanici"));
            float vote;
            try {
                vote = Float.parseFloat(r.f("vote"));
            } catch (NumberFormatException e) {
                vote = 0;
            }
            if (from == null) {
                return obj("mesaj", "Puan vermek için üye girişi yapmalısınız.", "bilgi", "Hata");
            }
            if (to == null || to == from) {
                return obj("mesaj", "Bu üyeye puan veremezsiniz.", "bilgi", "Hata");
            }
            if (vote < 0.5f || vote > 5f) {
                return obj("mesaj", "Lütfen 1 ile 5 yıldız arasında bir puan seçin.", "bilgi", "Hata");
            }
            if (to.votes.containsKey(from.id)) {
                return obj("mesaj", "Bu üyeye daha önce puan verdiniz.", "bilgi", "Hata");
            }
            to.votes.put(from.id, vote);
            return obj("mesaj", "Puanınız kaydedildi. Teşekkür ederiz.", "bilgi", "Tamam");
        });

        // Names for an @mention: members whose name starts with name.
        b.on("/app2/uyeislem.php", "usersearch", r -> {
            JSONArray list = new JSONArray();
            String start = r.f("name").trim().toLowerCase(Locale.ROOT);
            for (Store.Member m : store.members()) {
                if (!start.isEmpty() && !m.frozen && m.name.toLowerCase(Locale.ROOT).startsWith(start) && list.length() < 10) {
                    list.put(obj("id", "" + m.id, "name", m.name));
                }
            }
            return list;
        });

        // Settings switches of the profile page, each answering [{bilgi}].
        b.on("/app2/uyeislem.php", "otogirisiptal", r -> set(r, "otogiris", r.f("veri").equals("1") ? "1" : "0",
                r.f("veri").equals("1") ? "Otomatik giriş açıldı." : "Otomatik giriş kapatıldı."));
        // The switch sends "0" to open chat and "1" to close it; toplu reports sohbet "1" for open.
        b.on("/app2/uyeislem.php", "sohbet", r -> set(r, "sohbet", r.f("veri").equals("0") ? "1" : "0",
                r.f("veri").equals("0") ? "Sohbet açıldı." : "Sohbet kapatıldı."));
        // The crash screen sets the chat back with veri "1" (the value toplu reports for open) and ackapa "0".
        b.on("/app2/uyeislem.php", "sohbetduzelt", r -> set(r, "sohbet", r.f("veri").equals("1") ? "1" : "0",
                r.f("veri").equals("1") ? "Sohbet açıldı." : "Sohbet kapatıldı."));
        b.on("/app2/uyeislem.php", "mesajbildirim", r -> set(r, "mesajbildirim", r.f("kimlik").equals("bildirimac") ? "1" : "0",
                r.f("kimlik").equals("bildirimac") ? "Mesaj bildirimleri açıldı." : "Mesaj bildirimleri kapatıldı."));
        b.on("/app2/uyeislem.php", "etiketbildirim", r -> set(r, "etiketbildirim", r.f("kimlik").equals("bildirimac") ? "1" : "0",
                r.f("kimlik").equals("bildirimac") ? "Bahsetme bildirimleri açıldı." : "Bahsetme bildirimleri kapatıldı."));
        b.on("/app2/uyeislem.php", "falcimusaitlikislem", r -> set(r, "falcimusait", r.f("tip").equals("ac") ? "1" : "0",
                r.f("tip").equals("ac") ? "Sesli fal için müsait görünüyorsunuz." : "Sesli fal için müsait görünmüyorsunuz."));
        b.on("/app2/uyeislem.php", "ruhhaliduzelt", r -> set(r, "ruhhali", "" + Math.max(0, Math.min(8, r.i("ruhhali", 0))),
                "Ruh haliniz güncellendi."));

        // The profile form (Profil_Fragment); the field names are the ones profil reads back, plus
        // eskiparola/yeniparola for a password change.
        b.on("/app2/uyeislem.php", "profilupdate", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            if (m == null) {
                return row("bilgi", "Bu işlem için üye girişi yapmalısınız.");
            }
            String email = r.f("email").trim(), phone = phone(r.f("cepno"));
            Store.Member other = store.byEmail(email);
            if (!validEmail(email)) {
                return row("bilgi", "Lütfen geçerli bir e-posta adresi yazın.");
            }
            if (other != null && other != m) {
                return row("bilgi", "Bu e-posta adresi başka bir üyelikte kayıtlı.");
            }
            other = store.byPhone(phone);
            if (!phone.isEmpty() && !validPhone(phone)) {
                return row("bilgi", "Cep numaranızı başında 0 olmadan 5XXXXXXXXX biçiminde yazın.");
            }
            if (other != null && other != m) {
                return row("bilgi", "Bu cep numarası başka bir üyelikte kayıtlı.");
            }
            boolean newPassword = !r.f("yeniparola").trim().isEmpty();
            if (newPassword && !m.password.equals(r.f("eskiparola").trim())) {
                return row("bilgi", "Eski parolanız hatalı, bilgileriniz kaydedilmedi.");
            }
            if (newPassword) {
                m.password = r.f("yeniparola").trim();
            }
            if (!phone.equals(m.phone)) {
                m.phone = phone;
                m.phoneVerified = false;
            }
            m.email = email;
            m.gender = r.f("cinsiyet");
            for (String key : new String[]{"ad", "medeni", "dogum", "hakkinda", "cevrimici", "fotogoz", "profilfotogoz",
                    "arkistekbilgi", "hakpubgoz", "dogtargoz"}) {
                m.data.put(key, r.f(key).trim());
            }
            return row("bilgi", "Profil bilgileriniz kaydedildi." + (newPassword ? " Yeni parolanız geçerlidir." : ""));
        });

        b.on("/app2/uyeislem.php", "destek", r -> {
            store.send("destek", "destek", r.f("kullanici") + " <" + r.f("email") + ">: " + r.f("mesaj"));
            return row("bilgi", "Mesajınız bize ulaştı. En kısa sürede " + r.f("email") + " adresine yanıt vereceğiz.");
        });

        // Reminders from the log-in screen: email holds the phone (pakurtarmacep) or the address.
        b.on("/app2/uyeislem.php", "pakurtarmacep", r -> {
            String phone = phone(r.f("email"));
            Store.Member m = phone.isEmpty() ? store.member(r.f("kullaniciadi")) : store.byPhone(phone);
            if (m == null || m.phone.isEmpty() || !r.f("kullaniciadi").trim().isEmpty() && !m.name.equalsIgnoreCase(r.f("kullaniciadi").trim())) {
                return row("bilgi", "Bu bilgilerle kayıtlı bir üyelik bulunamadı.");
            }
            m.password = store.newPassword();
            store.send(m.phone, "sms", "Kullanıcı adınız: " + m.name + " Yeni parolanız: " + m.password);
            return row("bilgi", "Yeni parolanız cep telefonunuza gönderildi.");
        });
        b.on("/app2/uyeislem.php", "pakurtaremail", r -> {
            String email = r.f("email").trim();
            Store.Member m = email.isEmpty() ? store.member(r.f("kullaniciadi")) : store.byEmail(email);
            if (m == null || m.email.isEmpty() || !r.f("kullaniciadi").trim().isEmpty() && !m.name.equalsIgnoreCase(r.f("kullaniciadi").trim())) {
                return row("bilgi", "Bu bilgilerle kayıtlı bir üyelik bulunamadı.");
            }
            m.password = store.newPassword();
            store.send(m.email, "email", "Kullanıcı adınız: " + m.name + " Yeni parolanız: " + m.password);
            return row("bilgi", "Yeni parolanız e-posta adresinize gönderildi.");
        });
        b.on("/app2/uyeislem.php", "kakurtar", r -> {
            Store.Member m = store.byEmail(r.f("email"));
            if (m == null) {
                return row("bilgi", "Bu e-posta adresiyle kayıtlı bir üyelik bulunamadı.");
            }
            store.send(m.email, "email", "Kullanıcı adınız: " + m.name);
            return row("bilgi", "Kullanıcı adınız e-posta adresinize gönderildi.");
        });

        // Freezing one's membership; logging in again opens it.
        b.on("/app2/uyeislem.php", "uyelikdondur", r -> {
            Store.Member m = store.member(r.f("kullanici"));
            if (m == null) {
                return row("veri", "0", "bilgi", "Üyelik bulunamadı.");
            }
            m.frozen = true;
            m.data.put("dondurmanedeni", r.f("neden"));
            return row("veri", "1", "bilgi", "Üyeliğiniz donduruldu. Aynı kullanıcı adı ve parolayla giriş yaparak üyeliğinizi yeniden açabilirsiniz.");
        });

        // --- /app2/banaozel.php: the profile form and the one user-name change

        b.on("/app2/banaozel.php", "profil", r -> {
            Store.Member m = store.seen(r.f("kullanici"));
            if (m == null) {
                return new JSONArray();
            }
            String position = m.gender.equals("1") ? "1" : m.gender.equals("3") ? "2" : "0";
            return row("ad", m.get("ad"), "soyad", m.get("soyad"), "email", m.email, "dogum", m.get("dogum"),
                    "hakkinda", m.get("hakkinda"), "cinsiyet", position, "cepno", m.phone, "rumuz", m.get("rumuz"),
                    "hakpubgoz", m.get("hakpubgoz"), "dogtargoz", m.get("dogtargoz"), "cevrimici", m.get("cevrimici"),
                    "profilfotogoz", m.get("profilfotogoz"), "fotogoz", m.get("fotogoz"),
                    "arkistekbilgi", m.get("arkistekbilgi"), "medeni", m.get("medeni"),
                    "otokayit", m.get("otokayit"), "kaduzeltildi", m.get("kaduzeltildi"));
        });

        // sonuc: 1 done, 2 name taken, 3 name not allowed, 4 already changed once, 0 not possible.
        b.on("/app2/banaozel.php", "kaduzelt", r -> {
            Store.Member m = store.member(r.f("kullanici"));
            String name = r.f("ka").trim();
            Store.Member other = store.member(name);
            String result = m == null || !m.get("otokayit").equals("1") ? "0"
                    : m.get("kaduzeltildi").equals("1") ? "4"
                    : !validName(name) ? "3"
                    : other != null && other != m ? "2" : "1";
            if (result.equals("1")) {
                m.name = name;
                m.data.put("kaduzeltildi", "1");
            }
            return row("sonuc", result);
        });

        // --- /app2/arkadaslar.php?sira=N: members online for chat, member search; 20 a page

        b.on("/app2/arkadaslar.php", "chat", r -> {
            store.seen(r.f("kullanici"));
            List<Store.Member> list = new ArrayList<>();
            for (Store.Member m : store.members()) {
                if (m.online() && m.get("sohbet").equals("1") && !m.frozen && !m.banned && like(m.name, r.f("aramaterim"))) {
                    list.add(m);
                }
            }
            final String order = r.f("siralama");
            Collections.sort(list, new Comparator<Store.Member>() {
                @Override
                public int compare(Store.Member x, Store.Member y) {
                    switch (order) {
                        case "girisasc":
                            return x.lastLogin.compareTo(y.lastLogin);
                        case "adasc":
                            return x.name.compareToIgnoreCase(y.name);
                        case "addesc":
                            return y.name.compareToIgnoreCase(x.name);
                        default:
                            return y.lastLogin.compareTo(x.lastLogin);
                    }
                }
            });
            return page(list, r.i("sira", 1), b.url());
        });

        b.on("/app2/arkadaslar.php", "uyeara", r -> {
            store.seen(r.f("kullanici"));
            List<Store.Member> list = new ArrayList<>();
            for (Store.Member m : store.members()) {
                if (!r.f("aramaterim").trim().isEmpty() && !m.frozen && like(m.name, r.f("aramaterim").trim())) {
                    list.add(m);
                }
            }
            Collections.sort(list, (x, y) -> x.name.compareToIgnoreCase(y.name));
            return page(list, r.i("sira", 1), b.url());
        });

        // --- /app/uyeislem.php: phone verification (bolge=kayit sends the number, bolge=onay the code)

        b.on("/app/uyeislem.php", "cepnokayit", r -> {
            Store.Member m = store.seen(r.f("user"));
            if (m == null) {
                return row("veri", "0", "mesaj", "Bu işlem için üye girişi yapmalısınız.", "kod", "");
            }
            if (r.f("bolge").equals("onay")) {
                String phone = m.get("onaycep");
                Store.Member other = store.byPhone(phone);
                if (m.get("onaykod").isEmpty()) {
                    return row("veri", "0", "mesaj", "Önce cep numaranızı yazın.", "kod", "");
                }
                if (!r.f("kod").trim().equals(m.get("onaykod"))) {
                    return row("veri", "4", "mesaj", "Onay kodu hatalı, lütfen tekrar deneyin.", "kod", "");
                }
                if (other != null && other != m) {
                    return row("veri", "2", "mesaj", "Bu cep numarası başka bir üyelikte kayıtlı.", "kod", "");
                }
                m.phone = phone;
                m.phoneVerified = true;
                m.data.remove("onaycep");
                m.data.remove("onaykod");
                return row("veri", "1", "mesaj", "Cep numaranız onaylandı, 5 kredi hediyeniz hesabınıza ekleniyor.", "kod", "");
            }
            String phone = phone(r.f("cep"));
            Store.Member other = store.byPhone(phone);
            if (!validPhone(phone)) {
                return row("veri", "0", "mesaj", "Lütfen cep numaranızı başında 0 olmadan 5XXXXXXXXX biçiminde yazın.", "kod", "");
            }
            if (other != null && other != m) {
                return row("veri", "2", "mesaj", "Bu cep numarası başka bir üyelikte kayıtlı.", "kod", "");
            }
            if (m.phoneVerified && phone.equals(m.phone)) {
                return row("veri", "4", "mesaj", "Bu cep numarası zaten onaylı.", "kod", "");
            }
            if (phone.equals(m.get("onaycep"))) {
                return row("veri", "5", "mesaj", "Onay kodunuz cep telefonunuza gönderildi, lütfen kodu yazın.", "kod", "");
            }
            String code = Integer.toString(1000 + store.random.nextInt(9000));
            m.data.put("onaycep", phone);
            m.data.put("onaykod", code);
            return row("veri", "3", "mesaj", "Cep telefonunuza gönderilen onay kodunu yazın.", "kod", code);
        });

        // The app then asks the site to text the code to the phone.
        b.on("/app/uyeislem.php", "onaykodugonder", r -> {
            store.send(phone(r.f("tel")), "sms", "Onay kodunuz: " + r.f("kod"));
            return row("veri", "1");
        });
    }

    void login(Store.Member m, Backend.Request r) {
        m.lastLogin = m.lastSeen = new Date();
        m.frozen = false;
        if (!r.f("token").isEmpty()) {
            m.token = r.f("token");
        }
    }

    /** A member whose name the site makes; such a member may change the name once (kaduzelt). */
    Store.Member autoMember(String nameBase, String gender) {
        Store.Member m = store.addMember(store.freeName(nameBase), store.newPassword());
        m.gender = gender;
        m.data.put("otokayit", "1");
        return m;
    }

    Object set(Backend.Request r, String key, String value, String message) {
        Store.Member m = store.seen(r.f("kullanici"));
        if (m == null) {
            return row("bilgi", "Bu işlem için üye girişi yapmalısınız.");
        }
        m.data.put(key, value);
        return row("bilgi", message);
    }

    /** One page of members; pfoto is the photo's full address, which Online_Uyeler loads as it is. */
    static JSONArray page(List<Store.Member> list, int page, String site) {
        int perPage = 20, pages = Math.max(1, (list.size() + perPage - 1) / perPage);
        JSONArray rows = new JSONArray();
        for (int k = (page - 1) * perPage; k >= 0 && k < list.size() && k < page * perPage; k++) {
            Store.Member m = list.get(k);
            rows.put(obj("toplamsayfa", "" + pages, "kullaniciadi", m.name, "satirsayisi", "" + list.size(), "pfoto", site + "/resimler/uyelerkucuk/" + m.photoName()));
        }
        return rows;
    }

    static String average(Store.Member m) {
        float sum = 0;
        for (float v : m.votes.values()) {
            sum += v;
        }
        return m.votes.isEmpty() ? "0" : String.format(Locale.US, "%.1f", sum / m.votes.size());
    }

    /** The site's LIKE '%term%': "_" stands for any one letter. */
    static boolean like(String name, String term) {
        StringBuilder regex = new StringBuilder(".*");
        for (char c : term.toCharArray()) {
            regex.append(c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.append(".*").toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(name).matches();
    }

    /** A Turkish mobile number as the site keeps it: 10 digits, no leading 0 or 90. */
    static String phone(String s) {
        String digits = s.replaceAll("[^0-9]", "");
        if (digits.length() == 12 && digits.startsWith("90")) {
            digits = digits.substring(2);
        } else if (digits.length() == 11 && digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        return digits;
    }

    static boolean validPhone(String phone) {
        return phone.matches("5[0-9]{9}");
    }

    static boolean validName(String name) {
        return name.matches("[\\p{L}\\p{N}_.]{2,20}");
    }

    static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
