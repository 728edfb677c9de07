/*
 * Implements the stub's signing and Aadhaar-seeding endpoints, plus two HTML pages. OTP signing
 * pairs signInit with signFinish. The provider flow starts in espStart, which requires consent "Y"
 * and stores an EspTxn keyed by the app's txn id or a new TXN id. The EspTxn holds the SHA-256 of
 * the document, or of a seed string when there is no document, and espStart returns an XML request
 * carrying that hash. espPage later reads that XML from the posted form and checks that the txn is
 * known, unused and has a matching hash. It then signs and/or seeds, and redirects to responseUrl
 * with resp=<txn>-success or -failure&error=<code>. The gateway page's script calls gatewayOtp and
 * then gatewaySign. That OTP is tied to an email rather than a logged-in user and is voided on the
 * fifth wrong code. elecSign places drawn signatures and rejects page keys that are not digits or
 * exceed the document's page count.
 */
package com.torvenor.stub;

import static com.torvenor.stub.StubServer.error;
import static com.torvenor.stub.StubServer.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvenor.stub.StubServer.ApiError;
import com.torvenor.stub.StubServer.Req;
import com.torvenor.stub.StubServer.Resp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signing (OTP, the eSign provider's page, drawn signatures) and Aadhaar seeding, plus the two
 * outside pages the app opens in web views: the provider's page at esp_url (/esp/esign) and the
 * eSign SDK's gateway page (its URL is the base URL plus "/#/gateway/login/<doc>/<txn>/<email>").
 */
final class SignApi {

    private final StubServer server;
    private final Store st;

    SignApi(StubServer server, Store st) {
        this.server = server;
        this.st = st;
    }

    /** DocumentIdRequest -> {"otp_request_id"}; the OTP goes to the user's identifier. */
    Resp signInit(Req r) {
        Store.Doc d = signable(r.user, r.str("document_id"));
        return Resp.ok(obj("otp_request_id", st.newOtp("sign", r.user, d.id, null, null).id));
    }

    /** OtpVerifyRequest {otp_request_id, otp} -> the signed document. */
    Resp signFinish(Req r) {
        Store.Otp o = st.useOtp(r.user, r.str("otp_request_id"), r.str("otp"), "sign");
        Store.Doc d = st.sign(st.visibleDoc(r.user, o.docId), r.user, r.user.identifiers(), "aadhaar", o.name, null, null);
        return Resp.ok(st.docJson(d, r.user));
    }

    /** ConsentRequest -> EspDetails: an OTP request and the provider's URL and XML. */
    Resp signInitV2(Req r) {
        return espStart(r.user, r.json(), r.str("document_id"), null, false, null);
    }

    /** NamedRequest: as signInitV2; completing it also seeds the user's Aadhaar. */
    Resp signInitWithSeed(Req r) {
        return espStart(r.user, r.json(), r.str("document_id"), r.str("name"), true, null);
    }

    /** DocumentRequest {request_meta{app_txn_id, consent, document_id?}, name, aadhaar_id?}: seeding, maybe signing too. */
    Resp seedInitV2(Req r) {
        JsonObject meta = r.json().has("request_meta") && r.json().get("request_meta").isJsonObject()
                ? r.json().getAsJsonObject("request_meta") : new JsonObject();
        String aadhaar = r.str("aadhaar_id") == null ? null : checkAadhaar(r.str("aadhaar_id"));
        return espStart(r.user, meta, Req.str(meta, "document_id"), r.str("name"), true, aadhaar);
    }

    /** aadhaar: the number to seed, when the user gave one (the OTP and the provider's page use it). */
    private Resp espStart(Store.User u, JsonObject consent, String docId, String name, boolean seed, String aadhaar) {
        if (!"Y".equalsIgnoreCase(Req.str(consent, "consent"))) {
            throw error(400, "CONSENT_REQUIRED", "Consent is required to proceed");
        }
        Store.Doc d = docId == null ? null : signable(u, docId);
        if (d == null && !seed) throw error(400, "MISSING_FIELD", "document_id is required");
        Store.EspTxn t = new Store.EspTxn();
        t.txn = Req.str(consent, "app_txn_id") != null ? Req.str(consent, "app_txn_id") : st.nextId("TXN");
        t.seed = seed;
        t.userId = u.id;
        t.docId = docId;
        t.name = name;
        t.aadhaarId = aadhaar;
        t.hash = d != null ? Store.sha256(d.bytes) : Store.sha256("seed:" + u.id + ":" + t.txn);
        st.espTxns.put(t.txn, t);
        Store.Otp otp = st.newOtp(d != null ? "sign" : "seed", u, docId, aadhaar, name);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Esign ver=\"2.1\" sc=\"Y\" ts=\"" + Store.now()
                + "\" txn=\"" + esc(t.txn) + "\" ekycIdType=\"A\" aspId=\"STUB-ASP\" AuthMode=\"1\""
                + " responseSigType=\"pkcs7\" responseUrl=\"" + StubServer.ESP_RETURN_URL + "\"><Docs>"
                + "<InputHash id=\"1\" hashAlgorithm=\"SHA256\" docInfo=\""
                + esc(d != null ? d.fileName : "Aadhaar seeding") + "\">" + t.hash + "</InputHash></Docs></Esign>";
        return Resp.ok(obj("otp_request_id", otp.id, "xml", xml, "aadhaar_id", aadhaar != null ? aadhaar : u.aadhaarId,
                "version", u.esignVersion,
                "provider", "nsdl_v2", "esp_url", server.baseUrl() + "/esp/esign", "txn_id", t.txn));
    }

    /** AadhaarIdRequest -> {"otp_request_id"}. */
    Resp seedInit(Req r) {
        String aadhaar = checkAadhaar(r.str("aadhaar_id"));
        return Resp.ok(obj("otp_request_id", st.newOtp("seed", r.user, null, aadhaar, null).id));
    }

    /** OtpVerifyRequest {otp_request_id, otp, aadhaar_id} -> the profile, now with the Aadhaar number. */
    Resp seedFinish(Req r) {
        String given = r.str("aadhaar_id") == null ? null : checkAadhaar(r.str("aadhaar_id"));
        Store.Otp o = st.otps.get(r.str("otp_request_id"));
        if (o != null && o.aadhaarId != null && given != null && !o.aadhaarId.equals(given)) {
            throw error(400, "AADHAAR_MISMATCH", "The Aadhaar number differs from the one the OTP was sent for");
        }
        if (o != null && o.aadhaarId == null && given == null) {
            throw error(400, "MISSING_FIELD", "aadhaar_id is required");
        }
        o = st.useOtp(r.user, r.str("otp_request_id"), r.str("otp"), "seed");
        r.user.aadhaarId = o.aadhaarId != null ? o.aadhaarId : given;
        st.activity(r.user.id, "aadhaar_seeded", "Your Aadhaar number was verified", r.user.id);
        return st.profileResponse(r.user, r.sid);
    }

    /**
     * SignatureRequest {document_id, sign_image, sign_coordinates: {page: [box, ...]}} (camelCase
     * names accepted too) -> the Document itself (no envelope). self: only as the owner.
     */
    Resp elecSign(Req r, boolean self) {
        JsonObject b = r.json();
        String docId = first(Req.str(b, "document_id"), Req.str(b, "documentId"));
        String image = first(Req.str(b, "sign_image"), Req.str(b, "signImage"));
        JsonElement coords = b.has("sign_coordinates") ? b.get("sign_coordinates") : b.get("signCoordinates");
        Store.Doc d = st.visibleDoc(r.user, docId);
        if (self && !d.ownerId.equals(r.user.id)) throw error(403, "NOT_OWNER", "Only the owner can self-sign");
        if (image == null) throw error(400, "MISSING_SIGNATURE", "Draw a signature first");
        if (coords == null || !coords.isJsonObject() || coords.getAsJsonObject().size() == 0) {
            throw error(400, "MISSING_COORDINATES", "Place at least one signature box");
        }
        for (String page : coords.getAsJsonObject().keySet()) {
            if (!page.matches("\\d+") || Integer.parseInt(page) > d.pages) {
                throw error(400, "INVALID_PAGE", "The document has no page " + page);
            }
        }
        st.sign(d, r.user, r.user.identifiers(), "electronic", r.user.name, image, coords);
        return Resp.json(200, st.docJson(d, r.user));
    }

    // ---------------------------------------------------------------- the eSign provider's page

    /**
     * The provider takes the posted form (msg = the XML from esp_url's caller) and sends the
     * browser back to the XML's responseUrl with resp=<txn>-success (or -failure). Signs the
     * document, or seeds the Aadhaar: the form's "aadhaar" field, else the one the request gave,
     * else the user's, else one made from the user id.
     */
    Resp espPage(Req r) {
        Map<String, String> form = r.form();
        String xml = form.get("msg");
        if (xml == null || xml.isBlank()) return Resp.html(400, "<html><body>No signing request (msg)</body></html>");
        String txn = unesc(attr(xml, "txn"));
        String back = attr(xml, "responseUrl") != null ? unesc(attr(xml, "responseUrl")) : StubServer.ESP_RETURN_URL;
        Matcher hash = Pattern.compile("<InputHash[^>]*>([0-9a-fA-F]+)</InputHash>").matcher(xml);
        Store.EspTxn t = txn == null ? null : st.espTxns.get(txn);
        String failure = t == null ? "UNKNOWN_TXN" : t.done ? "ALREADY_USED"
                : !hash.find() || !hash.group(1).equalsIgnoreCase(t.hash) ? "HASH_MISMATCH" : null;
        if (failure == null) {
            try {
                Store.User u = st.users.get(t.userId);
                if (t.docId != null) {
                    st.sign(st.visibleDoc(u, t.docId), u, u.identifiers(), "aadhaar", t.name, null, null);
                }
                if (t.seed) {
                    String given = form.get("aadhaar");
                    u.aadhaarId = given != null ? checkAadhaar(given) : t.aadhaarId != null ? t.aadhaarId
                            : u.aadhaarId != null ? u.aadhaarId
                            : String.format("9%011d", Math.abs((long) u.id.hashCode()) % 100_000_000_000L);
                    st.activity(u.id, "aadhaar_seeded", "Your Aadhaar number was verified", u.id);
                }
                t.done = true;
            } catch (ApiError e) {
                failure = e.code;
            }
        }
        String sep = back.contains("?") ? "&" : "?";
        String resp = URLEncoder.encode(String.valueOf(txn), StandardCharsets.UTF_8)
                + (failure == null ? "-success" : "-failure&error=" + failure);
        return Resp.redirect(back + sep + "resp=" + resp);
    }

    // ---------------------------------------------------------------- the eSign SDK's gateway page

    /** The gateway page; it reads the document, txn and email from the URL's #fragment. */
    Resp gatewayPage(Req r) {
        return Resp.html(200, GATEWAY_HTML);
    }

    /** {document_id, email} -> {"otp_request_id"}; the code goes to that email. */
    Resp gatewayOtp(Req r) {
        String email = Store.normalize(r.required("email"));
        Store.Doc d = st.docs.get(r.required("document_id"));
        if (d == null) throw error(404, "DOCUMENT_NOT_FOUND", "No document " + r.str("document_id"));
        Store.User u = st.userByIdentifier(email);
        st.checkCanSign(d, u == null ? null : u.id, u == null ? Set.of(email) : u.identifiers());
        Store.Otp o = new Store.Otp();
        o.id = st.nextId("OTP");
        o.purpose = "gateway";
        o.userId = email;
        o.docId = d.id;
        o.code = st.newCode();
        st.otps.put(o.id, o);
        st.send(email, "sign_otp", o.code, "Your code for signing " + d.fileName + " is " + o.code);
        return Resp.ok(obj("otp_request_id", o.id));
    }

    /** {otp_request_id, otp} -> the signed document. */
    Resp gatewaySign(Req r) {
        Store.Otp o = st.otps.get(r.required("otp_request_id"));
        if (o == null || o.used || !"gateway".equals(o.purpose)) {
            throw error(400, "OTP_EXPIRED", "This code has expired, please request a new one");
        }
        if (!o.code.equals(r.str("otp"))) {
            if (++o.attempts >= 5) o.used = true;
            throw error(400, "OTP_INVALID", "The code is wrong");
        }
        o.used = true;
        Store.User u = st.userByIdentifier(o.userId);
        Store.Doc d = st.sign(st.docs.get(o.docId), u, u == null ? Set.of(o.userId) : u.identifiers(),
                "aadhaar", null, null, null);
        return Resp.ok(st.docJson(d, u));
    }

    private static final String GATEWAY_HTML = """
            <!DOCTYPE html><html><head><meta name="viewport" content="width=device-width">
            <title>eSign gateway</title></head><body>
            <h3>Sign a document</h3><p id="info"></p>
            <button id="send">Send code</button>
            <p><input id="otpValue" name="securitycode" placeholder="Code"> <button id="sign">Sign</button></p>
            <p id="msg"></p>
            <script>
            var p = location.hash.replace(/^#\\/?/, '').split(/[?&]/)[0].split('/');
            var at = p[0] === 'gateway' ? 2 : 1;
            var doc = decodeURIComponent(p[at] || ''), txn = p[at + 1] || '', email = decodeURIComponent(p[at + 2] || '');
            var req = null, bridge = window.androidListener;
            if (window.androidStateChangeListener) androidStateChangeListener.setCancelMessage('Signing cancelled');
            document.getElementById('info').textContent = 'Document ' + doc + ' for ' + email;
            function say(t) { document.getElementById('msg').textContent = t; }
            function post(url, body) {
              return fetch(url, {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(body)})
                .then(function (r) { return r.json().then(function (j) { if (!r.ok) throw j.response; return j.response; }); });
            }
            function fail(e) {
              say(e.message);
              if (bridge) bridge.sendFailureEvent('esign_failed', doc, e.message || 'Signing failed', '2');
            }
            document.getElementById('send').onclick = function () {
              post('/gateway/otp', {document_id: doc, email: email}).then(function (res) {
                req = res.otp_request_id; say('Code sent to ' + email);
                if (window.androidStateChangeListener) androidStateChangeListener.onStateChanged('true', 'virtualId');
              }, fail);
            };
            document.getElementById('sign').onclick = function () {
              post('/gateway/sign', {otp_request_id: req, otp: document.getElementById('otpValue').value}).then(function () {
                say('Signed');
                if (bridge) bridge.sendEvent('esign_success', doc, JSON.stringify({status: 'signed', txn_id: txn}));
              }, function (e) { if (e.code === 'OTP_INVALID') say(e.message); else fail(e); });
            };
            </script></body></html>
            """;

    // ---------------------------------------------------------------- helpers

    /** A visible document the user may sign now. */
    private Store.Doc signable(Store.User u, String docId) {
        Store.Doc d = st.visibleDoc(u, docId);
        st.checkCanSign(d, u.id, u.identifiers());
        return d;
    }

    private static String checkAadhaar(String aadhaar) {
        String a = aadhaar == null ? "" : aadhaar.replaceAll("\\s", "");
        if (!a.matches("[2-9][0-9]{11}")) throw error(400, "INVALID_AADHAAR", "Enter a valid 12-digit Aadhaar number");
        return a;
    }

    private static String first(String a, String b) {
        return a != null ? a : b;
    }

    private static String attr(String xml, String name) {
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unesc(String s) {
        return s == null ? null : s.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
