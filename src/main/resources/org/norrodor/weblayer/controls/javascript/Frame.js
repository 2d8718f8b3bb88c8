/*
 * Control Frame: marco con titulo.
 */

/**
 * Sustituye el titulo provisional del HTML por el caption y aplica la visibilidad.
 */
function Frame(name, caption, width, height, visible) {
	this._name = name;
	this.setCaption(caption);
	this.setVisible(visible);
}

Frame.prototype.setCaption = function(caption) {
	document.getElementById("Controls.Frame." + this._name + ".Caption").innerHTML = htmlEncode(caption).replace(/ /g, "&nbsp;");
};

Frame.prototype.setVisible = function(visible) {
	document.getElementById("Controls.Frame." + this._name + ".Main").style.display = visible ? "" : "none";
};
