package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calls for tests and tries, standing for the real site's panel (the app never calls them):
 * list the fortune requests, store a fortune teller's answer to a waiting one, add credits or ban
 * a member the way an admin would, and read the e-mails and text messages the site would have
 * sent (passwords, confirmation links, codes).
 */
public class Panel implements Module {

    @Override
    public void register(Backend b) {
        final Store store = b.store;

        // GET /panel/requests[?member=&kind=&status=waiting|answered]
        b.on("/panel/requests", r -> {
            JSONArray list = new JSONArray();
            Store.Member m = store.member(r.f("member"));
            if (!r.f("member").isEmpty() && m == null) {
                return list;
            }
            for (Store.Fortune f : store.fortunes(m, r.f("kind").isEmpty() ? null : r.f("kind"))) {
                if (!r.f("status").isEmpty() && !r.f("status").equals(f.status)) {
                    continue;
                }
                JSONArray files = new JSONArray();
                for (String name : f.files.keySet()) {
                    files.put(name);
                }
                list.put(Backend.obj("id", f.id, "member", store.member(f.member).name, "kind", f.kind,
                        "status", f.status, "fields", new JSONObject(f.fields), "files", files,
                        "answer", f.answer, "teller", f.teller, "created", Store.date(f.created)));
            }
            return list;
        });

        // POST /panel/answer id, text[, teller]
        b.on("/panel/answer", r -> {
            if (r.f("text").trim().isEmpty() || !store.answer(r.i("id", 0), r.f("text"), r.f("teller"))) {
                return Backend.obj("ok", false, "error", "no waiting request " + r.f("id") + " or no text");
            }
            return Backend.obj("ok", true, "id", r.i("id", 0));
        });

        // POST /panel/credits member, amount (may be negative; none only reads the balance)
        b.on("/panel/credits", r -> {
            Store.Member m = store.member(r.f("member"));
            if (m == null) {
                return Backend.obj("ok", false, "error", "no member " + r.f("member"));
            }
            return Backend.obj("ok", true, "member", m.name, "credits", store.addCredits(m, r.i("amount", 0)));
        });

        // POST /panel/ban member, banned=1|0
        b.on("/panel/ban", r -> {
            Store.Member m = store.member(r.f("member"));
            if (m == null) {
                return Backend.obj("ok", false, "error", "no member " + r.f("member"));
            }
            m.banned = r.f("banned").equals("1");
            return Backend.obj("ok", true, "member", m.name, "banned", m.banned);
        });

        // GET /panel/outbox[?to=]
        b.on("/panel/outbox", r -> {
            JSONArray list = new JSONArray();
            for (Store.Mail mail : store.outbox) {
                if (r.f("to").isEmpty() || r.f("to").equalsIgnoreCase(mail.to)) {
                    list.put(Backend.obj("to", mail.to, "kind", mail.kind, "text", mail.text));
                }
            }
            return list;
        });
    }
}
