/*
 * Clases y funciones genericas de JavaScript, sin capa.
 * Se cargan antes que WebLayer.js, BusinessLayer.js y DataLayer.js.
 */

/**
 * Lista de elementos (equivale a java.util.List).
 * Se serializa a XML como "List".
 */
function List() {
	this._items = [];
}

List.prototype.add = function(item) {
	this._items.push(item);
};

List.prototype.get = function(index) {
	return this._items[index];
};

List.prototype.set = function(index, item) {
	this._items[index] = item;
};

List.prototype.size = function() {
	return this._items.length;
};

List.prototype.clear = function() {
	this._items = [];
};

/**
 * Mapa de claves y valores (equivale a java.util.Map).
 * Las claves se comparan con ===. Se serializa a XML como "Map".
 * Oculta a proposito la clase Map nativa del navegador.
 */
function Map() {
	this._keys = [];
	this._values = [];
}

/**
 * @private
 * Devuelve la posicion de la clave o -1 si no existe.
 */
Map.prototype._indexOf = function(key) {
	for (var i = 0; i < this._keys.length; i++) {
		if (this._keys[i] === key) return i;
	}
	return -1;
};

Map.prototype.put = function(key, value) {
	var index = this._indexOf(key);
	if (index < 0) {
		this._keys.push(key);
		this._values.push(value);
	}
	else {
		this._values[index] = value;
	}
};

Map.prototype.get = function(key) {
	var index = this._indexOf(key);
	return (index < 0) ? null : this._values[index];
};

Map.prototype.containsKey = function(key) {
	return this._indexOf(key) >= 0;
};

/**
 * Devuelve un array con las claves en el orden de insercion.
 */
Map.prototype.keys = function() {
	return this._keys.slice(0);
};

/**
 * Asocia la funcion fn al evento eventName (sin el prefijo "on") del objeto target.
 */
function addEvent(target, eventName, fn) {
	if (target.addEventListener) target.addEventListener(eventName, fn, false);
	else target.attachEvent("on" + eventName, fn);
}

/**
 * Evita que el evento se propague a los elementos padre.
 */
function stopPropagation(event) {
	if (event.stopPropagation) event.stopPropagation();
	else event.cancelBubble = true;
}

/**
 * Evita la accion por defecto del navegador para el evento.
 */
function preventDefault(event) {
	if (event.preventDefault) event.preventDefault();
	else event.returnValue = false;
}

/**
 * Escapa el texto para insertarlo en HTML o en XML (null da "").
 */
function htmlEncode(text) {
	if (text == null) return "";
	return String(text).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;");
}
