package com.torvenor.stub;

import static com.torvenor.stub.StubServer.error;
import static com.torvenor.stub.StubServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvenor.stub.StubServer.Req;
import com.torvenor.stub.StubServer.Resp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Objects;

/** /user/*, /payment/*: sign-up, log-in, reset, profile, summary, feed, pricing, plans, payment. */
final class UserApi {

    /** The plans on sale: INR in India (and when no location is given), USD elsewhere; two each (the app pages two). */
    record PlanDef(String id, String name, int price, int credits, int electronicCredits, String storage,
                   int days, String currency) {
    }

    static final List<PlanDef> PLANS = List.of(
            new PlanDef("basic_inr", "Basic", 499, 25, 25, "1 GB", 365, "INR"),
            new PlanDef("standard_inr", "Standard", 999, 60, 60, "5 GB", 365, "INR"),
            new PlanDef("basic_usd", "Basic", 9, 0, 25, "1 GB", 365, "USD"),
            new PlanDef("standard_usd", "Standard", 19, 0, 60, "5 GB", 365, "USD"));

    private final StubServer server;
    private final Store st;

    UserApi(StubServer server, Store st) {
        this.server = server;
        this.st = st;
    }

    Resp signupInit(Req r) {
        String id = Store.validIdentifier(r.str("identifier"));
        if (st.userByIdentifier(id) != null) {
            throw error(409, "USER_ALREADY_EXISTS", "An account already exists for " + id);
        }
        String code = st.newCode();
        st.codes.put("signup:" + id, code);
        st.send(id, "signup", code, "Your sign-up security code is " + code);
        return Resp.success();
    }

    Resp signupComplete(Req r) {
        String id = Store.validIdentifier(r.str("identifier"));
        if (st.userByIdentifier(id) != null) {
            throw error(409, "USER_ALREADY_EXISTS", "An account already exists for " + id);
        }
        checkCode("signup:" + id, r.str("code"));
        String password = checkPassword(r.str("password"));
        String dob = Store.isMobile(id) ? checkDob(r.str("dob")) : null;
        st.codes.remove("signup:" + id);
        Store.User u = st.register(id, password, dob);
        u.gcmId = r.str("gcm_id");
        return st.profileResponse(u, st.newSession(u));
    }

    Resp login(Req r) {
        String id = Store.normalize(r.str("identifier"));
        Store.User u = st.userByIdentifier(id);
        if (u == null || !u.checkPassword(r.str("password"))) {
            throw error(400, Store.isMobile(id) ? "MOBILE_OR_PASSWORD_IS_WRONG" : "EMAIL_OR_PASSWORD_IS_WRONG",
                    "The " + (Store.isMobile(id) ? "mobile number" : "email") + " or password is wrong");
        }
        if ("mobile".equals(u.type) && !Objects.equals(u.dob, r.str("dob"))) {
            throw error(400, "WRONG_DOB", "The birth date does not match");
        }
        if (r.str("gcm_id") != null) u.gcmId = r.str("gcm_id");
        return st.profileResponse(u, st.newSession(u));
    }

    /**
     * Keys the social user by the email in the token when it is a JWT that has one, else by the token;
     * refuses a JWT whose expiry has passed.
     */
    Resp socialLogin(Req r) {
        String token = r.str("access_token");
        if (token == null) throw error(400, "INVALID_TOKEN", "The sign-in token is missing");
        String type = r.str("social_account_type") == null ? "google" : r.str("social_account_type");
        JsonObject claims = jwtClaims(token);
        if (claims != null && claims.has("exp") && claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
            throw error(400, "INVALID_TOKEN", "The sign-in token has expired");
        }
        String email = claims == null ? null : Store.normalize(Req.str(claims, "email"));
        String key = "social:" + type + ":" + (email != null ? email : Store.sha256(token));
        Store.User u = email != null ? st.userByIdentifier(email) : null;
        if (u == null) {
            for (Store.User each : st.users.values()) if (key.equals(each.socialKey)) u = each;
        }
        if (u == null) {
            u = st.register(email != null ? email : key, null, null);
            u.type = "social";
            if (email == null) {
                u.mobile = null;
                u.name = "Google user";
            }
            if (claims != null && Req.str(claims, "name") != null) u.name = Req.str(claims, "name");
        }
        if (u.socialKey == null) u.socialKey = key;
        if (r.str("gcm_id") != null) u.gcmId = r.str("gcm_id");
        return st.profileResponse(u, st.newSession(u));
    }

    Resp forgotInit(Req r) {
        String id = Store.normalize(r.str("identifier"));
        if (st.userByIdentifier(id) == null) throw error(404, "USER_NOT_FOUND", "No account found for " + id);
        String code = st.newCode();
        st.codes.put("reset:" + id, code);
        st.send(id, "reset", code, "Your password reset code is " + code);
        return Resp.success();
    }

    Resp forgotComplete(Req r) {
        String id = Store.normalize(r.str("identifier"));
        Store.User u = st.userByIdentifier(id);
        if (u == null) throw error(404, "USER_NOT_FOUND", "No account found for " + id);
        checkCode("reset:" + id, r.str("code"));
        u.setPassword(checkPassword(r.str("password")));
        st.codes.remove("reset:" + id);
        st.sessions.values().removeIf(u.id::equals);
        if (r.str("gcm_id") != null) u.gcmId = r.str("gcm_id");
        return st.profileResponse(u, st.newSession(u));
    }

    Resp profile(Req r) {
        return st.profileResponse(r.user, r.sid);
    }

    Resp logout(Req r) {
        st.sessions.remove(r.sid);
        return Resp.success();
    }

    Resp changePassword(Req r) {
        String fresh = checkPassword(r.str("new_password"));
        if (r.user.passwordHash != null && !r.user.checkPassword(r.str("old_password"))) {
            throw error(400, "WRONG_PASSWORD", "The current password is wrong");
        }
        r.user.setPassword(fresh);
        return Resp.success();
    }

    Resp picture(Req r) {
        return new Resp(200, "image/png", Pdf.avatar(r.user.id));
    }

    Resp summary(Req r) {
        int received = 0, sent = 0, total = 0;
        for (Store.Doc d : st.docs.values()) {
            if (d.deletedFor.contains(r.user.id)) continue;
            boolean owner = st.isOwner(d, r.user.id, r.user.identifiers());
            Store.Party p = Store.partyOf(d, r.user.identifiers());
            if (owner || p != null) total++;
            if (owner && "requested".equals(d.status())) sent++;
            if (!owner && p != null && "requested".equals(p.status())) received++;
        }
        return Resp.ok(obj("no_of_received_doc_pending", received, "no_of_sent_doc_pending", sent,
                "no_of_documents", total));
    }

    Resp notifications(Req r) {
        JsonArray items = new JsonArray();
        for (Store.Activity a : st.activitiesFor(r.user)) {
            items.add(obj("activity_type", a.type, "content", a.content, "entity_id", a.entityId,
                    "activity_at", a.at));
        }
        return Resp.ok(items);
    }

    /** PlansMap: {"plans": {"1": Plan, ...}} for the currency of the location. */
    Resp pricing(Req r) {
        String location = r.q("location");
        String currency = location == null || location.equalsIgnoreCase("india") || location.equalsIgnoreCase("in")
                ? "INR" : "USD";
        JsonObject plans = new JsonObject();
        int n = 0;
        for (PlanDef p : PLANS) {
            if (!p.currency.equals(currency)) continue;
            plans.add(String.valueOf(++n), obj("plan_id", p.id, "plan_name", p.name, "price", p.price,
                    "credits", p.credits, "electronic_credits", p.electronicCredits, "storage", p.storage,
                    "validity", p.days + " days", "currency_code", p.currency));
        }
        return Resp.ok(obj("plans", plans));
    }

    Resp plans(Req r) {
        List<JsonElement> list = new ArrayList<>();
        for (Store.UserPlan p : r.user.plans) {
            list.add(obj("plan_name", p.planName, "offering_type", p.offeringType, "uses_left", p.usesLeft,
                    "expires_on", p.expiresOn));
        }
        return Resp.ok(obj("user_plans", list));
    }

    /** PaymentRequest for the checkout: amount in the currency's smallest unit, as a string. */
    Resp paymentInit(Req r) {
        PlanDef plan = plan(r.str("service_id"));
        Store.Purchase p = new Store.Purchase();
        p.txnId = st.nextId("PAY");
        p.userId = r.user.id;
        p.planId = plan.id;
        st.purchases.put(p.txnId, p);
        return Resp.ok(obj("txn_id", p.txnId, "amount", String.valueOf(plan.price * 100),
                "email_id", r.user.email, "phone", r.user.mobile,
                "purchase_description", plan.name + " plan, " + plan.days + " days",
                "currency_code", plan.currency));
    }

    /** Credits are added only when the billing service (the PaymentVerifier) says it was paid. */
    Resp paymentFinish(Req r) {
        Store.Purchase p = st.purchases.get(r.str("txn_id"));
        if (p == null || !p.userId.equals(r.user.id)) {
            throw error(404, "PAYMENT_NOT_FOUND", "No payment " + r.str("txn_id"));
        }
        if (p.paid) return Resp.success();
        String paymentId = r.required("payment_id");
        if (!server.paymentVerifier().isPaid(p.txnId, paymentId)) {
            throw error(402, "PAYMENT_NOT_RECEIVED", "The payment has not been received");
        }
        p.paid = true;
        PlanDef plan = plan(p.planId);
        if (plan.credits > 0) Store.addPlan(r.user, plan.name, "aadhaar", plan.credits, plan.days);
        if (plan.electronicCredits > 0) {
            Store.addPlan(r.user, plan.name, "electronic_sign", plan.electronicCredits, plan.days);
        }
        st.activity(r.user.id, "plan_purchased", "You bought the " + plan.name + " plan", p.txnId);
        return Resp.success();
    }

    // ---------------------------------------------------------------- helpers

    private static PlanDef plan(String id) {
        for (PlanDef p : PLANS) if (p.id.equals(id)) return p;
        throw error(404, "PLAN_NOT_FOUND", "No plan " + id);
    }

    private void checkCode(String key, String code) {
        String expected = st.codes.get(key);
        if (expected == null || code == null || !expected.equals(code.trim())) {
            throw error(400, "INVALID_CODE", "The security code is wrong");
        }
    }

    private static String checkPassword(String password) {
        if (password == null || password.length() < 8) {
            throw error(400, "WEAK_PASSWORD", "The password must have at least 8 characters");
        }
        return password;
    }

    /** ddmm, as the sign-in screen joins day and month. */
    private static String checkDob(String dob) {
        if (dob == null || !dob.matches("\\d{4}")) throw error(400, "WRONG_DOB", "Enter the birth date as ddmm");
        int day = Integer.parseInt(dob.substring(0, 2)), month = Integer.parseInt(dob.substring(2));
        if (day < 1 || day > 31 || month < 1 || month > 12) throw error(400, "WRONG_DOB", "Not a birth date: " + dob);
        return dob;
    }

    private static JsonObject jwtClaims(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) return null;
        try {
            String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            JsonElement e = new JsonParser().parse(json);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
