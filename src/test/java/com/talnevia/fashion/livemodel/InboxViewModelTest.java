/*
 * Signs in, starts the notification view model with the access token, and follows one inbox
 * message through being marked read and then deleted. After each call the test polls the LiveData,
 * because updates arrive asynchronously.
 */
package com.talnevia.fashion.livemodel;

import static org.junit.Assert.assertEquals;

import com.talnevia.fashion.BackendTest;
import com.talnevia.fashion.model.InboxItem;
import org.junit.Test;

public class InboxViewModelTest extends BackendTest {

    @Test
    public void inboxIsListedMarkedReadAndDeleted() throws Throwable {
        String token = accountManager.getUserData(signIn(), ACCESS);
        NotificationViewModel viewModel = new NotificationViewModel(context);
        // The first argument is null. The access token goes in second.
        viewModel.start(null, token);
        idleUntil(() -> viewModel.getLiveData().getValue() != null);
        InboxItem unread = viewModel.getLiveData().getValue().get(0);
        assertEquals(false, unread.getRead());

        viewModel.updateReadStatus(unread);
        // The read flag is checked on the newly published list, not on the item held by the test.
        idleUntil(() -> viewModel.getLiveData().getValue().get(0).getRead());
        viewModel.deleteInboxMessage(unread);
        // The list drops from two messages to one, and the remaining one must be the other
        // message.
        idleUntil(() -> viewModel.getLiveData().getValue().size() == 1);
        assertEquals("Welcome to Gold", viewModel.getLiveData().getValue().get(0).getTitle());
    }
}
