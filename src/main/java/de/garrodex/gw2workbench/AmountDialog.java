/*
 * Shows a numeric entry dialog that starts at 1 and hands the typed whole number to an
 * AmountListener when OK is pressed. onCreate points both buttons at this dialog's onClick and
 * adds a TextWatcher. The watcher saves the text before each edit and puts it back after any edit
 * that parses to a value outside 1..250. onClick parses the field again and then dismisses the
 * dialog whichever button was pressed, so a listener must be set before OK for the value to be
 * delivered.
 */
package de.garrodex.gw2workbench;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public final class AmountDialog extends Dialog implements View.OnClickListener {
    private EditText amountField;
    private AmountDialog.AmountListener listener;

    public final void setListener(AmountDialog.AmountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancel goes straight to dismiss, and OK with no listener also only dismisses.
        if (v.getId() == R.id.button_ok && this.listener != null) {
            try {
                EditText field = this.amountField;
                Editable text = field != null ? field.getText() : null;
                // Empty text, which the watcher lets stand, fails to parse here, so the listener
                // is not called and the dialog still closes.
                int amountItem = Integer.parseInt(String.valueOf(text));
                if (this.listener != null) {
                    this.listener.onAmountSelected(amountItem);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(1);
        this.setContentView(R.layout.dialog_select_amount);
        Button cancel = (Button)this.findViewById(R.id.button_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }

        Button ok = (Button)this.findViewById(R.id.button_ok);
        if (ok != null) {
            ok.setOnClickListener(this);
        }

        this.amountField = (EditText)this.findViewById(R.id.edit_text_number);
        EditText field = this.amountField;
        if (field != null) {
            field.setInputType(2);
            field.setRawInputType(2 | 1);
            // Starts at 1, the lowest accepted value, with the cursor placed after the digit.
            field.setText("1");
            field.setSelection(1);
            field.addTextChangedListener(new TextWatcher() {
                // Marks the one nested callback caused by the restoring setText, so that restored
                // text is not checked a second time.
                private boolean ignoreChange;
                private String previousText;
                private int restoreSelection;
                private int selectionStart;


                @Override
                public void afterTextChanged(Editable editable) {
                    if (!this.ignoreChange) {
                        try {
                            EditText afterTextChanged = getAmountField(AmountDialog.this);
                            if (afterTextChanged != null) {
                                int number = Integer.parseInt(afterTextChanged.getText().toString());
                                // Values outside 1..250 restore the previous text
                                if (number > 250 || number <= 0) {
                                    this.ignoreChange = true;
                                    // Copied before setText because setText re-enters
                                    // beforeTextChanged, which overwrites selectionStart. Example:
                                    // "250" with a "0" typed at index 3 gives "2500", so "250"
                                    // comes back with the cursor at 3.
                                    this.restoreSelection = this.selectionStart;
                                    afterTextChanged.setText(this.previousText);
                                    afterTextChanged.setSelection(this.restoreSelection);
                                    return;
                                }
                            }
                        } catch (NumberFormatException e) {
                            // Empty text lands here and is left in place, so the field can be
                            // cleared before a new number is typed.
                            e.printStackTrace();
                        }
                    }
                    // Reached after a valid edit, after a parse failure, or from the nested
                    // callback of a restore; clearing the flag makes the next user edit get
                    // checked again.
                    this.ignoreChange = false;
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    // Runs before every change, including the restoring setText, so previousText
                    // holds the text as it was just before the latest edit.
                    this.previousText = charSequence.toString();
                    this.selectionStart = start;
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }
            });
        }

    }

    /**
     * Static accessor the anonymous TextWatcher uses to reach amountField.
     */
    public static final EditText getAmountField(AmountDialog dialog) {
        return dialog.amountField;
    }

    public AmountDialog(Context context) {
        super(context);
    }

    public interface AmountListener {
        void onAmountSelected(int amount);
    }
}
