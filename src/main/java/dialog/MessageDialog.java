/*
 * Keeps the context given at construction and shows a message alert whose OK button simply
 * dismisses it; showMessage makes the same call.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows one message with an OK button.
 */
public class MessageDialog {
	private Context context;

	public MessageDialog(Context context) {
		this.context = context;
	}

	public void show(String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}

	public void showMessage(String message) { show(message); }
}
