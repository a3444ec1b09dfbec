/*
 * Walks the member benefits, FAQ, terms, refer-a-friend, inbox and push flows through the real
 * launcher against the test backend. launch() optionally signs in and loads the account info into
 * the activity. open() swaps a fragment into the main frame synchronously, and shown() drains the
 * main looper before reading which fragment is there, because clicks post their transactions.
 * Several tests go back from a child screen and count LiveData observers, to show that returning
 * to a screen doesn't register its observer a second time.
 */
package com.talnevia.fashion.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.talnevia.fashion.BackendTest;
import com.talnevia.fashion.R;
import com.talnevia.fashion.api.PrivateAccountInfoApi;
import com.talnevia.fashion.common.CommonFragment;
import com.talnevia.fashion.common.MainActivity;
import com.talnevia.fashion.common.MessagingService;
import com.talnevia.fashion.livemodel.CMSBenefitViewModel;
import com.talnevia.fashion.livemodel.CMSReferralViewModel;
import com.talnevia.fashion.model.NotificationDataList;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Member benefits, FAQ and terms, refer a friend, inbox and push, through the launcher. */
public class BenefitsReferInboxTest extends BackendTest {
    /**
     * Set by launch() and read by every helper, so launch() must run before any of them.
     */
    private MainActivity activity;

    /** The launcher; signed in, with the member's data as the app keeps it after sign-in. */
    private MainActivity launch(boolean signedIn) throws Throwable {
        // Signing in before the activity is built means the launcher already sees the account when
        // it is created.
        Account account = signedIn ? signIn() : null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fetches the account info with the same account and hands it to the activity. A guest
        // skips this and keeps no user data.
        if (signedIn) activity.setUserData(await(new PrivateAccountInfoApi(activity, accountManager, account).fetchAccountInfo()).getItem());
        return activity;
    }

    /** Opens a screen the way the dashboard does; returns it once shown. */
    private <T extends CommonFragment> T open(T fragment) {
        // commitNow runs the replace immediately and adds no back-stack entry, so the screen's
        // view exists when this returns.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, fragment).commitNow();
        return fragment;
    }

    private Fragment shown() {
        // Clicks and fragment transactions are posted to the main looper. Idling runs them, so the
        // frame holds the screen they led to.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    private int rows(int listId) {
        RecyclerView list = (RecyclerView) find(listId);
        // A list with no adapter yet counts as zero rows, so a wait can poll it before any data
        // has arrived.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Puts the path segments under the shortcut-array key. For example, paths("home",
     * "highlights", "platinum") gives a three-element list, and the benefits screen reads it to
     * pick a tab.
     */
    private static Bundle paths(String... paths) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("com.talnevia.fashion.key.SHORTCUT_ARRAY", new ArrayList<>(Arrays.asList(paths)));
        return bundle;
    }

    @Test
    public void benefitsShowTheMembersTierThenTheChosenTabAndTheShortcutsTier() throws Throwable {
        launch(true);
        open(MemberBenefitsFragment.Companion.newInstance(new Bundle()));
        // The signed-in member's own tier tab (gold here) is selected and lists three rows.
        // Switching to platinum shows two.
        idleUntil(() -> rows(R.id.rv_item) == 3);
        assertTrue(find(R.id.btn_gold).isSelected());
        assertEquals(View.GONE, find(R.id.btn_sign_in).getVisibility());
        find(R.id.btn_platinum).performClick();
        assertEquals(2, rows(R.id.rv_item));
        assertFalse(find(R.id.btn_gold).isSelected());

        // A trailing tier name in the shortcut path selects that tab whatever the leading segments
        // are. The path that ends at "benefits" falls back to the member's own tier, gold.
        open(MemberBenefitsFragment.Companion.newInstance(paths("privilege", "dashboard", "benefits", "white")));
        idleUntil(() -> find(R.id.btn_white).isSelected());
        open(MemberBenefitsFragment.Companion.newInstance(paths("home", "highlights", "platinum")));
        idleUntil(() -> find(R.id.btn_platinum).isSelected());
        open(MemberBenefitsFragment.Companion.newInstance(paths("privilege", "dashboard", "benefits")));
        idleUntil(() -> find(R.id.btn_gold).isSelected());
    }

    @Test
    public void guestsSeeWhiteAndAreSentToThePrivilegeTab() throws Throwable {
        launch(false);
        open(MemberBenefitsFragment.Companion.newInstance(new Bundle()));
        idleUntil(() -> find(R.id.btn_white).isSelected());
        assertEquals(View.VISIBLE, find(R.id.btn_register).getVisibility());
        // The privilege tab's screen comes with the sign-in issue; until then the tab isn't there.
        BottomNavigationView navigation = (BottomNavigationView) find(R.id.navigation);
        // assumeTrue skips the rest of the test, rather than failing it, when the navigation menu
        // has no privilege item.
        assumeTrue(navigation.getMenu().findItem(R.id.navigation_privilege) != null);
        find(R.id.btn_sign_in).performClick();
        // The sign-in button replaces the benefits screen and switches the bottom navigation to
        // the privilege tab.
        assertFalse(shown() instanceof MemberBenefitsFragment);
        assertEquals(R.id.navigation_privilege, navigation.getSelectedItemId());
    }

    @Test
    public void faqSectionsAndAnswersOpenAndCloseAndTermsShow() throws Throwable {
        launch(false);
        open(MemberBenefitsFragment.Companion.newInstance(new Bundle()));
        find(R.id.btn_faq).performClick();
        assertTrue(shown() instanceof FaqFragment);
        // Two FAQ sections load, and each section's question list starts collapsed.
        idleUntil(() -> rows(R.id.rv_item) == 2);
        View questions = find(R.id.rv_questions);
        assertEquals(View.GONE, questions.getVisibility());
        find(R.id.tv_section_title).performClick();
        assertEquals(View.VISIBLE, questions.getVisibility());
        // Drains the looper so the expanded question rows are laid out before they are looked up.
        shown();
        TextView question = (TextView) find(R.id.tv_content_question);
        assertEquals("How do I earn Talnevia dollars?", question.getText().toString());
        question.performClick();
        assertEquals(View.VISIBLE, find(R.id.tv_content_answer).getVisibility());
        question.performClick();
        assertEquals(View.GONE, find(R.id.tv_content_answer).getVisibility());
        find(R.id.tv_section_title).performClick();
        assertEquals(View.GONE, questions.getVisibility());
        // Sections bound again keep one divider each.
        RecyclerView sections = (RecyclerView) find(R.id.rv_item);
        // notifyDataSetChanged followed by a manual measure and layout forces the sections to be
        // bound again. If each binding added a divider, the count would rise above one.
        sections.getAdapter().notifyDataSetChanged();
        sections.measure(0, 0);
        sections.layout(0, 0, 1000, 4000);
        assertEquals(1, ((RecyclerView) find(R.id.rv_questions)).getItemDecorationCount());

        activity.onBackPressed();
        shown();
        // Going back recreates the benefits screen's view. A single observer on the
        // activity-scoped model shows the earlier view's observer was removed.
        assertEquals(1, observers(ViewModelProviders.of(activity).get(CMSBenefitViewModel.class).getLiveData()));
        find(R.id.btn_terms_conditions).performClick();
        assertTrue(shown() instanceof TermsConditionsFragment);
        // The terms page is loaded as data with a base URL, so the check reads the last
        // loadDataWithBaseURL call's data rather than a loaded URL.
        assertTrue(shadowOf((WebView) find(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("Membership terms"));
    }

    @Test
    public void referSharesTheReferralTextAndOpensItsPages() throws Throwable {
        launch(false);
        open(ReferFragment.Companion.newInstance());
        ReferFragment refer = (ReferFragment) shown();
        // The referral arrives asynchronously. Sharing before it is set would have no text to
        // send.
        idleUntil(() -> refer.getReferral() != null);
        find(R.id.refer_share_now_tv).performClick();
        // The share button starts an ACTION_SEND intent whose text is the referral text from the
        // backend.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Sign up to Talnevia Privilege and get RM10 off.", share.getStringExtra(Intent.EXTRA_TEXT));

        find(R.id.btn_referral_tnc).performClick();
        assertTrue(shown() instanceof HtmlViewFragment);
        assertEquals("Referral terms & conditions", ((TextView) find(R.id.toolbar_title)).getText().toString());
        assertTrue(shadowOf((WebView) find(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("first purchase"));
        activity.onBackPressed();
        shown();
        // This model is scoped to the refer fragment, which stays alive while its view is torn
        // down for the terms page. One observer after coming back means the old one was dropped.
        assertEquals(1, observers(ViewModelProviders.of(refer).get(CMSReferralViewModel.class).getLiveData()));
        find(R.id.btn_referral_how).performClick();
        shown();
        assertTrue(shadowOf((WebView) find(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("Friend registers"));
    }

    @Test
    public void inboxListsOpensAndMarksReadAndDeletes() throws Throwable {
        launch(true);
        // openInbox is called directly on the benefits screen rather than through a click.
        open(MemberBenefitsFragment.Companion.newInstance(new Bundle())).openInbox();
        assertTrue(shown() instanceof InboxFragment);
        idleUntil(() -> rows(R.id.rv_item) == 2);
        RecyclerView list = (RecyclerView) find(R.id.rv_item);
        list.getChildAt(0).performClick();
        shown();
        // Opening a row shows its message in an info dialog under the SHOW_INFO tag.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("com.talnevia.fashion.dialog.SHOW_INFO") != null);
        // Waits for the opened row to be drawn again as read.
        idleUntil(() -> {
            Typeface title = ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getTypeface();
            return title == null || !title.isBold(); // read rows are set back to the default (null) typeface
        });
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Deleting goes through the backend, and the list shrinks to one row once the reply
        // returns.
        idleUntil(() -> rows(R.id.rv_item) == 1);
    }

    @Test
    public void pushTokenIsRegisteredAfterSignInAndNotificationsAreKept() throws Throwable {
        launch(true);
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // The token arrives before registration. startRegisterNotification then sends it for this
        // member id, and the test backend records tokens per member.
        service.onNewToken("push-token-1");
        activity.startRegisterNotification("M000001");
        idleUntil(() -> backend.pushTokens("M000001").contains("push-token-1"));

        // A data-only message carrying a title and a deeplink. The service stores it, and a fresh
        // NotificationDataList loaded for the same member reads it back as the first entry.
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("title", "Sale").addData("deeplink", "mlmfashion://promotions").build());
        NotificationDataList kept = new NotificationDataList();
        kept.loadList(context, "M000001");
        assertEquals("Sale", kept.getList().get(0).getTitle());
    }
}
