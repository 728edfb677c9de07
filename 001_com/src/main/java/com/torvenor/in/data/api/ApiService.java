/*
 * Declares the backend's HTTP endpoints as a Retrofit interface and builds the client that calls
 * them. Most methods take a session token for the X-Session header and return an RxJava Observable
 * whose JSON body Gson turns into a model type. The download methods instead hand back the raw
 * bytes. ApiFactory.create wires an OkHttp client with the platform trust store,
 * AuthHeaderInterceptor and the caller's UnauthorizedInterceptor, then lets Retrofit generate the
 * implementation. If any step of that setup throws, it returns null.
 */
package com.torvenor.in.data.api;

import android.content.Context;
import android.util.Log;

import com.torvenor.in.data.models.AadhaarIdRequest;
import com.torvenor.in.data.models.ActivityListResponse;
import com.torvenor.in.data.models.DocumentInfoResponse;
import com.torvenor.in.data.models.DocumentCountResponse;
import com.torvenor.in.data.models.DocumentListResponse;
import com.torvenor.in.data.models.DocumentSignRequest;
import com.torvenor.in.data.models.DocumentRequest;
import com.torvenor.in.data.models.DocumentIdRequest;
import com.torvenor.in.data.models.DocumentSignersRequest;
import com.torvenor.in.data.models.DocumentUpload;
import com.torvenor.in.data.models.Document;
import com.torvenor.in.data.models.EspDetailsResponse;
import com.torvenor.in.data.models.EspPayloadResponse;
import com.torvenor.in.data.models.IdentifierRequest;
import com.torvenor.in.data.models.LoginRequest;
import com.torvenor.in.data.models.NamedRequest;
import com.torvenor.in.data.models.OtpResponse;
import com.torvenor.in.data.models.OtpVerifyRequest;
import com.torvenor.in.data.models.PasswordChangeRequest;
import com.torvenor.in.data.models.PaymentResponse;
import com.torvenor.in.data.models.PaymentResult;
import com.torvenor.in.data.models.PlansResponse;
import com.torvenor.in.data.models.ProfileResponse;
import com.torvenor.in.data.models.RegistrationRequest;
import com.torvenor.in.data.models.ResponseEnvelope;
import com.torvenor.in.data.models.SendDocumentRequest;
import com.torvenor.in.data.models.ServiceRequest;
import com.torvenor.in.data.models.SocialLoginRequest;
import com.torvenor.in.data.models.SuccessResponse;
import com.torvenor.in.data.models.UserPlansResponse;
import com.torvenor.in.data.models.ConsentRequest;
import com.torvenor.in.data.models.mandate.MandateListResponse;
import com.torvenor.in.data.models.mandate.MandateProfile;
import com.torvenor.in.data.models.mandate.MandateProfileSummary;
import com.torvenor.in.data.models.mandate.MandatePlaceholder;
import com.torvenor.in.data.models.mandate.PagedMandateResponse;
import com.torvenor.in.data.models.mandate.SignedMandateRequest;
import com.torvenor.in.data.models.mandate.fields.MandateField;
import com.torvenor.in.data.models.mandate.fields.MandateResponse;
import com.torvenor.in.data.models.mandate.fields.MandateFieldResponse;
import com.torvenor.in.ui.electronic_signature.model.request.SignatureRequest;

import io.reactivex.Observable;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation, so calling a method only builds a cold Observable: the
 * request goes out when it is subscribed, and again on every new subscription. A null session
 * argument makes Retrofit leave the X-Session header out rather than send it empty.
 */
public interface ApiService {

    /* USER */

    @POST("/user/signup/init")
    Observable<SuccessResponse> signupInit(@Body IdentifierRequest body);

    @POST("/user/signup/complete")
    Observable<ProfileResponse> signupComplete(@Body RegistrationRequest body);

    /**
     * Login, signup, social login and the forgot-password calls carry no X-Session header, but
     * AuthHeaderInterceptor still adds its shared headers to them as to every request.
     */
    @POST("/user/login")
    Observable<ProfileResponse> login(@Body LoginRequest body);

    @POST("/user/social_login")
    Observable<ProfileResponse> socialLogin(@Body SocialLoginRequest body);

    @GET("/user/summary")
    Observable<DocumentCountResponse> getSummary(@Header("X-Session") String session);

    @POST("/user/aadhaar_seed/init")
    Observable<OtpResponse> initAadhaarSeed(@Header("X-Session") String session,
                                   @Body AadhaarIdRequest body);

    @POST("/documents/share")
    Observable<SuccessResponse> shareDocuments(@Header("X-Session") String session,
                                      @Body SendDocumentRequest body);

    @POST("/sign/request")
    Observable<DocumentInfoResponse> requestSign(@Header("X-Session") String session,
                                        @Body DocumentSignRequest body);

    @POST("/user/password")
    Observable<SuccessResponse> changePassword(@Header("X-Session") String session,
                                      @Body PasswordChangeRequest body);

    @POST("/user/aadhaar_seed/finish")
    Observable<ProfileResponse> finishAadhaarSeed(@Header("X-Session") String session,
                                         @Body OtpVerifyRequest body);

    /**
     * Same path as initAadhaarSeed under /v2, but it sends a DocumentRequest and gets an
     * EspPayloadResponse instead of an OtpResponse.
     */
    @POST("/v2/user/aadhaar_seed/init")
    Observable<EspPayloadResponse> initAadhaarSeedV2(@Header("X-Session") String session,
                                            @Body DocumentRequest body);

    @POST("/documents/update")
    Observable<SuccessResponse> updateDocuments(@Header("X-Session") String session,
                                       @Body DocumentUpload body);

    /* NACH TEMPLATE */
    @POST("v2/enach/template/create")
    Observable<MandateFieldResponse> createEnachTemplate(@Header("X-Session") String session,
                                          @Body MandateField body);

    @POST("v2/client/enach/corporate/config")
    Observable<MandateProfileSummary> createCorporateConfig(@Header("X-Session") String session, @Body MandateProfile
            body);

    @POST("/v2/enach/mandate/create_form")
    Observable<MandatePlaceholder> createMandateForm(@Header("X-Session") String session,
                                            @Body SignedMandateRequest body);

    @POST("/payment/finish")
    Observable<SuccessResponse> finishPayment(@Header("X-Session") String session, @Body PaymentResult body);

    /**
     * Same /sign/request endpoint as requestSign with a different body type; Retrofit needs a
     * separate method for each body type.
     */
    @POST("sign/request")
    Observable<DocumentInfoResponse> requestSignAlt(@Header("X-Session") String session, @Body DocumentSignersRequest body);

    @POST("/sign/v2/init_with_seed")
    Observable<EspDetailsResponse> initSignWithSeed(@Header("X-Session") String session,
                                           @Body NamedRequest body);

    /**
     * Unlike initSignV2, which is parsed into EspDetailsResponse, this result is parsed into the
     * general ResponseEnvelope.
     */
    @POST("/sign/init")
    Observable<ResponseEnvelope> initSign(@Header("X-Session") String session,
                                 @Body DocumentIdRequest body);

    @POST("/sign/v2/init")
    Observable<EspDetailsResponse> initSignV2(@Header("X-Session") String session,
                                     @Body ConsentRequest body);

    @POST("/payment/init")
    Observable<PaymentResponse> initPayment(@Header("X-Session") String session, @Body ServiceRequest body);

    @POST("/v2/elecsign/self/finish")
    Observable<Document> finishSelfElecSign(@Header("X-Session") String session, @Body SignatureRequest body);

    /**
     * Shares its endpoint with listDocumentsByStatus.
     */
    @GET("/documents")
    Observable<DocumentListResponse> listDocuments(@Header("X-Session") String session,
                                          @Query("type") String docType);

    @GET("/documents")
    Observable<DocumentListResponse> listDocumentsByStatus(@Header("X-Session") String session,
                                                  @Query("type") String docType,
                                                  @Query("status") String status);

    /**
     * limit and offset are sent as the strings given, and the boxed Long times can be null to skip
     * the time filter. For example, limit "20", offset "40" and both times null with a null status
     * give ?limit=20&offset=40.
     */
    @GET("/v2/enach/mandate/mandates")
    Observable<PagedMandateResponse> listMandates(@Header("X-Session") String session,
                                         @Query("status") String status, @Query
                                                 ("limit") String limit, @Query("offset") String
                                                 offset, @Query("start_time") Long startTime,
                                         @Query("end_time") Long endTime);

    @POST("/user/forgot_password/init")
    Observable<SuccessResponse> forgotPasswordInit(@Body IdentifierRequest body);

    @POST("/user/forgot_password/complete")
    Observable<ProfileResponse> forgotPasswordComplete(@Body RegistrationRequest body);


    @GET("/user/notifications")
    Observable<ActivityListResponse> getNotifications(@Header("X-Session") String session);


    @POST("/sign/finish")
    Observable<DocumentInfoResponse> finishSign(@Header("X-Session") String session,
                                       @Body OtpVerifyRequest body);

    @POST("/v2/elecsign/finish")
    Observable<Document> finishElecSign(@Header("X-Session") String session, @Body SignatureRequest body);

    /**
     * A ResponseBody return skips the Gson converter, so the caller reads the raw stream and must
     * close the body. The id is URL-encoded as one path segment.
     */
    @GET("/documents/{Id}/download")
    Observable<ResponseBody> downloadDocument(@Header("X-Session") String session,
                                                @Path("Id") String id);

    /**
     * The sequence number goes into the path as a string, so the caller formats it; for example
     * "3" yields …/previews/3.
     */
    @GET("/documents/{docId}/previews/{sequenceNo}")
    Observable<ResponseBody> downloadPreview(@Header("X-Session") String session,
                                               @Path("docId") String id,
                                               @Path("sequenceNo") String sequenceNo);

    /**
     * Same endpoint as getPricingByLocation without the location parameter.
     */
    @GET("/user/pricing")
    Observable<PlansResponse> getPricing(@Header("X-Session") String session);

    @GET("/documents/{Id}")
    Observable<DocumentInfoResponse> getDocument(@Header("X-Session") String session,
                                        @Path("Id") String id);

    /**
     * Both path values are URL-encoded into their own segments, in the order documentId then type.
     */
    @POST("/v2/documents/soft_delete/{documentId}/{type}")
    Observable<SuccessResponse> softDeleteDocument(@Header("X-Session") String session,
                                          @Path("documentId") String id,
                                          @Path("type") String type);

    @Multipart
    @POST("/documents/upload")
    Observable<DocumentInfoResponse> uploadDocuments(@Header("X-Session") String session,
                                            @Part List<okhttp3.MultipartBody.Part> parts);

    /**
     * Same upload endpoint as uploadDocuments, but with exactly one part.
     */
    @Multipart
    @POST("/documents/upload")
    Observable<DocumentInfoResponse> uploadDocument(@Header("X-Session") String session,
                                           @Part okhttp3.MultipartBody.Part file);

    @GET("/user/plans")
    Observable<UserPlansResponse> getPlans(@Header("X-Session") String session);

    /**
     * A null location is dropped from the query, which makes this request identical to getPricing.
     */
    @GET("/user/pricing")
    Observable<PlansResponse> getPricingByLocation(@Header("X-Session") String session,
                                          @Query("location") String location);

    @GET("/user/pic")
    Observable<ResponseBody> getProfilePic(@Header("X-Session") String session);

    /**
     * The search text becomes a URL-encoded path segment, so a space in "a b" is sent as a%20b.
     */
    @GET("/v2/enach/mandate/search/{search_string}")
    Observable<MandateListResponse> searchMandates(@Header("X-Session") String session,
                                          @Path("search_string") String query);

    @POST("/user/logout")
    Observable<SuccessResponse> logout(@Header("X-Session") String session);

    /**
     * The trailing slash is kept as written, so this path differs from /user.
     */
    @GET("/user/")
    Observable<ProfileResponse> getUser(@Header("X-Session") String session);

    /**
     * The server's reply is parsed as a bare JSON array straight into the list.
     */
    @GET("v2/client/enach/corporate/config/all")
    Observable<List<MandateProfileSummary>> getCorporateConfigs(@Header("X-Session") String session);

    @GET("v2/enach/template/list")
    Observable<MandateResponse> listEnachTemplates(@Header("X-Session") String session);

    /**
     * As a class nested in an interface, ApiFactory is implicitly public and static.
     */
    class ApiFactory {

        /**
         * Builds a new OkHttp client and Retrofit instance on every call; nothing is cached. If
         * anything throws, it logs and returns null, so callers must check the result before use.
         */
        public static ApiService create(Context context, UnauthorizedInterceptor interceptor) {
            // This base URL has no path, which is why paths with and without a leading slash both
            // work. The system property torvenor.api.url points the app at another server.
            final String baseUrl = System.getProperty("torvenor.api.url", "https://api.examplesign.example");
            // A malformed value in the torvenor.api.url property makes Retrofit's baseUrl throw
            // inside this try, which ends in a null return.
            try {
                // Use the platform's default trust store
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default certificate
                // authorities.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                final SSLContext sslContext = SSLContext.getInstance("SSL");
                // Null key managers mean no client certificate is presented during the handshake.
                sslContext.init(null, trustManagers, new SecureRandom());
                // Create an ssl socket factory with the default trust managers
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                okhttp3.logging.HttpLoggingInterceptor headerRequestInterceptor =
                        new okhttp3.logging.HttpLoggingInterceptor();
                // The level is set to BODY, but the client built below adds only the two
                // interceptors passed to addInterceptor.
                headerRequestInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);

                AuthHeaderInterceptor authHeaderInterceptor = new AuthHeaderInterceptor();
                // Application interceptors run in the order they are added. AuthHeaderInterceptor
                // is outermost and stamps the request before UnauthorizedInterceptor forwards it,
                // and the response passes UnauthorizedInterceptor first on the way back. Connect
                // and read time out after 30 seconds each. trustManagers[0] is cast to
                // X509TrustManager; if it is some other kind, the ClassCastException leads to a
                // null return.
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                        .addInterceptor(authHeaderInterceptor)
                        .addInterceptor(interceptor)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0])
                        .build();

                // The quoted 'Z' is matched as a literal letter and not read as a time zone, and
                // the milliseconds field must be present for a date to parse.
                com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                        .create();

                // Gson converts JSON bodies, and the RxJava2 adapter makes the Observable return
                // types legal; ResponseBody returns pass through unconverted.
                return new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build()
                        .create(ApiService.class);
            } catch (Exception e) {
                // Only this fixed message is logged; the caught exception itself is not passed to
                // Log.
                Log.d("Service Exception", "Could not create Examplesign Api Service");
            }
            return null;
        }
    }
}
