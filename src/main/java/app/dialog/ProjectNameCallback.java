/*
 * Receives the name typed into the sheet that ProjectDialog opens; a name that passes
 * Util.isValidName becomes a new project posted by addProjectTask, and any other name shows a
 * short toast.
 */
package app.dialog;

import android.widget.Toast;

import app.dialogs2.TextInputSheet;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.services.Util;

    class ProjectNameCallback implements TextInputSheet.OnTextConfirmListener {
        final ProjectDialog dialog;

        ProjectNameCallback(ProjectDialog dialog) {
            this.dialog = dialog;
        }

		@Override public void onConfirm(String text) {
			if (Util.isValidName(text)) {
				dialog.pendingProject = dialog.createProject(text);
				dialog.addProjectTask.run();
			} else {
				Toast.makeText(dialog.context, dialog.context.getResources().getString(R.string.du_lieu_khong_dung), Toast.LENGTH_SHORT).show();
			} }
		
    };
