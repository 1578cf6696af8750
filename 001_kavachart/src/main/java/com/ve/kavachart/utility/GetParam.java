package com.ve.kavachart.utility;

/**
 * Hands named parameters to a reader; the caller supplies it (an applet's parameters, a page's
 * properties).
 */
public interface GetParam {

	/**
	 * The parameter's value, or null when it is absent.
	 */
	public String getParameter(String name);
}
