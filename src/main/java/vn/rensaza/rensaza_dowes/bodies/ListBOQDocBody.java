/*
 * Request body that wraps a list of BOQDoc records under the JSON key data, storing the list
 * reference as passed.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.business_models.BOQDoc;

@Keep
public class ListBOQDocBody
{
    @Expose
    public List<BOQDoc> data;

    public ListBOQDocBody(List<BOQDoc> data)
    {
        this.data = data;
    }
}
