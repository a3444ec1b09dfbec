package com.talnevia.fashion.livemodel

import androidx.lifecycle.MutableLiveData
import com.talnevia.fashion.BackendTest
import com.talnevia.fashion.api.SystemConfigApi
import com.talnevia.fashion.model.UserTier
import com.valralor.library.prefs.SharedPrefs
import org.junit.Assert.assertEquals
import org.junit.Test

class CmsViewModelTest : BackendTest() {

    private fun <T> loaded(liveData: MutableLiveData<T>, start: () -> Unit): T {
        start()
        idleUntil { liveData.value != null }
        return liveData.value!!
    }

    @Test
    fun cmsViewModelsPublishTheParsedContent() {
        val brands = CMSBrandViewModel(context).run { loaded(liveData) { start() } }
        assertEquals(listOf("denim-lab", "maison-verte"), brands.map { it.key })
        val details = CMSBrandDetailViewModel(context).run { loaded(liveData) { start("maison-verte") } }
        assertEquals(101.7119, details["maison-verte"]!!.locations!![0].longitude, 0.0)
        assertEquals("MV-LD-07", details["maison-verte"]!!.features!![0].sku)
        assertEquals("WELCOME10", CMSPromotionViewModel(context).run { loaded(liveData) { start() } }[1].voucherMasterCode)
        assertEquals("denim-care", CMSNewsViewModel(context).run { loaded(liveData) { start() } }[1].slug)
        assertEquals(2, CMSFaqViewModel(context).run { loaded(liveData) { start() } }[0].questions.size)
        assertEquals("+60321230001", CMSStoreViewModel(context).run { loaded(liveData) { start() } }[1].telephone)
        assertEquals("Join Talnevia Privilege", CMSReferralViewModel(context).run { loaded(liveData) { start() } }.referral?.shareTitle)

        val benefits = CMSBenefitViewModel(context)
        assertEquals("#1A1A1A", loaded(benefits.liveData) { benefits.start() }.cta?.bgColor)
        assertEquals(2, benefits.find(UserTier.GOLD)[2].subBenefits?.size)
    }

    @Test
    fun lookUpValuesAreStoredByVersionAndServedFromThere() {
        assertEquals(listOf("Female", "Male"), EAILookUpViewModel(context).run { loaded(liveData) { start() } }.genders)
        assertEquals(3, SharedPrefs.preferences(context).getInt("com.talnevia.fashion.sp.LOOKUP_VERSION", 0))
        backend.stop()
        assertEquals("+60", EAILookUpViewModel(context).run { loaded(liveData) { cached() } }.countryDialCodes?.get(0)?.code)
    }

    @Test
    fun systemConfigIsParsed() {
        assertEquals(false, await(SystemConfigApi(context).fetchSystemConfig()).item?.forceUpdate)
    }
}
