package org.norrodor.datalayer;

/**
 * Categoría de un DataType.
 */
public enum MetaType {
	STRING, NUMBER, BOOLEAN, DATE, LOB
}
