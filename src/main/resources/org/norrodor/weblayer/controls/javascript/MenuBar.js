/*
 * Control MenuBar: barra de menu con paneles desplegables anidados.
 */

/**
 * Los paneles abiertos se cierran al pulsar fuera del menu.
 */
function MenuBar(name) {
	this._name = name;
	this._openPanels = [];
	var self = this;
	addEvent(document, "click", function() {
		self._closePanels(1);
	});
}

/**
 * Un elemento habilitado con subpanel lo abre junto al elemento; sin subpanel cierra los paneles
 * y llama a la funcion <nombre>_onClick(itemName) de la pagina.
 */
MenuBar.prototype.onClick = function(event) {
	stopPropagation(event);
	var item = findAncestor(event.target || event.srcElement, "itemName");
	if (item == null || item.getAttribute("enabled") == "false" || item.getAttribute("separator") == "true") return;
	if (item.getAttribute("subPanel") == null) {
		this._closePanels(1);
		callPageFunction(this._name + "_onClick", item.getAttribute("itemName"));
		return;
	}
	var panel = document.getElementById("Controls.MenuBar." + this._name + ".Panel." + item.getAttribute("subPanel"));
	var level = parseInt(panel.getAttribute("MenuLevel"), 10);
	var position = getPagePosition(item);
	this._closePanels(level);
	if (level == 1) position.top += item.offsetHeight;
	else position.left += item.offsetWidth;
	panel.style.left = position.left + "px";
	panel.style.top = position.top + "px";
	panel.style.visibility = "visible";
	this._openPanels.push(panel);
};

MenuBar.prototype.onMouseOver = function(event) {
	this._underline(event, "underline");
};

MenuBar.prototype.onMouseOut = function(event) {
	this._underline(event, "");
};

MenuBar.prototype.onMouseSubItemOver = function(event) {
	this._underline(event, "underline");
};

MenuBar.prototype.onMouseSubItemOut = function(event) {
	this._underline(event, "");
};

/**
 * @private
 * Cierra los paneles abiertos de nivel level o mayor.
 */
MenuBar.prototype._closePanels = function(level) {
	while (this._openPanels.length > 0 && parseInt(this._openPanels[this._openPanels.length - 1].getAttribute("MenuLevel"), 10) >= level) {
		this._openPanels.pop().style.visibility = "hidden";
	}
};

/**
 * @private
 * Subraya el elemento habilitado bajo el raton.
 */
MenuBar.prototype._underline = function(event, textDecoration) {
	var item = findAncestor(event.target || event.srcElement, "itemName");
	if (item != null && item.getAttribute("enabled") != "false" && item.getAttribute("separator") != "true") item.style.textDecoration = textDecoration;
};
