/*
 * Read-only delegate profile with avatar, name, phone, password and description. It also holds a
 * boxed Float rate, which is null when unset, and has no constructor or setters.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class DelegateDetailsModel implements Serializable {
    private String avatar;
    private String name;
    private String phone;
    private String password;
    private String description;
    private Float rate;

    public String getAvatar() { return avatar; }
    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getPassword() { return password; }
    public String getDescription() { return description; }
    public Float getRate() { return rate; }
}
