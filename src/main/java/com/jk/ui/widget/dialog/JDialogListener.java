/*
 * Callbacks for a dialog's cancel and submit actions, each given the dialog's tag string.
 */
package com.jk.ui.widget.dialog;

public interface JDialogListener {

	public void onCancel(String tag);

	public void onSubmit(String tag);

}
