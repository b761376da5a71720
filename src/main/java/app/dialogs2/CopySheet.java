/*
 * Bottom sheet that asks for a name and a target project for a copy. The name box starts with the
 * given name, fully selected and focused with the keyboard forced open. A spinner lists the
 * projects with the given id preselected. A text watcher and the spinner's selection listener keep
 * copyName and selectedProjectId current. OK passes both to onCopyConfirmed, or shows a toast and
 * stays open when the name is blank. The keyboard is hidden on OK, on cancel and again in
 * onDismiss.
 */
package app.dialogs2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.business_models.Project;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;

import adapters.OptionSpinnerAdapter;

public class CopySheet extends BottomSheetDialogFragment
{
    private Context context;
    /**
     * Null while the box is blank. Otherwise it holds the untrimmed text, so " A " is reported
     * with its spaces.
     */
    private String copyName;
    private List<Project> projects;
    /**
     * May start null or unmatched. When projects are given, the spinner's selection event replaces
     * it with the id of the selected project.
     */
    private String selectedProjectId;
    private EditText nameInput;
    private Spinner projectSpinner;
    private Button okButton;
    private Button cancelButton;
    private CopySheet.CopyListener listener;

    /**
     * The context must be an Activity, because getScreenHeight casts it. The listener must not be
     * null.
     */
    public CopySheet(Context context, String copyName, List<Project> projects,
            String selectedProjectId,
            CopySheet.CopyListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.copyName = copyName;
        this.projects = projects;
        this.selectedProjectId = selectedProjectId;
    }

    /** Helpers */

    private int indexOfProject(List<Project> projects, String prjId)
    {
        // Linear search in which the first match wins. It returns -1 for a null id or no match:
        // with ids [a, b], id b gives 1 and id c gives -1. Project ids must not be null, because
        // equals is called on them.
        if(prjId != null)
        {
            for(int i=0; i<projects.size(); i++)
            {
                if(projects.get(i).id.equals(prjId))
                    return i;
            }
        }
        return -1;
    }

    private int getScreenHeight()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /** Views' manipulation */

    private void hideKeyboard(EditText edtText)
    {
        // Hides the soft keyboard tied to the field's window. It runs before each button dismissal
        // and again in onDismiss.
        InputMethodManager imm = (InputMethodManager) this.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(edtText.getWindowToken(), 0);
    }

    private void showKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Forces the keyboard open after populateViews gives the name box focus in code.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /** Populating views */

    private void populateViews()
    {
        if(this.nameInput != null)
        {
            // This setText passes through the watcher attached in bindClickListeners, so copyName
            // is derived again here and a blank starting name becomes null.
            this.nameInput.setText(this.copyName);
            // Select-all is set before requestFocus, so the whole name is highlighted and typing
            // replaces it.
            this.nameInput.setSelectAllOnFocus(true);
            if(this.nameInput.requestFocus())
            {
                this.showKeyboard();
            }
        }

        // The spinner is filled whenever projects are given; a null id selects the first project.
        if(this.projectSpinner != null &&
                this.projects != null)
        {
            // Items keep the order of projects, so a spinner position indexes projects directly.
            List<OptionItemStr> items = new ArrayList<>();
            for(Project p : this.projects)
            {
                items.add(new OptionItemStr(p.id, p.name));
            }

            OptionSpinnerAdapter spnAdapter = new OptionSpinnerAdapter(this.context, items);
            this.projectSpinner.setAdapter(spnAdapter);
            // An id that matches nothing also falls back to the first project, since -1 becomes 0.
            int selIndex = Math.max(0, this.indexOfProject(this.projects, this.selectedProjectId));
            this.projectSpinner.setSelection(selIndex);
        }
    }

    /** Binding listeners to views */

    private void bindClickListeners()
    {
        this.okButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // A null copyName means the box is blank, so OK shows a toast and keeps
                        // the sheet open.
                        if(copyName != null)
                        {
                            // The listener is called before the keyboard is hidden and the sheet
                            // dismissed.
                            CopySheet.this.listener.onCopyConfirmed(copyName, selectedProjectId);
                            if(nameInput != null)
                            {
                                hideKeyboard(nameInput);
                            }
                            CopySheet.this.dismiss();
                        }
                        else
                        {
                            Toast.makeText(context,
                                    context.getResources().getString(R.string.du_lieu_khong_dung),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });


        this.cancelButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Cancel reports nothing to the listener.
                        if(nameInput != null)
                        {
                            hideKeyboard(nameInput);
                        }
                        CopySheet.this.dismiss();
                    }
                });

        this.nameInput.addTextChangedListener(
                new TextWatcher()
                {
                    @Override
                    public void onTextChanged(CharSequence str, int start, int before, int count)
                    {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence str, int start, int count, int after)
                    {

                    }

                    @Override
                    public void afterTextChanged(Editable editable)
                    {
                        // Blank means only whitespace after trimming. "  " sets null, while "Copy
                        // 1 " is stored as typed.
                        if (!editable.toString().trim().isEmpty()){
                            copyName = editable.toString();
                        }
                        else
                            copyName = null;
                    }
                });
    }

    private void bindSpinner()
    {
        this.projectSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view,
                            int selectedIndex, long l)
                    {
                        // selectedIndex indexes projects because the adapter was built from them
                        // in the same order. This listener is bound before populateViews, so the
                        // selection made there also reaches it.
                        selectedProjectId = projects.get(selectedIndex).id;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView)
                    {
                        // Do nothing
                    }
                });
    }

    /** Binding views */

    private void bindViews(View view)
    {
        this.nameInput = view.findViewById(R.id.edt_copy_name);
        this.projectSpinner = view.findViewById(R.id.spn_copy_project);
        this.okButton = view.findViewById(R.id.btn_ok);
        this.cancelButton = view.findViewById(R.id.btn_cancel);
    }

    private void expandBottomSheet(BottomSheetDialog sheetDialog)
    {
        // Runs from the show listener. If the sheet container is not found, nothing changes.
        FrameLayout frameLayout = sheetDialog.findViewById(R.id.design_bottom_sheet);
        if (frameLayout != null)
        {
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);

            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            int windowHeight = this.getScreenHeight();
            if (layoutParams != null)
            {
                // Setting the height to the screen height and then requesting STATE_EXPANDED opens
                // the sheet fully rather than partway.
                layoutParams.height = windowHeight;
            }
            frameLayout.setLayoutParams(layoutParams);

            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /** Controller */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.sheet_copy, container, false);

        // The listeners go on before populateViews, so filling the name box and preselecting a
        // project both flow into copyName and selectedProjectId.
        this.bindViews(view);
        this.bindClickListeners();
        this.bindSpinner();
        this.populateViews();

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Expansion waits until the dialog is shown, when its sheet container can be looked up.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
                expandBottomSheet(sheetDialog);
            }
        });

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Covers dismissals that do not come through the two buttons, so the keyboard is hidden on
        // every way out.
        if(this.nameInput != null)
        {
            this.hideKeyboard(this.nameInput);
        }
        super.onDismiss(dialog);
    }

    /**
     * name is never null when this fires. prjId can still be null if no projects were given and no
     * id was passed in.
     */
    public interface CopyListener
    {
        void onCopyConfirmed(String name, String prjId);
    }
}
