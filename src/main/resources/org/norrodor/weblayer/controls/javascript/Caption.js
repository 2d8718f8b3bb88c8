/*
 * Control Caption: texto de una etiqueta.
 */

/**
 * El texto ya viene en el HTML; el constructor aplica la visibilidad.
 */
function Caption(name, caption, visible) {
	this._span = document.getElementById("Controls.Caption." + name);
	this.setVisible(visible);
}

Caption.prototype.setCaption = function(caption) {
	this._span.innerHTML = htmlEncode(caption);
};

Caption.prototype.setVisible = function(visible) {
	this._span.style.visibility = visible ? "" : "hidden";
};
