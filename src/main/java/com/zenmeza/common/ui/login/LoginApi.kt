/*
 * Retrofit declarations of POST endpoints for social login, binding, unbinding and Facebook
 * rebinding; LoginHelper fills the {type} path segment with an AuthType apiName. Each call returns
 * an Observable of the raw Retrofit Response wrapping a DataResponse whose User may be null.
 */
package com.zenmeza.common.ui.login

import com.zenmeza.common.data.model.DataResponse
import com.zenmeza.common.data.model.User

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Login相关服务
 */
interface LoginApi {

    /**
     * secret is nullable here; LoginHelper passes null when its extra value is blank.
     */
    @FormUrlEncoded
    @POST("v2/users/{type}_bind.json")
    fun bindV2(@Path("type") type: String, @Field("code") code: String, @Field("secret") secret: String?): Observable<Response<DataResponse<User?>>>

    /**
     * Not form-encoded because it sends no fields; only the path type picks the account.
     */
    @POST("v1/users/{type}_unbind.json")
    fun unBind(@Path("type") type: String): Observable<Response<DataResponse<User?>>>

    @FormUrlEncoded
    @POST("v1/users/{type}_login.json")
    fun login(
        @Path("type") type: String,
        @Field("code") code: String,
        @Field("secret") secret: String?
    ): Observable<Response<DataResponse<User?>>>

    @FormUrlEncoded
    @Headers("skip-oauth: true")
    @POST("v1/users/{type}_login_without_bind.json")
    fun loginWithoutBind(
        @Path("type") type: String,
        @Field("code") code: String,
        @Field("secret") secret: String?
    ): Observable<Response<DataResponse<User?>>>

    /**
     * Same path as loginForceBind, but secret may be null here.
     */
    @FormUrlEncoded
    @POST("v1/users/{type}_login_force_bind.json")
    fun forceBind(
        @Path("type") type: String,
        @Field("code") code: String,
        @Field("secret") secret: String?
    ): Observable<Response<DataResponse<User?>>>


    /**
     * Unlike bindV2, secret is non-null and the path is under v1.
     */
    @FormUrlEncoded
    @POST("v1/users/{type}_bind.json")
    fun bindV1(@Path("type") type: String, @Field("code") code: String, @Field("secret") secret: String): Observable<Response<DataResponse<User?>>>

    @FormUrlEncoded
    @POST("v1/users/facebook_rebind.json")
    fun facebookRebind(@Field("code") code: String) : Observable<Response<DataResponse<User?>>>

    @FormUrlEncoded
    @POST("v1/users/{type}_login_force_bind.json")
    fun loginForceBind(
        @Path("type") type: String,
        @Field("code") code: String,
        @Field("secret") secret: String
    ): Observable<Response<DataResponse<User?>>>
}
