/*
 * Shows a dimmed dialog for editing a bookmark's name and, in its second form, its URL, with a
 * clear button beside each field. Construction stores the type and builds the layout, which
 * attaches the text watchers. Only then does it fill in the title and initial text, so the
 * watchers already see the prefilled text and show the clear buttons. Callers read the edited
 * values with getEditTxtMsg1 and getEditTxtMsg2, for example from the positive listener. The
 * negative button only dismisses.
 */
package com.syvora.adq.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvora.adq.R;
import com.syvora.adq.utils.ADQConstants;

@SuppressLint("ClickableViewAccessibility")
public class EditDialog extends Dialog {

    private EditText mEditTxt_1;
    private RelativeLayout mEditTxtDelBtn_1;
    private EditText mEditTxt_2;
    private RelativeLayout mEditTxtDelBtn_2;
    /**
     * Only the positive button is kept as a field; it is the only button whose listener can change
     * after construction.
     */
    private Button mPositiveBtn;

    private TextView mTitleView;

    /**
     * Read in setLayout to decide whether the second editor is shown, so it is set before
     * setLayout runs.
     */
    private int mType;

    public EditDialog(@NonNull Context context, String bookmark_title, String bookmark_name, int type) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mType = type;
        setLayout();
        setEditTitle(bookmark_title);
        setEditTxtMsg1(bookmark_name);
    }

    public EditDialog(@NonNull Context context, String bookmark_title, String bookmark_name, String bookmark_url, int type) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mType = type;
        setLayout();
        setEditTitle(bookmark_title);
        setEditTxtMsg1(bookmark_name);
        setEditTxtMsg2(bookmark_url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
    }

    private void setLayout() {
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();

        lpWindow.gravity = Gravity.CENTER;
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = ADQConstants.DIALOG_DIM_VALUE;

        // Width and height are not assigned, so a new LayoutParams keeps its defaults.
        // Adjust-resize lets the window shrink above the on-screen keyboard.
        if (getWindow() != null) {
            getWindow().setAttributes(lpWindow);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        setContentView(R.layout.lay_dialog_edit);

        RelativeLayout mEditorLayout_1 = findViewById(R.id.edit_dialog_editor_layout_1);
        RelativeLayout mEditorLayout_2 = findViewById(R.id.edit_dialog_editor_layout_2);

        mTitleView = findViewById(R.id.edit_dialog_title);
        mEditTxt_1 = findViewById(R.id.edit_dialog_edit_1);
        mEditTxt_2 = findViewById(R.id.edit_dialog_edit_2);
        mEditTxtDelBtn_1 = findViewById(R.id.edit_dialog_del_layout_1);
        mEditTxtDelBtn_2 = findViewById(R.id.edit_dialog_del_layout_2);
        mPositiveBtn = findViewById(R.id.edit_dialog_positive_btn);

        // type 1 shows only the first editor
        if (mType == ADQConstants.TYPE_EDIT_1) {
            mEditorLayout_1.setVisibility(View.VISIBLE);
            mEditorLayout_2.setVisibility(View.GONE);
        } else {
            mEditorLayout_1.setVisibility(View.VISIBLE);
            mEditorLayout_2.setVisibility(View.VISIBLE);
        }

        mEditTxt_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Keeps the clear button visible exactly while the field holds text, whether the text
            // was typed, pasted or set in code.
            @Override
            public void afterTextChanged(Editable s) {
                if (mEditTxt_1.getText().length() > 0) {
                    mEditTxtDelBtn_1.setVisibility(View.VISIBLE);
                } else {
                    mEditTxtDelBtn_1.setVisibility(View.GONE);
                }
            }
        });

        mEditTxtDelBtn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also runs the watcher above, which hides the button as well.
                mEditTxt_1.setText("");
                mEditTxtDelBtn_1.setVisibility(View.GONE);
            }
        });

        mEditTxt_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEditTxt_2.getText().length() > 0) {
                    mEditTxtDelBtn_2.setVisibility(View.VISIBLE);
                } else {
                    mEditTxtDelBtn_2.setVisibility(View.GONE);
                }
            }
        });

        mEditTxtDelBtn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTxt_2.setText("");
                mEditTxtDelBtn_2.setVisibility(View.GONE);
            }
        });

        // The negative button is fixed to dismiss; no setter replaces its listener.
        findViewById(R.id.edit_dialog_negative_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The default positive action only closes the dialog; a caller's listener replaces it.
        setPositiveOnClickListener(null);
    }

    private void setEditTitle(String title) {
        // Null and empty titles both keep the layout's title text.
        if (mTitleView != null && title != null && !title.isEmpty()) {
            mTitleView.setText(title);
        }
    }

    private void setEditTxtMsg1(String edit1_msg) {
        // Null or empty initial text is skipped, so the watcher does not run and the clear button
        // keeps its layout visibility.
        if (mEditTxt_1 != null && edit1_msg != null && !edit1_msg.isEmpty()) {
            mEditTxt_1.setText(edit1_msg);
        }
    }

    private void setEditTxtMsg2(String edit2_msg) {
        if (mEditTxt_2 != null && edit2_msg != null && !edit2_msg.isEmpty()) {
            mEditTxt_2.setText(edit2_msg);
        }
    }

    /**
     * Returns the field's current text, including the user's edits, or an empty string if the view
     * was not found.
     */
    public String getEditTxtMsg1() {
        if (mEditTxt_1 != null) {
            return mEditTxt_1.getText().toString();
        }
        return "";
    }

    public String getEditTxtMsg2() {
        if (mEditTxt_2 != null) {
            return mEditTxt_2.getText().toString();
        }
        return "";
    }

    /**
     * A caller's listener replaces the dismiss default, so it must call dismiss() itself after
     * reading the fields.
     */
    public void setPositiveOnClickListener(View.OnClickListener postive_listener) {
        if (mPositiveBtn != null) {
            if (postive_listener == null) {
                mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                mPositiveBtn.setOnClickListener(postive_listener);
            }
        }
    }
}
