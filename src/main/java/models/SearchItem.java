package models;

/**
 * One price-list entry found by the product search: the name as the main line, code and brand as
 * the sub lines, and whether the user checked it.
 */
public class SearchItem {
    public String id;
    public String componentCode;
    public String mainText;
    public String subLeft;
    public String subRight;
    public boolean checked = false;

    public SearchItem(String id, String componentCode, String name, String code, String brand) {
        this.id = id;
        this.componentCode = componentCode;
        this.mainText = name;
        this.subLeft = code;
        this.subRight = brand;
    }
}
