/*
 * Response envelope holding a list of Door records in data, with integer success and message text.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.business_models.Door;

@Keep
public class RBDoors
{
    @Expose
    public int success;

    @Expose
    public String message;

    @Expose
    public List<Door> data;
}
