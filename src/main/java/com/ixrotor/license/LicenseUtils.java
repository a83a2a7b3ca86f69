/*
 * Loads, once when the class is initialized, the serialized map that LicenseTool writes, read from
 * the classpath resource "/version.config", and answers queries on versions and their functions.
 * getVersionFunctions picks the included or optional map and returns a copied list, or null on any
 * failure. getFlagFunctions decodes a hex flag whose first two digits are a version code and each
 * following pair a function ID; generateVersionFlag builds such a flag. getCurrentFunctions and
 * getLicenseFunctions take the flag from the last word of ExtCellSet's product name.
 */
package com.ixrotor.license;

import com.runqian.report4.model.engine.ExtCellSet;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * 许可证授权。
 * 动态读取授权配置文件version.config，确定报表工具版本和功能版本提示。
 *
 */
public final class LicenseUtils {

    //功能类型：组件库中功能，可选使用功能
    public final static byte TYPE_INCLUDED = 0;//已包含
    /**
     * These values are passed as type to getVersionFunctions and to LicenseTool's
     * setVersionFunctions.
     */
    public final static byte TYPE_OPTIONAL = 1;//可选功能

    /**
     * 版本列表。
     * 版本集合元素类型为 VersionInfo。
     */
    private static List versionList = null;

    /**
     * 功能列表。
     * 功能集合元素类型为 FunctionInfo。
     */
    private static List functionList = null;

    /**
     * <pre>
     * 版本已包含功能映射表，
     * Map key：versionID, Short
     * Map value：Functions，Set<Short>
     * </pre>
     */
    private static Map includedMap = null;

    /**
     * <pre>
     * 版本可选功能映射表，
     * Map key：versionID, Short
     * Map value：Functions，Set<Short>
     * </pre>
     */
    private static Map optionalMap = null;

    //Static构造，从资源文件version.config中读取版本授权信息。
    static{
        // Any failure while loading is caught and printed; afterwards versionList and functionList
        // are null, and the maps stay null unless they were already assigned.
        try {
            InputStream is = LicenseUtils.class.getResourceAsStream("/version.config");
            GZIPInputStream gis = new GZIPInputStream(is);
            ObjectInputStream ois = new ObjectInputStream(gis);
            Map infos = (Map)ois.readObject();
            ois.close();
            versionList = (List) infos.get("VersionList");
            functionList = (List) infos.get("FunctionList");
            includedMap = (Map) infos.get("IncludedFunctionMap");
            optionalMap = (Map) infos.get("OptionalFunctionMap");
        } catch (Exception e) {
            versionList = null;
            functionList = null;
            e.printStackTrace();
        }

    }//End Static

    /**
     * 返回版本列表
     */
    public static List getAllVersions(){
        // Returns a copy, so callers cannot change the shared list. If loading failed, versionList
        // is null and this throws NullPointerException.
        return new ArrayList(versionList);
    }

    /**
     * 返回功能列表
     */
    public static List getAllFunctions(){
        return new ArrayList(functionList);
    }

    /**
     * 根据版本代码, 返回版本包含功能列表。
     * @param version 版本代码，集合中版本已包含功能。
     * @return functions, List
     */
    public static List getVersionIncludesFunctions(short version){
        return getVersionFunctions(version, TYPE_INCLUDED);
    }

    /**
     * 根据版本代码, 返回可选功能列表。
     * @param version 版本代码，集合中额外版本选择功能。
     * @return functions, List
     */
    public static List getVersionOptionalFunctions(short version){
        return getVersionFunctions(version, TYPE_OPTIONAL);
    }

    /**
     * 根据版本代码和类型, 返回对应功能列表。
     * @param version 版本代码
     * @param type 类型，见TYPE_INCLUDED, TYPE_OPTIONAL
     * @return functions, List
     */
    private static List getVersionFunctions(short version, byte type){
        List funcs = null;
        try {
            Map funcMap = null;
            switch(type){
                case TYPE_INCLUDED: funcMap = includedMap;
                    break;
                case TYPE_OPTIONAL: funcMap = optionalMap;
                    break;
                default: throw new Exception("no such type!");
            }

            // An empty or unloaded map, like an unknown version, makes the method return null
            // rather than an empty list, so callers must check for null.
            if (funcMap == null || funcMap.isEmpty()){
                throw new Exception("map is empty!");
            }
            Collection fSet = (Collection)funcMap.get(new Short(version));
            if (fSet == null)
                throw new Exception("not such version!");

            // The list copies the stored set, so its order follows HashSet iteration.
            funcs = new ArrayList(fSet);
        } catch (Exception e) {
            funcs = null;
        }

        return funcs;
    }


    /**
     * 当前授权的功能列表。
     * @return functions, List，功能列表
     */
    public static List getCurrentFunctions(){
        String productName = ExtCellSet.get().getProductName();
        // The flag is null when the product name has no hex last word, and getFlagFunctions then
        // returns null.
        return getFlagFunctions(getVersionFlag(productName));
    }


    /**
     * 特定版本功能列表
     * @param licenseFile 授权文件
     * @return List  功能列表
     */
    public static List getLicenseFunctions(String licenseFile){
        // The license file name is global in ExtCellSet. It is switched only long enough to read
        // the other license's product name, so later ExtCellSet calls use the original file again.
        String oldLicFile = ExtCellSet.getLicenseFileName();
        ExtCellSet.setLicenseFileName(licenseFile);
        String productName = ExtCellSet.get().getProductName();
        ExtCellSet.setLicenseFileName(oldLicFile);

        return getFlagFunctions(getVersionFlag(productName));
    }

    private static String getVersionFlag(String productName){
        String versionFlag = null;
        // For example, "Report 0A1F" gives the flag "0A1F". A name without a space, or whose last
        // word is not hex such as "V5", gives null.
        if (productName.matches("^.* [0-9A-Fa-f]+$")){
            versionFlag = productName.substring(productName.lastIndexOf(" ") + 1);
        }
        return versionFlag;
    }

    /**
     * 通过授权文件名生成的验证串, 返回功能列表
     *
     * @param verFlag 版本验证串
     * @return functions, List 功能列表
     */
    public static List getFlagFunctions(String verFlag){
        if (verFlag == null || verFlag.length()<2)
            return null;

        Set funcSet = new HashSet();
        // Example "0A1F03": version 0x0A = 10 contributes its included functions, then 0x1F = 31
        // and 0x03 = 3 are added. An odd-length flag makes substring throw, and a non-hex pair
        // throws NumberFormatException.
        String ver = verFlag.substring(0,2);
        short verCode = Short.parseShort(ver, 16);

        List funcs = getVersionIncludesFunctions(verCode);
        if (funcs != null)
            funcSet.addAll(funcs);

        for (int j=2;j<verFlag.length(); j+=2){
            String func = verFlag.substring(j, j+2);
            short funcID = Short.parseShort(func, 16);
            // funcID is boxed to Short, matching the Short elements from the maps, so an ID that
            // is both included and listed in the flag appears once.
            funcSet.add(funcID);
        }
        return new ArrayList(funcSet);
    }


    /**
     * 根据版本代码，计算得到版本验证标志。
     * @param version 版本代码，见"version.config"文件。
     * @param suites 附加功能。
     * @return versionFlag, String 授权版本验证标志
     */
    public static String generateVersionFlag(short version, List suites) {

        StringBuffer verBuf = new StringBuffer();
        verBuf.append(short2Hex(version));

        // Works on a copy, so the caller's list is unchanged. removeAll and retainAll compare with
        // equals, so suite elements must be Short to match the map values; an Integer 5 does not
        // equal a Short 5.
        List suiteFuncs = new ArrayList(suites);

        List funcs = LicenseUtils.getVersionIncludesFunctions(version);
        if ( funcs != null )
            suiteFuncs.removeAll(funcs);//去除suites中，与version版本已包含重复的功能

        // When the version has no optional set, opts is null and the filter is skipped, so every
        // non-included suite is kept.
        List opts = LicenseUtils.getVersionOptionalFunctions(version);
        if ( opts != null )
            suiteFuncs.retainAll(opts);//suites中只保留，version版本可选功能

        for (int i=0;i<suiteFuncs.size();i++) {
            // Elements are read through Number, so any numeric box type works here even though it
            // may not match in the filters above.
            short funcID = ((Number)suiteFuncs.get(i)).shortValue();
            verBuf.append(short2Hex(funcID));
        }

        return verBuf.toString();
    }

    private static String short2Hex(short s) {
        // Values up to 255 pass unchanged, for example 10 becomes "0A". Larger values are reduced
        // modulo 255: 256 becomes 1, giving "01", and 300 becomes 45, giving "2D".
        if ( s > 0xFF )
            s %= 0xff;

        String hex = s < 0x10 ? "0" : "";
        hex += Integer.toHexString(s);
        return hex.toUpperCase();
    }

}
