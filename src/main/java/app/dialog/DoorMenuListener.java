/*
 * Relays the choice made in the export option menu to the owning TakeOffDialog's listener. Choice
 * 1 calls onFirstAction, choice 2 passes the dialog's current door, and choice 3 passes a filtered
 * list of doors.
 */
package app.dialog;

import app.dialogs.OptionChoiceDialog;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.Door;

class DoorMenuListener implements OptionChoiceDialog.OptionChoiceCallback {

    private final TakeOffDialog dialog;

    DoorMenuListener(TakeOffDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onOptionSelected(int i) {
        if(i == 1)
            dialog.listener.onFirstAction();
        if(i == 2)
            dialog.listener.onDoorChosen(dialog.currentDoor);
        // Only checked doors whose take-off produced materials are passed on; a checked door with
        // an empty materials list is skipped.
        if(i == 3) {
            List<Door> materialDoors = new ArrayList<>();
            for(Door door : ThisApp.selectedDoors)
                if(door.checked)
                    if(!door.materials.isEmpty())
                        materialDoors.add(door);
            dialog.listener.onCheckedDoorsSelected(materialDoors);
        }
    }

}
