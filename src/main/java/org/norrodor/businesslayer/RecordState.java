package org.norrodor.businesslayer;

/**
 * Estado de un <code>Record</code>. El ordinal es el valor que llega al cliente.
 * <ul>
 * <li>UNDEFINED: recién creado, no se corresponde con ninguna fila.</li>
 * <li>NEW: dado de alta (insertado) con newRecord.</li>
 * <li>READ: leído de la base de datos con read.</li>
 * <li>SAVED: guardado (actualizado) con save.</li>
 * <li>DELETED: borrado con delete.</li>
 * </ul>
 */
public enum RecordState {
	UNDEFINED, NEW, READ, SAVED, DELETED
}
