/*
 * Product with id, name and image and a list of ServiceModel entries. Its two mutable fields are
 * price, a string, and selected, a primitive boolean that starts as false rather than null.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductModel implements Serializable {
    private Integer id;
    private String name;
    private String image;
    private String price;
    private boolean selected;
    private ArrayList<ServiceModel> services;

    public Integer getId() { return id; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public boolean getSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public ArrayList<ServiceModel> getServices() { return services; }
}
