/*
 * Read-only notification with an id, content text and an order status string. It also carries two
 * separate integer ids, order_id and order_delegate_id, each null when absent.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class NotificationModel implements Serializable {
    private Integer id;
    private String content;
    private String status_order;
    private Integer order_id;
    private Integer order_delegate_id;

    public Integer getId() { return id; }
    public String getContent() { return content; }
    public String getStatus_order() { return status_order; }
    public Integer getOrder_id() { return order_id; }
    public Integer getOrder_delegate_id() { return order_delegate_id; }
}
