/*
 * Shows a titled alert whose OK button just dismisses it; show() takes its own context rather than
 * one kept by the constructor.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells of a failed connection.
 */
public class ConnectionErrorDialog {

	public ConnectionErrorDialog(Context context) {
	}

	public void show(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}
}
