/*
 * Reader details: serial, key load type and state, version, model, app code and a version check
 * flag.
 */
package garteto;

public final class PosInfo extends BaseResponse {
    public String serial;
    public CommStatus.KeyLoadType keyLoadType;
    public byte keyState;
    public String version;
    public String model;
    public String appCode;
    public boolean versionOk;
}
