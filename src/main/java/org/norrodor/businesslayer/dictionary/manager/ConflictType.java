package org.norrodor.businesslayer.dictionary.manager;

/**
 * Tipo de conflicto entre el diccionario de negocio y la base de datos.
 * El ordinal es el valor que llega al cliente.
 */
public enum ConflictType {
    /** Tabla del diccionario que no existe en la base de datos. */
    TABLE_NOT_IN_DATABASE,
    /** Tabla de la base de datos que no existe en el diccionario. */
    TABLE_NOT_IN_DICTIONARY,
    /** Columna del diccionario que no existe en la base de datos. */
    COLUMN_NOT_IN_DATABASE,
    /** Columna de la base de datos que no existe en el diccionario. */
    COLUMN_NOT_IN_DICTIONARY,
    /** Columna con distinto tipo de datos en el diccionario y en la base de datos. */
    DIFFERENT_DATATYPE
}
