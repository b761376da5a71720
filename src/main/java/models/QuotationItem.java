/*
 * Holds one priced door line and the cost breakdown behind it. The line amount comes only from
 * unitPrice times area, while the setters fill separate quantity and cost fields that getSumCost
 * adds up on their own. The two totals are never compared or kept equal here. clone copies every
 * field, but the GDoor reference is shared, not copied.
 */
package models;

import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * One quotation line: a door with its size, total area (all units), price per m2 and the cost
 * groups it was priced from. Priced by set, the same amount is shown per unit instead of per m2.
 */
public class QuotationItem {
    public String series;
    public String profile;
    public String name;
    public String code;
    public int quantity;
    public double width;
    public double height;
    public double area;
    /**
     * Read as a price per m2 even when pricedBySet is true; only setPrice divides the amount back
     * down per unit.
     */
    public double unitPrice;
    public String color;
    public String image;
    public GDoor graphicBody;
    public String glass;
    public String hardware;
    public boolean pricedBySet = false;

    /**
     * Keeps the price as first given, so later writes to the public unitPrice do not change it.
     */
    private double inputPrice;
    /**
     * Stored and read back only; no amount in this class uses it.
     */
    private double rate = 0;
    private double frameQuantity, steelQuantity, glassQuantity;
    /**
     * extraAmount counts in getSumCost but has no getter of its own.
     */
    private double frameAmount, glassAmount, steelAmount, hardwareAmount, miscAmount, labourAmount, extraAmount;

    public QuotationItem(String series, String profile, String name, String code, int quantity, double width, double height,
                         double area, double unitPrice, String color, String image, GDoor graphicBody, String glass, String hardware) {
        this.series = series;
        this.profile = profile;
        this.name = name;
        this.code = code;
        this.quantity = quantity;
        this.width = width;
        this.height = height;
        this.area = area;
        this.unitPrice = unitPrice;
        this.inputPrice = unitPrice;
        this.color = color;
        this.image = image;
        this.graphicBody = graphicBody;
        this.glass = glass;
        this.hardware = hardware;
    }

    public String name() { return name; }

    /** The code, or the door name when the line has no code of its own. */
    public String code() { return code == null || code.isEmpty() ? name : code; }

    public double width() { return width; }

    public double height() { return height; }

    public double area() { return area; }

    public GDoor graphicBody() { return graphicBody; }

    public String sizeLabel() { return Util.formatNumber(width, 0) + "x" + Util.formatNumber(height, 0); }

    /** Line amount: price per m2 times the total area, whether or not it is shown by set. */
    public double amount() { return unitPrice * area; }

    public double total() { return amount(); }

    /** Price of one unit when priced by set. */
    public double setPrice() { return quantity > 0 ? amount() / quantity : 0; }

    public void setRate(double rate) { this.rate = rate; }
    public double getRate() { return rate; }
    public double getInputPrice() { return inputPrice; }

    public void setFrameQuantity(double v) { frameQuantity = v; }
    public void setSteelQuantity(double v) { steelQuantity = v; }
    public void setGlassQuantity(double v) { glassQuantity = v; }
    public void setFrameAmount(double v) { frameAmount = v; }
    public void setGlassAmount(double v) { glassAmount = v; }
    public void setSteelAmount(double v) { steelAmount = v; }
    public void setHardwareAmount(double v) { hardwareAmount = v; }
    public void setMiscAmount(double v) { miscAmount = v; }
    public void setLabourAmount(double v) { labourAmount = v; }
    public void setExtraAmount(double v) { extraAmount = v; }

    /**
     * These three return the quantities set by setFrameQuantity, setSteelQuantity and
     * setGlassQuantity, in that order.
     */
    public double getWf() { return frameQuantity; }
    public double getWs() { return steelQuantity; }
    public double getGa() { return glassQuantity; }
    public double getFrameCost() { return frameAmount; }
    public double getSteelCost() { return steelAmount; }
    public double getGlassCost() { return glassAmount; }
    public double getHardwareCost() { return hardwareAmount; }
    public double getMiscCost() { return miscAmount; }
    public double getLabourCost() { return labourAmount; }

    /**
     * Sums the set cost groups plus extraAmount, with no link to unitPrice or area.
     */
    public double getSumCost() {
        return frameAmount + steelAmount + glassAmount + hardwareAmount + miscAmount + labourAmount + extraAmount;
    }

    @Override
    public QuotationItem clone() {
        // The constructor sets inputPrice from the current unitPrice, so the original inputPrice
        // has to be written back on the next line.
        QuotationItem item = new QuotationItem(series, profile, name, code, quantity, width, height, area, unitPrice,
                color, image, graphicBody, glass, hardware);
        item.inputPrice = inputPrice;
        item.pricedBySet = pricedBySet;
        item.rate = rate;
        item.frameQuantity = frameQuantity;
        item.steelQuantity = steelQuantity;
        item.glassQuantity = glassQuantity;
        item.frameAmount = frameAmount;
        item.glassAmount = glassAmount;
        item.steelAmount = steelAmount;
        item.hardwareAmount = hardwareAmount;
        item.miscAmount = miscAmount;
        item.labourAmount = labourAmount;
        item.extraAmount = extraAmount;
        return item;
    }
}
