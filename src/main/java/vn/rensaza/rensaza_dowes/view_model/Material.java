/*
 * Holds one line of a door's bill of materials, such as a frame bar, glass pane or hardware item,
 * with its size, count, densities and cut angles. Area and weights are computed on each call from
 * the stored size, density and quantity, so they follow later setter changes. Exposed fields are
 * those Gson writes and reads when it honours @Expose; brand, unit, weight, weightCore, iconResId
 * and fitDim stay local. Copies come from clone, which duplicates every field.
 */
package vn.rensaza.rensaza_dowes.view_model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class Material implements Cloneable {
    /**
     * Material kind codes 0 to 3, and the two cut angles in degrees that a bar end can take.
     */
    public static final int MATERIAL_FRAME = 0;
    public static final int MATERIAL_GLASS = 1;
    public static final int MATERIAL_HARDWARE = 2;
    public static final int MATERIAL_STEEL = 3;
    public static final int CUTANGLE_90 = 90;
    public static final int CUTANGLE_45 = 45;


    private String brand;
    @Expose
    private String code;
    @Expose
    private String component;
    @Expose
    private double coreDensity;
    @Expose
    private double density;
    @Expose
    private int group;
    @Expose
    private double height;
    @Expose
    private double length;
    @Expose
    private String matCode;
    @Expose
    private String matName;
    @Expose
    private String name;
    @Expose
    private int quantity;
    @Expose
    private double thickness;
    private String unit;
    private double weight;
    private double weightCore = 0;
    @Expose
    private double width;
    /**
     * Both ends default to a 90 degree cut, which holds for any new object and, through field
     * initializers, for read data that leaves the angle out.
     */
    @Expose
    private int startAngle = Material.CUTANGLE_90;
    @Expose
    private int endAngle = Material.CUTANGLE_90;
    @Expose
    private String doorId;
    @Expose
    private String doorName;
    private int iconResId;
    private double fitDim;


    /**
     * Cloneable is implemented, so super.clone never throws here; the copy is shallow, but every
     * field is a primitive or an immutable String, so the clone can be changed without touching
     * the source.
     */
    @Override
    public Material clone() throws CloneNotSupportedException {
        return (Material) super.clone();
    }

    /**
     * Multiplies count by width by height and divides by one million, so millimetre sizes give
     * square metres; for 2 pieces of 1000 by 500 the result is 2 x 1000 x 500 / 1E06 = 1.0.
     */
    public double getArea() {
        return quantity * width * height / 1E06;
    }

    public String getBrand() {
        return brand;
    }

    public String getCode() {
        return code;
    }

    public String getComponent() {
        return component;
    }

    public double getCoreDensity() {
        return coreDensity;
    }

    public double getDensity() {
        return density;
    }

    public String getDoorId() {
        return doorId;
    }

    public String getDoorName() {
        return doorName;
    }

    public int getEndAngle() {
        return endAngle;
    }

    public double getFitDim() {
        return fitDim;
    }

    public int getGroup() {
        return group;
    }

    public double getHeight() {
        return height;
    }

    public int getIconResId() {
        return iconResId;
    }

    public double getLength() {
        return length;
    }

    public String getMatCode()
    {
        return matCode;
    }

    public String getMatName() {
        return matName;
    }

    public String getName()
    {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public double getThickness() {
        return thickness;
    }

    public String getUnit() {
        return unit;
    }

    public double getWeight()
    {
        // Converts length by 0.001 and multiplies by density and quantity, so the result follows
        // those three fields, not the weight field; for length 6000, density 1.2 and quantity 3 it
        // gives 6 x 1.2 x 3 = 21.6.
        return length * 0.001 * density * quantity;
    }

    public double getWeightCore() {
        // Same formula as getWeight but with coreDensity; a zero coreDensity gives zero.
        return length * 0.001 * coreDensity * quantity;
    }

    public double getWidth() {
        return width;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public void setCoreDensity(double coreDensity) {
        this.coreDensity = coreDensity;
    }

    public void setDensity(double density) {
        this.density = density;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public void setEndAngle(int endAngle) {
        this.endAngle = endAngle;
    }

    public void setFitDim(double fitDim) {
        this.fitDim = fitDim;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setLength(double length)
    {
        this.length = length;
    }

    public void setMatCode(String matCode) {
        this.matCode = matCode;
    }

    public void setMatName(String matName) {
        this.matName = matName;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setThickness(double thickness) {
        this.thickness = thickness;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setWeightCore(double weightCore) {
        this.weightCore = weightCore;
    }

    public void setWidth(double width) {
        this.width = width;
    }
}
