package app.dialogs2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import vn.rensaza.rensaza_dowes.R;

/**
 * Bottom sheet asking for one line of text under a title; OK hands the typed text to the listener
 * (which checks it) and closes the sheet, Cancel only closes it.
 */
public class TextInputSheet extends BottomSheetDialogFragment
{
    private Context context;
    private String title;
    private String text;
    private String hint;
    private TextView titleView;
    private EditText textInput;
    private Button okButton;
    private Button cancelButton;
    private TextInputSheet.OnTextConfirmListener listener;

    public interface OnTextConfirmListener
    {
        void onConfirm(String text);
    }

    /**
     * text is the value the field starts with and hint its placeholder; either may be null.
     */
    public TextInputSheet(Context context, String title, String text, String hint,
            TextInputSheet.OnTextConfirmListener listener)
    {
        this.context = context;
        this.title = title;
        this.text = text;
        this.hint = hint;
        this.listener = listener;
    }

    private void bindViews(View view)
    {
        this.titleView = view.findViewById(R.id.tv_sheet_title);
        this.textInput = view.findViewById(R.id.edt_input);
        this.okButton = view.findViewById(R.id.btn_ok);
        this.cancelButton = view.findViewById(R.id.btn_cancel);
    }

    private void populateViews()
    {
        this.titleView.setText(this.title);
        this.textInput.setText(this.text);
        this.textInput.setHint(this.hint);
        this.textInput.setSelectAllOnFocus(true);
    }

    private void bindClickListeners()
    {
        this.okButton.setOnClickListener(view -> {
            listener.onConfirm(textInput.getText().toString());
            dismiss();
        });
        this.cancelButton.setOnClickListener(view -> dismiss());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.sheet_input_text, container, false);
        bindViews(view);
        populateViews();
        bindClickListeners();
        return view;
    }
}
