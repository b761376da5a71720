/*
 * Response envelope whose data is a list of FabricationData, the type ThisApp.findFabricationData
 * matches by series.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.graphics.FabricationData;

@Keep
public class RBFab
{
    @Expose
    public int success;

    @Expose
    public String message;

    @Expose
    public List<FabricationData> data;
}
