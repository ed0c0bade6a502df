/*
 * Collects one line of chat text and, on each tap of send, hands it to a single listener along
 * with the state of the bullet switch. The dialog closes itself only after a non-empty send.
 * Closing it by any route hides the soft keyboard first and then tells the listener, so the
 * listener's dismiss hook also runs after every send.
 */
package com.cs090.android.activity.live.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cs090.android.R;

/**
 * The message input of the live screen: a text box, a switch that sends the text as a bullet
 * comment, and a send button. The text goes to the listener, which checks it; a sent text is
 * cleared and the dialog closes. The listener also hears when the dialog is gone.
 */
public class InputTxtMsgDialog extends Dialog {
	private EditText messageText;
	private CheckBox barrageSwitch;
	private OnTextSendListener mOnTextSendListener;

	public InputTxtMsgDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.live_input_text_dialog);
		messageText = (EditText) findViewById(R.id.live_input_text);
		barrageSwitch = (CheckBox) findViewById(R.id.live_input_barrage);
		findViewById(R.id.live_input_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so input made only of spaces arrives as an empty string.
				String msg = messageText.getText().toString().trim();
				// The listener is called even for an empty text and is the one that checks it.
				// Without a listener, a non-empty text is still cleared and the dialog still
				// closes.
				if (mOnTextSendListener != null) {
					mOnTextSendListener.onTextSend(msg, barrageSwitch.isChecked());
				}
				// An empty text leaves the dialog open and nothing is cleared, so the user can
				// keep typing.
				if (msg.length() > 0) {
					messageText.setText("");
					dismiss();
				}
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// This runs on every dismissal, including a back press, so the keyboard never
				// stays up after the dialog is gone.
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(messageText.getWindowToken(), 0);
				if (mOnTextSendListener != null) {
					mOnTextSendListener.onDismisss();
				}
			}
		});
	}

	/**
	 * Replaces any earlier listener. Passing null turns off both callbacks.
	 */
	public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
		this.mOnTextSendListener = onTextSendListener;
	}

	public interface OnTextSendListener {
		void onTextSend(String msg, boolean tanmuOpen);

		void onDismisss();
	}
}
