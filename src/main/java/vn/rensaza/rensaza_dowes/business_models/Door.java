/*
 * Models one door entry in a project. Identity, series, size, quantity, updated and level are
 * Gson-mapped, while the material lists, display flags and graphic body live only in memory.
 * area() multiplies the graphic body's area by quantity, and dimensionLabel() formats width and
 * height through Util. clone() makes a shallow copy through the full constructor.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class Door {

  @Expose                                 public String id;
  @Expose @SerializedName("user_email")   public String userEmail;
  @Expose @SerializedName("project_id")   public String projectId;
  @Expose                                 public String  type;
  @Expose                                 public String  name;
  @Expose                                 public int     quantity;
  @Expose                                 public String  series;
  @Expose                                 public String  parameter;
  @Expose                                 public double  width;
  @Expose                                 public double  height;

                                          /**
                                           * The material lists start empty, so a Door from the
                                           * no-argument constructor can be appended to without
                                           * null checks; the full constructor may replace them
                                           * with any list, including null.
                                           */
                                          public ArrayList<Material> materials = new ArrayList<>();
                                          public ArrayList<Material> frames = new ArrayList<>();
                                          public ArrayList<Material> glasses = new ArrayList<>();
                                          public ArrayList<Material> hardware = new ArrayList<>();
                                          public ArrayList<Material> misc = new ArrayList<>();

                                          public String  image;
                                  @Expose public long    updated;
                                  @Expose public int     level;
                                          public int     index;
                                          public boolean checked = false;
                                          public boolean takeOffDone = false;
                                          public int     seriesIcon;
                                          public String  seriesName;
                                          public double  frameCompensated = 1.05;

  public GDoor graphicBody;


  public Door() {

  }

  /**
   * Stores every argument as given, including the list and graphicBody references, so the caller
   * and this Door share those objects.
   */
  public Door(String id, String userEmail, String projectId, String type, String name, int quantity, String series,
              String parameter, double width, double height, String image, long updated, int level,
              int index, boolean checked, boolean takeOffDone,
              ArrayList<Material> materials, ArrayList<Material> frames,
              ArrayList<Material> glasses, ArrayList<Material> hardware, ArrayList<Material> misc,
              int seriesIcon, String seriesName, GDoor graphicBody, double frameCompensated) {
    this.id = id;
    this.userEmail = userEmail;
    this.projectId = projectId;
    this.type = type;
    this.name = name;
    this.quantity = quantity;
    this.series = series;
    this.parameter = parameter;
    this.width = width;
    this.height = height;
    this.image = image;
    this.updated = updated;
    this.level = level;
    this.index = index;
    this.checked = checked;
    this.takeOffDone = takeOffDone;
    this.materials = materials;
    this.frames = frames;
    this.glasses = glasses;
    this.hardware = hardware;
    this.misc = misc;
    this.seriesIcon = seriesIcon;
    this.seriesName = seriesName;
    this.graphicBody = graphicBody;
    this.frameCompensated = frameCompensated;
  }

  /**
   * Builds the text from width, the letter x, height and a mm suffix inside parentheses, passing
   * each number to Util.formatNumber with 0 as its second argument.
   */
  public String dimensionLabel() {
    return "(" + Util.formatNumber(width, 0)
        + "x" + Util.formatNumber(height, 0) + " mm)";
  }

  /**
   * Copies the primitives but hands the same five lists and graphicBody to the new Door, so
   * editing a material list or the graphic through either door affects both.
   */
  public Door clone() {
    return new Door(id, userEmail, projectId, type, name, quantity, series, parameter, width, height,
                    image, updated, level, index, checked, takeOffDone,
                    materials, frames, glasses, hardware, misc, seriesIcon, seriesName,
                    graphicBody, frameCompensated);
  }

  /**
   * Casts quantity to double before multiplying: quantity 3 with getArea() of 2.4 gives 7.2. A
   * door without a graphicBody counts as zero area.
   */
  public double area() {
    if (graphicBody != null) return (double)(quantity) * graphicBody.getArea();
    else return 0;
  }
}
