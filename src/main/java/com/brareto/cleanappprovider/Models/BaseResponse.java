/*
 * Read-only holder of a value string and a message string, with no constructor.
 */
package com.brareto.cleanappprovider.Models;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    private String value;
    private String msg;

    public String getValue() { return value; }
    public String getMsg() { return msg; }
}
