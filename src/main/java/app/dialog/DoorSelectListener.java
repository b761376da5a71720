/*
 * Reacts to a door being picked in the spinner by finding the matching checked door in
 * ThisApp.selectedDoors and loading its estimate into the fragment.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.business_models.Door;

class DoorSelectListener implements AdapterView.OnItemSelectedListener {

    private final EstimationFragment fragment;

    DoorSelectListener(EstimationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Retrieve Door Selected
        String doorId = fragment.doorOptions.get(i).code;
        // The spinner position indexes doorOptions, which collectCheckedDoors fills in
        // ThisApp.selectedDoors order; if no door matches the id, selectedDoor keeps its previous
        // value and that door is reloaded.
        for (Door door : ThisApp.selectedDoors)
            if (door.id.equals(doorId)) {
                fragment.selectedDoor = door;
                break;
            }

        // Display Data
        if (fragment.selectedDoor != null)
            fragment.loadEstimation();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
