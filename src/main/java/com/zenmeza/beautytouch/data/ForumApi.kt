/*
 * Declares the Retrofit endpoints for reading and acting on comments, articles and forum posts:
 * details, comment and hot-comment lists, making and deleting comments, like and collect toggles,
 * reports, share counting and video plays. Each toggle is a pair of separate POST methods, such as
 * likePost and unLikePost, rather than one method with a flag, so the caller picks which to send
 * from its own state. Reads take ids and page/per queries and return Observables of Response;
 * createForumPost alone returns a Call. sendComment builds part of its path from its arguments, so
 * one method reaches several comment endpoints.
 */
package com.zenmeza.beautytouch.data

import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.data.module.BannerBean
import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.common.data.model.BaseResponse
import com.zenmeza.common.data.model.CommentBlockRequest
import com.zenmeza.common.data.model.DataResponse
import com.zenmeza.common.data.model.ListResponse
import com.zenmeza.common.data.model.PostBlockRequest
import com.zenmeza.common.data.model.TopArticleList

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Holds no state. A parameter name does not always match the key it sends, and the annotation
 * string is what the server receives.
 */
interface ForumApi {
    @GET("v1/comments/detail.json")
    fun getCommentDetail(@Query("comment_id") commentId: String)
            : Observable<Response<DataResponse<Comment>>>

    @GET("v1/contents/detail.json")
    fun getContentsDetail(@Query("target_id") targetId: String)
            : Observable<Response<DataResponse<Article>>>

    /**
     * getArticleComments and getArticleHotComments take the same target_id, page and per and
     * differ only in path. The forum-post comment methods below follow the same split.
     */
    @GET("v1/contents/comments.json")
    fun getArticleComments(
            @Query("target_id") targetId: String,
            @Query("page") page: Int,
            @Query("per") size: Int
    ): Observable<Response<ListResponse<Comment>>>

    @GET("v1/contents/hot_comments.json")
    fun getArticleHotComments(
            @Query("target_id") targetId: String,
            @Query("page") page: Int,
            @Query("per") size: Int
    ): Observable<Response<ListResponse<Comment>>>

    @GET("v1/cell_article_banners.json")
    fun getArticleBanner(): Observable<Response<ListResponse<BannerBean>>>

    /**
     * Sends the tag under the tag_title key and decodes into TopArticleList instead of a
     * ListResponse.
     */
    @GET("v1/article_pgcs/tag_list.json")
    fun getArticleTagList(
            @Query("tag_title") tag: String,
            @Query("page") page: Int,
            @Query("per") size: Int
    ): Observable<Response<TopArticleList>>

    /**
     * Fills the version and comment_type path segments from the arguments, so version "v1" with
     * commentType "contents" produces v1/contents/make_comment.json. Retrofit URL-encodes path
     * values by default, so a slash inside either argument becomes %2F rather than a new segment.
     * is_anonymous is sent as true or false.
     */
    @POST("{version}/{comment_type}/make_comment.json")
    @FormUrlEncoded
    fun sendComment(
            @Path("version") version: String,
            @Path("comment_type") commentType: String,
            @Field("target_id") targetId: String,
            @Field("content") content: String,
            @Field("is_anonymous") isAnonymous: Boolean
    ): Observable<Response<DataResponse<Comment>>>

    /**
     * Always posts to v2/comments and keys the reply by comment_id rather than the target_id that
     * sendComment uses.
     */
    @POST("v2/comments/make_comment.json")
    @FormUrlEncoded
    fun sendReply(
            @Field("comment_id") commentId: String,
            @Field("content") content: String,
            @Field("is_anonymous") isAnonymous: Boolean
    ): Observable<Response<DataResponse<Comment>>>

    /**
     * Like and cancel-like are separate endpoints, and each sends only comment_id.
     */
    @POST("v1/comments/like_comment.json")
    @FormUrlEncoded
    fun likeComment(@Field("comment_id") commentId: String)
            : Observable<Response<BaseResponse>>

    @POST("v1/comments/cancel_like_comment.json")
    @FormUrlEncoded
    fun cancelLikeComment(@Field("comment_id") commentId: String)
            : Observable<Response<BaseResponse>>

    @POST("v1/comments/destroy_comment.json")
    @FormUrlEncoded
    fun destroyComment(@Field("comment_id") commentId: String)
            : Observable<Response<BaseResponse>>

    @POST("v1/contents/collect.json")
    @FormUrlEncoded
    fun collectArticle(@Field("target_id") targetId: String)
            : Observable<Response<BaseResponse>>

    @POST("v1/contents/uncollect.json")
    @FormUrlEncoded
    fun unCollectArticle(@Field("target_id") targetId: String)
            : Observable<Response<BaseResponse>>

    /**
     * Sends the id under the article_pgc_id key even though the parameter is named postId;
     * unLikeArticle does the same.
     */
    @POST("v1/article_pgcs/like_article.json")
    @FormUrlEncoded
    fun likeArticle(@Field("article_pgc_id") postId: String)
            : Observable<Response<BaseResponse>>

    @POST("v1/article_pgcs/unlike_article.json")
    @FormUrlEncoded
    fun unLikeArticle(@Field("article_pgc_id") postId: String)
            : Observable<Response<BaseResponse>>

    /**
     * Sends target_id together with target_kind as form fields.
     */
    @POST("v1/statistics/register_fake_share_times.json")
    @FormUrlEncoded
    fun forumShare(@Field("target_id") targetId: String,
                   @Field("target_kind") targetKind: String)
            : Observable<Response<BaseResponse>>

    //    一般话题
    @GET("v1/posts.json")
    fun getPosts(@Query("page") page: Int,
                 @Query("per") per: Int,
                 @Query("cell_post_kind_id") cellPostKindId: String)
            : Observable<Response<ListResponse<ForumPost>>>

    /**
     * click_from is filled from the parameter named clickForm and sent with every detail request.
     */
    @GET("v1/posts/detail.json")
    fun getForumPostDetail(@Query("post_id") postId: String, @Query("click_from") clickForm: String)
            : Observable<Response<DataResponse<ForumPost>>>

    @GET("v1/posts/post_comments.json")
    fun getForumPostComments(@Query("target_id") targetId: String,
                             @Query("page") page: Int,
                             @Query("per") per: Int)
            : Observable<Response<ListResponse<Comment>>>

    @GET("v1/posts/post_hot_comments.json")
    fun getForumPostHotComments(@Query("target_id") targetId: String,
                                @Query("page") page: Int,
                                @Query("per") per: Int)
            : Observable<Response<ListResponse<Comment>>>

    /**
     * Takes the same parameters as getPosts, including cell_post_kind_id, but targets the hot-list
     * path.
     */
    @GET("v1/posts/hot_list.json")
    fun getPostsHotList(@Query("page") page: Int,
                        @Query("per") per: Int,
                        @Query("cell_post_kind_id") cellPostKindId: String)
            : Observable<Response<ListResponse<ForumPost>>>

    @POST("v1/posts/collect_post.json")
    @FormUrlEncoded
    fun collectPost(@Field("post_id") postId: String)
            : Observable<Response<BaseResponse>>

    @POST("v1/posts/uncollect_post.json")
    @FormUrlEncoded
    fun unCollectPost(@Field("post_id") postId: String)
            : Observable<Response<BaseResponse>>

    @POST("v1/posts/like_post.json")
    @FormUrlEncoded
    fun likePost(@Field("post_id") postId: String)
            : Observable<Response<BaseResponse>>

    @POST("v1/posts/unlike_post.json")
    @FormUrlEncoded
    fun unLikePost(@Field("post_id") postId: String)
            : Observable<Response<BaseResponse>>

    /**
     * Returns a Call of the unwrapped DataResponse, so an HTTP error shows up in the Response from
     * execute() or from the callback. Api.createCommonTopic posts to the same path.
     */
    @POST("v1/posts.json")
    fun createForumPost(@Body body: MultipartBody)
            : Call<DataResponse<ForumPost>>

    @POST("v1/posts/destroy_post.json")
    @FormUrlEncoded
    fun deletePost(@Field("post_id") postId: String)
            : Observable<Response<BaseResponse>>

    @GET("v1/posts/user_collect_list.json")
    fun getUserCollectPostList(
            @Query("page") page: Int, @Query("per") per: Int
    ): Observable<Response<ListResponse<ForumPost>>>

    @GET("v1/posts/user_hot_list.json")
    fun getUserHotPostList(
            @Query("page") page: Int, @Query("per") per: Int
    ): Observable<Response<ListResponse<ForumPost>>>

    /**
     * The configured converter serialises PostBlockRequest as the request body; makeCommentReport
     * does the same with CommentBlockRequest.
     */
    @POST("v1/posts/make_report.json")
    fun reportForumPost(@Body body: PostBlockRequest)
            : Observable<Response<BaseResponse>>

    @POST("v1/comments/make_report.json")
    fun makeCommentReport(@Body body: CommentBlockRequest)
            : Observable<Response<BaseResponse>>

    @GET("v1/posts/idol_list.json")
    fun getIdolPostList(
            @Query("page") page: Int, @Query("per") per: Int
    ): Observable<Response<ListResponse<ForumPost>>>

    /**
     * The article-placeholder lists here decode into TopArticleList, while the post lists decode
     * into a ListResponse of ForumPost.
     */
    @GET("v1/article_placeholders/user_collect_list.json")
    fun getUserCollectArticleList(
            @Query("page") page: Int, @Query("per") per: Int
    ): Observable<Response<TopArticleList>>

    /**
     * Uses the v2 prefix, as getVoteList does.
     */
    @GET("v2/article_placeholders/psychological_list.json")
    fun getPsychologicalList(
            @Query("page") page: Int, @Query("per") per: Int
    ): Observable<Response<TopArticleList>>

    @GET("v2/article_placeholders/vote_list.json")
    fun getVoteList(
            @Query("page") page: Int, @Query("per") per: Int
    ): Observable<Response<TopArticleList>>

    /**
     * Sends the id under video_id although the parameter is named postId.
     */
    @POST("v1/videos/register_play_video.json")
    @FormUrlEncoded
    fun registerPlayVideo(@Field("video_id") postId: String)
            : Observable<Response<BaseResponse>>
}
