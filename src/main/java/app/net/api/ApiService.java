/*
 * Declares the backend HTTP endpoints as Retrofit methods that each return an RxJava Flowable, so
 * a request goes out only when the Flowable is subscribed. Most replies come wrapped in
 * ApiResponse. The drama list, live list and feedback list calls return their own response types
 * directly. Fixed JSON headers come from @Headers and per-call headers from @HeaderMap.
 * ApiClient.getService builds the implementation.
 */
package app.net.api;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RequestAddress;
import com.galvivo.net.data.RespAccountAddress;
import com.galvivo.net.data.RespAccountAddressDelete;
import com.galvivo.net.data.RespCreateOrder;
import com.galvivo.net.data.RespDrama;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.net.data.RespProduct;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.net.data.RespShareUrl;
import com.galvivo.net.data.RespStatistic;
import com.galvivo.net.data.RespUserAccount;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import network.ApiResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v3/drama/statistics")
    Flowable<ApiResponse<String>> postDramaStatistics(@Query("type") int type, @Query("id") int id);

    /**
     * The caller builds the RequestBody, and Retrofit sends it as-is without a converter.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v1/feedback/post")
    Flowable<ApiResponse<String>> postFeedback(@Body RequestBody params);

    /**
     * Despite its get name this is a POST. movieId and movieKey are query values, and the reply
     * data is a raw string.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/comment/getMovieCommentInfo.do")
    Flowable<ApiResponse<String>> getMovieCommentInfo(@Query("movieId") int movieId, @Query("movieKey") String movieKey);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/comment/addMovieComment.do")
    Flowable<ApiResponse<String>> postMovieComment(@Body RequestBody params);

    /**
     * id, type and score are query values, and the reply's data is parsed as a Float.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v3/drama/ratingMovie.do")
    Flowable<ApiResponse<Float>> rateMovie(@Query("id") int id, @Query("type") int type, @Query("score") float score);

    /**
     * Order details go in a caller-built body; the reply data is parsed into RespCreateOrder.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/api/v2/member/createOrder")
    Flowable<ApiResponse<RespCreateOrder>> createOrder(@Body RequestBody params);

    @GET("/api/v2/invite/getStatistic")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<ApiResponse<RespStatistic>> getInviteStatistic();

    @GET("/api/v2/member/getProducts")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<ApiResponse<List<RespProduct>>> getProducts();

    @GET("/api/v2/account/getUserAccount")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<ApiResponse<RespUserAccount>> getUserAccount();

    /**
     * Retrofit writes the boolean isUp as the query text true or false.
     */
    @GET("/api/comment/optMovieComment.do")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<ApiResponse<String>> optMovieComment(@Query("type") int type, @Query("commentId") int commentId, @Query("isUp") boolean isUp);

    /**
     * The body parses straight into RespFeedback, with no ApiResponse wrapper around it.
     */
    @GET("/api/v1/feedback/getAllList")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<RespFeedback> getFeedbackList(@Query("feedbackId") int feedbackId);

    @GET("/api/live/count")
    @Headers({"Content-Type: application/json;charset=UTF-8", "Accept: application/json"})
    Flowable<ApiResponse<String>> getLiveCount(@Query("id") int roomId, @Query("type") int type);

    /**
     * Each entry of params becomes a request header, not a query value; only the room id goes in
     * the query.
     */
    @GET("/api/live/get.do")
    @Headers({"Content-Type: application/json;charset=UTF-8", "Accept: application/json"})
    Flowable<ApiResponse<RespRoomWrapper.DataBean>> getLiveRoom(@Query("id") int roomId, @HeaderMap Map<String, String> params);

    /**
     * favoriteIds is a single string, so the caller must join several ids into it.
     */
    @GET("/api/v3/favorites/deleteFavorite")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<ApiResponse<String>> deleteFavorite(@Query("favoriteIds") String favoriteIds);

    /**
     * With no leading slash, this path resolves under the base URL's path rather than the host
     * root. Retrofit rejects null keys or values in either map.
     */
    @GET("api/ex/v3/security/drama/list")
    @Headers({"Content-Type: application/json;charset=UTF-8", "Accept: application/json"})
    Flowable<RespDrama> getDramaList(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    /**
     * The plain drama list (not the security one), with query values of any type (toString).
     */
    @GET("api/v3/drama/list")
    @Headers({"Content-Type: application/json;charset=UTF-8", "Accept: application/json"})
    Flowable<RespDrama> fetchVipDramas(@QueryMap Map<String, Object> params, @HeaderMap Map<String, String> headers);

    /**
     * phone and type are sent as query values of a GET, and the reply data is a Boolean.
     */
    @GET("/api/v2/user/sendsms")
    @Headers({"Content-Type: application/json;", "Accept: application/json"})
    Flowable<ApiResponse<Boolean>> sendSmsCode(@Query("phone") String phone, @Query("type") String type);

    @GET("/api/withdraw/address/getMyList")
    @Headers({"Content-Type: application/json;", "Accept: application/json"})
    Flowable<ApiResponse<List<RespAccountAddress>>> getWithdrawAddressList();

    /**
     * Returns RespRoomWrapper directly. params fill the query string, and headers fill the request
     * headers.
     */
    @GET("/api/live/getList.do")
    @Headers({"Content-Type: application/json;charset=UTF-8", "Accept: application/json"})
    Flowable<RespRoomWrapper> getLiveList(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    /**
     * Retrofit URL-encodes the url argument as a query value, so callers pass it unencoded.
     */
    @GET("/api/v1/getShareUrl.do")
    @Headers({"Content-Type: application/json;", "Accept: application/json"})
    Flowable<ApiResponse<RespShareUrl>> getShareUrl(@Query("url") String url);

    @GET("/api/withdraw/address/delete")
    @Headers({"Content-Type: application/json;", "Accept: application/json"})
    Flowable<ApiResponse<RespAccountAddressDelete>> deleteWithdrawAddress(@Query("id") int id);

    /**
     * 申请提现
     *
     * @param addrId
     * @param coin
     * @return
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})
    @POST("/api/withdraw/apply")
    Flowable<ApiResponse<String>> applyWithdraw(@Query("addrId") int addrId,
                                                @Query("coin") float coin);

    /**
     * The converter configured on the Retrofit instance serializes RequestAddress, unlike the
     * calls that take a RequestBody.
     */
    @Headers({"Content-Type: application/json;",
            "Accept: application/json"})
    @POST("/api/withdraw/address/add")
    Flowable<ApiResponse<String>> addWithdrawAddress(@Body RequestAddress request);

    /**
     * The detail id is sent as a string query value; headers adds per-call headers.
     */
    @GET("/api/v3/drama/getDetail")
    @Headers({"Content-Type: application/json;", "Accept: application/json"})
    Flowable<ApiResponse<DramaBean>> getDramaDetail(@Query("id") String id, @HeaderMap Map<String, String> headers);

    @GET("/api/v3/favorites/addFavorite")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<ApiResponse<String>> addFavorite(@Query("vodId") String vodId);

    /**
     * page=1 and randomEnable=true are fixed in the path, and Retrofit appends pagesize after
     * them. For example, a pagesize of 20 gives page=1&randomEnable=true&pagesize=20.
     */
    @GET("api/v3/drama/list?page=1&randomEnable=true")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<RespDrama> getDramaVideos(@Query("pagesize") int pagesize);

    /** The user's play history on the server (videoDramaIds: one id or ids joined by commas). */
    @GET("/api/v3/history/delete")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<ApiResponse<Object>> deleteHistory(@QueryMap Map<String, String> params);

    /**
     * History entries go in a caller-built body; the reply data stays an untyped Object.
     */
    @POST("/api/v3/history/sync")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<ApiResponse<Object>> syncHistory(@Body RequestBody params);

    /**
     * The query values come from params, and the reply data stays an untyped Object.
     */
    @GET("/api/v3/history/list")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<ApiResponse<Object>> getHistory(@QueryMap Map<String, String> params);
}
