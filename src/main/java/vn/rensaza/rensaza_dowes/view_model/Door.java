/*
 * Holds one door of a project: its size, count, series and name, plus its cut lists of frames,
 * glasses, hardware and all materials, and an optional graphic body for drawing. When Gson is
 * built to honour @Expose, only the annotated fields are written and read; the flags, series
 * display data, material lists and graphic body stay on the device. The no-arg constructor starts
 * each list empty, so a door read by Gson has four empty, non-null lists until a setter replaces
 * them. @Keep stops code shrinking from removing or renaming members that Gson reaches by
 * reflection.
 */
package vn.rensaza.rensaza_dowes.view_model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class Door {
    /**
     * UI selection state, not exposed, so it is never sent and resets to false on each new
     * instance.
     */
    private boolean isChecked;
    private boolean takeOffDone;
    @Expose
    private String id;
    /**
     * The JSON key is project_id, not the Java field name; renaming the field is harmless but
     * changing the annotation breaks reading and writing.
     */
    @Expose
    @SerializedName("project_id")
    private String projectId;
    @Expose
    private int quantity;
    @Expose
    private double height;
    @Expose
    private double width;
    @Expose
    private String series;
    @Expose
    private String parameter;
    @Expose
    private String name;
    private String seriesName;
    private String image;
    private int seriesIcon;
    @Expose
    private long updated;
    @Expose
    @SerializedName("user_email")
    private String userEmail;
    /**
     * Each list is owned by this door; the setters store the given reference, not a copy, so later
     * changes by the caller show here and a null argument makes the getter return null.
     */
    private ArrayList<Material> materials;
    private ArrayList<Material> frames;
    private ArrayList<Material> glasses;
    private ArrayList<Material> hardware;
    /**
     * Stays null until setGraphicBody is called, so callers of getGraphicBody must handle null.
     */
    private GDoor graphicBody = null;

    /**
     * Width comes before height, as "(W x H mm)". Both go through Util.formatNumber with 0 as the second
     * argument.
     */
    public String getDimensionLabel() {
        // The output has no spaces around x; with width 800 and height 2100 it reads as an opening
        // parenthesis, the formatted 800, x, the formatted 2100, then " mm)".
        return "(".concat(Util.formatNumber(width, 0)).concat("x").concat(Util.formatNumber(height, 0)).concat(" mm)");
    }
    /**
     * Gson can use this constructor when it reads a door, so the fields it sets here are the
     * defaults for every unexposed field.
     */
    public Door() {
        isChecked = false;
        takeOffDone = false;
        materials = new ArrayList<>();
        frames = new ArrayList<>();
        glasses = new ArrayList<>();
        hardware = new ArrayList<>();
    }

    public ArrayList<Material> getFrames() {
        return frames;
    }

    public ArrayList<Material> getGlasses() {
        return glasses;
    }

    public GDoor getGraphicBody() {
        return graphicBody;
    }

    public ArrayList<Material> getHardware() {
        return hardware;
    }

    public double getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public ArrayList<Material> getMaterials() {
        return materials;
    }

    public String getName() {
        return name;
    }

    public String getParameter() {
        return parameter;
    }

    public String getProjectId() {
        return projectId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSeries() {
        return series;
    }

    public int getSeriesIcon() {
        return seriesIcon;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public double getWidth() {
        return width;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isTakeOffDone() {
        return takeOffDone;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setFrames(ArrayList<Material> frames) {
        this.frames = frames;
    }

    public void setGlasses(ArrayList<Material> glasses) {
        this.glasses = glasses;
    }

    public void setGraphicBody(GDoor graphicBody) {
        this.graphicBody = graphicBody;
    }

    public void setHardware(ArrayList<Material> hardware) {
        this.hardware = hardware;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaterials(ArrayList<Material> materials) {
        this.materials = materials;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setSeriesIcon(int seriesIcon) {
        this.seriesIcon = seriesIcon;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setTakeOffDone(boolean takeOffDone) {
        this.takeOffDone = takeOffDone;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setWidth(double width) {
        this.width = width;
    }
}
