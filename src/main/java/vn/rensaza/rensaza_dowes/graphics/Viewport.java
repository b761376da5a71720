package vn.rensaza.rensaza_dowes.graphics;

/**
 * Screen centre (pixels) where model (0,0) lands and the scale in millimetres per pixel.
 */
public class Viewport {
    public float centerX;
    public float centerY;
    public float scale;

    public Viewport(float centerX, float centerY, float scale) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
