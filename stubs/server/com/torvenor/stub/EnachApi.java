/*
 * Serves stub eNACH endpoints over the in-memory Store passed to the constructor. Templates and
 * corporate configs are kept per owner and listed back to that owner. createMandate first checks
 * the config and the signers. It then parses content as JSON, or wraps plain text as {"text":
 * ...}, and renders it with Pdf.textPdf. The PDF becomes a document whose id puts the mandate's
 * number between "ENA" and "AP", and the signers are asked to sign it. Listing and search show
 * mandates the user owns or is a party to, newest first. A pending mandate is reported as expired
 * once its document has expired. listMandates treats offset as a page number and accepts times in
 * epoch seconds or milliseconds.
 */
package com.torvenor.stub;

import static com.torvenor.stub.StubServer.error;
import static com.torvenor.stub.StubServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvenor.stub.StubServer.Req;
import com.torvenor.stub.StubServer.Resp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * eNACH: mandate templates, corporate configs and mandates. A mandate form becomes a document
 * (id "ENA<n>AP", a PDF of the form) sent to its signers; when all have signed the mandate is
 * active, and an AMEND or CANCEL form marks its original amended or cancelled.
 */
final class EnachApi {

    private final Store st;

    EnachApi(Store st) {
        this.st = st;
    }

    /** MandateField {key, properties} -> the template, also under "response". */
    Resp createTemplate(Req r) {
        String key = r.required("key");
        JsonElement props = r.json().get("properties");
        if (props == null || !props.isJsonObject()) throw error(400, "INVALID_TEMPLATE", "properties are required");
        for (Store.Template t : st.templates) {
            if (t.ownerId.equals(r.user.id) && t.key.equalsIgnoreCase(key)) {
                throw error(409, "TEMPLATE_EXISTS", "A template named " + key + " already exists");
            }
        }
        Store.Template t = new Store.Template();
        t.ownerId = r.user.id;
        t.key = key;
        t.properties = props.getAsJsonObject();
        t.createdAt = Store.now();
        st.templates.add(t);
        JsonObject json = obj("key", t.key, "properties", t.properties, "created_at", t.createdAt);
        JsonObject answer = json.deepCopy();
        answer.add("response", json);
        return Resp.json(200, answer);
    }

    Resp listTemplates(Req r) {
        JsonArray list = new JsonArray();
        for (Store.Template t : st.templates) {
            if (t.ownerId.equals(r.user.id)) list.add(obj("key", t.key, "properties", t.properties, "created_at", t.createdAt));
        }
        return Resp.ok(list);
    }

    /** MandateProfile -> MandateProfileSummary (no envelope); with an id it edits that config. */
    Resp saveConfig(Req r) {
        r.required("config_profile_name");
        String id = r.str("id");
        Store.Config c = id == null ? new Store.Config() : st.configs.get(id);
        if (c == null || (c.ownerId != null && !c.ownerId.equals(r.user.id))) {
            throw error(404, "CONFIG_NOT_FOUND", "No corporate config " + id);
        }
        if (c.id == null) {
            c.id = st.nextId("CFG");
            c.ownerId = r.user.id;
        }
        c.fields = r.json().deepCopy();
        c.fields.addProperty("id", c.id);
        st.configs.put(c.id, c);
        return Resp.json(200, c.fields);
    }

    /** A bare JSON array of MandateProfileSummary. */
    Resp listConfigs(Req r) {
        JsonArray list = new JsonArray();
        for (Store.Config c : st.configs.values()) if (c.ownerId.equals(r.user.id)) list.add(c.fields);
        return Resp.json(200, list);
    }

    /**
     * SignedMandateRequest {content, expire_in_days, comment, notify_signers, signers, enach_type,
     * corporate_config_id} -> {"mandate_id", "document_id", "state"} (the app's MandatePlaceholder).
     * content may be the mandate's JSON (its original_mandate_id links an amendment or cancellation).
     */
    Resp createMandate(Req r) {
        String configId = r.str("corporate_config_id");
        if (configId != null && (st.configs.get(configId) == null || !st.configs.get(configId).ownerId.equals(r.user.id))) {
            throw error(404, "CONFIG_NOT_FOUND", "No corporate config " + configId);
        }
        List<String> ids = new ArrayList<>();
        List<Integer> days = new ArrayList<>();
        int expire = r.integer("expire_in_days", 0);
        JsonElement signers = r.json().get("signers");
        if (signers != null && signers.isJsonArray()) {
            for (JsonElement e : signers.getAsJsonArray()) {
                JsonObject s = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                ids.add(Store.validIdentifier(Req.str(s, "identifier")));
                String own = Req.str(s, "expired_in_days");
                int d = own != null ? (int) Double.parseDouble(own) : expire;
                days.add(d > 0 ? d : 7);
            }
        }
        if (ids.isEmpty()) throw error(400, "NO_SIGNERS", "Add the customer who signs the mandate");
        JsonObject content = parseContent(r.str("content"));
        Store.Mandate m = new Store.Mandate();
        m.id = st.nextId("MND");
        m.ownerId = r.user.id;
        m.enachType = r.str("enach_type") == null ? "CREATE" : r.str("enach_type").toUpperCase();
        m.corporateConfigId = configId;
        m.content = content;
        m.originalMandateId = Req.str(content, "original_mandate_id");
        if (m.originalMandateId != null && !st.mandates.containsKey(m.originalMandateId)) {
            throw error(404, "MANDATE_NOT_FOUND", "No mandate " + m.originalMandateId);
        }
        m.state = "pending";
        Store.touch(m);
        List<String> lines = new ArrayList<>();
        lines.add("Type: " + m.enachType);
        for (Map.Entry<String, JsonElement> e : content.entrySet()) lines.add(e.getKey() + ": " + Req.str(content, e.getKey()));
        byte[] pdf = Pdf.textPdf("eNACH mandate " + m.id, lines);
        Store.Doc d = st.addDocument(r.user, "ENA" + m.id.substring(3) + "AP", "Mandate " + m.id + ".pdf", pdf,
                Pdf.pageCount(pdf));
        d.mandateId = m.id;
        m.docId = d.id;
        st.mandates.put(m.id, m);
        boolean notify = r.json().has("notify_signers") && r.json().get("notify_signers").getAsBoolean();
        st.request(d, r.user, ids, days, false, "aadhaar", r.str("comment"), notify);
        st.activity(r.user.id, "mandate_created", "You created mandate " + m.id, m.id);
        return Resp.json(200, obj("mandate_id", m.id, "document_id", d.id, "state", m.state));
    }

    /** ?status&limit&offset (the page number)&start_time&end_time (epoch ms, or s) -> {"response": {"entity_list", "total"}}. */
    Resp listMandates(Req r) {
        String status = r.q("status");
        int limit = number(r.q("limit"), 20), offset = number(r.q("offset"), 0);
        long from = time(r.q("start_time"), Long.MIN_VALUE), to = time(r.q("end_time"), Long.MAX_VALUE);
        List<Store.Mandate> list = new ArrayList<>();
        for (Store.Mandate m : visible(r.user)) {
            if ((status == null || status.equalsIgnoreCase("all") || status.equalsIgnoreCase(state(m)))
                    && m.updatedAtMillis >= from && m.updatedAtMillis <= to) {
                list.add(m);
            }
        }
        JsonArray page = new JsonArray();
        // the app sends its page number (from 0) as the offset
        for (int i = offset * limit; i < Math.min(list.size(), (offset + 1) * limit); i++) page.add(item(list.get(i), r.user));
        return Resp.ok(obj("entity_list", page, "total", list.size(), "limit", limit, "offset", offset));
    }

    /** Mandates whose id, document id, signer or form values contain the query. */
    Resp searchMandates(Req r) {
        String q = r.param(0).toLowerCase();
        JsonArray list = new JsonArray();
        for (Store.Mandate m : visible(r.user)) {
            StringBuilder text = new StringBuilder(m.id + " " + m.docId + " " + m.content);
            for (Store.Party p : st.docs.get(m.docId).parties) text.append(' ').append(p.identifier);
            if (text.toString().toLowerCase().contains(q)) list.add(item(m, r.user));
        }
        return Resp.ok(list);
    }

    // ---------------------------------------------------------------- helpers

    private List<Store.Mandate> visible(Store.User u) {
        List<Store.Mandate> list = new ArrayList<>();
        for (Store.Mandate m : st.mandates.values()) {
            Store.Doc d = st.docs.get(m.docId);
            if (m.ownerId.equals(u.id) || Store.partyOf(d, u.identifiers()) != null) list.add(m);
        }
        list.sort(Comparator.comparingLong((Store.Mandate m) -> m.updatedAtMillis).thenComparing(m -> m.id).reversed());
        return list;
    }

    private String state(Store.Mandate m) {
        return "pending".equals(m.state) && "expired".equals(st.docs.get(m.docId).status()) ? "expired" : m.state;
    }

    private JsonObject item(Store.Mandate m, Store.User viewer) {
        return obj("mandate_id", m.id, "state", state(m), "doc_details", st.docJson(st.docs.get(m.docId), viewer),
                "updated_at", m.updatedAt, "enach_type", m.enachType, "corporate_config_id", m.corporateConfigId,
                "original_mandate_id", m.originalMandateId, "content", m.content);
    }

    private static JsonObject parseContent(String content) {
        if (content == null) return new JsonObject();
        try {
            JsonElement e = new JsonParser().parse(content);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // plain text
        }
        return obj("text", content);
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Math.max(0, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            throw error(400, "BAD_REQUEST", "Not a number: " + s);
        }
    }

    private static long time(String s, long fallback) {
        try {
            long t = s == null ? fallback : Long.parseLong(s);
            return s != null && t < 100_000_000_000L ? t * 1000 : t;
        } catch (NumberFormatException e) {
            throw error(400, "BAD_REQUEST", "Not a time: " + s);
        }
    }
}
