/*
 * Read-only delegate summary with id, name, a Float rate and avatar. Active and confirm are kept
 * as boxed Integers, so each can be null.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class DelegateModel implements Serializable {
    private Integer id;
    private String name;
    private Float rate;
    private String avatar;
    private Integer active;
    private Integer confirm;

    public Integer getId() { return id; }
    public String getName() { return name; }
    public Float getRate() { return rate; }
    public String getAvatar() { return avatar; }
    public Integer getActive() { return active; }
    public Integer getConfirm() { return confirm; }
}
