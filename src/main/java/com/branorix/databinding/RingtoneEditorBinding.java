/*
 * Holds typed references to a ringtone editor screen's views: a waveform with start and end marker
 * views, editable start, end and duration text, rewind, play and forward buttons, a ringtone check
 * box, a save label and a toolbar. The protected constructor passes the binding component, root
 * and field count to ViewDataBinding. It then copies the views into public final fields, several
 * under names that differ from their parameters.
 */
package com.branorix.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.branorix.widgets.MarkerView;
import com.branorix.widgets.WaveformView;

public abstract class RingtoneEditorBinding extends ViewDataBinding {
  public final ImageButton forwardButton;

  public final CheckBox ringtoneCheckBox;

  public final TextView infoText;

  /**
   * The subclass passes the root view (slot 0) here, so this is the top of the screen's tree.
   */
  public final LinearLayout topLayout;

  public final TextView endMarkLabel;

  public final TextView startMarkLabel;

  public final MarkerView endMarker;

  public final MarkerView startMarker;

  public final ImageButton rewindButton;

  public final ImageButton playButton;

  public final Toolbar toolbar;

  public final TextView durationLabel;

  public final EditText durationValue;

  public final EditText endText;

  public final TextView saveText;

  public final EditText startText;

  public final WaveformView waveform;

  /**
   * Position matters: topLayout gets the root, while the lin_lay_top view arrives as linLayTop,
   * right before it.
   */
  protected RingtoneEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton forwardButton, CheckBox ringtoneCheckBox, TextView infoText,
      LinearLayout linLayTop, LinearLayout topLayout, TextView markEnd, TextView markStart,
      MarkerView markerEnd, MarkerView markerStart, ImageButton rewindButton,
      ImageButton playButton, Toolbar toolbar, TextView txtDuration, EditText txtDurationValue,
      EditText txtEnd, TextView txtSave, EditText txtStart, WaveformView waveform) {
    super(_bindingComponent, _root, _localFieldCount);
    this.forwardButton = forwardButton;
    this.ringtoneCheckBox = ringtoneCheckBox;
    this.infoText = infoText;
    this.topLayout = topLayout;
    // markEnd and markStart are text labels, stored as endMarkLabel and startMarkLabel. The
    // MarkerView pair is stored separately in endMarker and startMarker.
    this.endMarkLabel = markEnd;
    this.startMarkLabel = markStart;
    this.endMarker = markerEnd;
    this.startMarker = markerStart;
    this.rewindButton = rewindButton;
    this.playButton = playButton;
    this.toolbar = toolbar;
    // The txt parameters map to fields: txtDuration to durationLabel, txtDurationValue to
    // durationValue, txtEnd to endText, txtSave to saveText and txtStart to startText.
    this.durationLabel = txtDuration;
    this.durationValue = txtDurationValue;
    this.endText = txtEnd;
    this.saveText = txtSave;
    this.startText = txtStart;
    this.waveform = waveform;
  }
}
