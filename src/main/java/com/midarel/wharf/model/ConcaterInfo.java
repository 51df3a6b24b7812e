/*
 * Holds one delivery address: the receiver's name and mobile, plus the street address with its
 * state, city and district. receiverId has only a getter and cusId has only a setter, so within
 * this class the receiver id can be read but not written, and the customer id can be written but
 * not read.
 */
package com.midarel.wharf.model;

/**
 * 收货地址 (Gson); defaultFlag 1 = default
 */
public class ConcaterInfo {

    private String receiverId;
    private String cusId;
    private String name;
    private String mobile;
    private String address;
    private String state;
    private String city;
    private String district;
    /**
     * An int, so it stays 0 until it is set or filled in.
     */
    private int defaultFlag;

    public String getReceiverId() {
        return receiverId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }
}
