/*
 * Control ImageField: imagen de una columna BLOB de un Record del servidor, que se sube y se borra.
 */

/**
 * El Record se indica con setRecordId(uid), el UID que da el RecordWebState.
 */
function ImageField(name, tableName, columnName, value, enabled, visible, nullImageURL) {
	this._name = name;
	this._columnName = columnName;
	this._nullImageURL = nullImageURL;
	this._table = document.getElementById("Controls.ImageField." + name + ".Table");
	this._file = document.getElementById("Controls.ImageField." + name + ".File");
	this._wait = null;
	this.setRecordId(value);
	this.setEnabled(enabled);
	this.setVisible(visible);
}

/**
 * Asocia el control al Record de UID recordId (null: ninguno) y muestra su imagen.
 */
ImageField.prototype.setRecordId = function(recordId) {
	this._recordId = recordId;
	this._refresh();
};

/**
 * El valor de una columna BLOB en un RecordWebState es el UID del Record.
 */
ImageField.prototype.setValue = ImageField.prototype.setRecordId;

ImageField.prototype.getValue = function() {
	return this._recordId;
};

ImageField.prototype.setEnabled = function(enabled) {
	this._enabled = enabled;
	this._file.disabled = !enabled;
};

ImageField.prototype.setVisible = function(visible) {
	this._table.style.visibility = visible ? "" : "hidden";
};

/**
 * Sube el fichero elegido al Record.
 */
ImageField.prototype._onChangeFile = function(event) {
	if (this._enabled && this._recordId != null) this._submit();
};

/**
 * Borra la imagen del Record: envia el formulario sin fichero.
 */
ImageField.prototype._onClickClear = function(event) {
	preventDefault(event);
	if (!this._enabled || this._recordId == null) return;
	this._file.value = "";
	this._submit();
};

ImageField.prototype._onFocus = function() {
};

ImageField.prototype._onBlur = function() {
};

/**
 * @private
 * Llamada por la pagina que devuelve setBlobValue: muestra la imagen nueva.
 */
ImageField.prototype._uploaded = function() {
	this._wait.style.display = "none";
	this._file.value = "";
	this._refresh();
};

/**
 * @private
 * Pide la imagen a getBlob (URLNullValue codificada dos veces; el parametro t evita la cache).
 */
ImageField.prototype._refresh = function() {
	var image = document.getElementById("Controls.ImageField." + this._name + ".Img");
	if (this._recordId == null) image.src = this._nullImageURL;
	else image.src = _absolutePath + "/controller/BLSession/action/getBlob?RecordId=" + encodeURIComponent(this._recordId) + "&ColumnName="
		+ encodeURIComponent(this._columnName) + "&URLNullValue=" + encodeURIComponent(encodeURIComponent(this._nullImageURL)) + "&t=" + new Date().getTime();
};

/**
 * @private
 * Envia el formulario a setBlobValue en el iframe oculto y muestra el mensaje de espera.
 */
ImageField.prototype._submit = function() {
	var prefix = "Controls.ImageField." + this._name + ".";
	document.getElementById(prefix + "RecordId").value = this._recordId;
	document.getElementById(prefix + "ColumnName").value = this._columnName;
	document.getElementById(prefix + "CallBackFunction").value = this._name + "._uploaded()";
	if (this._wait == null) {
		this._wait = document.createElement("div");
		this._wait.innerHTML = '<div class="Controls_ImageField_Background" style="width:100%;height:100%;position:fixed"></div>'
			+ '<div class="Controls_ImageField_WaitMessage" style="width:200px;height:60px">Enviando<br><span class="Controls_ImageField_WaitMessage">Espere, por favor</span></div>';
		document.body.appendChild(this._wait);
	}
	var position = getPagePosition(this._table);
	this._wait.lastChild.style.left = position.left + "px";
	this._wait.lastChild.style.top = position.top + "px";
	this._wait.style.display = "";
	document.getElementById(prefix + "Form").submit();
};
