/*
 * Holds a customer's contact data: name, company, mobile, landline, fax, and an address split into
 * street, state, city and district, each with a getter and a setter.
 */
package com.midarel.wharf.model;

/**
 * 客户资料 (Gson)
 */
public class CusInfo {

    /**
     * Has neither a getter nor a setter, so only reflection-based filling such as Gson can set it,
     * and this class never reads it.
     */
    private String cusId;
    private String name;
    private String companyName;
    private String mobile;
    private String tel;
    private String fax;
    private String address;
    private String state;
    private String city;
    private String district;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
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
}
