/*
 * Response envelope holding a list of User records in data, with integer success and message text.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.common_models.User;

@Keep
public class RBUsers
{
    @Expose
    public int success;

    @Expose
    public String message;

    @Expose
    public List<User> data;
}
