/*
 * Control CheckField: casilla de un valor booleano.
 */

function CheckField(name, tableName, columnName, value, caption, visible, enabled) {
	this._a = document.getElementById("Controls.CheckField." + name + ".A");
	this._value = value;
	this._visible = visible;
	this.setEnabled(enabled);
}

CheckField.prototype.getValue = function() {
	return this._value;
};

CheckField.prototype.setValue = function(value) {
	this._value = (value == true);
	this._paint();
};

CheckField.prototype.setEnabled = function(enabled) {
	this._enabled = enabled;
	this._paint();
};

CheckField.prototype.setVisible = function(visible) {
	this._visible = visible;
	this._paint();
};

CheckField.prototype._onClick = function(event) {
	preventDefault(event);
	if (this._enabled) this.setValue(!this._value);
};

/**
 * El Espacio cambia el valor.
 */
CheckField.prototype._onKeyPress = function(event) {
	if (getKeyCode(event) != 32) return;
	preventDefault(event);
	if (this._enabled) this.setValue(!this._value);
};

CheckField.prototype._onFocus = function() {
};

CheckField.prototype._onBlur = function() {
};

/**
 * @private
 * Pone la clase del estado sin quitar la clase base, que tiene el sprite.
 */
CheckField.prototype._paint = function() {
	this._a.className = "Controls_CheckField Controls_CheckField_" + (this._enabled ? "Enable" : "Disable") + (this._value ? "_Checked" : "_Unchecked")
		+ (this._visible ? "" : " Controls_CheckField_Hidden");
};
