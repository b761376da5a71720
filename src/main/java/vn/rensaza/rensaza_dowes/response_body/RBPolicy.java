/*
 * Response envelope whose data array is parsed into PolicyItem entries, along with a message and
 * an integer success flag.
 */
package vn.rensaza.rensaza_dowes.response_body;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.view_model.PolicyItem;

@Keep
public class RBPolicy {

    @Expose
    private String message;
    @Expose
    private int success;
    /**
     * Reads null when the reply has no data key, and an empty list when the array is empty.
     */
    @Expose
    private List<PolicyItem> data;

    public List<PolicyItem> getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public int getSuccess() {
        return this.success;
    }
}
