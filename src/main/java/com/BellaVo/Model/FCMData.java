/*
 * Plain holder for a push message; its three fields start null and are set through the setters.
 */
package com.BellaVo.Model;

// the title, body and type of a push message
public class FCMData {
    private String title;
    private String body;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints all three fields, null ones as "null".
        return "FCMData{title=" + title + ", body=" + body + ", type=" + type + "}";
    }
}
