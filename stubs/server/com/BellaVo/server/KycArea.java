package com.BellaVo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Map;

// The video-KYC status check (CentralKYC.aspx/CheckStatus on kyc-portal.example and portal.example) that each service
// tile runs first: "true" only for a member whose video KYC is approved.
final class KycArea implements FakeBackend.Area {

    @Override
    public String seed() {
        return "seed-kyc.json";
    }

    @Override
    public String other(String path, String query, String body) {
        if (!path.equals("/kycapi/centralkyc.aspx/checkstatus")) return null;
        JsonElement id = JsonParser.parseString(body).getAsJsonObject().get("memberid");
        String memberid = id == null ? "" : id.getAsString();
        Map<String, String> kyc = FakeBackend.find("videokyc", "Memberid", memberid);
        if (FakeBackend.find("members", "Memberid", memberid) == null) {
            return FakeBackend.d(Map.of("status", "false", "message", "Invalid member"));
        }
        if (kyc == null) return FakeBackend.d(Map.of("status", "false", "message", "Please complete your video KYC first"));
        if (!"Approved".equals(kyc.get("status"))) {
            return FakeBackend.d(Map.of("status", "false", "message", "Your video KYC is " + kyc.get("status").toLowerCase()));
        }
        return FakeBackend.d(Map.of("status", "true", "message", "Video KYC approved"));
    }
}
