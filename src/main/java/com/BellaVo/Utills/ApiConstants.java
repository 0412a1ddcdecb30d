package com.BellaVo.Utills;

// Endpoints and values shared between screens
public class ApiConstants {

    // form API dispatchers: keys[0] "url" is the endpoint, keys[1] the operation name
    public static String BaseUrl = "https://portal.example/MobileApp/Service.aspx";
    public static String BaseUrlAEPS = "https://portal.example/PortalApp/AepsApp.aspx";
    public static String BbpsUrl = "https://bbps.example/app/Service.aspx";

    public static String deviceid = "BellaVoApp";
    public static String mcode;

    // AEPS data handed between screens
    public static String PidData, AepsService, Aadhar, mobile, AgentName, amount, iin;
}
