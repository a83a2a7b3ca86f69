/*
 * Prints every version and function the licence configuration knows. For the version and optional
 * suite IDs given on the command line, it then prints the included and optional functions, the
 * flag built from those suites and the functions that flag decodes to. Last it prints the
 * functions of the current licence, whose file comes from the license.file system property, and of
 * the named licence file.
 */
import com.ixrotor.license.FunctionInfo;
import com.ixrotor.license.LicenseUtils;
import com.ixrotor.license.VersionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * LicenseUtils 用法示例。
 * <pre>
 * java -Dlicense.file=stubs/sample.lic -cp target/classes examples/LicenseExample.java licenseFile version [functionID ...]
 * </pre>
 */
public class LicenseExample {

    public static void main(String[] args) {
        if (args.length < 2) {
            System.out.println("Usage: LicenseExample licenseFile version [functionID ...]");
            return;
        }
        String licenseFile = args[0];
        // Short.parseShort throws NumberFormatException on a non-numeric or out-of-range version,
        // and Short.valueOf does the same for each suite ID.
        short version = Short.parseShort(args[1]);
        List suites = new ArrayList();
        for (int i = 2; i < args.length; i++)
            suites.add(Short.valueOf(args[i]));

        for (Iterator it = LicenseUtils.getAllVersions().iterator(); it.hasNext();) {
            VersionInfo vi = (VersionInfo) it.next();
            System.out.println("version  " + vi.getCode() + " " + vi.getName());
        }
        for (Iterator it = LicenseUtils.getAllFunctions().iterator(); it.hasNext();) {
            FunctionInfo fi = (FunctionInfo) it.next();
            System.out.println("function " + fi.getID() + " " + fi.getName());
        }
        System.out.println("included in " + version + ": " + LicenseUtils.getVersionIncludesFunctions(version));
        System.out.println("optional in " + version + ": " + LicenseUtils.getVersionOptionalFunctions(version));

        // Suites that are not optional for the version are left out of the flag, so the decoded
        // functions can differ from the suite list printed beside it.
        String flag = LicenseUtils.generateVersionFlag(version, suites);
        System.out.println("flag for " + suites + ": " + flag);
        System.out.println("functions of flag " + flag + ": " + LicenseUtils.getFlagFunctions(flag));
        System.out.println("current licence functions: " + LicenseUtils.getCurrentFunctions());
        System.out.println("functions of " + licenseFile + ": " + LicenseUtils.getLicenseFunctions(licenseFile));
    }
}
