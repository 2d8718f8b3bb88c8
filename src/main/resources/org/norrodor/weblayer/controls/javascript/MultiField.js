/*
 * Control MultiField: lista de valores de una columna multivalor que se marcan y desmarcan.
 */

/**
 * Ruta de las imagenes de los controles (la de WLSession.getPaths().getControlsImagePath()).
 */
function getControlsImagePath() {
	return _absolutePath + "/controls/img/";
}

/**
 * Si la columna depende de otras, las filas no vienen en el HTML: se cargan al acabar de cargar
 * la pagina y con refresh().
 */
function MultiField(name, tableName, columnName, value, description, enabled, visible) {
	this._name = name;
	this._div = document.getElementById("Controls.MultiField." + name + ".div");
	this._table = document.getElementById("Controls.MultiField." + name + ".table");
	this._defColumn = getDefColumn(tableName, columnName);
	this._value = new List();
	this._enabled = enabled;
	this.setVisible(visible);
	if (this._defColumn.getDependColumns().size() > 0) {
		var self = this;
		addEvent(window, "load", function() {
			self.refresh();
		});
	}
}

/**
 * Devuelve la List de las claves marcadas.
 */
MultiField.prototype.getValue = function() {
	var value = new List();
	for (var i = 0; i < this._table.rows.length; i++) {
		if (this._table.rows[i].getAttribute("checked") == "1") value.add(this._table.rows[i].getAttribute("pk"));
	}
	return value;
};

/**
 * Marca las filas cuyas claves estan en la List keys y desmarca las demas.
 */
MultiField.prototype.setValue = function(keys) {
	this._value = keys;
	for (var i = 0; i < this._table.rows.length; i++) {
		var checked = false;
		for (var j = 0; j < keys.size() && !checked; j++) {
			checked = (String(keys.get(j)) == this._table.rows[i].getAttribute("pk"));
		}
		this._check(this._table.rows[i], checked);
	}
};

MultiField.prototype.setEnabled = function(enabled) {
	this._enabled = enabled;
	this.setVisible(this._visible);
	this.setValue(this.getValue());
};

MultiField.prototype.setVisible = function(visible) {
	this._visible = visible;
	this._div.className = visible ? (this._enabled ? "Controls_MultiField" : "Controls_MultiField_Disable") : "Controls_MultiField_Hidden";
};

/**
 * Vuelve a cargar las filas con el SQLSearch de la columna, con los valores de las columnas
 * de las que depende como parametros, y marca las claves del ultimo setValue.
 */
MultiField.prototype.refresh = function() {
	var self = this;
	DLSession.getConnection().executeQuery(this._defColumn.getSqlSearch(), getDependParameters(this._defColumn), function(recordSet) {
		var html = [];
		while (recordSet.next()) {
			html.push('<tr pk="' + htmlEncode(recordSet.getString(0)) + '" onClick="' + self._name + '._onClick(this);" checked="0"><td><img width="16px" height="14px" src="'
				+ getControlsImagePath() + 'void.gif" border="0"></td><td onMouseDown="return false;" onselectstart="return false;"><div class="Controls_MultiField_Description">'
				+ htmlEncode(recordSet.getString(1)) + "</div></td></tr>");
		}
		self._table.innerHTML = html.join("");
		self.setValue(self._value);
	});
};

/**
 * Marca o desmarca la fila pulsada.
 */
MultiField.prototype._onClick = function(tr) {
	if (this._enabled) this._check(tr, tr.getAttribute("checked") != "1");
};

MultiField.prototype.onFocus = function() {
};

MultiField.prototype.onBlur = function() {
};

/**
 * @private
 */
MultiField.prototype._check = function(tr, checked) {
	var disable = this._enabled ? "" : "_Disable";
	tr.setAttribute("checked", checked ? "1" : "0");
	tr.cells[0].className = "Controls_MultiField_" + (checked ? "Check" : "Uncheck") + disable;
	tr.cells[1].className = "Controls_MultiField_Description" + (checked ? "_Selected" : "") + disable;
};
