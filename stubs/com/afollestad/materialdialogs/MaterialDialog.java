// Stands in for material-dialogs 0.9 (com.afollestad.material-dialogs:core), which is built on the
// old android.support packages and cannot run on this androidx build. A plain Dialog with a title,
// a custom view and the three action buttons, with only the members the app calls.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final View customView;
    private final Map<DialogAction, TextView> buttons = new EnumMap<>(DialogAction.class);

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        if (builder.title != null) {
            TextView title = new TextView(builder.context);
            title.setText(builder.title);
            title.setTextSize(20);
            root.addView(title);
        }
        customView = builder.customViewRes == 0 ? null
                : LayoutInflater.from(builder.context).inflate(builder.customViewRes, root, false);
        if (customView != null) root.addView(customView);
        LinearLayout row = new LinearLayout(builder.context);
        row.setGravity(Gravity.END);
        for (DialogAction action : new DialogAction[]{DialogAction.NEUTRAL, DialogAction.NEGATIVE, DialogAction.POSITIVE}) {
            TextView button = new TextView(builder.context);
            button.setPadding(pad, pad / 2, pad, pad / 2);
            button.setOnClickListener(v -> {
                SingleButtonCallback callback = builder.callbacks.get(action);
                if (callback != null) callback.onClick(this, action);
                dismiss();
            });
            buttons.put(action, button);
            row.addView(button);
            setActionButton(action, builder.texts.get(action));
        }
        root.addView(row);
        setContentView(root);
        if (builder.backgroundColor != 0 && getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        }
        if (builder.showListener != null) setOnShowListener(builder.showListener);
    }

    /**
     * Returns a plain TextView, where material-dialogs returns its own MDButton.
     */
    public final TextView getActionButton(DialogAction which) {
        return buttons.get(which);
    }

    public final View getCustomView() {
        return customView;
    }

    /** Sets a button's label; an empty or null label hides the button. */
    public final void setActionButton(DialogAction which, CharSequence title) {
        TextView button = buttons.get(which);
        button.setText(title);
        button.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public static class Builder {
        protected final Context context;
        CharSequence title;
        int customViewRes;
        int backgroundColor;
        /**
         * Stored but never applied in this stub, whereas material-dialogs tints the dialog's
         * widgets with this colour.
         */
        int widgetColor;
        DialogInterface.OnShowListener showListener;
        final Map<DialogAction, CharSequence> texts = new EnumMap<>(DialogAction.class);
        final Map<DialogAction, SingleButtonCallback> callbacks = new EnumMap<>(DialogAction.class);

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder positiveText(int res) {
            texts.put(DialogAction.POSITIVE, context.getText(res));
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder widgetColor(int color) {
            widgetColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            callbacks.put(DialogAction.POSITIVE, callback);
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            callbacks.put(DialogAction.NEUTRAL, callback);
            return this;
        }

        public Builder showListener(DialogInterface.OnShowListener listener) {
            showListener = listener;
            return this;
        }

        /**
         * wrapInScrollView is ignored here; material-dialogs puts the custom view inside a
         * ScrollView when it is true.
         */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customViewRes = layoutRes;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
