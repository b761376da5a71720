/*
 * Edits quotation texts in a bottom sheet and hands all four fields to OnOverwriteListener on OK.
 * The sheet itself writes nothing back to AppPreferences, so storing the values is left to the
 * listener. Cancel closes without a callback.
 */
package app.dialogs2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.door.layout.AppPreferences;
import vn.rensaza.rensaza_dowes.R;

/**
 * Bottom sheet for the texts a quotation prints besides its prices. Mode 0 edits the saved
 * defaults (colour, hardware, extra works, validity note); mode 1 edits one item's colour and
 * hardware, starting from the values given.
 */
public class Sheet_Overwrite extends BottomSheetDialogFragment
{
    private Context context;
    private int mode;
    private String color;
    private String hardware;
    private OnOverwriteListener listener;
    private EditText colorInput, hardwareInput, extraInput, expiredInput;

    public interface OnOverwriteListener
    {
        void onOverwrite(String color, String hardware, String extraWorks, String expired);
    }

    /**
     * color and hardware are shown only in mode 1; mode 0 ignores them and reads the saved
     * defaults instead.
     */
    public Sheet_Overwrite(Context context, int mode, String color, String hardware, OnOverwriteListener listener)
    {
        this.context = context;
        this.mode = mode;
        this.color = color;
        this.hardware = hardware;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.sheet_overwrite, container, false);
        colorInput = view.findViewById(R.id.edt_overwrite_color);
        hardwareInput = view.findViewById(R.id.edt_overwrite_hardware);
        extraInput = view.findViewById(R.id.edt_overwrite_extra);
        expiredInput = view.findViewById(R.id.edt_overwrite_expired);
        Button okButton = view.findViewById(R.id.btn_ok);
        Button cancelButton = view.findViewById(R.id.btn_cancel);

        // Extra works and validity are loaded from the saved defaults in both modes, so the
        // callback carries them in either mode.
        extraInput.setText(AppPreferences.getOverwriteExtraWorks());
        expiredInput.setText(AppPreferences.getOverwriteQuotationExpired());
        // Any mode other than 0 is treated as the single-item mode.
        if (mode == 0)
        {
            colorInput.setText(AppPreferences.getOverwriteColor());
            hardwareInput.setText(AppPreferences.getOverwriteHardware());
        }
        else
        {
            colorInput.setText(color);
            hardwareInput.setText(hardware);
            // One item carries only its colour and hardware
            view.findViewById(R.id.lay_overwrite_common).setVisibility(View.GONE);
        }

        okButton.setOnClickListener(v -> {
            // Texts are passed as typed, empty strings included; nothing is trimmed or checked
            // here.
            listener.onOverwrite(colorInput.getText().toString(), hardwareInput.getText().toString(),
                    extraInput.getText().toString(), expiredInput.getText().toString());
            dismiss();
        });
        cancelButton.setOnClickListener(v -> dismiss());
        return view;
    }
}
