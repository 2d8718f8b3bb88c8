package org.norrodor.datalayer;

/**
 * RecordSet que se lee por páginas.
 */
public interface PageableRecordSet extends RecordSet {

	String getUID();

	int getNumPages();

	int getPageSize();

	/**
	 * Sitúa el cursor antes de la primera fila de la página (la primera es la 0).
	 */
	void gotoBeginningOfPage(int page);
}
