/*
 * Mirrors the plans reply with read-only getters: a top-level status and a list of records.
 */
package com.BellaVo.Beans;

import java.util.List;

// The plans API's answer: {"status":1,"records":[{"rs":"199","desc":"…"}]}, or status 0 with a record holding msg
public class BrowsePlanModel {
    private int status;
    private List<RecordsBean> records;

    public int getStatus() {
        return status;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * One record has both the plan fields rs and desc and the error fields msg and status; the
     * outer status decides which of them are filled.
     */
    public static class RecordsBean {
        private String rs;
        private String desc;
        private String msg;
        private int status;

        public String getRs() {
            return rs;
        }

        public String getDesc() {
            return desc;
        }

        public String getMsg() {
            return msg;
        }

        public int getStatus() {
            return status;
        }
    }
}
