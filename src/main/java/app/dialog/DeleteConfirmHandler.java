/*
 * Runs the fragment's deleteTask when the user confirms, ignoring the dialog's tag and position;
 * cancelling does nothing.
 */
package app.dialog;

import app.dialogs.ConfirmDialog;

class DeleteConfirmHandler implements ConfirmDialog.ConfirmListener {

    private final EstimationFragment fragment;

    DeleteConfirmHandler(EstimationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(String tag, int position) {
        fragment.deleteTask.run();
    }

    @Override
    public void onCancel() {}
}
