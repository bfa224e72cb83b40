/*
 * Stand-in for the ColorDialog library's PromptDialog, which no registry here serves: a plain
 * dialog with a coloured title bar for its type, the content text and one positive button.
 */
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog extends Dialog {
    public static final int DIALOG_TYPE_WRONG = 2;
    public static final int DIALOG_TYPE_SUCCESS = 3;
    public static final int DIALOG_TYPE_WARNING = 4;

    private int dialogType;
    private CharSequence title = "";
    private CharSequence content = "";
    private CharSequence positiveText = "OK";
    private OnPositiveListener positiveListener;

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }

    public PromptDialog(Context context) {
        super(context);
    }

    public PromptDialog setDialogType(int type) {
        dialogType = type;
        return this;
    }

    public PromptDialog setAnimationEnable(boolean enable) {
        return this;
    }

    public PromptDialog setTitleText(CharSequence text) {
        title = text;
        return this;
    }

    public PromptDialog setContentText(CharSequence text) {
        content = text;
        return this;
    }

    public PromptDialog setPositiveListener(CharSequence text, OnPositiveListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(24, 24, 24, 24);
        titleView.setBackgroundColor(dialogType == DIALOG_TYPE_SUCCESS ? Color.rgb(46, 125, 50)
                : dialogType == DIALOG_TYPE_WARNING ? Color.rgb(239, 108, 0) : Color.rgb(198, 40, 40));
        TextView contentView = new TextView(getContext());
        contentView.setText(content);
        contentView.setTextColor(Color.BLACK);
        contentView.setPadding(24, 24, 24, 24);
        Button positive = new Button(getContext());
        positive.setText(positiveText);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(PromptDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        root.addView(titleView);
        root.addView(contentView);
        root.addView(positive);
        setContentView(root);
    }
}
