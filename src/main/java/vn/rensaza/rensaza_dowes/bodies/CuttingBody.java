/*
 * Request body that bundles door and profile options, frame materials, in-stock frame sources and
 * standard lengths with the two numbers cutWidth and minReuse. The constructor stores each list
 * reference as given, so a list changed before serialization carries its changes into the request.
 * No field has @SerializedName, so each JSON key is the Java field name, for example cutWidth.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.business_models.FrameSource;
import vn.rensaza.rensaza_dowes.business_models.Material;
import vn.rensaza.rensaza_dowes.business_models.StandardLength;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;

@Keep
public class CuttingBody
{
    @Expose
    public List<OptionItemStr> doors;

    @Expose
    public List<OptionItemStr> profiles;

    @Expose
    public List<Material> frames;

    @Expose
    public List<FrameSource> instock;

    @Expose
    public List<StandardLength> standard;

    @Expose
    public double cutWidth;

    @Expose
    public double minReuse;

    public CuttingBody(List<OptionItemStr> doors, List<OptionItemStr> profiles, List<Material> frames, List<FrameSource> instock, List<StandardLength> standard, double cutWidth, double minReuse)
    {
        this.doors = doors;
        this.profiles = profiles;
        this.frames = frames;
        this.instock = instock;
        this.standard = standard;
        this.cutWidth = cutWidth;
        this.minReuse = minReuse;
    }
}
