package models;

/**
 * One row of the fabrication settings list: a group header (label only) or a valued row whose
 * key names the fabrication parameter it edits.
 */
public class FabItem {

    public String key;
    public int labelResId;
    private float value;
    private final boolean header;

    public FabItem(int labelResId) {
        this.labelResId = labelResId;
        this.header = true;
    }

    public FabItem(String key, int labelResId, float value) {
        this.key = key;
        this.labelResId = labelResId;
        this.value = value;
        this.header = false;
    }

    public boolean isHeader() {
        return header;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
