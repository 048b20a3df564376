/*
 * Serializable holder of a product name, price and subcategory id, all strings. The constructor
 * sets all three, and there are no setters.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class CarModel implements Serializable {
    private String product;
    private String price;
    private String subcategory_id;

    public CarModel(String product, String price, String subcategory_id) {
        this.product = product;
        this.price = price;
        this.subcategory_id = subcategory_id;
    }

    public String getProduct() { return product; }
    public String getPrice() { return price; }
    public String getSubcategory_id() { return subcategory_id; }
}
