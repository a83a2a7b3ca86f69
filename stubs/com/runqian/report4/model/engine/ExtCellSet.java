/*
 * Stand-in for the report engine's own ExtCellSet, which no registry serves. It holds only the
 * members that this tool calls and reads the licence details from a plain java.util.Properties
 * file (UTF-8; keys productName, effectTime, expirationTime, clusterEnabled). It reports what the
 * file says and checks nothing. In a real deployment the engine's class takes its place.
 */
package com.runqian.report4.model.engine;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ExtCellSet {

    /**
     * 授权文件名，未设置时取系统属性 license.file。
     */
    private static String licenseFileName = System.getProperty("license.file");

    private String productName;
    private int effectTime;
    private int expirationTime;
    private boolean clusterEnabled;

    /**
     * 读取当前授权文件的授权信息。
     */
    public static ExtCellSet get() {
        ExtCellSet ecs = new ExtCellSet();
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(licenseFileName), StandardCharsets.UTF_8)) {
            p.load(r);
            ecs.productName = p.getProperty("productName");
            ecs.effectTime = Integer.parseInt(p.getProperty("effectTime").trim());
            ecs.expirationTime = Integer.parseInt(p.getProperty("expirationTime").trim());
            ecs.clusterEnabled = Boolean.parseBoolean(p.getProperty("clusterEnabled", "false").trim());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read licence file " + licenseFileName, e);
        }
        return ecs;
    }

    public static String getLicenseFileName() {
        return licenseFileName;
    }

    public static void setLicenseFileName(String fileName) {
        licenseFileName = fileName;
    }

    public String getProductName() {
        return productName;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public int getExpirationTime() {
        return expirationTime;
    }

    public boolean getClusterEnabled() {
        return clusterEnabled;
    }
}
