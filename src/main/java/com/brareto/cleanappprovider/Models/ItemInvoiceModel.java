/*
 * Read-only invoice line. Product, services, count and price are all strings, so count is not
 * numeric here.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class ItemInvoiceModel implements Serializable {
    private String product;
    private String services;
    private String count;
    private String price;

    public String getProduct() { return product; }
    public String getServices() { return services; }
    public String getCount() { return count; }
    public String getPrice() { return price; }
}
