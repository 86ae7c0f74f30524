/*
 * Contract for components that can reload their displayed content on request.
 */
package com.altevia.icjl.tanachbible.fragments;

public interface Refreshable {
	public void refresh();
}
