/*
 * Control Button. Tambien define las funciones auxiliares que comparten los controles.
 */

/**
 * Codigo de la tecla pulsada en un evento keypress.
 */
function getKeyCode(event) {
	return event.keyCode || event.charCode || event.which;
}

/**
 * Llama a la funcion global de la pagina de nombre functionName, si existe, con el argumento dado.
 */
function callPageFunction(functionName, argument) {
	if (typeof window[functionName] == "function") window[functionName](argument);
}

/**
 * Boton con su titulo. Al pulsarlo (click, Intro o Espacio; Intro en la pagina si es el boton por
 * defecto) llama a la funcion <nombre>_onClick() de la pagina si esta habilitado.
 */
function Button(name, caption, visible, enabled, defaultButton) {
	this._name = name;
	this._all = document.getElementById("Controls.Button." + name + ".All");
	this._a = document.getElementById("Controls.Button." + name + ".Middle.A");
	this._a.innerHTML = htmlEncode(caption);
	this.setVisible(visible);
	this.setEnabled(enabled);
	if (defaultButton) {
		var self = this;
		addEvent(document, "keypress", function(event) {
			var tagName = (event.target || event.srcElement).tagName;
			if (getKeyCode(event) == 13 && tagName != "A" && tagName != "TEXTAREA" && tagName != "BUTTON") self.onClick(event);
		});
	}
}

Button.prototype.isEnabled = function() {
	return this._enabled;
};

Button.prototype.setEnabled = function(enabled) {
	this._enabled = enabled;
	this._a.style.color = enabled ? "" : "#98897A";
	this._all.style.cursor = enabled ? "" : "default";
	this._setState(enabled ? 0 : 3);
};

Button.prototype.isVisible = function() {
	return this._visible;
};

Button.prototype.setVisible = function(visible) {
	this._visible = visible;
	this._all.style.visibility = visible ? "" : "hidden";
};

Button.prototype.onClick = function(event) {
	if (this._enabled) callPageFunction(this._name + "_onClick");
};

/**
 * El Espacio pulsa el boton; el Intro ya lo hace el enlace con su click.
 */
Button.prototype.onKeyPress = function(event) {
	if (getKeyCode(event) != 32) return;
	preventDefault(event);
	this.onClick(event);
};

Button.prototype.onMouseOver = function() {
	if (this._enabled) this._setState(1);
};

Button.prototype.onMouseOut = function() {
	if (this._enabled) this._setState(0);
};

Button.prototype.onMouseDown = function() {
	if (this._enabled) this._setState(2);
};

Button.prototype.onFocus = function() {
	this.onMouseOver();
};

Button.prototype.onBlur = function() {
	this.onMouseOut();
};

/**
 * @private
 * Estado del sprite Button.gif: 0 normal, 1 encima, 2 pulsado, 3 deshabilitado (22px por estado
 * dentro de los 88px de cada parte).
 */
Button.prototype._setState = function(state) {
	var parts = ["Left", "Middle", "Right"];
	for (var i = 0; i < parts.length; i++) {
		document.getElementById("Controls.Button." + this._name + "." + parts[i]).style.backgroundPosition = "0px " + (-88 * i - 22 * state) + "px";
	}
};
