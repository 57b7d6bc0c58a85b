/*
 * Builds a themed dialog from the xiu_dialog_alert layout. The Builder collects the message, the
 * title and up to two button texts with their listeners. create inflates the layout and wires each
 * button, and show creates and displays the dialog in one call. A button whose text was never set
 * is hidden, so one or two buttons appear depending on which setters were called.
 */
package com.telvivex.sdk.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvivex.sdk.R;

/**
 * The app's confirm dialog: a message with one or two buttons, built like LoginTaskDialog. The
 * callers give the same text as title and message; the message is what the dialog shows.
 */
public class MyAlertDialog extends Dialog {

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each field stays null until its setter runs. create can be called more than once and builds
	 * a new dialog each time.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private OnClickListener positiveButtonClickListener;
		private OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * A null listener makes the button just close the dialog.
		 */
		public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public MyAlertDialog create() {
			final MyAlertDialog dialog = new MyAlertDialog(context, R.style.GGDialog);
			// Inflated with no parent; setContentView below supplies the layout parameters.
			View layout = LayoutInflater.from(context).inflate(R.layout.xiu_dialog_alert, null);
			// The title goes to the dialog window, not into the inflated layout, which shows only
			// the message.
			if (title != null) {
				dialog.setTitle(title);
			}
			((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
			bindButton(dialog, (Button) layout.findViewById(R.id.sure_btn), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.cancel_btn), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Gives the window a transparent background, so only the layout's own drawing shows.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			return dialog;
		}

		/**
		 * A button without text is hidden. The listener decides itself whether to dismiss.
		 */
		private void bindButton(final Dialog dialog, Button button, String text,
				final OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// With a listener, the dialog stays open until the listener dismisses it;
						// which tells the listener the button that was tapped.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}

		public MyAlertDialog show() {
			// Builds a new dialog through create on every call and returns the one now shown.
			MyAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
