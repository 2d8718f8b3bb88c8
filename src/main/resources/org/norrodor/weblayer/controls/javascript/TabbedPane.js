/*
 * Control TabbedPane: solapas que muestran un panel cada vez. Tambien define PaneDefinition.
 */

/**
 * Definicion de una solapa del TabbedPane.
 */
function PaneDefinition(tabbedPane, name, caption) {
	this._tabbedPane = tabbedPane;
	this._name = name;
	this._caption = caption;
}

/**
 * Las solapas llegan con getPaneDefinitions().addPaneDefinition(..) y despues resize().
 */
function TabbedPane(name, selectedPaneIndex, width, height) {
	this._name = name;
	this._selectedPaneIndex = selectedPaneIndex;
	this._width = width;
	this._height = height;
	this._paneDefinitions = new List();
	this._paneDefinitions.addPaneDefinition = this._paneDefinitions.add;
}

TabbedPane.prototype.getPaneDefinitions = function() {
	return this._paneDefinitions;
};

/**
 * Ajusta el contenedor al ancho y alto y muestra solo el panel seleccionado.
 */
TabbedPane.prototype.resize = function() {
	var container = document.getElementById("Controls.TabbedPane." + this._name + ".Container");
	container.style.width = this._width + "px";
	container.style.height = this._height + "px";
	this.selectPane(this._selectedPaneIndex);
};

/**
 * Muestra el panel index (desde 0) y marca su solapa.
 */
TabbedPane.prototype.selectPane = function(index) {
	this._selectedPaneIndex = index;
	for (var i = 0; i < this._paneDefinitions.size(); i++) {
		this._paintTab(i, (i == index) ? "Selected" : "Unselected");
		document.getElementById("Controls.TabbedPane." + this._name + ".Pane." + i).style.display = (i == index) ? "" : "none";
	}
};

TabbedPane.prototype.eventMouseClickPane = function(event) {
	var index = this._getTabIndex(event);
	if (index != null) this.selectPane(index);
};

TabbedPane.prototype.eventMouseOverPane = function(event) {
	var index = this._getTabIndex(event);
	if (index != null && index != this._selectedPaneIndex) this._paintTab(index, "Over");
};

TabbedPane.prototype.eventMouseOutPane = function(event) {
	var index = this._getTabIndex(event);
	if (index != null && index != this._selectedPaneIndex) this._paintTab(index, "Unselected");
};

/**
 * @private
 * Devuelve el indice de la solapa del evento (de la id de su celda), o null.
 */
TabbedPane.prototype._getTabIndex = function(event) {
	var target = event.target || event.srcElement;
	if (target.tagName == "IMG") target = target.parentNode;
	var match = /\.Tab\.(Left|Middle|Right)\.(\d+)$/.exec(target.id);
	return (match == null) ? null : parseInt(match[2], 10);
};

/**
 * @private
 */
TabbedPane.prototype._paintTab = function(index, state) {
	var parts = ["Left", "Middle", "Right"];
	for (var i = 0; i < parts.length; i++) {
		document.getElementById("Controls.TabbedPane." + this._name + ".Tab." + parts[i] + "." + index).className = "Controls_TabbedPane_" + parts[i] + "_" + state;
	}
	// La celda del titulo mide 1px: que el titulo no se parta en varias lineas
	document.getElementById("Controls.TabbedPane." + this._name + ".Tab.Middle." + index).style.whiteSpace = "nowrap";
};
