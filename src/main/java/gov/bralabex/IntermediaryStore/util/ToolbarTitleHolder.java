/*
 * Sets the text of the title view inside a given toolbar.
 */
package gov.bralabex.IntermediaryStore.util;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import gov.bralabex.IntermediaryStore.R;

/**
 * Toolbar中的标题设定工具.
 */
public class ToolbarTitleHolder {

	private Toolbar toolbar;
	
	public ToolbarTitleHolder(Toolbar toolbar) {
		this.toolbar = toolbar;
	}
	
	/**
	 * The toolbar must contain a TextView with id toolbar_title; otherwise this throws.
	 */
	public void setTitle(String title) {
		((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
	}
	
}
