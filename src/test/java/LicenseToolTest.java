/*
 * Checks the XML-to-config converter. A good file becomes a GZIP-compressed, Java-serialized map
 * holding version and function lists plus per-version sets of included and optional function IDs.
 * Bad XML or an output path that cannot be written ends the tool with exit status 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixrotor.license.FunctionInfo;
import com.ixrotor.license.VersionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertsXmlToGzippedSerializedMap() throws Exception {
        File xml = tmp.newFile("v.xml");
        File out = new File(tmp.getRoot(), "version.config");
        // included="10,10" names version 10 twice, so the set asserted below must hold function 7
        // only once.
        Files.write(xml.toPath(), ("<license><versions><version code=\"10\" name=\"Ten\"/></versions><functions>"
                + "<function id=\"7\" name=\"Seven\" included=\"10,10\" optional=\"10\"/></functions></license>").getBytes("UTF-8"));

        LicenseTool.main(new String[] {xml.getPath(), out.getPath()});

        ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(new FileInputStream(out)));
        Map infos = (Map) ois.readObject();
        ois.close();
        // IncludedFunctionMap and OptionalFunctionMap are keyed by Short version code, so the
        // lookups use (short) 10; an int key would box to Integer and miss.
        VersionInfo vi = (VersionInfo) ((List) infos.get("VersionList")).get(0);
        assertEquals(10, vi.getCode());
        assertEquals("Ten", vi.getName());
        FunctionInfo fi = (FunctionInfo) ((List) infos.get("FunctionList")).get(0);
        assertEquals(7, fi.getID());
        Object sevenOnce = new HashSet(Arrays.asList(new Short[] {(short) 7}));
        assertEquals(sevenOnce, ((Map) infos.get("IncludedFunctionMap")).get((short) 10));
        assertEquals(sevenOnce, ((Map) infos.get("OptionalFunctionMap")).get((short) 10));
    }

    @Test
    public void failsWithStatusOneOnBadXmlOrUnwritableOutput() throws Exception {
        File xml = tmp.newFile("bad.xml");
        File out = new File(tmp.getRoot(), "bad.config");
        // This input has a versions element but no functions element, and the tool must reject it
        // without leaving an output file.
        Files.write(xml.toPath(), "<license><versions/></license>".getBytes("UTF-8"));

        assertEquals(1, run(xml.getPath(), out.getPath()));
        assertFalse(out.exists());
        // xml is a regular file, so no path beneath it can be created and the write fails even
        // with the shipped version.xml as input.
        assertEquals(1, run("src/main/config/version.xml", new File(xml, "x.config").getPath()));
    }

    /**
     * Starts LicenseTool in a child JVM with this test's class path, inheriting its console, and
     * returns the child's exit status from waitFor.
     */
    private int run(String inFile, String outFile) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "LicenseTool", inFile, outFile)
                .inheritIO().start().waitFor();
    }
}
