/*
 * Read-only order row: an integer id plus name, address and image strings, with no constructor or
 * setters.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class OrderModel implements Serializable {
    private Integer id;
    private String name;
    private String address;
    private String image;

    public Integer getId() { return id; }
    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getImage() { return image; }
}
