/*
 * Holds a customer-service contact's display name, region and IM account, as three plain strings
 * that can each be read and replaced through a getter and a setter.
 */
package com.midarel.wharf.model;

/**
 * 客服: name, region and the IM account (yxName)
 */
public class ServiceInfo {

    private String name;
    private String region;
    private String yxName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getYxName() {
        return yxName;
    }

    public void setYxName(String yxName) {
        this.yxName = yxName;
    }
}
