/*
 * Declares the Retrofit endpoints for accounts, device registration, profile edits, article and
 * topic listings, follow relations, message-box counts and read state, and update checks. Retrofit
 * turns each method into an HTTP request when a caller invokes it. Most methods return an
 * Observable of Response, so the HTTP status and headers reach the subscriber along with the
 * decoded body. The two Call-returning methods let a caller run the request with execute() or
 * enqueue() instead. List endpoints share a page and per pair of query parameters, and results
 * arrive in BaseResponse, DataResponse or ListResponse wrappers. Several server paths are declared
 * more than once with different parameters or result types, so a change to one endpoint can
 * require edits to more than one method.
 */
package com.zenmeza.beautytouch.data

import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.data.module.CellPostKind
import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.beautytouch.data.module.FollowMsgBean
import com.zenmeza.beautytouch.data.module.ForumInviteMessage
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.data.module.ForumTagDetailData
import com.zenmeza.beautytouch.data.module.HelperMsgBean
import com.zenmeza.beautytouch.data.module.MsgBoxIdsRequestBody
import com.zenmeza.beautytouch.data.module.BannerBean
import com.zenmeza.beautytouch.data.module.PostBroadcastBean
import com.zenmeza.beautytouch.data.module.RedPointDataBean
import com.zenmeza.common.data.model.AndroidLatestVersion
import com.zenmeza.common.data.model.BaseResponse
import com.zenmeza.common.data.model.ListResponse
import com.zenmeza.common.data.model.UnReadCount
import com.zenmeza.common.data.model.User
import com.zenmeza.common.data.model.UserStats
import com.zenmeza.common.data.model.ServerTime
import com.zenmeza.common.data.model.TotalUnreadMessage
import com.zenmeza.common.data.model.DataResponse

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

import unnamed.ArticleSectionBody
import unnamed.ArticleSectionListResponse
import unnamed.StringSetResponse

/**
 * Holds no state. Each subscription to a returned Observable sends its own request, so subscribing
 * twice to the same Observable hits the server twice.
 */
interface Api {
    /**
     * Carries the skip-oauth header with value true; the only other method here that sets it is
     * loginByOtherApp. The result is wrapped in Response, so a non-2xx status arrives as an
     * emitted Response with a null body rather than as onError.
     */
    @GET("v1/get_server_current_timestamp.json")
    @Headers("skip-oauth:true")
    fun getServerTime(): Observable<Response<DataResponse<ServerTime>>>

    /**
     * Sends device_unique_id as a form field. createAnonymousUserCall posts to the same path with
     * the same field, so both must change together if the server contract changes.
     */
    @POST("v1/users/create_anonymous_user.json")
    @FormUrlEncoded
    fun createAnonymousUser(@Field("device_unique_id") deviceUniqueId: String)
            : Observable<Response<DataResponse<User>>>

    /**
     * Sends the same request as createAnonymousUser but returns a Call, which can run outside an
     * Rx chain through execute() or enqueue(). A Call can be executed only once and must be cloned
     * to retry.
     */
    @POST("v1/users/create_anonymous_user.json")
    @FormUrlEncoded
    fun createAnonymousUserCall(@Field("device_unique_id") deviceUniqueId: String)
            : Call<DataResponse<User>>

    /**
     * Posts the parameter named otherAppToken under the old_user_token key, with the same
     * skip-oauth header as getServerTime.
     */
    @POST("v1/users/login_by_old_token.json")
    @FormUrlEncoded
    @Headers("skip-oauth:true")
    fun loginByOtherApp(@Field("old_user_token") otherAppToken: String)
            : Observable<Response<DataResponse<User>>>

    @POST("v1/users/register_device.json")
    @FormUrlEncoded
    fun registerDevice(
            @Field("device_unique_id") deviceUniqueId: String,
            @Field("time_zone") timeZone: Int,
            @Field("notification_is_stopped_now") notificationIsStoppedNow: Boolean,
            @Field("onesignal_id") onesignalId: String? = null,
            @Field("branchio_user_source") source: String? = null
    ): Observable<Response<BaseResponse>>

    /**
     * Takes no user id, unlike getOtherUser, which names the user through user_id.
     */
    @GET("v1/users/show_profile.json")
    fun getUser(): Observable<Response<DataResponse<User>>>

    /**
     * Reads information_kinds.json, while getUserForumSections reads the user_settings path; both
     * decode into ArticleSectionListResponse.
     */
    @GET("v1/information_kinds.json")
    fun getForumSections(): Observable<Response<ArticleSectionListResponse>>

    @GET("v1/user_settings/get_information_kinds.json")
    fun getUserForumSections(): Observable<Response<ArticleSectionListResponse>>

    /**
     * Hits the same path as getUserForumSections but decodes the data field as a Set of String, so
     * ids repeated in the payload collapse into one element.
     */
    @GET("v1/user_settings/get_information_kinds.json")
    fun getUserSelectedSectionIds()
            : Observable<Response<DataResponse<Set<String>>>>

    /**
     * Returns a Call rather than an Observable, and the configured converter serialises
     * ArticleSectionBody as the request body.
     */
    @POST("v1/user_settings/set_information_kinds.json")
    fun setUserForumSections(@Body body: ArticleSectionBody): Call<StringSetResponse>

    @POST("v1/posts.json")
    fun createCommonTopic(@Body body: MultipartBody)
            : Observable<Response<DataResponse<ForumPost>>>

    /**
     * Takes the same kind of prebuilt MultipartBody as createCommonTopic, posted to the rich-text
     * path instead.
     */
    @POST("v1/posts/create_rich_text_post.json")
    fun createRichTopic(@Body body: MultipartBody)
            : Observable<Response<DataResponse<ForumPost>>>

    /**
     * page and size go out under the page and per query keys. Every paged method in this interface
     * uses that pair, and the caller chooses the page numbering.
     */
    @GET("v1/article_placeholders.json")
    fun getArticlePlaceHolder(
            @Query("page") page: Int,
            @Query("per") size: Int
    ): Observable<Response<ListResponse<Article>>>

    @GET("v1/article_pgcs/recommend_list.json")
    fun getRecommendArticles(
            @Query("page") page: Int,
            @Query("per") size: Int
    ): Observable<Response<ListResponse<Article>>>

    /**
     * video_id is the only query parameter, and the result decodes as an Article.
     */
    @GET("v1/videos/detail.json")
    fun getVideoDetail(@Query("video_id") videoId: String)
            : Observable<Response<DataResponse<Article>>>

    /**
     * myFansList and myIdolsList read the current user's lists without a user_id, while
     * otherFansList and otherIdolsList add one after page and per.
     */
    @GET("v1/friendship/my_fans_list.json")
    fun myFansList(
            @Query("page") page: Int,
            @Query("per") size: Int
    ): Observable<Response<ListResponse<UserStats>>>

    @GET("v1/friendship/my_idols_list.json")
    fun myIdolsList(
            @Query("page") page: Int,
            @Query("per") size: Int
    ): Observable<Response<ListResponse<UserStats>>>

    @GET("v1/friendship/fans_list.json")
    fun otherFansList(
            @Query("page") page: Int,
            @Query("per") size: Int,
            @Query("user_id") userId: String
    ): Observable<Response<ListResponse<UserStats>>>

    @GET("v1/friendship/idols_list.json")
    fun otherIdolsList(
            @Query("page") page: Int,
            @Query("per") size: Int,
            @Query("user_id") userId: String
    ): Observable<Response<ListResponse<UserStats>>>

    /**
     * Follow and cancel-follow each post a single user_id form field and return only a
     * BaseResponse, so the caller updates its own follow state.
     */
    @POST("v1/friendship/follow.json")
    @FormUrlEncoded
    fun friendShipFollow(@Field("user_id") userId: String)
            : Observable<Response<BaseResponse>>

    @POST("v1/friendship/cancel_follow.json")
    @FormUrlEncoded
    fun friendShipCancelFollow(@Field("user_id") userId: String)
            : Observable<Response<BaseResponse>>

    @GET("v1/message_boxes/fan_list.json")
    fun messageBoxesFansList(
            @Query("page") page: Int,
            @Query("per") size: Int
    ): Observable<Response<ListResponse<FollowMsgBean>>>

    /**
     * The per-box unread-count endpoints return UnReadCount directly, not wrapped in DataResponse
     * as totalUnreadMessageCount is.
     */
    @GET("v1/message_boxes/fan_unreaded_count.json")
    fun fansUnReadedCount()
            : Observable<Response<UnReadCount>>

    @GET("v1/message_boxes/comment_unreaded_count.json")
    fun commentUnReadedCount()
            : Observable<Response<UnReadCount>>

    @GET("v1/message_boxes/comment_list.json")
    fun messageBoxesCommentList(
            @Query("page") page: Int,
            @Query("per") size: Int
    ): Observable<Response<ListResponse<Comment>>>

    @GET("v1/message_boxes/system_message_list.json")
    fun systemMessageBoxesList(
            @Query("page") page: Int,
            @Query("per") size: Int
    ): Observable<Response<ListResponse<HelperMsgBean>>>

    @GET("v1/message_boxes/system_message_unreaded_count.json")
    fun systemMessageUnReadedCount()
            : Observable<Response<UnReadCount>>

    @GET("v1/message_boxes/post_invite_unreaded_count.json")
    fun postInviteMessageUnReadedCount()
            : Observable<Response<UnReadCount>>

    @GET("v1/message_boxes/post_invite_list.json")
    fun postInviteList(
            @Query("page") page: Int,
            @Query("per") size: Int
    ): Observable<Response<ListResponse<ForumInviteMessage>>>

    @POST("v1/users/update_profile.json")
    @Multipart
    fun changeAvatar(@Part part: MultipartBody.Part)
            : Observable<Response<DataResponse<User>>>

    /**
     * Sends only the name field, and gets back a BaseResponse rather than the updated User that
     * changeAvatar returns.
     */
    @POST("v1/users/update_profile.json")
    @FormUrlEncoded
    fun setUserName(@Field("name") userName: String)
            : Observable<Response<BaseResponse>>

    /**
     * message_box_type and request_time are sent as the caller's strings, with no format check
     * here. setMessageAllReaded takes the same two fields.
     */
    @POST("v1/message_boxes/set_message_all_deleted.json")
    @FormUrlEncoded
    fun setMessageAllDeleted(
            @Field("message_box_type") msgBoxType: String,
            @Field("request_time") requestTime: String
    ): Observable<Response<BaseResponse>>

    @POST("v1/message_boxes/set_message_all_readed.json")
    @FormUrlEncoded
    fun setMessageAllReaded(
            @Field("message_box_type") msgBoxType: String,
            @Field("request_time") requestTime: String
    ): Observable<Response<BaseResponse>>

    @POST("v1/message_boxes/set_message_readed.json")
    fun setMessageReaded(@Body body: MsgBoxIdsRequestBody)
            : Observable<Response<BaseResponse>>

    @GET("v1/message_boxes/total_unread_message_count.json")
    fun totalUnreadMessageCount()
            : Observable<Response<DataResponse<TotalUnreadMessage>>>

    /**
     * Paged like the list endpoints, but the banners come back as a List inside DataResponse
     * rather than as a ListResponse.
     */
    @GET("v1/cell_post_banners.json")
    fun cellPostBanners(@Query("page") page: Int, @Query("per") size: Int)
            : Observable<Response<DataResponse<List<BannerBean>>>>

    @GET("v1/posts/post_broadcast.json")
    fun getPostBroadcast()
            : Observable<Response<DataResponse<List<PostBroadcastBean>>>>

    //论坛话题列表
    @GET("v1/cell_post_kinds.json")
    fun getCellPostKinds(@Query("page") page: Int, @Query("per") per: Int)
            : Observable<Response<DataResponse<List<CellPostKind>>>>

    /**
     * kolUsers is paged, while kolUserChangeableList takes no parameters; both return a
     * ListResponse of UserStats.
     */
    @GET("v1/kol_users.json")
    fun kolUsers(
            @Query("page") page: Int, @Query("per") per: Int
    ): Observable<Response<ListResponse<UserStats>>>

    @GET("v1/kol_users/changeable_list.json")
    fun kolUserChangeableList()
            : Observable<Response<ListResponse<UserStats>>>

    @GET("v1/posts/my_comment_related_posts.json")
    fun getMyCommentRelatedPosts(
            @Query("page") page: Int, @Query("per") per: Int
    ): Observable<Response<ListResponse<ForumPost>>>

    /**
     * Overload of the method above. The signature without isAnonymous leaves is_anonymous out of
     * the query, and this one sends it as true or false.
     */
    @GET("v1/posts/my_comment_related_posts.json")
    fun getMyCommentRelatedPosts(
            @Query("page") page: Int, @Query("per") per: Int, @Query("is_anonymous") isAnonymous: Boolean
    ): Observable<Response<ListResponse<ForumPost>>>

    @GET("v1/posts/my_user_created_posts.json")
    fun getMyUserCreatedPosts(
            @Query("page") page: Int, @Query("per") per: Int
    ): Observable<Response<ListResponse<ForumPost>>>

    /**
     * Follows the same overload pattern as getMyCommentRelatedPosts: is_anonymous is present only
     * when this signature is used.
     */
    @GET("v1/posts/my_user_created_posts.json")
    fun getMyUserCreatedPosts(
            @Query("page") page: Int, @Query("per") per: Int,
            @Query("is_anonymous") isAnonymous: Boolean
    ): Observable<Response<ListResponse<ForumPost>>>

    /**
     * The other-user variants replace the is_anonymous flag with a user_id query parameter.
     */
    @GET("v1/posts/other_comment_related_posts.json")
    fun getOtherCommentRelatedPosts(
            @Query("page") page: Int, @Query("per") per: Int, @Query("user_id") userId: String
    ): Observable<Response<ListResponse<ForumPost>>>

    @GET("v1/posts/other_user_created_posts.json")
    fun getOtherUserCreatedPosts(
            @Query("page") page: Int, @Query("per") per: Int, @Query("user_id") userId: String
    ): Observable<Response<ListResponse<ForumPost>>>

    @GET("v1/users/her_profile.json")
    fun getOtherUser(@Query("user_id") userId: String): Observable<Response<DataResponse<UserStats>>>

    /**
     * Uses the v2 prefix, like getAndroidLatestVersion. comment_id selects the parent comment, and
     * the descendants come back paged.
     */
    @GET("v2/comments/descendant_comments.json")
    fun getCommentReply(@Query("comment_id") commentId: String,
                        @Query("page") page: Int, @Query("per") per: Int)
            : Observable<Response<ListResponse<Comment>>>

    @GET("v2/app_update/get_android_latest_version.json")
    fun getAndroidLatestVersion()
            : Observable<Response<DataResponse<AndroidLatestVersion>>>

    /**
     * Returns ForumTagDetailData for one post_tag value, while postsTagList pages the ForumPost
     * items for the same key.
     */
    @GET("v1/posts/tag_detail.json")
    fun postsTagDetail(@Query("post_tag") postTag: String)
            : Observable<Response<DataResponse<ForumTagDetailData>>>

    @GET("v1/posts/tag_list.json")
    fun postsTagList(
            @Query("page") page: Int, @Query("per") per: Int, @Query("post_tag") postTag: String
    ): Observable<Response<ListResponse<ForumPost>>>

    /**
     * The ids of the newest items seen last time; a null id (first run) is left out of the query.
     */
    @GET("v2/users/unread_message_prompt.json")
    fun getRedPoint(
            @Query("message_box_id") messageBoxId: String?,
            @Query("article_pgc_id") articlePgcId: String?
    ): Observable<Response<DataResponse<RedPointDataBean>>>
}
