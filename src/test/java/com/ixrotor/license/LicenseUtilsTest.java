/*
 * Checks LicenseUtils against the shipped configuration: three versions, five functions, and the
 * included and optional sets of version 10. It also checks building and decoding a version flag
 * and reading functions from the flag at the end of a licence's product name. Licences are written
 * to a temporary folder and selected through ExtCellSet's static licence file name.
 */
package com.ixrotor.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.runqian.report4.model.engine.ExtCellSet;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs against the version.config that the build makes from src/main/config/version.xml.
 */
public class LicenseUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Boxes each ID as Short, since a Short never equals an Integer in a set comparison.
     */
    private static HashSet shorts(int... ids) {
        HashSet set = new HashSet();
        for (int i = 0; i < ids.length; i++)
            set.add((short) ids[i]);
        return set;
    }

    /** Writes a licence file for the ExtCellSet stand-in. */
    static String licence(TemporaryFolder tmp, String productName) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), Arrays.asList("productName=" + productName, "effectTime=20260101",
                "expirationTime=20271231", "clusterEnabled=true"));
        return f.getPath();
    }

    @Test
    public void readsVersionsAndFunctionsOfShippedConfig() {
        List versions = LicenseUtils.getAllVersions();
        assertEquals(3, versions.size());
        assertEquals(10, ((VersionInfo) versions.get(2)).getCode());
        assertEquals(5, LicenseUtils.getAllFunctions().size());
        assertEquals(shorts(1, 2, 4), new HashSet(LicenseUtils.getVersionIncludesFunctions((short) 10)));
        assertEquals(shorts(3, 5), new HashSet(LicenseUtils.getVersionOptionalFunctions((short) 10)));
        assertNull(LicenseUtils.getVersionIncludesFunctions((short) 99));
        assertNull(LicenseUtils.getVersionOptionalFunctions((short) 99));
    }

    @Test
    public void flagKeepsOnlyOptionalSuitesAndReadsBack() {
        List suites = new ArrayList(Arrays.asList(new Short[] {(short) 1, (short) 3, (short) 5, (short) 7}));
        // Only 3 and 5 are optional for version 10, so 1 and 7 are dropped; the flag is 10 as hex
        // 0A followed by 03 and 05.
        assertEquals("0A0305", LicenseUtils.generateVersionFlag((short) 10, suites));
        // The caller's suite list is left unchanged.
        assertEquals(4, suites.size());
        // Decoding adds version 10's included functions 1, 2 and 4 to the optional 3 and 5.
        assertEquals(shorts(1, 2, 3, 4, 5), new HashSet(LicenseUtils.getFlagFunctions("0A0305")));
        // Both a one-character flag and a null flag give null.
        assertNull(LicenseUtils.getFlagFunctions("0"));
        assertNull(LicenseUtils.getFlagFunctions(null));
    }

    @Test
    public void licenceFunctionsComeFromTheProductNameFlag() throws Exception {
        String current = licence(tmp, "Sample Report 0103");
        // This static name stays set for later tests in the same JVM.
        ExtCellSet.setLicenseFileName(current);
        assertEquals(shorts(1, 3), new HashSet(LicenseUtils.getCurrentFunctions()));

        assertEquals(shorts(1, 2, 4, 5), new HashSet(LicenseUtils.getLicenseFunctions(licence(tmp, "Sample Report 0A05"))));
        // Reading another licence file leaves the current licence file name unchanged.
        assertEquals(current, ExtCellSet.getLicenseFileName());
        // A product name with no flag after it gives null.
        assertNull(LicenseUtils.getLicenseFunctions(licence(tmp, "Sample Report")));
    }
}
