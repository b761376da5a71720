package orders;

/**
 * One line of a material order: profile bars (kind 0), glass (1), hardware (2) or misc (4).
 * Lengths and sizes are in mm.
 */
public class OrderItem {
    public String doorId;
    public String doorName;
    public int kind;
    private String component;
    public String brand;
    public String code;
    public String name;
    /** the line's detail (the code it was ordered under) */
    public String detail;
    public String description;
    public double length;
    public double width;
    public double height;
    public double quantity;
    public String unit;
    public int shapeCode;

    public OrderItem(String doorId, int kind, String component, String brand, String code, String name,
                     double length, double width, double height, double quantity, String unit) {
        this.doorId = doorId;
        this.kind = kind;
        this.component = component;
        this.brand = brand;
        this.code = code;
        this.detail = code;
        this.name = name;
        this.length = length;
        this.width = width;
        this.height = height;
        this.quantity = quantity;
        this.unit = unit;
    }

    public String getComponent() {
        return component;
    }

    /** Area in m2 of all panes of the line, e.g. 2 panes of 1000 x 500 give 1.0. */
    public double computeArea() {
        return quantity * width * height / 1E06;
    }

    /** Bar length for profiles, width x height for glass, nothing for the others. */
    public String spec() {
        if (kind == 0) return String.valueOf(Math.round(length));
        if (kind == 1) return Math.round(width) + " x " + Math.round(height);
        return "";
    }
}
