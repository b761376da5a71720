/*
 * Runs the rebuild chosen in OptionChoiceDialog: either the selected door in the foreground or
 * every checked door through SaveDocsTask.
 */
package app.dialog;

import app.dialogs.OptionChoiceDialog;

class OptionChoiceHandler implements OptionChoiceDialog.OptionChoiceCallback {

    private final EstimationFragment fragment;

    OptionChoiceHandler(EstimationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOptionSelected(int option) {

        // 1: rebuild the selected door, 2: rebuild all checked doors
        if (option == 1)
            fragment.rebuildFromMaterials();

        // Any other option value does nothing.
        if (option == 2)
            fragment.new SaveDocsTask().execute();
    }
}
