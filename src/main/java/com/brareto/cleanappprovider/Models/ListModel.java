/*
 * Selectable list entry whose id and name are fixed by the constructor. Checked, an Integer rather
 * than a boolean, and price start as null and are set later through their setters.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class ListModel implements Serializable {
    private Integer id;
    private String name;
    private Integer checked;
    private String price;

    public ListModel(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() { return id; }
    public String getName() { return name; }
    public Integer getChecked() { return checked; }
    public void setChecked(Integer checked) { this.checked = checked; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
}
