package com.talnevia.fashion

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.os.Looper
import com.talnevia.backend.Backend
import com.talnevia.fashion.api.LoginRequest
import com.talnevia.fashion.model.MemberLoginResponse
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the backend stand-in for each test and points ApiConfig at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest {
    lateinit var backend: Backend
    val context: Application get() = RuntimeEnvironment.getApplication()
    val accountManager: AccountManager get() = AccountManager.get(context)

    @Before
    fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("talnevia.api.url", backend.baseUrl())
    }

    @After
    fun stopBackend() = backend.stop()

    /** Runs the main looper until the condition holds (10 s at most). */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }

    /** The first item the observable emits; its error is thrown. */
    fun <T : Any> await(observable: Observable<T>): T {
        var value: T? = null
        var error: Throwable? = null
        observable.subscribe({ value = it }, { error = it })
        idleUntil { value != null || error != null }
        error?.let { throw it }
        return value!!
    }

    fun login(email: String, password: String): MemberLoginResponse? = await(LoginRequest(context)
            .request(params = hashMapOf("email" to email, "password" to password)).map(LoginRequest.LoginMapper)).item

    /** Signs in as the app does: an account of type com.talnevia holding both tokens. */
    fun signIn(email: String = "aisha@example.com", password: String = "Secret123"): Account {
        val token = login(email, password)!!
        val account = Account(email, "com.talnevia")
        accountManager.addAccountExplicitly(account, null, null)
        accountManager.setUserData(account, ACCESS, token.accessToken)
        accountManager.setUserData(account, "com.talnevia.fashion.key.USER_TOKEN_REFRESH", token.refreshToken)
        return account
    }

    companion object {
        const val ACCESS = "com.talnevia.fashion.key.USER_TOKEN_ACCESS"
    }
}
