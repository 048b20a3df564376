/*
 * Read-only pair of an integer order id and a status string.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class DelegateOrdersModel implements Serializable {
    private Integer order_id;
    private String status;

    public Integer getOrder_id() { return order_id; }
    public String getStatus() { return status; }
}
