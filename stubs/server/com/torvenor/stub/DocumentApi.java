package com.torvenor.stub;

import static com.torvenor.stub.StubServer.error;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvenor.stub.StubServer.Part;
import com.torvenor.stub.StubServer.Req;
import com.torvenor.stub.StubServer.Resp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** /documents*, /v2/documents/soft_delete, /sign/request: the user's documents and sign requests. */
final class DocumentApi {

    /** List types and their other names: what the owner keeps, asks others to sign, is asked to sign. */
    static final Map<String, String> TYPES = Map.of("all", "all", "my_files", "my_files", "uploaded", "my_files",
            "my_requests", "my_requests", "sent", "my_requests", "my_signatures", "my_signatures",
            "received", "my_signatures");

    private final Store st;

    DocumentApi(Store st) {
        this.st = st;
    }

    /** ?type=all|my_files|my_requests|my_signatures[&status=uploaded|signed|requested|completed|expired]. */
    Resp list(Req r) {
        String type = TYPES.get(r.q("type") == null ? "all" : r.q("type").toLowerCase());
        if (type == null) {
            throw error(400, "INVALID_TYPE", "type must be one of all, my_files, my_requests, my_signatures");
        }
        String status = r.q("status") == null ? null : r.q("status").toLowerCase().replace("pending", "requested");
        List<Store.Doc> list = new ArrayList<>();
        for (Store.Doc d : st.docs.values()) {
            if (d.deletedFor.contains(r.user.id)) continue;
            boolean owner = st.isOwner(d, r.user.id, r.user.identifiers());
            boolean party = Store.partyOf(d, r.user.identifiers()) != null;
            boolean match = switch (type) {
                case "my_files" -> owner;
                case "my_requests" -> owner && !d.parties.isEmpty();
                case "my_signatures" -> party;
                default -> owner || party;
            };
            if (match && (status == null || status.equals(st.statusFor(d, r.user)))) list.add(d);
        }
        list.sort(Comparator.comparing((Store.Doc d) -> d.updatedAt).thenComparing(d -> d.id).reversed());
        JsonArray docs = new JsonArray();
        for (Store.Doc d : list) docs.add(st.docJson(d, r.user));
        return Resp.ok(docs);
    }

    Resp get(Req r) {
        return Resp.ok(st.docJson(st.visibleDoc(r.user, r.param(0)), r.user));
    }

    Resp download(Req r) {
        Store.Doc d = st.visibleDoc(r.user, r.param(0));
        Resp resp = new Resp(200, "application/pdf", d.bytes);
        resp.headers.put("Content-Disposition", "attachment; filename=\"" + d.fileName.replace("\"", "") + "\"");
        return resp;
    }

    /** Page n (1-based) of the document as a PNG. */
    Resp preview(Req r) {
        Store.Doc d = st.visibleDoc(r.user, r.param(0));
        int page;
        try {
            page = Integer.parseInt(r.param(1));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1 || page > d.pages) {
            throw error(404, "PAGE_NOT_FOUND", "Pages run from 1 to " + d.pages + ", not " + r.param(1));
        }
        byte[] png = d.previews.get(page);
        if (png == null) d.previews.put(page, png = Pdf.renderPage(d.bytes, page - 1));
        return new Resp(200, "image/png", png);
    }

    /** One PDF is kept as sent; several parts, or images (scanned pages), are joined into one PDF. */
    Resp upload(Req r) {
        List<Part> files = new ArrayList<>();
        for (Part p : r.parts()) if (p.filename() != null || p.data().length > 0) files.add(p);
        if (files.isEmpty() || files.get(0).data().length == 0) throw error(400, "NO_FILE", "No file was sent");
        String name = files.get(0).filename() == null ? "document.pdf" : files.get(0).filename();
        byte[] pdf;
        if (files.size() == 1 && Pdf.isPdf(files.get(0).data())) {
            pdf = files.get(0).data();
        } else {
            pdf = Pdf.combine(files);
            if (!name.toLowerCase().endsWith(".pdf")) name = name.replaceFirst("\\.(png|jpe?g)$", "") + ".pdf";
        }
        Store.Doc d = st.addDocument(r.user, null, name, pdf, Pdf.pageCount(pdf));
        return Resp.ok(st.docJson(d, r.user));
    }

    /** DocumentUpload: renames the document. */
    Resp update(Req r) {
        Store.Doc d = st.visibleDoc(r.user, r.required("document_id"));
        if (!d.ownerId.equals(r.user.id)) throw error(403, "NOT_OWNER", "Only the owner can rename a document");
        String name = r.required("file_name");
        st.activity(r.user.id, "document_renamed", "You renamed " + d.fileName + " to " + name, d.id);
        d.fileName = name;
        d.updatedAt = Store.now();
        return Resp.success();
    }

    Resp softDelete(Req r) {
        Store.Doc d = st.visibleDoc(r.user, r.param(0));
        d.deletedFor.add(r.user.id);
        st.activity(r.user.id, "document_deleted", "You deleted " + d.fileName, d.id);
        return Resp.success();
    }

    /** SendDocumentRequest: mails the document to each address. */
    Resp share(Req r) {
        Store.Doc d = st.visibleDoc(r.user, r.required("document_id"));
        List<String> emails = strings(r.json().get("email_id"));
        if (emails.isEmpty()) throw error(400, "NO_RECIPIENTS", "Add at least one email address");
        for (String e : emails) {
            if (!Store.isEmail(e)) throw error(400, "INVALID_EMAIL", "Not an email address: " + e);
        }
        String comment = r.str("comment");
        for (String e : emails) {
            st.send(e, "document", null, r.user.name + " sent you " + d.fileName + " (" + d.bytes.length + " bytes)"
                    + (comment == null ? "" : ": " + comment));
        }
        st.activity(r.user.id, "document_shared", "You sent " + d.fileName + " to " + String.join(", ", emails), d.id);
        return Resp.success();
    }

    /**
     * Either body: DocumentSignRequest {identifiers, expired_in_days, signature_type, comment} or
     * DocumentSignersRequest {signers: [{identifier, expired_in_days}], expired_in_days, sequential}.
     * Days of 0 or less mean 7.
     */
    Resp requestSign(Req r) {
        Store.Doc d = st.visibleDoc(r.user, r.required("document_id"));
        if (!d.ownerId.equals(r.user.id)) throw error(403, "NOT_OWNER", "Only the owner can ask others to sign");
        JsonObject body = r.json();
        int days = r.integer("expired_in_days", 0);
        List<String> ids = new ArrayList<>();
        List<Integer> dayList = new ArrayList<>();
        if (body.has("signers") && body.get("signers").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("signers")) {
                JsonObject s = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                ids.add(Req.str(s, "identifier"));
                String own = Req.str(s, "expired_in_days");
                dayList.add(own != null ? (int) Double.parseDouble(own) : days);
            }
        } else {
            for (String id : strings(body.get("identifiers"))) {
                ids.add(id);
                dayList.add(days);
            }
        }
        if (ids.isEmpty()) throw error(400, "NO_SIGNERS", "Add at least one signer");
        for (int i = 0; i < ids.size(); i++) {
            ids.set(i, Store.validIdentifier(ids.get(i)));
            if (dayList.get(i) <= 0) dayList.set(i, 7);
        }
        String type = r.str("signature_type");
        if (type != null && !type.equals("aadhaar") && !type.equals("electronic")) {
            throw error(400, "INVALID_SIGNATURE_TYPE", "signature_type must be aadhaar or electronic");
        }
        boolean sequential = body.has("sequential") && body.get("sequential").getAsBoolean();
        st.request(d, r.user, ids, dayList, sequential, type, r.str("comment"), true);
        return Resp.ok(st.docJson(d, r.user));
    }

    static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (!item.isJsonNull() && !item.getAsString().trim().isEmpty()) list.add(item.getAsString().trim());
            }
        } else if (e != null && e.isJsonPrimitive()) {
            for (String s : e.getAsString().split("[,;\\s]+")) if (!s.isEmpty()) list.add(s);
        }
        return list;
    }
}
