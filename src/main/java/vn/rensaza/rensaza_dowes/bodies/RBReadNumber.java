/*
 * Response envelope whose data comes back as a plain string, with success and message.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class RBReadNumber
{
    @Expose
    public int success;

    @Expose
    public String message;

    @Expose
    public String data;
}
