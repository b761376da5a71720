package models;

/**
 * One choice of a spinner or grid: an int code with its label, given either as a string
 * resource (nameId) or as plain text (name), and an optional image resource.
 */
public class OptionItem {

    public int code;
    public int imageResId;
    public int nameId;
    public String name;

    public OptionItem(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public OptionItem(int code, int imageResId, int nameId) {
        this.code = code;
        this.imageResId = imageResId;
        this.nameId = nameId;
    }
}
