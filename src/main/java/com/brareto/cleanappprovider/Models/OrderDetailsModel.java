/*
 * Read-only order detail with ids, names, image, category and delegate_id. Coordinates are kept as
 * the strings lat and lng, next to a list of OrderItemModel entries. Every boxed field and the
 * items list is null when not set.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailsModel implements Serializable {
    private Integer id;
    private String name;
    private String username;
    private String image;
    private String lat;
    private String lng;
    private String category;
    private Integer delegate_id;
    private ArrayList<OrderItemModel> items;

    public Integer getId() { return id; }
    public String getName() { return name; }
    public String getUsername() { return username; }
    public String getImage() { return image; }
    public String getLat() { return lat; }
    public String getLng() { return lng; }
    public String getCategory() { return category; }
    public Integer getDelegate_id() { return delegate_id; }
    public ArrayList<OrderItemModel> getItems() { return items; }

    /**
     * Static nested, so it can be created and serialized without an enclosing OrderDetailsModel.
     * Each entry holds one title and details pair.
     */
    public static class OrderItemModel implements Serializable {
        private String title;
        private String details;

        public String getTitle() { return title; }
        public String getDetails() { return details; }
    }
}
