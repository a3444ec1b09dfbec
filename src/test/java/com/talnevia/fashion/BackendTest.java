/*
 * A base for tests that reach a local Backend through the app's real request classes under
 * Robolectric. Each test starts a Backend, points the API url property at it and gets the
 * application's AccountManager. Afterwards, pending Volley requests are cancelled and the Backend
 * is stopped. Subclasses call signIn for an account with fresh tokens, and await to turn a
 * request's Observable into its result or thrown error.
 */
package com.talnevia.fashion;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;
import com.talnevia.backend.Backend;
import com.talnevia.fashion.api.LoginRequest;
import com.talnevia.fashion.jsonmodel.EAIPublicFBLogin;
import com.talnevia.fashion.model.MemberLoginResponse;
import com.valralor.library.volley.VolleyQueue;
import io.reactivex.Observable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sun.misc.Unsafe;

/** Starts the backend stand-in for each test and points ApiConfig at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    /**
     * User-data keys that the tokens are stored under; tests read them and overwrite them to
     * expire or spoil a token.
     */
    protected static final String ACCESS = "com.talnevia.fashion.key.USER_TOKEN_ACCESS";
    protected static final String REFRESH = "com.talnevia.fashion.key.USER_TOKEN_REFRESH";
    protected Backend backend;
    protected Application context;
    protected AccountManager accountManager;

    static {
        // Android's HttpURLConnection sends PATCH, the JVM's refuses it (Volley then reports
        // NoConnectionError): the host lets PATCH through in place of TRACE, which nothing sends.
        try {
            // The private array is read through Unsafe's static field base and offset, and only
            // its last element is overwritten; the field itself is never reassigned. The static
            // initializer patches it once, before any test of this class runs.
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            Field methods = HttpURLConnection.class.getDeclaredField("methods");
            String[] names = (String[]) unsafe.getObject(unsafe.staticFieldBase(methods), unsafe.staticFieldOffset(methods));
            names[names.length - 1] = "PATCH";
        } catch (ReflectiveOperationException e) {
            // A reflection failure stops class loading here instead of letting PATCH requests fail
            // later.
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        // Set before the test builds any request, since each test starts a new Backend with its
        // own baseUrl.
        System.setProperty("talnevia.api.url", backend.baseUrl());
        context = RuntimeEnvironment.getApplication();
        accountManager = AccountManager.get(context);
    }

    @After
    public void stopBackend() {
        // A request still out when the test ends must not answer into the next one.
        VolleyQueue.Companion.getInstance(context).getRequestQueue().cancelAll(request -> true);
        backend.stop();
    }

    /** Runs the main looper, where Volley delivers, until the condition holds (10 s at most). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, and each round runs queued main-looper
        // tasks, then sleeps 10 ms so Volley's network threads can answer. The closing assert
        // checks once more, so a condition met in the last round still passes.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The first item the observable emits; its error is thrown. */
    @SuppressWarnings("unchecked")
    protected static <T> T await(Observable<T> observable) throws Throwable {
        Object[] box = new Object[2];
        // RxJava emits no nulls, so a filled slot means an item or an error arrived; the error is
        // rethrown unchanged so callers can catch ResponseError.
        observable.subscribe(v -> box[0] = v, e -> box[1] = e);
        idleUntil(() -> box[0] != null || box[1] != null);
        if (box[1] != null) throw (Throwable) box[1];
        return (T) box[0];
    }

    /** How many observers the live data holds, active or not: one a shown screen, once it is back. */
    protected static int observers(LiveData<?> data) throws ReflectiveOperationException {
        Field observers = LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        return ((SafeIterableMap<?, ?>) observers.get(data)).size();
    }

    protected MemberLoginResponse login(String email, String password) throws Throwable {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        // A rejected login comes out as the thrown error, which SignInTest reads for its error
        // code.
        return await(new LoginRequest(context).request(null, params).map(EAIPublicFBLogin.LoginResultMapper.INSTANCE)).getItem();
    }

    /** Signs in as the app does: an account of type com.talnevia holding both tokens. */
    protected Account signIn() throws Throwable {
        return signIn("aisha@example.com", "Secret123");
    }

    protected Account signIn(String email, String password) throws Throwable {
        MemberLoginResponse token = login(email, password);
        Account account = new Account(email, "com.talnevia");
        // The account is added with no password; only the user data holds the tokens.
        accountManager.addAccountExplicitly(account, null, null);
        accountManager.setUserData(account, ACCESS, token.getAccessToken());
        accountManager.setUserData(account, REFRESH, token.getRefreshToken());
        return account;
    }
}
