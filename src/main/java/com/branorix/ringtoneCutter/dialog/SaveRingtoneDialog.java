/*
 * Asks for a file name and type, then returns them through an android.os.Message. The constructor
 * builds a presenter around this dialog, and the presenter's open calls back into initialize.
 * Initialize finds the views, fills in the name, wires the buttons and keeps the Message. Saving
 * writes the name and a type code into the Message, sends it and dismisses the dialog; cancel only
 * dismisses.
 */
package com.branorix.ringtoneCutter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.branorix.R;
import com.branorix.helpers.FontUtils;

public class SaveRingtoneDialog extends Dialog implements SaveDialogView {

    private final Context context;
    private String baseName;
    private RadioButton alarmRadio;
    private Message replyMessage;
    private EditText fileNameEdit;
    private LinearLayout musicTypeLayout;
    /**
     * Fixed at construction; when true the music label and arg1 value 0 are used, and the
     * presenter hides the type layout.
     */
    private final boolean musicType;

    /**
     * The listener reads presenter only when clicked, so it can be created before the constructor
     * assigns presenter.
     */
    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    presenter.save();
                }
            };
    private final SaveDialogPresenter presenter;

    /**
     * Sets the name field to baseName, a space and a type label: the music label in music mode,
     * else the alarm label if its radio is checked, else the ringtone label. For example, "Intro"
     * with alarm checked becomes "Intro " followed by the type_alarm string.
     */
    private void updateFileName() {
        if (musicType) {
            String type = context.getResources().getString(R.string.type_music);
            fileNameEdit.setText(new StringBuffer().append(baseName).append(" ").append(type));
        } else if (alarmRadio.isChecked()) {
            String type = context.getResources().getString(R.string.type_alarm);
            fileNameEdit.setText(new StringBuffer().append(baseName).append(" ").append(type));
        } else {
            String type = context.getResources().getString(R.string.type_ringtone);
            fileNameEdit.setText(new StringBuffer().append(baseName).append(" ").append(type));
        }
    }


    public SaveRingtoneDialog(Context cont, String name, Message response, boolean musicType) {
        super(cont);
        context = cont;
        this.musicType = musicType;

        // Window features must be requested before content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        presenter = new SaveDialogPresenterImpl(this);
        setContentView(R.layout.dialog_file_save);
        // Must run after setContentView and after musicType is assigned, because initialize looks
        // up views and updateFileName reads the mode.
        presenter.open(name, response);
    }


    @Override
    public void save() {
        replyMessage.obj = fileNameEdit.getText();

        if (musicType) {
            replyMessage.arg1 = 0;
        } else if (alarmRadio.isChecked()) {
            replyMessage.arg1 = 1;
        } else {
            replyMessage.arg1 = 3;
        }

        replyMessage.sendToTarget();
        dismiss();
    }

    @Override
    public boolean isMusicType() {
        return musicType;
    }

    private final View.OnClickListener cancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            presenter.close();
        }
    };

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void hideMusicType() {
        musicTypeLayout.setVisibility(View.GONE);
    }

    @Override
    public void initialize(String cont, Message response) {

        fileNameEdit = findViewById(R.id.filename);
        musicTypeLayout = findViewById(R.id.lay_music_type);

        alarmRadio = findViewById(R.id.radio_alarm);
        baseName = cont;
        // Placed after alarmRadio and baseName are assigned, because the generated name depends on
        // both.
        updateFileName();


        Button save = findViewById(R.id.save);
        TextView name = findViewById(R.id.name);
        TextView type = findViewById(R.id.type);
        save.setOnClickListener(saveClickListener);
        Button cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(cancelClickListener);
        //Apply font
        FontUtils.applySemiBoldToButton(context, save);
        FontUtils.applySemiBoldToButton(context, cancel);
        FontUtils.applySemiBoldToTextView(context, name);
        FontUtils.applySemiBoldToTextView(context, type);
        FontUtils.applyMediumToEditText(context, fileNameEdit);

        replyMessage = response;
    }

}
