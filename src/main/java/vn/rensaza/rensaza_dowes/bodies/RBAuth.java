/*
 * Response envelope: an integer success value, message text, and the payload parsed into AuthData.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import vn.rensaza.rensaza_dowes.common_models.AuthData;

@Keep
public class RBAuth
{
    @Expose
    public int success;

    @Expose
    public String message;

    @Expose
    public AuthData data;
}
