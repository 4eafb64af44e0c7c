/*
 * Adds a checked flag, starting false, to a PostEntry, and toggle flips it.
 */
package com.ellato.campuspass.model;

public class PostVoteChildEntry extends PostEntry
{
	private boolean isChecked = false;

	public void toggle()
	{
		isChecked = !isChecked;
	}

	public boolean isChecked()
	{
		return isChecked;
	}

	public void setChecked(boolean isChecked)
	{
		this.isChecked = isChecked;
	}

}
