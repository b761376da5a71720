/*
 * Response envelope holding a single User in data, with integer success and message text.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import vn.rensaza.rensaza_dowes.common_models.User;

@Keep
public class RBUser
{
    @Expose
    public int success;

    @Expose
    public String message;

    @Expose
    public User data;
}
