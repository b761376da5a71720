/*
 * Caption and content pair read from JSON by Gson; there are no setters, so values arrive through
 * reflection or same-package code.
 */
package vn.rensaza.rensaza_dowes.view_model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class PolicyItem {
    @Expose
    private String caption;
    @Expose
    String content;

    public String getCaption() {
        return caption;
    }

    public String getContent() {
        return content;
    }
}
