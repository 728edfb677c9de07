package com.torvenor.stub;

import static com.torvenor.stub.StubServer.error;
import static com.torvenor.stub.StubServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The stand-in server's state (callers hold its lock) and the rules shared by its endpoints: who
 * sees a document, who may sign it now, what status it has, what credits pay for a signature.
 * Times are "yyyy-MM-dd HH:mm:ss" in the JVM's zone, the form the app parses.
 */
public final class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int FREE_CREDITS = 5;

    public static final class User {
        public String id, identifier, type, email, mobile, name, dob, aadhaarId, gcmId, socialKey, createdAt;
        public boolean mandateEnabled = true;
        /** How the account signs with Aadhaar: "v2" on the eSign provider's page, else with the server's OTP. */
        public String esignVersion = "v2";
        public final List<UserPlan> plans = new ArrayList<>();
        String salt, passwordHash;

        void setPassword(String password) {
            salt = UUID.randomUUID().toString();
            passwordHash = sha256(salt + password);
        }

        public boolean checkPassword(String password) {
            return passwordHash != null && password != null && passwordHash.equals(sha256(salt + password));
        }

        Set<String> identifiers() {
            Set<String> ids = new HashSet<>();
            if (identifier != null) ids.add(identifier);
            if (email != null) ids.add(email);
            if (mobile != null) ids.add(mobile);
            return ids;
        }
    }

    /** Credits of one offering type ("aadhaar" or "electronic_sign") until a time. */
    public static final class UserPlan {
        public String planName, offeringType, expiresOn;
        public int usesLeft;
    }

    public static final class Doc {
        public String id, ownerId, fileName, createdAt, updatedAt, requestedOn, signatureType, mandateId, comment;
        public byte[] bytes;
        public int pages;
        public boolean sequential;
        /** The owner's own signature, or null. */
        public Signature ownerSignature;
        public final List<Party> parties = new ArrayList<>();
        /** Users who soft-deleted it: it is gone from their lists. */
        public final Set<String> deletedFor = new HashSet<>();
        final Map<Integer, byte[]> previews = new LinkedHashMap<>();

        /** Owner's view: uploaded, signed, requested, completed or expired. */
        public String status() {
            if (parties.isEmpty()) return ownerSignature != null ? "signed" : "uploaded";
            boolean allSigned = true, expired = false;
            for (Party p : parties) {
                allSigned &= p.signature != null;
                expired |= "expired".equals(p.status());
            }
            return allSigned ? "completed" : expired ? "expired" : "requested";
        }
    }

    /** A signer asked for by /sign/request or a mandate form. */
    public static final class Party {
        public String identifier, requestedAt, expireOn;
        public Signature signature;

        public String status() {
            if (signature != null) return "signed";
            return LocalDateTime.parse(expireOn, TIME).isBefore(LocalDateTime.now()) ? "expired" : "requested";
        }
    }

    public static final class Signature {
        /** "aadhaar" (OTP or eSign provider) or "electronic" (drawn). */
        public String type, name, by, at;
        /** Drawn signatures: the Base64 image and the boxes per page, as sent. */
        public String image;
        public JsonElement coordinates;
    }

    /** An OTP request: purpose "sign" or "seed", for one user, maybe for one document. */
    static final class Otp {
        String id, purpose, userId, docId, aadhaarId, name, code;
        boolean used;
        int attempts;
    }

    /** A transaction handed to the eSign provider's page: signs docId if set, seeds Aadhaar if seed. */
    static final class EspTxn {
        String txn, userId, docId, name, hash, aadhaarId;
        boolean seed, done;
    }

    public static final class Activity {
        public String recipient, type, content, entityId, at;
    }

    public static final class Template {
        public String ownerId, key, createdAt;
        public JsonObject properties;
    }

    public static final class Config {
        public String id, ownerId;
        public JsonObject fields;
    }

    public static final class Mandate {
        public String id, ownerId, docId, enachType, corporateConfigId, originalMandateId, state, updatedAt;
        public JsonObject content;
        public long updatedAtMillis;
    }

    static final class Purchase {
        String txnId, userId, planId;
        boolean paid;
    }

    /** A mail or text the server sent; code is null for plain notices. */
    public static final class Message {
        public final String to, kind, code, text, at;

        Message(String to, String kind, String code, String text) {
            this.to = to;
            this.kind = kind;
            this.code = code;
            this.text = text;
            this.at = now();
        }

        @Override
        public String toString() {
            return "to=" + to + " kind=" + kind + (code == null ? "" : " code=" + code) + ": " + text;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new LinkedHashMap<>();
    /** Pending sign-up and reset codes, keyed "signup:<identifier>" / "reset:<identifier>". */
    final Map<String, String> codes = new LinkedHashMap<>();
    final Map<String, Otp> otps = new LinkedHashMap<>();
    final Map<String, EspTxn> espTxns = new LinkedHashMap<>();
    final Map<String, Doc> docs = new LinkedHashMap<>();
    final List<Activity> activities = new ArrayList<>();
    final List<Message> outbox = new ArrayList<>();
    final List<Template> templates = new ArrayList<>();
    final Map<String, Config> configs = new LinkedHashMap<>();
    final Map<String, Mandate> mandates = new LinkedHashMap<>();
    final Map<String, Purchase> purchases = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    // ---------------------------------------------------------------- basics

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String later(int days) {
        return LocalDateTime.now().plusDays(days).format(TIME);
    }

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    static String sha256(String s) {
        return sha256(s.getBytes(StandardCharsets.UTF_8));
    }

    static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static boolean isMobile(String s) {
        return s != null && s.matches("\\+?[0-9]{10,13}");
    }

    /** Emails lower-cased, mobile numbers without spaces or dashes. */
    static String normalize(String identifier) {
        if (identifier == null) return null;
        String s = identifier.trim();
        return s.contains("@") ? s.toLowerCase() : s.replaceAll("[\\s-]", "");
    }

    static String validIdentifier(String identifier) {
        String id = normalize(identifier);
        if (!isEmail(id) && !isMobile(id)) {
            throw error(400, "INVALID_IDENTIFIER", "Enter a valid email address or mobile number");
        }
        return id;
    }

    void send(String to, String kind, String code, String text) {
        Message m = new Message(normalize(to), kind, code, text);
        outbox.add(m);
        StubServer.log("outbox " + m);
    }

    void activity(String recipient, String type, String content, String entityId) {
        Activity a = new Activity();
        a.recipient = recipient;
        a.type = type;
        a.content = content;
        a.entityId = entityId;
        a.at = now();
        activities.add(a);
    }

    /** Activities addressed to the user's id or to any of their identifiers (before they joined). */
    List<Activity> activitiesFor(User u) {
        List<Activity> list = new ArrayList<>();
        if (u == null) return list;
        Set<String> keys = u.identifiers();
        keys.add(u.id);
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (keys.contains(activities.get(i).recipient)) list.add(activities.get(i));
        }
        return list;
    }

    // ---------------------------------------------------------------- users and sessions

    User userByIdentifier(String identifier) {
        if (identifier == null) return null;
        for (User u : users.values()) if (u.identifiers().contains(identifier)) return u;
        return null;
    }

    User register(String identifier, String password, String dob) {
        if (userByIdentifier(identifier) != null) {
            throw error(409, "USER_ALREADY_EXISTS", "An account already exists for " + identifier);
        }
        User u = new User();
        u.id = nextId("U");
        u.identifier = identifier;
        u.createdAt = now();
        if (isEmail(identifier)) {
            u.type = "email";
            u.email = identifier;
            u.name = identifier.substring(0, identifier.indexOf('@'));
        } else {
            u.type = "mobile";
            u.mobile = identifier;
            u.dob = dob;
            u.name = identifier;
        }
        if (password != null) u.setPassword(password);
        addPlan(u, "Free", "aadhaar", FREE_CREDITS, 365);
        addPlan(u, "Free", "electronic_sign", FREE_CREDITS, 365);
        users.put(u.id, u);
        return u;
    }

    static void addPlan(User u, String name, String type, int uses, int days) {
        UserPlan p = new UserPlan();
        p.planName = name;
        p.offeringType = type;
        p.usesLeft = uses;
        p.expiresOn = later(days);
        u.plans.add(p);
    }

    String newSession(User u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, u.id);
        return sid;
    }

    User sessionUser(String sid) {
        String id = sessions.get(sid);
        return id == null ? null : users.get(id);
    }

    JsonObject profile(User u) {
        boolean social = "social".equals(u.type);
        return obj("id", u.id, "first_name", u.name, "name", u.name, "aadhaar_id", u.aadhaarId,
                "email_id", u.email, "mobile", u.mobile, "profile_pic_id", "pic-" + u.id,
                "identifier", social ? (u.email != null ? "email" : "social") : u.type,
                "identifier_value", u.email != null && social ? u.email : u.identifier,
                "type", "individual", "mandate_enabled", u.mandateEnabled,
                "roles", List.of("user"), "features", List.of("aadhaar_sign", "electronic_sign", "enach"));
    }

    /** ProfileResponse: {"response": profile, "session": {"sid"}}. */
    StubServer.Resp profileResponse(User u, String sid) {
        return StubServer.Resp.json(200, obj("response", profile(u), "session", obj("sid", sid)));
    }

    /** Takes one credit of the type from the user's unexpired plans, or refuses. */
    void charge(User u, String offeringType) {
        for (UserPlan p : u.plans) {
            if (p.offeringType.equals(offeringType) && p.usesLeft > 0
                    && LocalDateTime.parse(p.expiresOn, TIME).isAfter(LocalDateTime.now())) {
                p.usesLeft--;
                return;
            }
        }
        throw error(402, "INSUFFICIENT_CREDITS", "No " + offeringType.replace('_', ' ')
                + " credits left on the document owner's plan; buy a plan to continue");
    }

    // ---------------------------------------------------------------- documents

    Doc addDocument(User owner, String id, String fileName, byte[] bytes, int pages) {
        Doc d = new Doc();
        d.id = id != null ? id : nextId("DOC");
        d.ownerId = owner.id;
        d.fileName = fileName;
        d.bytes = bytes;
        d.pages = pages;
        d.createdAt = d.updatedAt = now();
        docs.put(d.id, d);
        activity(owner.id, "document_uploaded", "You uploaded " + fileName, d.id);
        return d;
    }

    /** The party the identifiers stand for, or null. */
    static Party partyOf(Doc d, Set<String> ids) {
        for (Party p : d.parties) if (ids.contains(p.identifier)) return p;
        return null;
    }

    boolean isOwner(Doc d, String userId, Set<String> ids) {
        User owner = users.get(d.ownerId);
        return d.ownerId.equals(userId) || ids.contains(owner.identifier) || ids.contains(owner.email);
    }

    /** A document the user may see (owner or signer, not deleted by them), else 404. */
    Doc visibleDoc(User u, String id) {
        Doc d = id == null ? null : docs.get(id);
        if (d == null || d.deletedFor.contains(u.id) || (!isOwner(d, u.id, u.identifiers())
                && partyOf(d, u.identifiers()) == null)) {
            throw error(404, "DOCUMENT_NOT_FOUND", "No document " + id);
        }
        return d;
    }

    /**
     * Checks that the signer (a user, or only an identifier at the SDK gateway) may sign now, and
     * returns their party, or null when they sign as the owner.
     */
    Party checkCanSign(Doc d, String userId, Set<String> ids) {
        boolean owner = isOwner(d, userId, ids);
        Party p = partyOf(d, ids);
        if (owner && (p == null || d.ownerSignature == null)) {
            if (d.ownerSignature != null) throw error(409, "ALREADY_SIGNED", "You have already signed this document");
            return null;
        }
        if (p == null) throw error(404, "DOCUMENT_NOT_FOUND", "No document " + d.id);
        if (p.signature != null) throw error(409, "ALREADY_SIGNED", "You have already signed this document");
        if ("expired".equals(p.status())) throw error(400, "REQUEST_EXPIRED", "The signing request has expired");
        if (d.sequential) {
            for (Party before : d.parties) {
                if (before == p) break;
                if (before.signature == null) {
                    throw error(403, "NOT_YOUR_TURN", "Earlier signers have not signed yet");
                }
            }
        }
        return p;
    }

    /** Signs for the user (or gateway identifier), charging the owner's plan, and records it. */
    Doc sign(Doc d, User u, Set<String> ids, String type, String name, String image, JsonElement coordinates) {
        Party p = checkCanSign(d, u == null ? null : u.id, ids);
        User owner = users.get(d.ownerId);
        charge(owner, "aadhaar".equals(type) ? "aadhaar" : "electronic_sign");
        Signature s = new Signature();
        s.type = type;
        s.name = name != null ? name : u != null ? u.name : ids.iterator().next();
        s.by = u != null ? u.id : ids.iterator().next();
        s.at = now();
        s.image = image;
        s.coordinates = coordinates;
        d.updatedAt = s.at;
        String who = u != null ? u.id : p != null ? p.identifier : owner.id;
        activity(who, "document_signed", "You signed " + d.fileName, d.id);
        if (p == null) {
            d.ownerSignature = s;
        } else {
            p.signature = s;
            activity(owner.id, "party_signed", s.name + " signed " + d.fileName, d.id);
            if ("completed".equals(d.status())) {
                activity(owner.id, "document_completed", "All signers signed " + d.fileName, d.id);
            }
        }
        Mandate m = d.mandateId == null ? null : mandates.get(d.mandateId);
        if (m != null && "completed".equals(d.status())) {
            m.state = "active";
            touch(m);
            Mandate original = m.originalMandateId == null ? null : mandates.get(m.originalMandateId);
            if (original != null && !"CREATE".equalsIgnoreCase(m.enachType)) {
                original.state = "CANCEL".equalsIgnoreCase(m.enachType) ? "cancelled" : "amended";
                touch(original);
            }
        }
        return d;
    }

    static void touch(Mandate m) {
        LocalDateTime at = LocalDateTime.now();
        m.updatedAtMillis = at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        m.updatedAt = at.format(TIME);
    }

    /** Adds signers (identifiers already valid) to a document and tells them. */
    void request(Doc d, User owner, List<String> identifiers, List<Integer> days, boolean sequential,
                 String signatureType, String comment, boolean notify) {
        String at = now();
        if (d.requestedOn == null) d.requestedOn = at;
        d.sequential = sequential;
        if (signatureType != null) d.signatureType = signatureType;
        if (comment != null) d.comment = comment;
        for (int i = 0; i < identifiers.size(); i++) {
            String id = identifiers.get(i);
            if (partyOf(d, Set.of(id)) != null) continue;
            Party p = new Party();
            p.identifier = id;
            p.requestedAt = at;
            p.expireOn = later(days.get(i));
            d.parties.add(p);
            if (notify) send(id, "sign_request", null, owner.name + " asks you to sign " + d.fileName
                    + " by " + p.expireOn + (comment == null ? "" : ": " + comment));
            User signer = userByIdentifier(id);
            activity(signer != null ? signer.id : id, "sign_request_received",
                    owner.name + " asked you to sign " + d.fileName, d.id);
        }
        d.updatedAt = at;
        activity(owner.id, "sign_requested", "You asked " + String.join(", ", identifiers) + " to sign "
                + d.fileName, d.id);
    }

    /** The status a viewer sees: the owner's view, or their own party's status. */
    String statusFor(Doc d, User viewer) {
        if (isOwner(d, viewer.id, viewer.identifiers())) return d.status();
        Party p = partyOf(d, viewer.identifiers());
        return p == null ? d.status() : p.status();
    }

    /** Document JSON as the app's Document model reads it, from the viewer's side. */
    JsonObject docJson(Doc d, User viewer) {
        boolean owner = viewer != null && isOwner(d, viewer.id, viewer.identifiers());
        Party mine = viewer == null || owner ? null : partyOf(d, viewer.identifiers());
        Signature own = owner ? d.ownerSignature : mine == null ? null : mine.signature;
        User ownerUser = users.get(d.ownerId);
        JsonObject o = obj("id", d.id, "file_name", d.fileName, "created_at", d.createdAt,
                "updated_at", d.updatedAt, "no_of_pages", d.pages, "file_size", d.bytes.length,
                "self_signed", own != null, "status", viewer == null ? d.status() : statusFor(d, viewer),
                "agreement_status", "expired".equals(d.status()) ? "expired" : "active",
                "document_type", owner ? (d.parties.isEmpty() ? "my_files" : "my_requests") : "my_signatures",
                "owner_name", ownerUser.name, "owner_identifier", ownerUser.identifier,
                "signature_type", d.signatureType, "mandate_id", d.mandateId);
        if (own != null) {
            o.addProperty("self_name", own.name);
            o.addProperty("self_sign_type", own.type);
        }
        if (!d.parties.isEmpty()) {
            JsonArray parties = new JsonArray();
            String expires = null;
            for (Party p : d.parties) {
                User pu = userByIdentifier(p.identifier);
                parties.add(obj("name", pu != null ? pu.name : null,
                        "email", isEmail(p.identifier) || pu == null || pu.email == null ? p.identifier : pu.email,
                        "identifier", p.identifier, "status", p.status(),
                        "updated_at", p.signature != null ? p.signature.at : p.requestedAt,
                        "sign_type", p.signature != null ? p.signature.type : null));
                if (expires == null || p.expireOn.compareTo(expires) > 0) expires = p.expireOn;
            }
            o.add("signing_parties", parties);
            o.add("sign_request_details", obj("requested_on", d.requestedOn, "expire_on", expires,
                    "sequential", d.sequential, "comment", d.comment));
        }
        return o;
    }

    // ---------------------------------------------------------------- OTPs

    Otp newOtp(String purpose, User u, String docId, String aadhaarId, String name) {
        Otp o = new Otp();
        o.id = nextId("OTP");
        o.purpose = purpose;
        o.userId = u.id;
        o.docId = docId;
        o.aadhaarId = aadhaarId;
        o.name = name;
        o.code = newCode();
        otps.put(o.id, o);
        String what = "sign".equals(purpose) ? "signing " + docs.get(docId).fileName : "Aadhaar verification";
        send(u.identifier, "seed".equals(purpose) ? "aadhaar_otp" : "sign_otp", o.code,
                "Your OTP for " + what + " is " + o.code);
        return o;
    }

    /** Checks an OTP (five tries); a used, unknown or someone else's request is expired. */
    Otp useOtp(User u, String otpRequestId, String code, String purpose) {
        Otp o = otpRequestId == null ? null : otps.get(otpRequestId);
        if (o == null || o.used || !o.userId.equals(u.id) || !o.purpose.equals(purpose)) {
            throw error(400, "OTP_EXPIRED", "This OTP has expired, please request a new one");
        }
        if (code == null || !code.trim().equals(o.code)) {
            if (++o.attempts >= 5) o.used = true;
            throw error(400, "OTP_INVALID", "The OTP is wrong");
        }
        o.used = true;
        return o;
    }
}
