/*
 * Response envelope carrying success, message and a list of ComponentSpec entries, the element
 * type of ThisApp.componentSpecs.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.business_models.ComponentSpec;

@Keep
public class RBComponentSpec
{
    @Expose
    public int success;

    @Expose
    public String message;

    @Expose
    public List<ComponentSpec> data;
}
