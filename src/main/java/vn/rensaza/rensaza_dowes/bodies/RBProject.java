/*
 * Response envelope holding a single Project in data, with integer success and message text.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import vn.rensaza.rensaza_dowes.business_models.Project;

@Keep
public class RBProject
{
    @Expose
    public int success;

    @Expose
    public String message;

    @Expose
    public Project data;
}
