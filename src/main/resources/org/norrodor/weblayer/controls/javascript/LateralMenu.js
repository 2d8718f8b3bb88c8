/*
 * Control LateralMenu: menu lateral plegable con elementos anidados.
 */

/**
 * Alterna la visibilidad del cuerpo (tbody) de un menu o elemento.
 */
function toggleDisplay(element, display) {
	element.style.display = (element.style.display == "none") ? display : "none";
}

function LateralMenu(name, visible, expanded, width) {
	this._name = name;
	this._body = document.getElementById("Controls.LateralMenu." + name + ".Main").tBodies[0];
	if (!expanded) this._body.style.display = "none";
}

/**
 * La cabecera pliega y despliega el menu.
 */
LateralMenu.prototype.onMenuClick = function(event) {
	toggleDisplay(this._body, "table-row-group");
};

LateralMenu.prototype.onMenuMouseOver = function(event) {
};

LateralMenu.prototype.onMenuMouseOut = function(event) {
};

/**
 * Un elemento habilitado con hijos los pliega o despliega; sin hijos llama a la funcion
 * <nombre>_onClick(itemName) de la pagina.
 */
LateralMenu.prototype.onSubMenuClick = function(event, itemName) {
	var item = document.getElementById("Controls.LateralMenu." + this._name + ".item." + itemName);
	if (item.getAttribute("enabled") == "false") return;
	if (item.tBodies[0].rows.length > 0) toggleDisplay(item.tBodies[0], "table-row-group");
	else callPageFunction(this._name + "_onClick", itemName);
};

LateralMenu.prototype.onSubMenuMouseOver = function(event, itemName) {
	this._underline(itemName, "underline");
};

LateralMenu.prototype.onSubMenuMouseOut = function(event, itemName) {
	this._underline(itemName, "");
};

/**
 * @private
 */
LateralMenu.prototype._underline = function(itemName, textDecoration) {
	var middle = document.getElementById("Controls.LateralMenu." + this._name + ".item." + itemName + ".Middle");
	if (middle.className == "Controls_LateralMenu_SubMenuMiddle") middle.style.textDecoration = textDecoration;
};
