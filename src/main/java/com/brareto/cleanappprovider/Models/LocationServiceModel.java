/*
 * Service entry with a read-only id, name and image. Its price string is the only field with a
 * setter.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class LocationServiceModel implements Serializable {
    private Integer id;
    private String name;
    private String image;
    private String price;

    public Integer getId() { return id; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
}
