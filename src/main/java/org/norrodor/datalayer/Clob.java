package org.norrodor.datalayer;

/**
 * Tipo Java de DT_CLOB; el valor de un CLOB es un String.
 */
public class Clob {
}
