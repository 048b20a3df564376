/*
 * Service price entry with a name, a price and an id, all strings. Only price can change after
 * construction.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class ClothesServiceModel implements Serializable {
    private String service_name;
    private String price;
    private String id;

    /**
     * Sets price and id only, so service_name stays null unless it is filled some other way.
     */
    public ClothesServiceModel(String price, String id) {
        this.price = price;
        this.id = id;
    }

    public String getService_name() { return service_name; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getId() { return id; }
}
