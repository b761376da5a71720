/*
 * Turns a GDoor into a request body. The constructor copies id, series, name and quantity from the
 * door, and also stores the whole door as a JSON string from Util.toJson in data. The door
 * therefore travels both as separate fields and as one nested text blob.
 */
package vn.rensaza.rensaza_dowes.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class DesignBody {

    @Expose
    private String id;
    @Expose
    private String series;
    @Expose
    private String name;
    @Expose
    private int quantity;
    @Expose
    private String data;
    /**
     * The constructor overwrites this default with its argument, and it does so even when that
     * argument is null.
     */
    @Expose
    private String local = "vi";

    private boolean takeOffDone = false;

    public DesignBody(GDoor gdoor, String local) {
        this.id = gdoor.getId();
        this.series = gdoor.getSeries();
        this.name = gdoor.getName();
        this.quantity = gdoor.getQuantity();
        this.data = Util.toJson(gdoor);
        this.local = local;
    }

    public String getId() {
        return id;
    }

    public boolean isTakeOffDone() {
        return takeOffDone;
    }

    public void setTakeOffDone(boolean takeOffDone) {
        this.takeOffDone = takeOffDone;
    }
}
