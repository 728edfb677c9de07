/*
 * Acts as the single gateway between the app and the remote API. Most methods read the stored
 * session id from the preferences helper, send it with the request and return the API's Observable
 * unchanged. Social login, password login, signup completion, session refresh and password reset
 * instead map the profile response through the same caching step, which writes the new session id
 * and user fields into preferences so that later calls send the fresh id. The account summary, the
 * document lists and the user plans are saved to preferences as Gson JSON on every online
 * response. With no network they are read back from there instead. The device PDF listing queries
 * the media store directly on the calling thread.
 */
package com.torvenor.in.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.torvenor.in.utils.NetworkUtils;
import com.torvenor.in.data.api.ApiService;
import com.torvenor.in.data.local.PreferencesHelper;
import com.torvenor.in.data.models.AadhaarIdRequest;
import com.torvenor.in.data.models.ActivityListResponse;
import com.torvenor.in.data.models.PlansResponse;
import com.torvenor.in.data.models.IdentifierRequest;
import com.torvenor.in.data.models.EspPayloadResponse;
import com.torvenor.in.data.models.LoginRequest;
import com.torvenor.in.data.models.SessionInfo;
import com.torvenor.in.data.models.SendDocumentRequest;
import com.torvenor.in.data.models.DocumentSignRequest;
import com.torvenor.in.data.models.RegistrationRequest;
import com.torvenor.in.data.models.SocialLoginRequest;
import com.torvenor.in.data.models.PasswordChangeRequest;
import com.torvenor.in.data.models.UserProfile;
import com.torvenor.in.data.models.UserPlansList;
import com.torvenor.in.data.models.UserPlansResponse;
import com.torvenor.in.data.models.OtpVerifyRequest;
import com.torvenor.in.data.models.DocumentCountResponse;
import com.torvenor.in.data.models.ProfileResponse;
import com.torvenor.in.data.models.DocumentInfoResponse;
import com.torvenor.in.data.models.DocumentUpload;
import com.torvenor.in.data.models.DocumentListResponse;
import com.torvenor.in.data.models.EspDetailsResponse;
import com.torvenor.in.data.models.Document;
import com.torvenor.in.data.models.DocumentRequest;
import com.torvenor.in.data.models.DocumentSignersRequest;
import com.torvenor.in.data.models.DocumentIdRequest;
import com.torvenor.in.data.models.NamedRequest;
import com.torvenor.in.data.models.SuccessResponse;
import com.torvenor.in.data.models.ResponseEnvelope;
import com.torvenor.in.data.models.ServiceRequest;
import com.torvenor.in.data.models.PaymentResponse;
import com.torvenor.in.data.models.PaymentResult;
import com.torvenor.in.data.models.OtpResponse;
import com.torvenor.in.data.models.ConsentRequest;
import com.torvenor.in.data.models.mandate.MandateListResponse;
import com.torvenor.in.data.models.mandate.PagedMandateResponse;
import com.torvenor.in.data.models.mandate.MandatePlaceholder;
import com.torvenor.in.data.models.mandate.MandateProfile;
import com.torvenor.in.data.models.mandate.MandateProfileSummary;
import com.torvenor.in.data.models.mandate.SignedMandateRequest;
import com.torvenor.in.data.models.mandate.fields.MandateField;
import com.torvenor.in.data.models.mandate.fields.MandateResponse;
import com.torvenor.in.data.models.mandate.fields.MandateFieldResponse;
import com.torvenor.in.ui.electronic_signature.model.request.SignatureRequest;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

/**
 * Holds no mutable state of its own, since all three fields are final. Everything persisted lives
 * behind the preferences helper, so every caller sees the others' writes through it.
 */
@Singleton
public class DataManager {

    private final ApiService torvenorApiService;

    /**
     * Used only for the connectivity checks and for the content resolver query in
     * fetchDeviceFiles.
     */
    private final Context context;
    /**
     * Supplies the session id sent with nearly every request. It also stores the cached responses
     * and the profile fields written after login.
     */
    private final PreferencesHelper preferencesHelper;

    /**
     * Invoked by the generated factory. It only keeps the three dependencies, and no request or
     * preference read happens until a method is called.
     */
    @Inject
    public DataManager(Context context, ApiService torvenorApiService, PreferencesHelper preferencesHelper) {
        this.context = context;
        this.torvenorApiService = torvenorApiService;
        this.preferencesHelper = preferencesHelper;
    }


    /**
     * Sent without a session id because none exists before signup. The response is returned
     * without caching anything.
     */
    public Observable<SuccessResponse> signupInit(final IdentifierRequest request) {
        return torvenorApiService.signupInit(request);
    }

    /**
     * The caching runs inside map, so preferences are written only when the API emits a response,
     * not when this method is called. A second subscription makes a second request and writes
     * everything again.
     */
    public Observable<UserProfile> socialLogin(SocialLoginRequest request) {
        return torvenorApiService.socialLogin(request)
                .map(new Function<ProfileResponse, UserProfile>() {
                    @Override
                    public UserProfile apply(ProfileResponse profileResponse) {
                        return cacheProfile(profileResponse);
                    }

                    // Session id, email, id, type, identifier pair and mandate flag are written
                    // unconditionally, even when null. Each other field is written only when
                    // non-null and non-empty, so a blank value leaves whatever was stored before.
                    // For example, a profile with an empty mobile keeps the mobile saved by an
                    // earlier login.
                    public UserProfile cacheProfile(ProfileResponse profileResponse) {

                        UserProfile user = profileResponse.getProfile();
                        // If the response carries no session, getSid throws inside map before any
                        // save has run, and RxJava delivers that exception to the subscriber as
                        // onError.
                        SessionInfo session = profileResponse.getSession();

                        //Save for local use
                        preferencesHelper.saveSessionId(session.getSid());
                        preferencesHelper.saveUserEmail(user.getEmailId());
                        preferencesHelper.saveUserId(user.getId());
                        preferencesHelper.saveUserType(user.getType());
                        preferencesHelper.saveIdentifierType(user.getIdentifier());
                        preferencesHelper.saveIdentifierValue(user.getIdentifierValue());
                        preferencesHelper.saveMandateEnabled(user.isMandateEnabled());

                        if (user.getFirstName() != null && !"".equals(user.getFirstName())) {
                            preferencesHelper.saveUserFirstName(user.getFirstName());
                        }

                        if (user.getName() != null && !"".equals(user.getName())) {
                            preferencesHelper.saveUserName(user.getName());
                        }

                        // The picture flag is the only optional field written in both cases. It
                        // always reflects the latest profile, and a null or empty picture id
                        // stores false.
                        if (user.getProfilePicId() != null && !"".equals(user.getProfilePicId())) {
                            preferencesHelper.saveProfilePic(true);
                        } else {
                            preferencesHelper.saveProfilePic(false);
                        }

                        if (user.getAadhaarId() != null && !"".equals(user.getAadhaarId())) {
                            preferencesHelper.saveAadhaarId(user.getAadhaarId());
                        }

                        if (user.getMobile() != null && !"".equals(user.getMobile())) {
                            preferencesHelper.saveUserMobile(user.getMobile());
                        }

                        // Roles and features are saved only when the list has at least one entry.
                        // A null or empty list leaves the stored list in place.
                        if(user.getRoles() != null && user.getRoles().size() > 0){
                            preferencesHelper.saveUserRoles(user.getRoles());
                        }

                        if(user.getFeatures() != null && user.getFeatures().size() > 0){
                            preferencesHelper.saveUserFeatures(user.getFeatures());
                        }

                        return user;
                    }
                });
    }

    /**
     * Password login; caching matches socialLogin.
     */
    public Observable<UserProfile> login(LoginRequest request) {
        // Uses the password endpoint with the same caching body as socialLogin. That body is
        // duplicated in socialLogin, login, signupComplete, fetchAndCacheSession and
        // forgotPasswordComplete, so any change to what gets cached has to be made in all five.
        return torvenorApiService.login(request)
                .map(new Function<ProfileResponse, UserProfile>() {
                    @Override
                    public UserProfile apply(ProfileResponse userResponse) {
                        return cacheProfile(userResponse);
                    }

                    public UserProfile cacheProfile(ProfileResponse profileResponse) {

                        UserProfile user = profileResponse.getProfile();
                        SessionInfo session = profileResponse.getSession();

                        //Save for local use
                        preferencesHelper.saveSessionId(session.getSid());
                        preferencesHelper.saveUserEmail(user.getEmailId());
                        preferencesHelper.saveUserId(user.getId());
                        preferencesHelper.saveUserType(user.getType());
                        preferencesHelper.saveIdentifierType(user.getIdentifier());
                        preferencesHelper.saveIdentifierValue(user.getIdentifierValue());
                        preferencesHelper.saveMandateEnabled(user.isMandateEnabled());

                        if (user.getFirstName() != null && !"".equals(user.getFirstName())) {
                            preferencesHelper.saveUserFirstName(user.getFirstName());
                        }

                        if (user.getName() != null && !"".equals(user.getName())) {
                            preferencesHelper.saveUserName(user.getName());
                        }

                        if (user.getProfilePicId() != null && !"".equals(user.getProfilePicId())) {
                            preferencesHelper.saveProfilePic(true);
                        } else {
                            preferencesHelper.saveProfilePic(false);
                        }

                        if (user.getAadhaarId() != null && !"".equals(user.getAadhaarId())) {
                            preferencesHelper.saveAadhaarId(user.getAadhaarId());
                        }

                        if (user.getMobile() != null && !"".equals(user.getMobile())) {
                            preferencesHelper.saveUserMobile(user.getMobile());
                        }

                        if(user.getRoles() != null && user.getRoles().size() > 0){
                            preferencesHelper.saveUserRoles(user.getRoles());
                        }

                        if(user.getFeatures() != null && user.getFeatures().size() > 0){
                            preferencesHelper.saveUserFeatures(user.getFeatures());
                        }

                        return user;
                    }
                });
    }

    /**
     * Completes registration. Once this emits, the returned session id and profile fields are
     * stored exactly as after socialLogin, so the next calls send the new session id.
     */
    public Observable<UserProfile> signupComplete(final RegistrationRequest request) {

        return torvenorApiService.signupComplete(request)
                .map(new Function<ProfileResponse, UserProfile>() {
                    @Override
                    public UserProfile apply(ProfileResponse profileResponse) {
                        return cacheProfile(profileResponse);
                    }

                    public UserProfile cacheProfile(ProfileResponse profileResponse) {
                        UserProfile user = profileResponse.getProfile();
                        SessionInfo session = profileResponse.getSession();

                        //Save for local use
                        preferencesHelper.saveSessionId(session.getSid());
                        preferencesHelper.saveUserEmail(user.getEmailId());
                        preferencesHelper.saveUserId(user.getId());
                        preferencesHelper.saveUserType(user.getType());
                        preferencesHelper.saveIdentifierType(user.getIdentifier());
                        preferencesHelper.saveIdentifierValue(user.getIdentifierValue());
                        preferencesHelper.saveMandateEnabled(user.isMandateEnabled());

                        if (user.getFirstName() != null && !"".equals(user.getFirstName())) {
                            preferencesHelper.saveUserFirstName(user.getFirstName());
                        }

                        if (user.getName() != null && !"".equals(user.getName())) {
                            preferencesHelper.saveUserName(user.getName());
                        }

                        if (user.getProfilePicId() != null && !"".equals(user.getProfilePicId())) {
                            preferencesHelper.saveProfilePic(true);
                        } else {
                            preferencesHelper.saveProfilePic(false);
                        }

                        if (user.getAadhaarId() != null && !"".equals(user.getAadhaarId())) {
                            preferencesHelper.saveAadhaarId(user.getAadhaarId());
                        }

                        if (user.getMobile() != null && !"".equals(user.getMobile())) {
                            preferencesHelper.saveUserMobile(user.getMobile());
                        }

                        if(user.getRoles() != null && user.getRoles().size() > 0){
                            preferencesHelper.saveUserRoles(user.getRoles());
                        }

                        if(user.getFeatures() != null && user.getFeatures().size() > 0){
                            preferencesHelper.saveUserFeatures(user.getFeatures());
                        }

                        return user;
                    }
                });
    }

    /**
     * The online or offline branch is chosen when this method is called, not when the Observable
     * is subscribed. A caller that keeps the result and subscribes later still follows the branch
     * picked at call time.
     */
    public Observable<DocumentCountResponse> getSummary() {
        if (NetworkUtils.isNetworkConnected(context)) {
            String sessionId = preferencesHelper.getSessionId();

            return torvenorApiService.getSummary(sessionId)
                    .map(new Function<DocumentCountResponse, DocumentCountResponse>() {
                        @Override
                        public DocumentCountResponse apply(DocumentCountResponse accountSummary) {
                            return cacheSummary(accountSummary);
                        }

                        // Serializes the whole response to JSON and overwrites the single stored
                        // summary. The offline branch parses it back with the same class.
                        public DocumentCountResponse cacheSummary(DocumentCountResponse accountSummary) {

                            Gson gson = new Gson();

                            String modelJson = gson.toJson(accountSummary, DocumentCountResponse.class);

                            preferencesHelper.saveAccountSummary(modelJson);

                            return accountSummary;
                        }
                    });
        } else {

            // With no network, the stored JSON is read and parsed immediately, before any
            // subscription. The returned Observable emits that one parsed value and completes
            // without a network request.
            String items = preferencesHelper.getAccountSummary();


            Gson gson = new Gson();

            final DocumentCountResponse accountSummary = gson.fromJson(items, DocumentCountResponse.class);

            return Observable.create(new ObservableOnSubscribe<DocumentCountResponse>() {
                @Override
                public void subscribe(ObservableEmitter<DocumentCountResponse> emitter) {
                    emitter.onNext(accountSummary);
                    emitter.onComplete();
                }
            });


        }

    }

    /**
     * Same online/offline pattern as getSummary, with one cache entry per document type.
     */
    public Observable<DocumentListResponse> listDocuments(final String documentType) {
        if (NetworkUtils.isNetworkConnected(context)) {
            String sessionId = preferencesHelper.getSessionId();

            return torvenorApiService.listDocuments(sessionId, documentType)
                    .map(new Function<DocumentListResponse, DocumentListResponse>() {
                        @Override
                        public DocumentListResponse apply(DocumentListResponse docListResponse) {
                            return cacheResponse(docListResponse);
                        }

                        public DocumentListResponse cacheResponse(DocumentListResponse docListResponse) {

                            Gson gson = new Gson();

                            String modelJson = gson.toJson(docListResponse, DocumentListResponse.class);

                            // Keyed by documentType for both scope and key. listDocumentsByStatus uses
                            // the pair documentType and status in the same scope.
                            preferencesHelper.putScopedString(documentType, documentType, modelJson);

                            return docListResponse;
                        }
                    });

        } else {

            // Reads the same documentType scope and key that cacheResponse writes. Only the most
            // recent online list for that type is available offline.
            String items = preferencesHelper.getScopedString(documentType, documentType);

            Gson gson = new Gson();

            final DocumentListResponse docListResponse = gson.fromJson(items, DocumentListResponse.class);

            return Observable.create(new ObservableOnSubscribe<DocumentListResponse>() {
                @Override
                public void subscribe(ObservableEmitter<DocumentListResponse> emitter) {
                    emitter.onNext(docListResponse);
                    emitter.onComplete();
                }
            });
        }


    }

    /**
     * Cached per type and status pair: a response for type X and status Y is stored under scope X
     * and key Y, and read back from that same pair offline. The session id is read only on the
     * online branch.
     */
    public Observable<DocumentListResponse> listDocumentsByStatus(final String documentType, final String status) {
        if (NetworkUtils.isNetworkConnected(context)) {

            String sessionId = preferencesHelper.getSessionId();

            return this.torvenorApiService.listDocumentsByStatus(sessionId, documentType, status)
                    .map(new Function<DocumentListResponse, DocumentListResponse>() {
                        @Override
                        public DocumentListResponse apply(DocumentListResponse docListResponse) {
                            return cacheResponse(docListResponse);
                        }

                        public DocumentListResponse cacheResponse(DocumentListResponse docListResponse) {

                            Gson gson = new Gson();

                            String modelJson = gson.toJson(docListResponse, DocumentListResponse.class);

                            preferencesHelper.putScopedString(documentType, status, modelJson);

                            return docListResponse;
                        }
                    });
        } else {
            // The offline path mirrors getSummary. The stored list is parsed eagerly at call time
            // and emitted once, followed by completion.
            String items = preferencesHelper.getScopedString(documentType, status);

            Gson gson = new Gson();

            final DocumentListResponse docListResponse = gson.fromJson(items, DocumentListResponse.class);

            return Observable.create(new ObservableOnSubscribe<DocumentListResponse>() {
                @Override
                public void subscribe(ObservableEmitter<DocumentListResponse> emitter) {
                    emitter.onNext(docListResponse);
                    emitter.onComplete();
                }
            });
        }

    }

    /**
     * Returns the raw response body without reading it. The subscriber must read and close the
     * stream, as OkHttp requires for every ResponseBody.
     */
    public Observable<ResponseBody> fetchDocumentFile(String documentId) {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.downloadDocument(sessionId, documentId);
    }

    /**
     * Like every pass-through call below, this reads the session id when the method is called, not
     * at subscription. An Observable built before a new login keeps sending the old id.
     */
    public Observable<SuccessResponse> sendDocumentEmails(SendDocumentRequest request) {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.shareDocuments(sessionId, request);
    }

    /**
     * Forwards the request to the API's requestSign call and returns the document info it replies
     * with.
     */
    public Observable<DocumentInfoResponse> sendDocumentIdentifiers(DocumentSignRequest request) {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.requestSign(sessionId, request);
    }

    public Observable<ActivityListResponse> getNotifications() {

        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.getNotifications(sessionId);
    }

    public Observable<DocumentInfoResponse> getDocument(String id) {

        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.getDocument(sessionId, id);
    }

    public Observable<PlansResponse> getPricing() {

        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.getPricing(sessionId);
    }

    /**
     * Differs from getPricing only by also passing the location string to the API.
     */
    public Observable<PlansResponse> getPricingByLocation(String location) {

        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.getPricingByLocation(sessionId, location);
    }

    /**
     * Unwraps the data payload before caching, so the stored JSON and the value emitted on both
     * branches are the plan list, not the response envelope. Offline, the last stored list is
     * parsed eagerly, as in getSummary.
     */
    public Observable<UserPlansList> getPlans() {
        if (NetworkUtils.isNetworkConnected(context)) {
            String sessionId = preferencesHelper.getSessionId();

            return torvenorApiService.getPlans(sessionId)
                    .map(new Function<UserPlansResponse, UserPlansList>() {
                        @Override
                        public UserPlansList apply(UserPlansResponse userPlansResponse) {
                            return cacheUserPlans(userPlansResponse);
                        }

                        public UserPlansList cacheUserPlans(UserPlansResponse userPlansResponse) {

                            UserPlansList userPlansList = userPlansResponse.getData();

                            Gson gson = new Gson();

                            String modelJson = gson.toJson(userPlansList, UserPlansList.class);

                            preferencesHelper.saveUserPlans(modelJson);

                            return userPlansList;
                        }
                    });
        } else {

            String items = preferencesHelper.getUserPlans();


            Gson gson = new Gson();

            final UserPlansList userPlansList = gson.fromJson(items, UserPlansList.class);

            return Observable.create(new ObservableOnSubscribe<UserPlansList>() {
                @Override
                public void subscribe(ObservableEmitter<UserPlansList> emitter) {
                    emitter.onNext(userPlansList);
                    emitter.onComplete();
                }
            });


        }

    }


    /**
     * The picture comes back as an unread raw body. The subscriber reads and closes it, as with
     * fetchDocumentFile.
     */
    public Observable<ResponseBody> getProfilePic() {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.getProfilePic(sessionId);
    }

    /**
     * Only calls the API. No preference is touched here, so wiping stored data needs a separate
     * clearCache subscription.
     */
    public Observable<SuccessResponse> logout() {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.logout(sessionId);
    }

    /**
     * The query runs synchronously on the calling thread as soon as this method is called.
     * Observable.just only wraps the finished list, so a scheduler applied by the caller does not
     * move the query off that thread. The list is ordered newest first.
     */
    public Observable<ArrayList<String>> fetchDeviceFiles() {

        ArrayList<String> fileList
                = new ArrayList<>();

        // From API 29, RELATIVE_PATH replaces the DATA column: the folder relative to the volume,
        // which with the display name gives the file's path. Every entry is an absolute file path.
        String[] projection = new String[]{
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.MediaColumns.RELATIVE_PATH : MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE
        };

        // The single selection argument is the MIME type that MimeTypeMap reports for the pdf
        // extension. It is bound to the one placeholder in the selection passed to query, so only
        // rows with exactly that type match.
        String[] selectionArgs = new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")};


        Uri collection;
        // Both branches pick the files collection of the external volume, so the queried
        // collection does not depend on the API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Files.getContentUri("external");
        } else {
            collection = MediaStore.Files.getContentUri("external");
        }


        // DATE_ADDED descending puts the most recently added files first in the returned list.
        String sortOrder = MediaStore.MediaColumns.DATE_ADDED + " DESC";

        // Try-with-resources closes the cursor whether the loop finishes normally or throws.
        try (Cursor cursor = context.getContentResolver().query(collection, projection,
                MediaStore.Images.Media.MIME_TYPE + " = ?", selectionArgs, sortOrder)) {
            // Cache column indices.
            assert cursor != null;
            // A query with no matching rows skips the loop entirely, and the method emits an empty
            // list.
            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {

                    // The path column is looked up with the same API-level test used to build the
                    // projection, so it always names a column that was actually requested.
                    int filePathColumn;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        filePathColumn =
                                cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH);
                    } else {
                        filePathColumn =
                                cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    }

                    int imageNameColumn =
                            cursor.getColumnIndex
                                    (MediaStore.MediaColumns.DISPLAY_NAME);

                    do {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Joins the external storage root, the relative path and the display
                            // name. This relies on the relative path ending in a separator:
                            // Download/ plus a.pdf gives the storage root followed by
                            // /Download/a.pdf.
                            fileList.add(new File(Environment.getExternalStorageDirectory(),
                                    cursor.getString(filePathColumn) + cursor.getString(imageNameColumn)).getPath());
                        } else {
                            // Before API 29 the DATA column already holds the absolute path, so it
                            // is added as read.
                            fileList.add(cursor.getString(filePathColumn));
                        }

                    } while (cursor.moveToNext());

                }
            }
        }

        return Observable.just(fileList);

    }

    /**
     * Calls clearAll on the preferences helper on each subscription, not when this method is
     * called. It then completes without emitting any item, so subscribers only get onComplete.
     */
    public Observable<Void> clearCache() {
        return Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) {
                preferencesHelper.clearAll();
                emitter.onComplete();
            }
        });
    }

    /**
     * Sends the consent request with the stored session id and returns the signing details without
     * caching them.
     */
    public Observable<EspDetailsResponse> initSignV2(final ConsentRequest consentRequest) {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.initSignV2(sessionId, consentRequest);
    }

    public Observable<EspPayloadResponse> initAadhaarSeedV2(final DocumentRequest documentRequest) {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.initAadhaarSeedV2(sessionId, documentRequest);
    }


    /**
     * Refreshes the profile using the stored session id. The session id the server returns is then
     * saved over the one this request used, along with the profile fields, as in socialLogin.
     */
    public Observable<UserProfile> fetchAndCacheSession() {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.getUser(sessionId)
                .map(new Function<ProfileResponse, UserProfile>() {
                    @Override
                    public UserProfile apply(ProfileResponse profileResponse) {
                        return cacheProfile(profileResponse);
                    }

                    public UserProfile cacheProfile(ProfileResponse profileResponse) {

                        UserProfile user = profileResponse.getProfile();
                        SessionInfo session = profileResponse.getSession();

                        //Save for local use
                        preferencesHelper.saveSessionId(session.getSid());
                        preferencesHelper.saveUserEmail(user.getEmailId());
                        preferencesHelper.saveUserId(user.getId());
                        preferencesHelper.saveUserType(user.getType());
                        preferencesHelper.saveIdentifierType(user.getIdentifier());
                        preferencesHelper.saveIdentifierValue(user.getIdentifierValue());
                        preferencesHelper.saveMandateEnabled(user.isMandateEnabled());

                        if (user.getFirstName() != null && !"".equals(user.getFirstName())) {
                            preferencesHelper.saveUserFirstName(user.getFirstName());
                        }

                        if (user.getName() != null && !"".equals(user.getName())) {
                            preferencesHelper.saveUserName(user.getName());
                        }

                        if (user.getProfilePicId() != null && !"".equals(user.getProfilePicId())) {
                            preferencesHelper.saveProfilePic(true);
                        } else {
                            preferencesHelper.saveProfilePic(false);
                        }

                        if (user.getAadhaarId() != null && !"".equals(user.getAadhaarId())) {
                            preferencesHelper.saveAadhaarId(user.getAadhaarId());
                        }

                        if (user.getMobile() != null && !"".equals(user.getMobile())) {
                            preferencesHelper.saveUserMobile(user.getMobile());
                        }

                        if(user.getRoles() != null && user.getRoles().size() > 0){
                            preferencesHelper.saveUserRoles(user.getRoles());
                        }

                        if(user.getFeatures()!= null && user.getFeatures().size()>0){
                            preferencesHelper.saveUserFeatures(user.getFeatures());
                        }

                        return user;
                    }
                });
    }

    /**
     * Starts signing for a document id and returns the response envelope unchanged.
     */
    public Observable<ResponseEnvelope> initSign(DocumentIdRequest request) {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.initSign(sessionId, request);
    }

    /**
     * Sends the signers request to the API's requestSignAlt call, which is separate from the
     * requestSign call used by sendDocumentIdentifiers.
     */
    public Observable<DocumentInfoResponse> requestSignAlt(DocumentSignersRequest documentSignersRequest) {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.requestSignAlt(sessionId, documentSignersRequest);
    }

    /**
     * Creates a mandate form from a signed mandate request and returns the placeholder the API
     * sends back.
     */
    public Observable<MandatePlaceholder> createMandateForm(SignedMandateRequest request) {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.createMandateForm(sessionId, request);
    }

    /**
     * Size and page are sent as decimal strings, as limit and offset: page 2 with size 20 becomes
     * limit "20" and offset "2". fromTime and toTime pass through as given, null included.
     */
    public Observable<PagedMandateResponse> listMandates(String status, int page, int pageSize, Long fromTime, Long toTime) {
        // No paging arithmetic is done here, so the caller decides whether page is zero-based.
        String sessionId = preferencesHelper.getSessionId();
        return torvenorApiService.listMandates(sessionId, status, String.valueOf(pageSize), String.valueOf(page), fromTime, toTime);
    }

    /**
     * Returns the API's list as is. Nothing is cached, so this call always needs the network.
     */
    public Observable<List<MandateProfileSummary>> getCorporateConfigs() {
        String sessionId = preferencesHelper.getSessionId();
        return torvenorApiService.getCorporateConfigs(sessionId);
    }

    /**
     * Overwrites two fields of the caller's profile object before sending it: the corporate user
     * id becomes the stored user id, and the corporate name becomes the stored user name. Whatever
     * the caller had set in those fields is lost, and the values reflect the last cached login.
     */
    public Observable<MandateProfileSummary> createCorporateConfig(final MandateProfile mandateProfile) {
        String sessionId = preferencesHelper.getSessionId();
        String corporateName = preferencesHelper.getUserName();
        mandateProfile.setCorporateUserId(preferencesHelper.getUserId());
        mandateProfile.setCorporateName(corporateName);
        return torvenorApiService.createCorporateConfig(sessionId, mandateProfile);
    }

    /**
     * Creates a template from the given field definition and returns the API's response without
     * caching it.
     */
    public Observable<MandateFieldResponse> createEnachTemplate(MandateField mandateField) {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.createEnachTemplate(sessionId,mandateField);
    }

    public Observable<MandateResponse> listEnachTemplates(){
        String sessionId = preferencesHelper.getSessionId();
        return torvenorApiService.listEnachTemplates(sessionId);
    }

    /**
     * Searches mandates by a single reference id through the API's searchMandates call.
     */
    public Observable<MandateListResponse> searchMandates(String mandateRefId){
        String sessionId = preferencesHelper.getSessionId();
        return this.torvenorApiService.searchMandates(sessionId,mandateRefId);
    }

    /**
     * Takes the same request type as submitSignature but sends it to the self-signing endpoint,
     * finishSelfElecSign.
     */
    public Observable<Document> finishSelfElecSign(SignatureRequest request){
        String sessionId = preferencesHelper.getSessionId();
        return torvenorApiService.finishSelfElecSign(sessionId,request);
    }

    /**
     * Sends the request to finishElecSign. It differs from finishSelfElecSign only in the endpoint
     * called.
     */
    public Observable<Document> submitSignature(SignatureRequest request){
        String sessionId = preferencesHelper.getSessionId();
        return torvenorApiService.finishElecSign(sessionId,request);
    }

    /**
     * Passes the named request through to initSignWithSeed and returns the signing details.
     */
    public Observable<EspDetailsResponse> initSignWithSeed(NamedRequest request) {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.initSignWithSeed(sessionId, request);
    }

    /**
     * Like signupInit, this is sent without a session id because the user cannot log in yet.
     */
    public Observable<SuccessResponse> forgotPasswordInit(final IdentifierRequest request) {
        return torvenorApiService.forgotPasswordInit(request);
    }

    /**
     * After a password reset, the returned profile and session are cached just as in socialLogin,
     * replacing the stored session id.
     */
    public Observable<UserProfile> forgotPasswordComplete(final RegistrationRequest request) {

        return torvenorApiService.forgotPasswordComplete(request)
                .map(new Function<ProfileResponse, UserProfile>() {
                    @Override
                    public UserProfile apply(ProfileResponse profileResponse) {
                        return cacheProfile(profileResponse);
                    }

                    public UserProfile cacheProfile(ProfileResponse profileResponse) {
                        UserProfile user = profileResponse.getProfile();
                        SessionInfo session = profileResponse.getSession();

                        //Save for local use
                        preferencesHelper.saveSessionId(session.getSid());
                        preferencesHelper.saveUserEmail(user.getEmailId());
                        preferencesHelper.saveUserId(user.getId());
                        preferencesHelper.saveUserType(user.getType());
                        preferencesHelper.saveIdentifierType(user.getIdentifier());
                        preferencesHelper.saveIdentifierValue(user.getIdentifierValue());
                        preferencesHelper.saveMandateEnabled(user.isMandateEnabled());

                        if (user.getFirstName() != null && !"".equals(user.getFirstName())) {
                            preferencesHelper.saveUserFirstName(user.getFirstName());
                        }

                        if (user.getName() != null && !"".equals(user.getName())) {
                            preferencesHelper.saveUserName(user.getName());
                        }

                        if (user.getProfilePicId() != null && !"".equals(user.getProfilePicId())) {
                            preferencesHelper.saveProfilePic(true);
                        } else {
                            preferencesHelper.saveProfilePic(false);
                        }

                        if (user.getAadhaarId() != null && !"".equals(user.getAadhaarId())) {
                            preferencesHelper.saveAadhaarId(user.getAadhaarId());
                        }

                        if (user.getMobile() != null && !"".equals(user.getMobile())) {
                            preferencesHelper.saveUserMobile(user.getMobile());
                        }

                        if(user.getRoles() != null && user.getRoles().size() > 0){
                            preferencesHelper.saveUserRoles(user.getRoles());
                        }

                        if(user.getFeatures() != null && user.getFeatures().size() > 0){
                            preferencesHelper.saveUserFeatures(user.getFeatures());
                        }

                        return user;
                    }
                });


    }

    /**
     * The type string is passed to the API unchanged, together with the document id.
     */
    public Observable<SuccessResponse> softDeleteDocument(String documentId, String  type){
        String sessionId = preferencesHelper.getSessionId();
        return torvenorApiService.softDeleteDocument(sessionId, documentId,type);
    }

    /**
     * The sequence number goes to the API as a string together with the document id. The preview
     * comes back as an unread raw body.
     */
    public Observable<ResponseBody> downloadPreview(String documentId, String sequenceNo){
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.downloadPreview(sessionId,documentId,sequenceNo);
    }

    /**
     * All parts go in one upload request; uploadDocument sends a single part.
     */
    public Observable<DocumentInfoResponse> uploadDocuments(List<MultipartBody.Part> parts) {
        // Sends all parts in one request together with the session id.
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.uploadDocuments(sessionId, parts);
    }

    /**
     * Single-part variant of uploadDocuments. It returns the same document info type.
     */
    public Observable<DocumentInfoResponse> uploadDocument(MultipartBody.Part part) {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.uploadDocument(sessionId, part);
    }

    /**
     * Requests an OTP through the API's initAadhaarSeed call. finishAadhaarSeed later submits the
     * OTP verification request.
     */
    public Observable<OtpResponse> requestAadhaarOtp(AadhaarIdRequest request) {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.initAadhaarSeed(sessionId,request);
    }

    /**
     * Sends the document update with the session id and returns the API's success response.
     */
    public Observable<SuccessResponse> updateDocuments(DocumentUpload request){
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.updateDocuments(sessionId,request);
    }

    /**
     * Reports a payment result. It pairs with initPayment, which starts the payment and returns
     * its details.
     */
    public Observable<SuccessResponse> finishPayment(PaymentResult result){
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.finishPayment(sessionId,result);
    }

    /**
     * Only sends the change. The stored session id is not altered, whatever the response.
     */
    public Observable<SuccessResponse> changePassword(PasswordChangeRequest request){
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.changePassword(sessionId, request);
    }

    /**
     * Only the Aadhaar id from the returned profile is cached, and unlike the login caching it is
     * written even when null or empty. The full response is then passed on unchanged.
     */
    public Observable<ProfileResponse> finishAadhaarSeed(OtpVerifyRequest request) {
        String sessionId = preferencesHelper.getSessionId();

        return torvenorApiService.finishAadhaarSeed(sessionId, request)
                .map(new Function<ProfileResponse, ProfileResponse>() {
                    @Override
                    public ProfileResponse apply(ProfileResponse profileResponse) {
                        return cacheAadhaarId(profileResponse);
                    }

                    public ProfileResponse cacheAadhaarId(ProfileResponse profileResponse) {

                        String aadhaarInfo = profileResponse.getProfile().getAadhaarId();

                        preferencesHelper.saveAadhaarId(aadhaarInfo);

                        return profileResponse;
                    }
                });
    }

    /**
     * Submits the OTP verification to the API's finishSign call and returns the updated document
     * info.
     */
    public Observable<DocumentInfoResponse> finishSigning(OtpVerifyRequest request){
        String sessionId = preferencesHelper.getSessionId();
        return torvenorApiService.finishSign(sessionId, request);
    }

    /**
     * Starts a payment for the service request. finishPayment is the call that reports the
     * outcome.
     */
    public Observable<PaymentResponse> initPayment(ServiceRequest request){
        String sessionId = preferencesHelper.getSessionId();
        return torvenorApiService.initPayment(sessionId, request);
    }
}
