/*
 * Request body carrying a width, a height and a free-form parameter string. Each field has both a
 * getter and a setter, so an instance can be changed after it is built.
 */
package vn.rensaza.rensaza_dowes.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ParameterBody {

    /**
     * Width and height are doubles, so fractional sizes such as 1250.5 are sent as JSON numbers
     * without rounding.
     */
    @Expose
    private double width;
    @Expose
    private double height;
    /**
     * Sent as a plain string, and any structure inside it is left to whoever builds it.
     */
    @Expose
    private String parameter;

    public ParameterBody(double width, double height, String parameter) {
        this.width = width;
        this.height = height;
        this.parameter = parameter;
    }

    public double getHeight() {
        return height;
    }

    public String getParameter() {
        return parameter;
    }

    public double getWidth() {
        return width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public void setWidth(double width) {
        this.width = width;
    }
}
