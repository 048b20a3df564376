/*
 * User profile with id, name, avatar, phone, address and two description fields suffixed _ar and
 * _en. It also holds coordinates as the strings lat and lng, a user_type, a device_id and three
 * category fields. With no constructor, each field stays null until it is set.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class UserModel implements Serializable {
    private Integer id;
    private String name;
    private String avatar;
    private String phone;
    private String description_ar;
    private String description_en;
    private String address;
    private String lat;
    private String lng;
    private String user_type;
    private String provider_category;
    private String category_name;
    private String category_key;
    private String device_id;

    public Integer getId() { return id; }
    public String getName() { return name; }
    public String getAvatar() { return avatar; }
    public String getPhone() { return phone; }
    public String getDescription_ar() { return description_ar; }
    public String getDescription_en() { return description_en; }
    public String getAddress() { return address; }
    public String getLat() { return lat; }
    public String getLng() { return lng; }
    public String getUser_type() { return user_type; }
    public String getProvider_category() { return provider_category; }
    /**
     * Only provider_category, category_name and category_key have setters. Every other field has
     * no setter.
     */
    public void setProvider_category(String provider_category) { this.provider_category = provider_category; }
    public String getCategory_name() { return category_name; }
    public void setCategory_name(String category_name) { this.category_name = category_name; }
    public String getCategory_key() { return category_key; }
    public void setCategory_key(String category_key) { this.category_key = category_key; }
    public String getDevice_id() { return device_id; }
}
