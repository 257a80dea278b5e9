/*
 * Checks two request helpers against the stub server only through what they leave behind: the log
 * lines written under their own tags and the fields the stub stores for a rep. No callback is
 * inspected, so LoginCaller is given a callback whose methods do nothing.
 */
package com.belneza.rep

import com.belneza.rep.stubs.StubApiServer
import com.belneza.rep.unitTestCase.LoginCaller
import com.belneza.rep.unitTestCase.ResponseInformation
import com.belneza.rep.unitTestCase.RunRequest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DebugLoginTest {
    private lateinit var api: StubApiServer

    @Before
    fun setUp() {
        api = resetApp()
    }

    /**
     * Returns the first message logged under the tag that starts with the prefix, or null when
     * none does.
     */
    private fun logged(tag: String, prefix: String) =
        ShadowLog.getLogsForTag(tag).map { it.msg }.firstOrNull { it.startsWith(prefix) }

    @Test
    fun loginCallerPostsTheFormAndLogsTheReply() {
        LoginCaller("rep@belneza.example", "secret1", object : LoginCaller.CAllBackFromLoginCaller {
            override fun confirmationLoginCaller(responseInformation: ResponseInformation?) {}
            override fun informationLoginCaller() {}
        }).run()
        waitUntil("reply") { logged("LoginCaller", "onResponse: success") != null }
        // The logged reply must contain the first rep's token, and the stored device token is the
        // literal "token not found".
        assertEquals(true, logged("LoginCaller", "onResponse")!!.contains(api.reps[0].apiToken!!))
        assertEquals("token not found", api.reps[0].deviceToken)
    }

    @Test
    fun runRequestPostsTheFormAndLogsTheReply() {
        RunRequest().run()
        // RunRequest is checked right after run() with no wait, so its log line must already exist
        // when run returns. Its reply carries the third rep's token.
        assertEquals(true, logged("RunRequest", "run: ")!!.contains(api.reps[2].apiToken!!))
        assertEquals("sfsdfsdf", api.reps[2].deviceToken)
    }
}
