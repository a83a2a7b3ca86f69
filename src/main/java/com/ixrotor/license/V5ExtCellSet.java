/*
 * Lazily created shared holder that copies the effect time, expiration time, product name and
 * cluster flag from ExtCellSet.get(). init and set rebuild it to pick up later changes. licEnabled
 * is never copied, so it stays false unless setLicEnabled is called. The static methods
 * synchronize on the class; the instance setters do not.
 */
package com.ixrotor.license;

import com.runqian.report4.model.engine.ExtCellSet;

/**
 * 更新V5版本ExtCellSet缺少的方法
 *
 */
public class V5ExtCellSet {

    private static V5ExtCellSet instance = null;

    /**
     * 许可证是否启用。
     */
    private boolean licEnabled;

    /**
     * 集算报表集群功能是否启用。
     */
    private boolean clusterEnabled;

    /**
     * 集算报表生效开始时间。
     * format: yyyyMMdd
     */
    private int effectTime;

    /**
     * 集算报表许可证有效结束时间。
     * format: yyyyMMdd
     */
    private int expirationTime;

    /**
     * 集算报表产品名称
     */
    private String productName;


    /**
     * 获取 V5ExtCellSet 的实例
     * @return V5ExtCellSet
     * @see ExtCellSet
     */
    public synchronized static V5ExtCellSet get() {
        // The first call runs init; later calls return the same object until init or set replaces
        // it.
        if (instance == null)
            init();

        return instance;
    }

    /**
     * 从当前 ExtCellSet 重新创建实例并复制授权信息。
     */
    public synchronized static void init() {
        // A new object is created on every call, so references obtained earlier from get keep the
        // old values.
        instance = new V5ExtCellSet();

        ExtCellSet ecs = ExtCellSet.get();
        instance.setEffectTime(ecs.getEffectTime());
        instance.setExpirationTime(ecs.getExpirationTime());
        instance.setProductName(ecs.getProductName());
        instance.setClusterEnabled(ecs.getClusterEnabled());
    }

    /**
     * Same effect as init: rebuilds the instance from the current ExtCellSet.
     */
    public synchronized static void set() {
        init();
    }

    /**
     * 获取报表许可证有效结束时间。
     */
    public int getExpirationTime() {
        return expirationTime;
    }

    /**
     * 设置报表许可证有效结束时间，格式为yyyyMMdd
     */
    public void setExpirationTime(int expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 获取授权状态
     */
    public boolean isLicEnabled() {
        return this.licEnabled;
    }

    public void setLicEnabled(boolean licEnabled) {
        this.licEnabled = licEnabled;
    }

    /**
     * 获取报表许可证有效开始时间。
     */
    public int getEffectTime() {
        return this.effectTime;
    }

    public void setEffectTime(int effectTime) {
        this.effectTime = effectTime;
    }

    public boolean isClusterEnabled() {
        return clusterEnabled;
    }

    public void setClusterEnabled(boolean clusterEnabled) {
        this.clusterEnabled = clusterEnabled;
    }

    public static void main(String[] args){
        // Creates the instance if needed and prints the copied product name.
        V5ExtCellSet v5ecs = V5ExtCellSet.get();
        System.out.println(v5ecs.getProductName());
    }
}
