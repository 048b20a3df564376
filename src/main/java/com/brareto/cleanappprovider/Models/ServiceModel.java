/*
 * Mutable pair of a service id and a price string. The constructor sets both, and each setter can
 * change either one afterwards.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class ServiceModel implements Serializable {
    private Integer service_id;
    private String price;

    public ServiceModel(Integer service_id, String price) {
        this.service_id = service_id;
        this.price = price;
    }

    public Integer getService_id() { return service_id; }
    public void setService_id(Integer service_id) { this.service_id = service_id; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
}
