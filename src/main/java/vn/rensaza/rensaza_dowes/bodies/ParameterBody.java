/*
 * Request body with width and height as doubles plus a parameter string, each sent under its own
 * field name.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ParameterBody
{
    @Expose
    public double width;

    @Expose
    public double height;

    @Expose
    public String parameter;

    public ParameterBody(double wi, double he, String par)
    {
        width = wi;
        height = he;
        parameter = par;
    }
}
