/*
 * Loads each CMS and lookup view model against the backend and checks one parsed value from each,
 * which covers the JSON mapping end to end. The loaded helpers either start a model or take its
 * LiveData, then poll until a value is published. The lookup test also checks that values are
 * stored in preferences under a version and read back after the backend stops.
 */
package com.talnevia.fashion.livemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import androidx.lifecycle.MutableLiveData;
import com.talnevia.fashion.BackendTest;
import com.talnevia.fashion.api.SystemConfigApi;
import com.talnevia.fashion.model.BrandDetail;
import com.talnevia.fashion.model.UserTier;
import com.valralor.library.preference.PreferenceHelper;
import java.util.HashMap;
import org.junit.Test;

public class CmsViewModelTest extends BackendTest {

    /**
     * Starts the model with an empty map and Bundle, which is enough for models that take no
     * parameters.
     */
    private static <T> T loaded(CommonViewModel<T> viewModel) throws Throwable {
        viewModel.start(new HashMap<>(), new Bundle());
        return loaded(viewModel.getLiveData());
    }

    private static <T> T loaded(MutableLiveData<T> liveData) throws Throwable {
        // A null value means nothing has been published yet. A model that never publishes makes
        // this wait until idleUntil gives up.
        idleUntil(() -> liveData.getValue() != null);
        return liveData.getValue();
    }

    @Test
    public void cmsViewModelsPublishTheParsedContent() throws Throwable {
        assertEquals("maison-verte", loaded(new CMSBrandViewModel(context)).get(1).getKey());
        CMSBrandDetailViewModel brand = new CMSBrandDetailViewModel(context);
        // The brand detail model is started with a brand key instead. Its LiveData holds a map
        // keyed by brand.
        brand.start("maison-verte");
        BrandDetail detail = loaded(brand.getLiveData()).get("maison-verte");
        // A delta of 0 requires the longitude to parse exactly.
        assertEquals(101.7119, detail.getLocations().get(0).getLongitude(), 0);
        assertEquals("MV-LD-07", detail.getFeatures().get(0).getSku());
        assertEquals("WELCOME10", loaded(new CMSPromotionViewModel(context)).get(1).getVoucherMasterCode());
        assertEquals("denim-care", loaded(new CMSNewsViewModel(context)).get(1).getSlug());
        assertEquals(2, loaded(new CMSFaqViewModel(context)).get(0).getQuestions().size());
        assertEquals("+60321230001", loaded(new CMSStoreViewModel(context)).get(1).getTelephone());
        assertEquals("Join Talnevia Privilege", loaded(new CMSReferralViewModel(context)).getReferral().getShareTitle());

        CMSBenefitViewModel benefits = new CMSBenefitViewModel(context);
        assertEquals("#1A1A1A", loaded(benefits).getCta().getBgColor());
        // find selects the benefits for a tier. The item at index 2 of the gold list must carry
        // two sub-benefits.
        assertEquals(2, benefits.find(UserTier.GOLD).get(2).getSubBenefits().size());
    }

    @Test
    public void lookUpValuesAreStoredByVersionAndServedFromThere() throws Throwable {
        assertEquals("Male", loaded(new EAILookUpViewModel(context)).getGenders().get(1));
        // The lookup version from the backend's response is stored in preferences.
        assertEquals(3, PreferenceHelper.INSTANCE.getPreferences(context).getInt("com.talnevia.fashion.sp.LOOKUP_VERSION", 0));
        // With the backend stopped, the cached values can only come from what was stored.
        backend.stop();
        EAILookUpViewModel cached = new EAILookUpViewModel(context);
        // cached() publishes the stored values without a request.
        cached.cached();
        assertEquals("+60", loaded(cached.getLiveData()).getCountryDialCodes().get(0).getCode());
    }

    @Test
    public void systemConfigIsParsed() throws Throwable {
        assertFalse(await(new SystemConfigApi(context).fetchSystemConfig()).getItem().getForceUpdate());
    }
}
