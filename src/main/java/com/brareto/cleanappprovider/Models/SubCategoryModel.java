/*
 * Subcategory with id, name, image and a parent category_id, holding its list of ProductModel
 * entries. Only selected has a setter, and as a primitive boolean it starts as false.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class SubCategoryModel implements Serializable {
    private Integer id;
    private String name;
    private String image;
    private boolean selected;
    private Integer category_id;
    private ArrayList<ProductModel> products;

    public Integer getId() { return id; }
    public String getName() { return name; }
    public String getImage() { return image; }
    public boolean getSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public Integer getCategory_id() { return category_id; }
    public ArrayList<ProductModel> getProducts() { return products; }
}
