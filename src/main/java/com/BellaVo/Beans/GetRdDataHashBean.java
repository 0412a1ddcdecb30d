/*
 * Models a nested result. The outer object, a SuperCastClass subtype, holds one GetrdBean; that
 * bean carries an int RESP_CODE, the RESPONSE and RESP_MSG strings, and a DATABean of three
 * strings: wadh, pidOpt and reqUrl. A caller reaches the inner values through a chain such as
 * getGetrd().getDATA().getWadh(). Each link is null until its setter runs, so every step needs a
 * null check.
 */
package com.BellaVo.Beans;

import com.BellaVo.Utills.SuperCastClass;

public class GetRdDataHashBean extends SuperCastClass {


    private GetrdBean getrd;

    public GetrdBean getGetrd() {
        return getrd;
    }

    public void setGetrd(GetrdBean getrd) {
        this.getrd = getrd;
    }

    /**
     * Static nested, so it can be built as new GetRdDataHashBean.GetrdBean() without an outer
     * instance; the same holds for DATABean inside it.
     */
    public   static class GetrdBean {

        /**
         * RESP_CODE is an int and reads 0 when never set, so a stored 0 and a code that was never
         * set look the same to callers.
         */
        private int RESP_CODE;
        private String RESPONSE;
        private String RESP_MSG;
        private DATABean DATA;

        public int getRESP_CODE() {
            return RESP_CODE;
        }

        public void setRESP_CODE(int RESP_CODE) {
            this.RESP_CODE = RESP_CODE;
        }

        public String getRESPONSE() {
            return RESPONSE;
        }

        public void setRESPONSE(String RESPONSE) {
            this.RESPONSE = RESPONSE;
        }

        public String getRESP_MSG() {
            return RESP_MSG;
        }

        public void setRESP_MSG(String RESP_MSG) {
            this.RESP_MSG = RESP_MSG;
        }

        public DATABean getDATA() {
            return DATA;
        }

        public void setDATA(DATABean DATA) {
            this.DATA = DATA;
        }

        public   static class DATABean {

            private String wadh;
            private String pidOpt;
            private String reqUrl;

            public String getWadh() {
                return wadh;
            }

            public void setWadh(String wadh) {
                this.wadh = wadh;
            }

            public String getPidOpt() {
                return pidOpt;
            }

            public void setPidOpt(String pidOpt) {
                this.pidOpt = pidOpt;
            }

            public String getReqUrl() {
                return reqUrl;
            }

            public void setReqUrl(String reqUrl) {
                this.reqUrl = reqUrl;
            }
        }
    }
}
