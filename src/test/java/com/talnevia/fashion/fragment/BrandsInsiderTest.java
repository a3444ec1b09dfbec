/*
 * Drives the brands and insider tabs from the launcher, optionally started with a shortcut extra
 * that chooses the first screen. screen() waits until the main frame holds a fragment of the
 * wanted class, and row() waits until a list has laid out enough children. started() takes the
 * next intent the activity launched, so each check follows the order of the clicks. The brand
 * detail test also exercises the feature page's WebView client: mail links become email intents,
 * and only one kind of certificate error lets the load go on.
 */
package com.talnevia.fashion.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.talnevia.fashion.BackendTest;
import com.talnevia.fashion.R;
import com.talnevia.fashion.common.MainActivity;
import com.talnevia.fashion.livemodel.CMSBrandDetailViewModel;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The brands and insider tabs, through the launcher. */
public class BrandsInsiderTest extends BackendTest {

    static {
        // A video's thumbnail comes from the video site: https goes to a closed local port instead.
        System.setProperty("https.proxyHost", "127.0.0.1");
        // Setting these in a static initialiser applies them before any test in the class opens a
        // connection.
        System.setProperty("https.proxyPort", "9");
    }

    private MainActivity activity;

    private void start(String shortcut) {
        Intent intent = new Intent(context, MainActivity.class);
        // With no shortcut the launcher opens its default screen, which these tests expect to be
        // the brands list.
        if (shortcut != null) intent.putExtra("com.talnevia.fashion.key.SHORTCUT", shortcut);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private <T extends Fragment> T screen(Class<T> type) throws InterruptedException {
        idleUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.framelayout)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.framelayout));
    }

    private View row(Fragment screen, int listId, int position) throws InterruptedException {
        RecyclerView list = screen.requireView().findViewById(listId);
        // Children exist only once the adapter is bound and laid out; position 1 needs at least
        // two.
        idleUntil(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private <T extends View> T view(Fragment screen, int id) {
        return screen.requireView().findViewById(id);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void brandDetailShowsFeaturesAndLocationsAndOpensAFeature() throws Exception {
        start(null);
        BrandsFragment brands = screen(BrandsFragment.class);
        row(brands, R.id.rv_item, 1).findViewById(R.id.iv_image).performClick();
        BrandsDetailFragment detail = screen(BrandsDetailFragment.class);
        assertEquals("Maison Verte", title());
        // Location rows are bare TextViews, so the row itself is cast.
        assertEquals("Ground Floor pop-up", ((TextView) row(detail, R.id.rv_location, 1)).getText().toString());
        assertEquals("Cotton shirt", ((TextView) row(detail, R.id.rv_featured, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Maison Verte", ((TextView) view(detail, R.id.tv_title)).getText().toString());
        assertEquals("Linen and cotton ready-to-wear.", ((TextView) view(detail, R.id.tv_description)).getText().toString());
        // A row bound again to a feature without an article opens nothing.
        RecyclerView features = view(detail, R.id.rv_featured);
        View reused = row(detail, R.id.rv_featured, 0);
        // Binds the holder of row 0 to item 1, which has no article. The listener left by the
        // earlier binding must be cleared, or the reused view would still open item 0's article.
        features.getAdapter().bindViewHolder(features.getChildViewHolder(reused), 1);
        assertFalse(reused.hasOnClickListeners());
        // Binding back to item 0 restores its listener before the click.
        features.getAdapter().bindViewHolder(features.getChildViewHolder(reused), 0);
        row(detail, R.id.rv_featured, 0).performClick();
        BrandsFeaturedUrlFragment page = screen(BrandsFeaturedUrlFragment.class);
        assertEquals("Linen dress", title());
        WebView web = view(page, R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/assets/article-linen.html"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "mailto:style@talnevia.example");
        // The mailto link is turned into an intent that carries the address in the EXTRA_EMAIL
        // array.
        assertArrayEquals(new String[] {"style@talnevia.example"}, started().getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The bundled CA's own certificate passes only when the device not trusting it is the one fault.
        SslCertificate ca = new SslCertificate((X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(activity.getResources().openRawResource(R.raw.certca)));
        // -1 adds no second fault, so the error is SSL_UNTRUSTED alone with the bundled CA's
        // certificate. The other two values add a host mismatch or an expiry to the same error.
        // Only the first case should proceed.
        for (int fault : new int[] {-1, SslError.SSL_IDMISMATCH, SslError.SSL_EXPIRED}) {
            SslError error = new SslError(SslError.SSL_UNTRUSTED, ca, "https://127.0.0.1/");
            if (fault >= 0) error.addError(fault);
            Answer answer = new Answer();
            client.onReceivedSslError(web, answer, error);
            // A client that neither proceeds nor cancels leaves null, which also fails against
            // either expected value.
            assertEquals(fault < 0, answer.proceeded);
        }

        // Pops back to the brand detail. One observer on the activity-scoped model shows that
        // rebuilding the detail view didn't add a second.
        activity.getSupportFragmentManager().popBackStackImmediate();
        screen(BrandsDetailFragment.class);
        assertEquals(1, observers(ViewModelProviders.of(activity).get(CMSBrandDetailViewModel.class).getLiveData()));
    }

    /** Whether the page's client let the load go on. */
    private static class Answer extends SslErrorHandler {
        /**
         * Boolean rather than boolean, so an error the client never answered stays null and can be
         * told apart.
         */
        Boolean proceeded;

        @Override public void proceed() { proceeded = true; }

        @Override public void cancel() { proceeded = false; }
    }

    @Test
    public void locationShowsItsMapAndStartsCallAndDirections() throws Exception {
        start(null);
        row(screen(BrandsFragment.class), R.id.rv_item, 0).findViewById(R.id.iv_image).performClick();
        row(screen(BrandsDetailFragment.class), R.id.rv_location, 0).performClick();
        BrandsLocationFragment location = screen(BrandsLocationFragment.class);
        assertTrue(shadowOf((WebView) view(location, R.id.wv_map)).getLastLoadedUrl().endsWith("/assets/map-level-1.png"));
        assertEquals("Denim Lab - Level 1, Lot 1-12", ((TextView) view(location, R.id.tv_name)).getText().toString());
        view(location, R.id.btn_phone).performClick();
        // The call, map and directions actions each start a view intent built from the location's
        // phone number or coordinates. The map URI repeats the coordinates in q, with the location
        // name in parentheses.
        assertEquals("tel:+60321234567", started().getDataString());
        view(location, R.id.tv_address).performClick();
        assertEquals("geo:3.1579,101.7123?q=3.1579,101.7123(Denim Lab - Level 1, Lot 1-12)", started().getDataString());
        view(location, R.id.btn_directions).performClick();
        assertEquals("google.navigation:q=3.1579,101.7123", started().getDataString());
    }

    @Test
    public void shortcutOpensTheBrandsLocation() throws Exception {
        // The path after brands names a brand and then one of its locations. The location screen
        // shows the brand name and the location name joined by " - ".
        start("mlmfashion://brands/maison-verte/ground-popup");
        BrandsLocationFragment location = screen(BrandsLocationFragment.class);
        assertEquals("Maison Verte - Ground Floor pop-up", ((TextView) view(location, R.id.tv_name)).getText().toString());
    }

    @Test
    public void insiderListsNewsAndOpensOneWithItsGalleryAndVideo() throws Exception {
        start("mlmfashion://insider");
        row(screen(InsiderFragment.class), R.id.rv_item, 1).performClick();
        InsiderArticleFragment article = screen(InsiderArticleFragment.class);
        assertEquals("Caring for raw denim", title());
        assertTrue(shadowOf((WebView) view(article, R.id.web_view)).getLastLoadedUrl().endsWith("/assets/news-denim-care.html"));
        ViewPager gallery = view(article, R.id.vp_gallery);
        // Jumping to page 1 without smooth scrolling makes the pager create that page and its
        // neighbours, which gives three child fragments.
        gallery.setCurrentItem(1, false);
        idleUntil(() -> article.getChildFragmentManager().getFragments().size() == 3);
        View video = article.getChildFragmentManager().getFragments().get(1).requireView();
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_play).getVisibility());
        video.findViewById(R.id.iv_image).performClick();
        // Clicking a video page's image starts a view intent to a watch URL that carries the video
        // id in v.
        assertEquals("https://www.youtube.com/watch?v=dQw4denim01", started().getDataString());
        // A link without "v" names its video in its path.
        article.getChildFragmentManager().getFragments().get(2).requireView().findViewById(R.id.iv_image).performClick();
        assertEquals("https://www.youtube.com/watch?v=dQw4denim02", started().getDataString());
    }
}
