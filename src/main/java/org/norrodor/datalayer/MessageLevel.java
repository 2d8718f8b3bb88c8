package org.norrodor.datalayer;

/**
 * Nivel de un Message.
 */
public enum MessageLevel {
	INFORMATION, WARNING, ERROR
}
