/*
 * Checks that V5ExtCellSet.get copies the product name, the effect and expiration dates and the
 * cluster flag from the current licence file. It also checks that set reloads them after the
 * licence file name changes.
 */
package com.ixrotor.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.runqian.report4.model.engine.ExtCellSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class V5ExtCellSetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesLicenceDetailsAndRefreshesOnSet() throws Exception {
        ExtCellSet.setLicenseFileName(LicenseUtilsTest.licence(tmp, "First 01"));
        V5ExtCellSet v5 = V5ExtCellSet.get();
        assertEquals("First 01", v5.getProductName());
        assertEquals(20260101, v5.getEffectTime());
        assertEquals(20271231, v5.getExpirationTime());
        assertTrue(v5.isClusterEnabled());
        assertFalse(v5.isLicEnabled());

        ExtCellSet.setLicenseFileName(LicenseUtilsTest.licence(tmp, "Second 02"));
        // Called before get so that the second licence's values replace those read from the first.
        V5ExtCellSet.set();
        assertEquals("Second 02", V5ExtCellSet.get().getProductName());
    }
}
