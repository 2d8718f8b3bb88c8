/*
 * Control Tree: arbol de nodos que se despliegan y seleccionan.
 */

function Tree(name, visible, showSquareInEmptyNodes) {
	this._name = name;
	this._selectedNode = null;
}

/**
 * El cuadro de un nodo con hijos lo despliega o pliega; la imagen o el texto lo seleccionan y
 * llaman a la funcion <nombre>_onClick(nombreNodo) de la pagina.
 */
Tree.prototype.eventClick = function(event) {
	var target = event.target || event.srcElement, node = target.parentNode;
	if (node.tagName != "LI") return;
	if (target.tagName == "DIV") this._toggle(node);
	else {
		this._select(node);
		callPageFunction(this._name + "_onClick", node.id.substring(("Controls.Tree." + this._name + ".node.").length));
	}
};

/**
 * El doble click despliega o pliega el nodo.
 */
Tree.prototype.eventDblClick = function(event) {
	var node = (event.target || event.srcElement).parentNode;
	if (node.tagName == "LI") this._toggle(node);
};

Tree.prototype.eventRigthClick = function(event) {
};

/**
 * @private
 */
Tree.prototype._toggle = function(node) {
	var children = node.getElementsByTagName("ul")[0];
	if (children == null) return;
	toggleDisplay(children, "list-item");
	node.firstChild.style.backgroundPosition = (children.style.display == "none") ? "0px 0px" : "0px -16px";
};

/**
 * @private
 * Marca el texto del nodo y pone su imagen de seleccionado; desmarca el anterior.
 */
Tree.prototype._select = function(node) {
	if (this._selectedNode != null) this._paintNode(this._selectedNode, false);
	this._selectedNode = node;
	this._paintNode(node, true);
};

/**
 * @private
 */
Tree.prototype._paintNode = function(node, selected) {
	var image = node.getElementsByTagName("img")[0];
	var url = image.getAttribute(selected ? "urlSelectedImage" : "urlImage");
	node.getElementsByTagName("a")[0].className = selected ? "selected" : "";
	if (url != null && url != "null") image.src = url;
};
