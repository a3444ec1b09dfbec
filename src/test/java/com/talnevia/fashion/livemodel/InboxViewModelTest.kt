package com.talnevia.fashion.livemodel

import com.talnevia.fashion.BackendTest
import org.junit.Assert.assertEquals
import org.junit.Test

class InboxViewModelTest : BackendTest() {

    @Test
    fun inboxIsListedMarkedReadAndDeleted() {
        val token = accountManager.getUserData(signIn(), ACCESS)
        val viewModel = NotificationViewModel(context)
        viewModel.start(null, token)
        idleUntil { viewModel.liveData.value?.size == 2 }
        val unread = viewModel.liveData.value!!.first { !it.read }
        viewModel.updateReadStatus(unread)
        idleUntil { viewModel.liveData.value?.all { it.read } == true }
        viewModel.deleteInboxMessage(unread)
        idleUntil { viewModel.liveData.value?.size == 1 }
        assertEquals("Welcome to Gold", viewModel.liveData.value?.single()?.title)
    }
}
