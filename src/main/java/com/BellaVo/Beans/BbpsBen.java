/*
 * Carries one biller category string, stored and returned unchanged; it implements Serializable,
 * so an instance can be written through Java object streams.
 */
package com.BellaVo.Beans;

import java.io.Serializable;

public class BbpsBen implements Serializable {

    private  String biller_category;


    public String getBiller_category() {
        return biller_category;
    }

    public void setBiller_category(String biller_category) {
        this.biller_category = biller_category;
    }
}
