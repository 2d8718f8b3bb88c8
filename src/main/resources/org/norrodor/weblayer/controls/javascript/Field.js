/*
 * Control Field: valor de una columna con su descripcion, lista de valores (LOV) y calendario.
 * Tambien define las funciones auxiliares de los campos de datos.
 */

/**
 * Devuelve la DefColumn de la tabla y columna, o null si no se indican o la tabla no esta cargada.
 */
function getDefColumn(tableName, columnName) {
	if (tableName == null || columnName == null) return null;
	var defTable = BLSession.getDictionary().getDefTables().getDefTable(tableName);
	return (defTable == null) ? null : defTable.getDefColumns().getDefColumn(columnName);
}

/**
 * Parameters con los valores de las columnas de las que depende defColumn, leidos de los
 * controles de la pagina que se llaman como ellas.
 */
function getDependParameters(defColumn) {
	var parameters = new Parameters();
	var dependColumns = defColumn.getDependColumns();
	for (var i = 0; i < dependColumns.size(); i++) {
		// El control de la columna se llama "field"+columna en las pantallas de GenericMant, si no como ella
		var field = window["field" + dependColumns.get(i)] || window[dependColumns.get(i)];
		parameters.add(new Parameter(field.getValue()));
	}
	return parameters;
}

/**
 * Texto de usuario de un valor: fechas dd/MM/yyyy[ HH:mm:ss], booleanos S\u00ed/No, null "".
 */
function getUserStringFromObject(value, dataType) {
	if (typeof value == "boolean") return value ? "S\u00ed" : "No";
	var text = DLConvert.getISOStringFromObject(value, dataType);
	return (value instanceof Date) ? text.replace(/^(\d+)-(\d+)-(\d+)/, "$3/$2/$1") : text;
}

/**
 * Posicion del elemento en la pagina: { left, top }.
 */
function getPagePosition(element) {
	var rect = element.getBoundingClientRect();
	return { left: rect.left + window.pageXOffset, top: rect.top + window.pageYOffset };
}

/**
 * Campo de la columna tableName.columnName (ambas null en modo sin datos). La description
 * del servidor siempre es "": se pide al servidor con el SQLDescription de la columna.
 */
function Field(name, tableName, columnName, value, description, enabled, visible) {
	this._name = name;
	this._main = document.getElementById("Controls.Field." + name + ".Main");
	this._input = document.getElementById("Controls.Field." + name + ".Value").getElementsByTagName("input")[0];
	this._button = document.getElementById("Controls.Field." + name + ".Button");
	this._description = document.getElementById("Controls.Field." + name + ".Description");
	this._popup = null;
	this._defColumn = getDefColumn(tableName, columnName);
	this._dataType = (this._defColumn == null) ? DataType.DT_STRING : this._defColumn.getDataType();
	if (this._defColumn != null && this._defColumn.getLength() > 0) this._input.maxLength = this._defColumn.getLength();
	if (this._defColumn == null || !(this._defColumn.getSqlSearch() || this._isDate())) this._button.style.display = "none";
	this.setValue(value);
	this.setEnabled(enabled);
	this.setVisible(visible);
}

/**
 * Devuelve el texto del campo, o la fecha (Date o null) en las columnas de fecha.
 */
Field.prototype.getValue = function() {
	var text = this._input.value;
	if (!this._isDate()) return text;
	return (text == "") ? null : DLConvert.getObjectFromISOString(text.replace(/^(\d+)\/(\d+)\/(\d+)/, "$3-$2-$1"), this._dataType);
};

/**
 * Pone el valor y su descripcion; sin descripcion la pide al servidor.
 */
Field.prototype.setValue = function(value, description) {
	this._input.value = getUserStringFromObject(value, this._dataType);
	if (description != null) this.setDescription(description);
	else this._refreshDescription();
};

Field.prototype.setDescription = function(description) {
	this._description.title = (description == null) ? "" : description;
	this._description.firstChild.innerHTML = "&nbsp;&nbsp;" + htmlEncode(description);
};

Field.prototype.setEnabled = function(enabled) {
	this._enabled = enabled;
	this._input.disabled = !enabled;
	this._button.style.cursor = enabled ? "" : "default";
};

Field.prototype.setVisible = function(visible) {
	this._main.style.visibility = visible ? "" : "hidden";
};

Field.prototype.onChange = function(event) {
	this._refreshDescription();
};

Field.prototype.onFocus = function(event) {
};

Field.prototype.onBlur = function(event) {
};

/**
 * Abre la lista de valores (columnas con SQLSearch) o el calendario (columnas de fecha).
 */
Field.prototype.onButtonClick = function() {
	if (!this._enabled) return;
	if (this._defColumn.getSqlSearch()) this._openLOV();
	else this._openDatePicker(this.getValue() || new Date());
};

Field.prototype.onButtonMouseOver = function() {
	if (this._enabled) this._button.style.backgroundPosition = "0px -22px";
};

Field.prototype.onButtonMouseOut = function() {
	this._button.style.backgroundPosition = "";
};

/**
 * @private
 */
Field.prototype._isDate = function() {
	return this._dataType == DataType.DT_DATE || this._dataType == DataType.DT_DATETIME;
};

/**
 * @private
 * Pide la descripcion del valor con el SQLDescription de la columna (con el valor como parametro).
 */
Field.prototype._refreshDescription = function() {
	var value = this.getValue();
	if (this._defColumn == null || !this._defColumn.getSqlDescription() || value == null || value === "") {
		this.setDescription("");
		return;
	}
	var self = this;
	var parameters = new Parameters();
	parameters.add(new Parameter(value));
	DLSession.getConnection().executeQuery(this._defColumn.getSqlDescription(), parameters, function(recordSet) {
		self.setDescription(recordSet.next() ? recordSet.getString(0) : "");
	});
};

/**
 * @private
 * Muestra la lista de valores del SQLSearch de la columna (codigo y descripcion), con los valores
 * de las columnas de las que depende como parametros.
 */
Field.prototype._openLOV = function() {
	var self = this;
	DLSession.getConnection().executeQuery(this._defColumn.getSqlSearch(), getDependParameters(this._defColumn), function(recordSet) {
		var html = ['<table class="Controls_Field_LOV" cellpadding="0" cellspacing="0"><tr><td class="Controls_Field_LOV_Enc_Cod">C\u00f3digo</td><td class="Controls_Field_LOV_Enc_Des">Descripci\u00f3n</td></tr>'];
		self._lovRows = [];
		while (recordSet.next()) {
			html.push('<tr onclick="' + self._name + '._onClickLOV(' + self._lovRows.length + ')"><td class="Controls_Field_LOV_Row_Cod">'
				+ htmlEncode(getUserStringFromObject(recordSet.getObject(0), recordSet.getDataType(0)))
				+ '</td><td class="Controls_Field_LOV_Row_Des">' + htmlEncode(recordSet.getString(1)) + "</td></tr>");
			self._lovRows.push([recordSet.getObject(0), recordSet.getString(1)]);
		}
		html.push("</table>");
		self._openPopup("Controls_Field_LOV", html.join(""));
	});
};

/**
 * @private
 */
Field.prototype._onClickLOV = function(index) {
	this._closePopup();
	this.setValue(this._lovRows[index][0], this._lovRows[index][1]);
};

/**
 * @private
 * Muestra el calendario del mes de la fecha date (semanas de lunes a domingo).
 */
Field.prototype._openDatePicker = function(date) {
	var months = ["Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"];
	var weekDays = ["L", "M", "X", "J", "V", "S", "D"];
	var year = date.getFullYear(), month = date.getMonth(), i;
	var first = (new Date(year, month, 1).getDay() + 6) % 7;
	var days = new Date(year, month + 1, 0).getDate();
	var onClick = ' onclick="' + this._name + '._openDatePicker(new Date(' + year + ',' + month;
	this._month = date;
	var html = ['<table class="Controls_Field_Date" cellpadding="0" cellspacing="0"><tr><td class="Controls_Field_Date_PreviousMonth"' + onClick + '-1,1))">&lt;</td>'
		+ '<td class="Controls_Field_Date_MonthName" colspan="5">' + months[month] + " " + year + "</td>"
		+ '<td class="Controls_Field_Date_NextMonth"' + onClick + '+1,1))">&gt;</td></tr><tr>'];
	for (i = 0; i < 7; i++) {
		html.push('<td class="Controls_Field_Date_Week">' + weekDays[i] + "</td>");
	}
	for (i = 0; i < Math.ceil((first + days) / 7) * 7; i++) {
		if (i % 7 == 0) html.push("</tr><tr>");
		var day = i - first + 1;
		html.push((day < 1 || day > days) ? "<td></td>" : '<td class="Controls_Field_Date_Month" onclick="' + this._name + "._onClickDay(" + day + ')">' + day + "</td>");
	}
	html.push("</tr></table>");
	this._openPopup("Controls_Field_DataPicker", html.join(""));
};

/**
 * @private
 */
Field.prototype._onClickDay = function(day) {
	this._closePopup();
	this.setValue(new Date(this._month.getFullYear(), this._month.getMonth(), day));
};

/**
 * @private
 * Muestra bajo el campo la capa flotante con el html; se cierra al pulsar fuera de ella.
 */
Field.prototype._openPopup = function(className, html) {
	if (this._popup == null) {
		var self = this;
		this._popup = document.createElement("div");
		this._popup.style.position = "absolute";
		this._popup.style.zIndex = 10000;
		addEvent(this._popup, "click", stopPropagation);
		document.body.appendChild(this._popup);
		addEvent(document, "click", function(event) {
			if (!self._button.contains(event.target || event.srcElement)) self._closePopup();
		});
	}
	var position = getPagePosition(this._main);
	this._popup.className = className;
	this._popup.innerHTML = html;
	this._popup.style.left = position.left + "px";
	this._popup.style.top = (position.top + this._main.offsetHeight) + "px";
	this._popup.style.display = "";
};

/**
 * @private
 */
Field.prototype._closePopup = function() {
	if (this._popup != null) this._popup.style.display = "none";
};
