/*
 * Serializable holder of one subgroup name; with no declared serialVersionUID, any class change
 * alters the computed one.
 */
package com.BellaVo.Beans;

import java.io.Serializable;

public class SubDivisionModel implements Serializable {


    private String SubgroupName;

    public String getSubgroupName() {
        return SubgroupName;
    }

    public void setSubgroupName(String subgroupName) {
        SubgroupName = subgroupName;
    }
}
