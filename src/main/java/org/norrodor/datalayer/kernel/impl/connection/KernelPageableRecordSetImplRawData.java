package org.norrodor.datalayer.kernel.impl.connection;

import java.util.UUID;

import org.norrodor.datalayer.PageableRecordSet;

/**
 * PageableRecordSet con las columnas y las filas en memoria.
 * Sin tamaño de página (0) es una sola página con todas las filas.
 */
public class KernelPageableRecordSetImplRawData extends KernelRecordSetImplRawData implements PageableRecordSet {
	private final String _uid = UUID.randomUUID().toString();
	private int _pageSize;

	public String getUID() {
		return _uid;
	}

	public int getPageSize() {
		return _pageSize > 0 ? _pageSize : _rows.size();
	}

	public void setPageSize(int pageSize) {
		_pageSize = pageSize;
	}

	public int getNumPages() {
		int pageSize = getPageSize();
		return pageSize == 0 ? 0 : (_rows.size() + pageSize - 1) / pageSize;
	}

	public void gotoBeginningOfPage(int page) {
		_row = page * getPageSize() - 1;
	}
}
