/*
 * Control Grid: tabla de filas de un RecordSet o PageableRecordSet, con seleccion y paginacion.
 */

/**
 * Devuelve el primer elemento desde element hacia arriba que tiene el atributo attributeName, o null.
 */
function findAncestor(element, attributeName) {
	while (element != null && element.getAttribute) {
		if (element.getAttribute(attributeName) != null) return element;
		element = element.parentNode;
	}
	return null;
}

/**
 * Las columnas llegan con addColumn y el RecordSet en _recordSet; la primera fila del HTML
 * es la seleccionada.
 */
function Grid(name, numPrimaryKeys, showPrimaryKeys, pageable) {
	this._name = name;
	this._numPrimaryKeys = numPrimaryKeys;
	this._showPrimaryKeys = showPrimaryKeys;
	this._columns = [];
	this._recordSet = null;
	this._tBody = document.getElementById("Controls.Grid." + name + ".Data.All").tBodies[0];
	this._currentPageInput = document.getElementById("Controls.Grid." + name + ".CurrentPage");
	this._currentPage = parseInt(this._currentPageInput.value, 10);
	this._selectedRow = (this._tBody.rows.length > 0) ? this._tBody.rows[0] : null;
}

Grid.prototype.addColumn = function(caption, width, align, isImage) {
	this._columns.push({ caption: caption, width: width, align: align, isImage: isImage });
};

/**
 * Devuelve el array de claves (atributos col0..) de la fila seleccionada, o null si no la hay.
 */
Grid.prototype.getSelectedKeys = function() {
	if (this._selectedRow == null) return null;
	var keys = [];
	for (var i = 0; i < this._numPrimaryKeys; i++) {
		keys.push(this._selectedRow.getAttribute("col" + i));
	}
	return keys;
};

/**
 * Rellena el grid con el RecordSet (todas sus filas) o el PageableRecordSet (su primera pagina,
 * con los controles de paginacion).
 */
Grid.prototype.setRecordSet = function(recordSet) {
	this._recordSet = recordSet;
	var pageable = (recordSet instanceof PageableRecordSet);
	document.getElementById("Controls.Grid." + this._name + ".PaginationControls").style.visibility = pageable ? "visible" : "hidden";
	if (pageable) this._showPage(1);
	else this._fillRows();
};

Grid.prototype.clear = function() {
	this._recordSet = null;
	this._currentPage = 0;
	this._tBody.innerHTML = "";
	this._selectedRow = null;
	this._showPageNumbers(0);
};

Grid.prototype._onRowMouseOver = function(event) {
	var row = findAncestor(event.target || event.srcElement, "selected");
	if (row != this._selectedRow) row.style.backgroundColor = "#E8F0FB";
};

Grid.prototype._onRowMouseOut = function(event) {
	findAncestor(event.target || event.srcElement, "selected").style.backgroundColor = "";
};

Grid.prototype._onRowClick = function(event) {
	this._selectRow(findAncestor(event.target || event.srcElement, "selected"));
};

/**
 * Selecciona la fila y llama a la funcion <nombre>_onDblClick() de la pagina.
 */
Grid.prototype._onRowDblClick = function(event) {
	this._onRowClick(event);
	callPageFunction(this._name + "_onDblClick");
};

Grid.prototype._onContextMenuClick = function(event) {
};

Grid.prototype._onClickFirst = function() {
	this._gotoPage(1);
};

Grid.prototype._onClickPrevious = function() {
	this._gotoPage(this._currentPage - 1);
};

Grid.prototype._onClickNext = function() {
	this._gotoPage(this._currentPage + 1);
};

Grid.prototype._onClickLast = function() {
	if (this._recordSet != null) this._gotoPage(this._recordSet.getNumPages());
};

Grid.prototype._onBlurNumPage = function() {
	this._gotoPage(parseInt(this._currentPageInput.value, 10));
};

/**
 * El Intro va a la pagina escrita (y no llega al boton por defecto).
 */
Grid.prototype._onKeyPressNumPage = function(event) {
	if (getKeyCode(event) != 13) return;
	stopPropagation(event);
	this._onBlurNumPage();
};

Grid.prototype.onMouseOverPag = function(td) {
	td.firstChild.className = td.firstChild.className.replace(/(_Over)?$/, "_Over");
};

Grid.prototype.onMouseOutPag = function(td) {
	td.firstChild.className = td.firstChild.className.replace(/_Over$/, "");
};

/**
 * @private
 * Va a la pagina numPage (desde 1) si existe; si no, deja la actual.
 */
Grid.prototype._gotoPage = function(numPage) {
	if (this._recordSet != null && numPage >= 1 && numPage <= this._recordSet.getNumPages()) this._showPage(numPage);
	else this._currentPageInput.value = this._currentPage;
};

/**
 * @private
 */
Grid.prototype._showPage = function(numPage) {
	var numPages = this._recordSet.getNumPages();
	this._currentPage = (numPages == 0) ? 0 : numPage;
	if (numPages > 0) this._recordSet.gotoBeginningOfPage(numPage - 1);
	this._fillRows();
	this._showPageNumbers(numPages);
};

/**
 * @private
 */
Grid.prototype._showPageNumbers = function(numPages) {
	this._currentPageInput.value = this._currentPage;
	document.getElementById("Controls.Grid." + this._name + ".NumPages").innerHTML = numPages;
};

/**
 * @private
 * Crea las filas que quedan en el RecordSet (con el mismo HTML que Grid.java) y selecciona la primera.
 */
Grid.prototype._fillRows = function() {
	var recordSet = this._recordSet, n = this._name, html = [];
	while (recordSet.next()) {
		html.push("<tr");
		for (var i = 0; i < this._numPrimaryKeys; i++) {
			html.push(" col" + i + '="' + htmlEncode(recordSet.getString(i)) + '"');
		}
		html.push(' selected="false" onMouseOver="' + n + '._onRowMouseOver(event)" onMouseOut="' + n + '._onRowMouseOut(event)" onClick="' + n
			+ '._onRowClick(event)" onMouseDown="return false;" onDblClick="' + n + '._onRowDblClick(event)" onselectstart="return false;">'
			+ '<td width="19" class="Controls_GridRowLeft"><img width="19" height="19" src="' + getControlsImagePath() + 'void.gif" /></td>');
		for (var column = this._showPrimaryKeys ? 0 : this._numPrimaryKeys; column < recordSet.getColumnCount(); column++) {
			var columnDefinition = this._columns[column - (this._showPrimaryKeys ? 0 : this._numPrimaryKeys)];
			var text = htmlEncode(getUserStringFromObject(recordSet.getObject(column), recordSet.getDataType(column)));
			html.push('<td class="Controls_GridRow" width="' + (columnDefinition.width - 1) + '"><div style="height:19px; width:' + (columnDefinition.width - 1)
				+ 'px; overflow:hidden;" align="' + columnDefinition.align + '">' + (columnDefinition.isImage ? '<img src="' + text + '" >' : "&nbsp;" + text + "&nbsp;") + "</div></td>");
		}
		html.push("</tr>");
	}
	this._tBody.innerHTML = html.join("");
	this._selectedRow = null;
	if (this._tBody.rows.length > 0) this._selectRow(this._tBody.rows[0]);
};

/**
 * @private
 * Marca la fila como seleccionada con los estilos de Grid.java y desmarca la anterior.
 */
Grid.prototype._selectRow = function(row) {
	var previous = this._selectedRow;
	this._selectedRow = row;
	if (previous != null) this._paintRow(previous, false);
	this._paintRow(row, true);
};

/**
 * @private
 */
Grid.prototype._paintRow = function(row, selected) {
	row.setAttribute("selected", selected ? "true" : "false");
	row.style.backgroundColor = "";
	row.cells[0].style.backgroundPosition = selected ? "0px -109px" : "";
	for (var i = 1; i < row.cells.length; i++) {
		row.cells[i].style.backgroundImage = selected ? "url(" + getControlsImagePath() + "Grid.gif)" : "";
		row.cells[i].style.backgroundPosition = selected ? "0px -128px" : "";
	}
};
