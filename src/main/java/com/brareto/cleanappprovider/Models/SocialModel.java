/*
 * Holds a single read-only link string.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class SocialModel implements Serializable {
    private String link;

    public String getLink() { return link; }
}
