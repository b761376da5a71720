package cutting;

/**
 * One kind of piece to cut: a profile of one door at one length, with how many are needed. CutOptimizer
 * builds these from the door materials; CutOptimizer2 works on clones and counts them down.
 */
public class CutDemand {
    // from the material
    public String doorId;
    public String doorName;
    public String series;
    public String profileCode;
    public String componentCode;
    public String componentName;
    public double density;
    public double length;
    public int quantity;
    public int startAngle;
    public int endAngle;
    /** pieces already given to a cut bar (CutOptimizer.takeDoorFor) */
    public int pickedCount;

    // working state of CutOptimizer2
    public int id;
    public int remaining;
    public int pending;
    public double step;
    public int maxPerBar;

    @Override
    public CutDemand clone() {
        CutDemand d = new CutDemand();
        d.doorId = doorId;
        d.doorName = doorName;
        d.series = series;
        d.profileCode = profileCode;
        d.componentCode = componentCode;
        d.componentName = componentName;
        d.density = density;
        d.length = length;
        d.quantity = quantity;
        d.startAngle = startAngle;
        d.endAngle = endAngle;
        d.pickedCount = pickedCount;
        d.id = id;
        d.remaining = remaining;
        d.pending = pending;
        d.step = step;
        d.maxPerBar = maxPerBar;
        return d;
    }
}
