/*
 * Turns one entry of an mtop address list JSON into an Address. fromMTOP copies the fields it
 * knows and rejects entries that have no name. The getters then expose the fields, and
 * getFullAddress joins the location parts. Only status and check can change afterwards, through
 * their setters.
 */
package com.zalriria.common.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A delivery address of the user (mtop address list).
 */
public class Address implements Serializable {
    private String deliverId;
    private String fullName;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String addressDetail;
    private int status;
    private int addressType;
    /**
     * Not read from JSON; it starts false and only setCheck changes it.
     */
    private boolean check;

    /** An address entry of the list, or null when it names no one. */
    public static Address fromMTOP(JSONObject json) {
        // An entry whose fullName is missing or empty gives null, so callers must check the result
        // before use.
        if (json == null || json.optString("fullName").isEmpty()) {
            return null;
        }
        Address address = new Address();
        address.deliverId = json.optString("deliverId");
        address.fullName = json.optString("fullName");
        address.mobile = json.optString("mobile");
        address.province = json.optString("province");
        address.city = json.optString("city");
        address.area = json.optString("area");
        address.addressDetail = json.optString("addressDetail");
        // optInt gives 0 when the key is missing or its value is not a number, so 0 can't tell an
        // absent status from a real one.
        address.status = json.optInt("status");
        address.addressType = json.optInt("addressType");
        return address;
    }

    public String getDeliverId() {
        return deliverId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getFullAddress() {
        // Parts are joined with no separator; province "A", city "B", area "C" and detail "D" give
        // "ABCD". A part that fromMTOP found missing is "" and adds nothing.
        return province + city + area + addressDetail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAddressType() {
        return addressType;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
