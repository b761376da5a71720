/*
 * Describes one material line of a door and derives total length, perimeter, area and weight from
 * its dimensions, density and quantity. clone copies it field by field.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class Material {
  @Expose public String   doorId;
  @Expose public String   doorName;
  @Expose public int      group;
  @Expose public String   component;
  @Expose public double   length;
  @Expose public double   width;
  @Expose public double   height;
  @Expose public double   thickness;
  @Expose public double   quantity;
  @Expose public int      shapeCode;
  /**
   * Both angles start at CUTANGLE_90, so a Material read by Gson without angle keys keeps 90,
   * because the explicit no-argument constructor runs these initializers.
   */
  @Expose public int      startAngle = CUTANGLE_90;
  @Expose public int      endAngle   = CUTANGLE_90;
  @Expose public double   coreDensity;
  @Expose public double   density;
  @Expose public String   code;
  @Expose public String   name;
  @Expose public String   matCode;
  @Expose public String   matName;
  @Expose public String   unit;
  @Expose public String   brand;
  @Expose public double   radius;

  public int iconResId;
  public double fitDim;
  public ProfileData profile;


  public Material() {

  }

  /**
   * Length 6000 and quantity 2 give 6000 × 0.001 × 2 = 12.0.
   */
  public double totalLength() {
    return length * 0.001 * quantity;
  }

  /**
   * Width 1000, height 2000 and quantity 1 give 2 × 3000 / 1000 = 6.0.
   */
  public double period() {
    return quantity * 2.0 * (width + height) / 1000.0;
  }

  /**
   * Width 1000, height 2000 and quantity 1 give 1000 × 2000 / 1E06 = 2.0.
   */
  public double area() {
    return quantity * width * height / 1E06;
  }

  /**
   * Length 6000, density 1.5 and quantity 2 give 18.0. weightCore applies the same formula with
   * coreDensity.
   */
  public double weight() {
    return (length * 0.001 * density) * quantity;
  }

  public double weightCore() {
    return (length * 0.001 * coreDensity) * quantity;
  }

  /**
   * Copies all the exposed fields plus fitDim, while iconResId and profile keep 0 and null in the
   * copy. A new field must be added here to be carried over.
   */
  public Material clone() {
    Material m = new Material();
    m.doorId = doorId;
    m.doorName = doorName;
    m.group = group;
    m.matCode = matCode;
    m.component = component;
    m.code = code;
    m.shapeCode = shapeCode;
    m.matName = matName;
    m.name = name;
    m.length = length;
    m.width = width;
    m.height = height;
    m.radius = radius;
    m.thickness = thickness;
    m.quantity = quantity;
    m.density = density;
    m.coreDensity = coreDensity;
    m.startAngle = startAngle;
    m.endAngle = endAngle;
    m.fitDim = fitDim;
    m.unit = unit;
    m.brand = brand;

    return m;
  }

  public static final int MATERIAL_FRAME = 0;
  public static final int MATERIAL_GLASS = 1;
  public static final int MATERIAL_HARDWARE = 2;
  public static final int MATERIAL_STEEL = 3;
  public static final int MATERIAL_MISC = 4;

  public static final int CUTANGLE_90 = 90;
  public static final int CUTANGLE_45 = 45;
}
