/*
 * Reads the names that the China compliance repository gives to the name indexer. Both get()
 * accessors must return the same instance. Every indexed name belongs to one country-level feature
 * whose identifier carries the compliance repository id.
 */
package com.sap.geo.repository.china.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sap.geo.model.hierarchy.FeatureIdentifier;
import com.sap.geo.model.hierarchy.GeoAdminLevel;
import com.sap.geo.repository.names.AdminFeatureBean;
import com.sap.geo.repository.names.NamesRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class ChinaComplianceNameRepositoryTest {

    @Test
    public void givesChinaNamesToIndexAndTheTimestamp() {
        NamesRepository names = ChinaComplianceRepository.get().getNamesRepository();
        assertSame(ChinaComplianceNameRepository.get(), names);
        assertEquals("china-compliance-sample-1", names.getTimestamp());
        List<String> values = new ArrayList<>();
        Iterator<AdminFeatureBean> iterator = names.getIndexableByNames().getFeaturesToIndex();
        while (iterator.hasNext()) {
            AdminFeatureBean bean = iterator.next();
            assertEquals(new FeatureIdentifier("22928332", ChinaComplianceRepository.REPOSITORY_ID), bean.getFeatureIdentifier());
            assertEquals(GeoAdminLevel.COUNTRY, bean.getAdminLevel());
            values.add(bean.getNameValue() + "/" + bean.getNameLang());
        }
        // Three names tagged with a language come first, then two codes with no language. String
        // concatenation prints the missing language as "null", so the expected text holds
        // "CN/null".
        assertEquals("[中国/zh, China/en, Chine/fr, CN/null, CHN/null]", values.toString());
    }
}
