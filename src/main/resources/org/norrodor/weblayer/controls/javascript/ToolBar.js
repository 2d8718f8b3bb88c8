/*
 * Control ToolBar: barra de botones con imagen.
 */

function ToolBar(name) {
	this._name = name;
}

/**
 * Un elemento habilitado llama a la funcion <nombre>_onClick(itemName) de la pagina.
 */
ToolBar.prototype._onClick = function(event, itemName) {
	if (this._getItem(itemName) != null) callPageFunction(this._name + "_onClick", itemName);
};

ToolBar.prototype._onMouseOver = function(event, itemName) {
	var item = this._getItem(itemName);
	if (item != null) item.style.backgroundPosition = "0px -50px";
};

ToolBar.prototype._onMouseOut = function(event, itemName) {
	var item = this._getItem(itemName);
	if (item != null) item.style.backgroundPosition = "";
};

/**
 * @private
 * Devuelve la celda del elemento si esta habilitado, o null.
 */
ToolBar.prototype._getItem = function(itemName) {
	var item = document.getElementById("Controls.ToolBar." + this._name + ".Middle." + itemName);
	return (item.getAttribute("enabled") == "false") ? null : item;
};
