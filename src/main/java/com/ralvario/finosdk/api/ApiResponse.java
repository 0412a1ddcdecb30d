/*
 * Result of decodeResponse: json when the reply parsed, otherwise status holds the raw text.
 */
package com.ralvario.finosdk.api;

import org.json.JSONObject;

public class ApiResponse {
    public JSONObject json;
    public String status;
}
