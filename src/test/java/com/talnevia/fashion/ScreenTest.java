/*
 * Adds a launched MainActivity whose frame holds Host, a minimal CommonFragment, so tests can open
 * real screens through openFragment and read their views. Setup signs in and fetches account info
 * before any screen shows, then commits Host synchronously. The helpers look in whatever fragment
 * sits in R.id.framelayout at the time, so after open they reach the new screen.
 */
package com.talnevia.fashion;

import android.accounts.Account;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talnevia.fashion.api.PrivateAccountInfoApi;
import com.talnevia.fashion.common.CommonFragment;
import com.talnevia.fashion.common.MainActivity;
import org.junit.Before;
import org.robolectric.Robolectric;

/** The launcher signed in to the stand-in, with a screen in it that opens others as the dashboard does. */
public abstract class ScreenTest extends BackendTest {
    protected MainActivity activity;
    protected Account account;
    protected CommonFragment host;

    /**
     * Fills only CommonFragment's abstract members: a layout to inflate, a title, and no-op click
     * and screen-name handlers.
     */
    public static class Host extends CommonFragment {
        @Override public int getLayout() { return R.layout.fragment_member_code; }
        @Override public int getTitle() { return R.string.app_name; }
        @Override public void handleOnClick(View v) {}
        @Override public void sendScreenName() {}
    }

    @Before
    public void startLauncher() throws Throwable {
        // JUnit runs superclass @Before methods first, so the Backend is already running here.
        account = signIn();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user data the app keeps after signing in.
        activity.setUserData(await(new PrivateAccountInfoApi(activity, accountManager, account).fetchAccountInfo()).getItem());
        host = new Host();
        // commitNow makes Host current before the test starts, so open finds it in the frame.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, host).commitNow();
    }

    /** Opens the screen from the launcher's screen and waits until it shows. */
    protected void open(CommonFragment screen) throws InterruptedException {
        ((CommonFragment) activity.getSupportFragmentManager().findFragmentById(R.id.framelayout)).openFragment(screen);
        // Waiting for the view, not the transaction, ensures the screen's layout exists before
        // tests read it.
        idleUntil(() -> screen.getView() != null);
    }

    /** A view of the screen shown now. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V view(int id) {
        // The cast is unchecked; a wrong expected type fails with ClassCastException where the
        // result is assigned.
        return (V) activity.getSupportFragmentManager().findFragmentById(R.id.framelayout).requireView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void type(int id, String text) {
        ((TextInputLayout) view(id)).getEditText().setText(text);
    }

    protected CharSequence error(int id) {
        return ((TextInputLayout) view(id)).getError();
    }

    protected DialogFragment dialog(String tag) {
        // Null when no fragment with that tag has been added, such as the tag ConfirmDialogBuilder
        // uses.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The text of the QR code an image view shows. */
    protected String qrText(int id) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Reads the ARGB pixels back and decodes them with ZXing, the reverse of
        // QrCodeUtil.encode; an image with no readable code makes decode throw.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
