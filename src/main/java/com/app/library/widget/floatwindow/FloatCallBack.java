/*
 * Callback contract with one method to hide and one to show.
 */
package com.app.library.widget.floatwindow;

public interface FloatCallBack {
	public void hide();
					
	public void show();
}
