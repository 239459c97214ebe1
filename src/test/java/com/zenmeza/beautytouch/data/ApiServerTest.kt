package com.zenmeza.beautytouch.data

import com.zenmeza.beautytouch.AppStart
import com.zenmeza.beautytouch.BeautyTouchApp
import com.zenmeza.beautytouch.data.helper.FileUploadHelper
import com.zenmeza.framework.utils.DeviceIdHelper
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ApiServer
import java.io.File

/** The API stand-in through the app's own clients, as the app builds them. */
@RunWith(RobolectricTestRunner::class)
class ApiServerTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = ApiServer().start()
        AppStart.pointAt(server)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun postWithPhotoComesBackAndALikeCounts() {
        val component = BeautyTouchApp.superAppComponent
        val app = RuntimeEnvironment.getApplication()
        val user = component.getApi().createAnonymousUserCall(DeviceIdHelper.getDeviceUniqueId(app)).execute().body()!!.data!!
        component.dataHelper.saveUser(user)

        val photo = File(app.cacheDir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("content", "My first post")
            .addFormDataPart("is_anonymous", "false")
            .addPart(FileUploadHelper.createImagePart("photos[][file]", photo.path))
            .build()
        val created = component.forumApi.createForumPost(body).execute().body()!!.data!!

        val listed = component.forumApi.getPosts(1, 20, "").blockingFirst().body()!!.data.first { it.postId == created.postId }
        assertEquals("My first post", listed.content)
        val detail = component.forumApi.getForumPostDetail(created.postId!!, "list").blockingFirst().body()!!.data!!
        val photoUrl = detail.photos.single().url!!
        assertArrayEquals(photo.readBytes(), OkHttpClient().newCall(Request.Builder().url(photoUrl).build()).execute().body()!!.bytes())

        component.forumApi.likePost(created.postId!!).blockingFirst()
        val liked = component.forumApi.getForumPostDetail(created.postId!!, "list").blockingFirst().body()!!.data!!
        assertEquals(1, liked.likesCount)
        assertEquals(true, liked.isLiked)
    }
}
