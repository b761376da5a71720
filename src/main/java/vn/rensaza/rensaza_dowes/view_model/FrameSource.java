/*
 * Describes one stock bar of a frame profile by profile code, quantity, length and density, with a
 * type that says whether the bar is a new order or already in stock. All fields except icon carry
 * @Expose, so icon, a local display value, is left out when Gson honours that annotation. Objects
 * are built by the all-argument constructor and changed through plain setters.
 */
package vn.rensaza.rensaza_dowes.view_model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class FrameSource {

    /**
     * The two values stored in type; nothing in this class limits type to them.
     */
    public static final int NEW_ORDER = 0;
    public static final int IN_STOCK = 1;

    @Expose
    private String id;
    @Expose
    private boolean isUsed;
    @Expose
    private String profileCode;
    @Expose
    private int quantity;
    @Expose
    private double length;
    @Expose
    private double density;
    @Expose
    private int type;//0 new order, 1 in stock
    /**
     * Local display value only, so it is lost when the object goes through Gson.
     */
    private int icon;

    /**
     * Copies all eight arguments as given, with no checks on range or null.
     */
    public FrameSource(String id, boolean isUsed, String profileCode, int quantity, double length, double density, int type, int icon) {
        this.id = id;
        this.isUsed = isUsed;
        this.profileCode = profileCode;
        this.quantity = quantity;
        this.length = length;
        this.density = density;
        this.type = type;
        this.icon = icon;
    }

    public double getDensity() {
        return density;
    }

    public int getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public double getLength() {
        return length;
    }

    public String getProfileCode() {
        return profileCode;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getType() {
        return type;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setDensity(double density) {
        this.density = density;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setProfileCode(String profileCode) {
        this.profileCode = profileCode;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }
}
