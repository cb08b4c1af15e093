/*
 * Lets a component be asked to react to a back press and report a Boolean outcome.
 */
package com.alverio.core.interfaces;

public interface IBackPressed{
	public Boolean onBackPressed();
}
