/*
 * Read-only entry with its own id and an order_id, plus provider name, address and image strings.
 * There are no setters or constructor, so any unset field stays null.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class OrderDelegateModel implements Serializable {
    private Integer id;
    private Integer order_id;
    private String provider_name;
    private String address;
    private String image;

    public Integer getId() { return id; }
    public Integer getOrder_id() { return order_id; }
    public String getProvider_name() { return provider_name; }
    public String getAddress() { return address; }
    public String getImage() { return image; }
}
