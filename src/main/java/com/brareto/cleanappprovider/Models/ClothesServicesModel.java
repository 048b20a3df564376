/*
 * Named item with an integer id and an image, carrying its list of ClothesServiceModel price
 * entries. All fields are read-only, and the list is null when unset.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class ClothesServicesModel implements Serializable {
    private Integer id;
    private String name;
    private String image;
    private ArrayList<ClothesServiceModel> services_price;

    public Integer getId() { return id; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public ArrayList<ClothesServiceModel> getServices_price() { return services_price; }
}
