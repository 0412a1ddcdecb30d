/*
 * Mirrors the top-up plans reply through read-only getters, nesting records, then the TOPUP list,
 * then each plan.
 */
package com.BellaVo.Beans;

import java.util.List;

// The plans API's top-up answer: {"records":{"TOPUP":[{"rs","desc","validity","last_update"}]}}
public class BrowseTopUpPlanModel {
    /**
     * Here records is a single object that wraps the TOPUP list, while in BrowsePlanModel records
     * is the list itself, so the two replies need different classes.
     */
    private RecordsBean records;

    public RecordsBean getRecords() {
        return records;
    }

    public static class RecordsBean {
        private List<TOPUPBean> TOPUP;

        public List<TOPUPBean> getTOPUP() {
            return TOPUP;
        }
    }

    public static class TOPUPBean {
        private String rs;
        private String desc;
        private String validity;
        private String last_update;

        public String getRs() {
            return rs;
        }

        public String getDesc() {
            return desc;
        }

        public String getValidity() {
            return validity;
        }

        public String getLast_update() {
            return last_update;
        }
    }
}
