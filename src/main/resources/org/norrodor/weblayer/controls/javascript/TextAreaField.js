/*
 * Control TextAreaField: texto largo de una columna de tipo String o CLOB.
 */

function TextAreaField(name, tableName, columnName, value, visible, enabled) {
	this._textArea = document.getElementById("Controls.TextAreaField." + name + ".Value");
	this.setValue(value);
}

TextAreaField.prototype.getValue = function() {
	return this._textArea.value;
};

TextAreaField.prototype.setValue = function(value) {
	this._textArea.value = (value == null) ? "" : value;
};

TextAreaField.prototype.setEnabled = function(enabled) {
	this._textArea.disabled = !enabled;
	this._textArea.className = enabled ? "Controls_TextAreaField_TextArea" : "Controls_TextAreaField_TextArea_Disabled";
};

TextAreaField.prototype.setVisible = function(visible) {
	this._textArea.style.display = visible ? "" : "none";
};

TextAreaField.prototype.onFocus = function(event) {
};

TextAreaField.prototype.onBlur = function(event) {
};
