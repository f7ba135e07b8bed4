/*
 * Runs against a stub BackendServer started before and stopped after each test, with user 10001
 * signed in, and checks two layers: MatchRepository's network calls and the MyLikeActivity screen
 * built on that data. The repository test chains calls whose results depend on earlier ones, such
 * as a like stored by updateFlag raising the match list from two to three entries. The screen test
 * waits for the list to fill, checks each row's state and the profile launch, then signs in 10004
 * to reach the empty view.
 */
package com.zenlemex.chatapp.match

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonPrimitive
import com.tianmeng.lianai.R
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.match.activity.MyLikeActivity
import com.zenlemex.chatapp.match.dating.MatchRepository
import com.zenlemex.chatapp.match.model.MatchDetailRequest
import com.zenlemex.stub.BackendServer
import com.zenlemex.stub.SignIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.zenlemex.core.network.exception.ApiException

@RunWith(RobolectricTestRunner::class)
class MyLikeTest {

    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = BackendServer.start()
        // The signed-in id decides whose matches and likes the repository and the screen ask for.
        SignIn.signIn("10001")
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun matchRepositoryCallsReachTheirPathsAndComeBackParsed() {
        val repository = MatchRepository.getInstance()
        // Before any new like, page 0 for 10001 holds 10002 and 10003, in that order.
        assertEquals(listOf("10002", "10003"), await(repository.getMatchList(0)).map { it.userId })
        assertEquals(0, await(repository.updateFlag("10004", true)).code)
        // The backend keeps each user as JSON, so the new like is checked in 10001's likes array.
        assertTrue(backend.users["10001"]!!["likes"].asJsonArray.contains(JsonPrimitive("10004")))
        // The same page now has three entries, so it reflects the like just stored.
        assertEquals(3, await(repository.getMatchList(0)).size)
        assertNotNull(await(repository.getVideoInfo()))
        val album = await(repository.getAlbumList("10002", 0))
        assertEquals(listOf(1, 2, 3, 4, 5, 6), album.map { it.id })
        val detail = await(repository.getMatchDetail(MatchDetailRequest("uid", "10003")))
        // The detail echoes the request's key and value back as a pair.
        assertEquals("uid" to "10003", detail.key to detail.value)
        assertTrue(!detail.isMatching())

        var error: Throwable? = null
        // An unknown user id makes the call fail; the error reaches the subscriber's error
        // callback as an ApiException with code -1.
        repository.updateFlag("99999", true).subscribe({}, { error = it })
        waitUntil { error != null }
        assertEquals(-1, (error as ApiException).code)
    }

    @Test
    fun myLikesListsLikedUsersAndOpensProfile() {
        // setup() takes the activity through create, start and resume, which starts its load.
        val page = Robolectric.buildActivity(MyLikeActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Loading runs in the background, so the test polls until both liked users have rows.
        waitUntil { list.childCount == 2 }
        assertEquals("我的喜欢", page.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.GONE, page.findViewById<View>(R.id.tvEmpty).visibility)
        // The first row is online but not a mutual like; the second is the reverse.
        val (first, second) = list.getChildAt(0) to list.getChildAt(1)
        assertEquals("阿杰", first.findViewById<TextView>(R.id.tvNickname).text.toString())
        assertEquals("喜欢爬山和摄影", first.findViewById<TextView>(R.id.tvBio).text.toString())
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.tvOnline).visibility)
        assertEquals(View.GONE, first.findViewById<View>(R.id.ivBothLike).visibility)
        assertEquals(View.GONE, second.findViewById<View>(R.id.tvOnline).visibility)
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.ivBothLike).visibility)

        // Tapping a row starts OtherInfoActivity from the application, with that row's id in the
        // USER_ID extra.
        first.performClick()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(OtherInfoActivity::class.java.name, opened.component!!.className)
        assertEquals("10002", opened.getStringExtra("USER_ID"))

        // Signing in another user before building a new activity makes it load that user's likes;
        // for 10004 the list stays empty and the empty view shows.
        SignIn.signIn("10004")
        val empty = Robolectric.buildActivity(MyLikeActivity::class.java).setup().get()
        waitUntil { empty.findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE }
        assertEquals(0, empty.findViewById<RecyclerView>(R.id.recyclerView).childCount)
    }
}
