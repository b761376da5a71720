package drawing;

/** The text shown beside a dimension and whether it is drawn bold. */
public class AngleInfo {
    public String text;
    public boolean bold;

    public AngleInfo(String text, boolean bold) {
        this.text = text;
        this.bold = bold;
    }
}
