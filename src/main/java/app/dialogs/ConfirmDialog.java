/*
 * Shows a message with a logo image and two buttons, and reports the user's choice to
 * ConfirmListener. OK passes back the callbackKey and callbackValue given to the constructor, and
 * Cancel calls onCancel. In both cases the listener runs first and then the dialog closes. The
 * dialog never uses the key and value itself; they only let one listener tell several
 * confirmations apart.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import vn.rensaza.rensaza_dowes.R;

public class ConfirmDialog extends Dialog {
    private TextView contentView;
    private Button okButton;
    private Button cancelButton;
    private Context context;
    private String callbackKey;
    private int callbackValue;
    private ConfirmListener listener;
    private ImageView logoView;

    public interface ConfirmListener {
        void onConfirm(String callbackKey, int callbackValue);
        void onCancel();
    }


    public ConfirmDialog(Context context, String _callbackKey, String _message, int _callbackValue,
                         int _logoId, ConfirmListener _listener) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_confirm);

        logoView = (ImageView) findViewById(R.id.iv_confirm_logo);
        contentView = (TextView) findViewById(R.id.tv_confirm_content);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        // _logoId must be a drawable resource id.
        logoView.setImageResource(_logoId);
        contentView.setText(_message);

        callbackKey = _callbackKey;
        callbackValue = _callbackValue;
        listener = _listener;
        bindButtons();
    }

    /**
     * Only these two buttons call the listener, so closing the dialog any other way, such as with
     * the back key, calls neither listener method.
     */
    private void bindButtons() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(callbackKey, callbackValue);
                cancel();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancel();
                cancel();
            }
        });
    }
}
