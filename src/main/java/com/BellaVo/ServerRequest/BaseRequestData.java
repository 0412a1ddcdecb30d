package com.BellaVo.ServerRequest;

// What a RequestedServiceDataModel calls: the web service (path after the base URL), a tag handed back with the
// answer, and the kind of call (1 = GET with the query)
public class BaseRequestData {
    private String webservice;
    private int tag;
    private int serviceType;

    public String getWebservice() {
        return webservice;
    }

    public void setWebservice(String webservice) {
        this.webservice = webservice;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }
}
