/*
 * Read-only pair of a service name and its price, both strings.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class CarServiceModel implements Serializable {
    private String service;
    private String price;

    public String getService() { return service; }
    public String getPrice() { return price; }
}
