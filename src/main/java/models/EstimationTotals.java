package models;

/**
 * Amounts of one estimate by cost group (frame, glass, steel, hardware, misc, labour) and the
 * door or project area they cover.
 */
public class EstimationTotals {
    public double frame;
    public double glass;
    public double steel;
    public double hardware;
    public double misc;
    public double labour;
    public double area;

    public EstimationTotals(double frame, double glass, double steel, double hardware, double misc, double labour, double area) {
        this.frame = frame;
        this.glass = glass;
        this.steel = steel;
        this.hardware = hardware;
        this.misc = misc;
        this.labour = labour;
        this.area = area;
    }

    public double total() {
        return frame + glass + steel + hardware + misc + labour;
    }
}
