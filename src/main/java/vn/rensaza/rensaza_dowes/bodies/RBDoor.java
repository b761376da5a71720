/*
 * Response envelope holding a single Door in data, with integer success and message text.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import vn.rensaza.rensaza_dowes.business_models.Door;

@Keep
public class RBDoor
{
    @Expose
    public int success;

    @Expose
    public String message;

    @Expose
    public Door data;
}
