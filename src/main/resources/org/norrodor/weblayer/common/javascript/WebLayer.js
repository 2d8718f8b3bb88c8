/*
 * Capa web en el navegador: WLSession, los proxies de los Controllers del servidor
 * y la conversion de valores a XML y desde XML (la de XMLMapping en el servidor).
 */

/**
 * Conversion entre valores JavaScript y el XML de los servicios de los Controllers.
 */
var XMLMapping = {

	/**
	 * Devuelve los elementos de una List o de un array como array (vacio si es null).
	 */
	toArray: function(value) {
		if (value == null) return [];
		return (value instanceof List) ? value._items : value;
	},

	/**
	 * Devuelve el XML de un valor: null, string, boolean, number, Date, Map, List, array,
	 * o un objeto con _className (un bean registrado en el servidor, como Parameter).
	 * Los numeros enteros van como DT_INT (o DT_LONG fuera de su rango) y los demas como DT_DOUBLE.
	 */
	toXML: function(value) {
		if (value == null) return '<TIPO isnull="1"/>';
		var dataType = null;
		if (typeof value == "string") dataType = DataType.DT_STRING;
		else if (typeof value == "boolean") dataType = DataType.DT_BOOLEAN;
		else if (typeof value == "number") {
			if (value % 1 != 0) dataType = DataType.DT_DOUBLE;
			else dataType = (value >= -2147483648 && value <= 2147483647) ? DataType.DT_INT : DataType.DT_LONG;
		}
		else if (value instanceof Date) dataType = DataType.DT_DATETIME;
		if (dataType != null) {
			return '<TIPO datatype="' + dataType + '">' + htmlEncode(DLConvert.getISOStringFromObject(value, dataType)) + '</TIPO>';
		}
		var xml = [];
		var i;
		if (value instanceof Map) {
			xml.push('<OBJETO name="Map">');
			for (i = 0; i < value._keys.length; i++) {
				xml.push("<KEY>" + XMLMapping.toXML(value._keys[i]) + "</KEY><VALUE>" + XMLMapping.toXML(value._values[i]) + "</VALUE>");
			}
		}
		else if (value instanceof List || value instanceof Array) {
			xml.push('<OBJETO name="' + (value._className || "List") + '">');
			var items = XMLMapping.toArray(value);
			for (i = 0; i < items.length; i++) {
				xml.push("<VALUE>" + XMLMapping.toXML(items[i]) + "</VALUE>");
			}
		}
		else if (value._className) {
			xml.push('<OBJETO name="' + value._className + '">');
			for (var property in value) {
				if (property.charAt(0) != "_" && typeof value[property] != "function") {
					xml.push('<PROPIEDAD name="' + property + '">' + XMLMapping.toXML(value[property]) + "</PROPIEDAD>");
				}
			}
		}
		else {
			throw new Error("No se puede convertir a XML el valor: " + value);
		}
		xml.push("</OBJETO>");
		return xml.join("");
	},

	/**
	 * Devuelve el valor JavaScript de un elemento TIPO u OBJETO: List (o Parameters, Messages),
	 * Map, RecordSet, PageableRecordSet (con la primera pagina cargada) u objeto con las
	 * propiedades del bean.
	 */
	toObject: function(element) {
		if (element.nodeName == "TIPO") {
			if (element.getAttribute("isnull") == "1") return null;
			return DLConvert.getObjectFromISOString(XMLMapping.getText(element), parseInt(element.getAttribute("datatype"), 10));
		}
		var name = element.getAttribute("name");
		var children = XMLMapping.getChildElements(element);
		var result, i;
		if (name == "RecordSet" || name == "PageableRecordSet") {
			result = (name == "RecordSet") ? new RecordSet() : new PageableRecordSet();
			var columns = XMLMapping.getChildElements(children[0]);
			for (i = 0; i < columns.length; i++) {
				result._columns.add({ name: columns[i].getAttribute("name"), dataType: parseInt(columns[i].getAttribute("datatype"), 10) });
			}
			var rows = new List();
			var rowElements = XMLMapping.getChildElements(children[1]);
			for (i = 0; i < rowElements.length; i++) {
				var row = new List();
				var values = XMLMapping.getChildElements(rowElements[i]);
				for (var j = 0; j < values.length; j++) {
					row.add(DLConvert.getObjectFromISOString(XMLMapping.getText(values[j]), result.getDataType(j)));
				}
				rows.add(row);
			}
			if (name == "RecordSet") {
				result._rows = rows;
			}
			else {
				result._pageableRecordSetId = element.getAttribute("prstid");
				result._numPages = parseInt(element.getAttribute("numpages"), 10);
				result._pageSize = parseInt(element.getAttribute("pagesize"), 10);
				for (i = 0; i < result._numPages; i++) {
					result._pages.add((i == 0) ? rows : null);
				}
				if (result._numPages > 0) result.gotoBeginningOfPage(0);
			}
		}
		else if (name == "Map") {
			result = new Map();
			for (i = 0; i + 1 < children.length; i += 2) {
				result.put(XMLMapping.toObject(XMLMapping.getChildElements(children[i])[0]), XMLMapping.toObject(XMLMapping.getChildElements(children[i + 1])[0]));
			}
		}
		else if (element.getAttribute("fqcn")) {
			result = {};
			for (i = 0; i < children.length; i++) {
				result[children[i].getAttribute("name")] = XMLMapping.toObject(XMLMapping.getChildElements(children[i])[0]);
			}
		}
		else {
			result = (name == "Parameters") ? new Parameters() : (name == "Messages") ? new Messages() : new List();
			for (i = 0; i < children.length; i++) {
				result.add(XMLMapping.toObject(XMLMapping.getChildElements(children[i])[0]));
			}
		}
		return result;
	},

	/**
	 * Devuelve un array con los elementos hijos de element.
	 */
	getChildElements: function(element) {
		var result = [];
		for (var node = element.firstChild; node != null; node = node.nextSibling) {
			if (node.nodeType == 1) result.push(node);
		}
		return result;
	},

	/**
	 * Devuelve el texto (incluidas las secciones CDATA) de element.
	 */
	getText: function(element) {
		var text = "";
		for (var node = element.firstChild; node != null; node = node.nextSibling) {
			if (node.nodeType == 3 || node.nodeType == 4) text += node.nodeValue;
		}
		return text;
	}
};

/**
 * Proxy en el navegador del Controller de nombre name.
 */
function Controller(name) {
	this._name = name;
}

/**
 * Ejecuta el servicio serviceName del Controller con los parametros de la lista (List o array).
 * Con callback la llamada es asincrona y al acabar se llama a callback(valorDevuelto);
 * sin callback la llamada es sincrona y devuelve el valor.
 * Si el servidor no responde con 200 muestra el error y lanza una excepcion.
 */
Controller.prototype.executeService = function(serviceName, parameters, callback) {
	var xml = ['<?xml version="1.0" encoding="UTF-8"?><SERVICE><PARAMETERS>'];
	var items = XMLMapping.toArray(parameters);
	for (var i = 0; i < items.length; i++) {
		xml.push("<PARAMETER>" + XMLMapping.toXML(items[i]) + "</PARAMETER>");
	}
	xml.push("</PARAMETERS></SERVICE>");
	var url = _absolutePath + "/controller/" + this._name + "/service/" + serviceName;
	var async = (callback != null);
	var request = new XMLHttpRequest();
	request.open("POST", url, async);
	request.setRequestHeader("Content-Type", "text/xml; charset=UTF-8");
	if (async) {
		request.onreadystatechange = function() {
			if (request.readyState == 4) callback(Controller._getReturnValue(request, url));
		};
	}
	request.send(xml.join(""));
	if (!async) return Controller._getReturnValue(request, url);
};

/**
 * @private
 * Devuelve el valor de la respuesta de un servicio, o muestra el error y lanza una excepcion.
 */
Controller._getReturnValue = function(request, url) {
	if (request.status != 200) {
		var message = "Se ha producido un error al llamar a " + url + " (HTTP " + request.status + ")";
		alert(_debugAjax ? message + "\n" + request.responseText : message);
		throw new Error(message);
	}
	var returnValue = XMLMapping.getChildElements(request.responseXML.documentElement)[0];
	return XMLMapping.toObject(XMLMapping.getChildElements(returnValue)[0]);
};

/**
 * Abre en una ventana modal la accion actionName del Controller con los valores del Map
 * como parametros de la peticion. La pagina de la accion acaba con
 * WLSession.closeModalWindow(resultado), que llama a callback(resultado).
 */
Controller.prototype.callModalAction = function(actionName, map, callback) {
	var query = [];
	if (map != null) {
		var keys = map.keys();
		for (var i = 0; i < keys.length; i++) {
			query.push(encodeURIComponent(keys[i]) + "=" + encodeURIComponent(map.get(keys[i])));
		}
	}
	WLSession._openModalWindow(this._name, actionName, query, callback);
};

/**
 * Proxies de los Controllers del servidor, uno por nombre.
 */
function Controllers() {
	this._controllers = {};
}

Controllers.prototype.getController = function(name) {
	if (!this._controllers[name]) this._controllers[name] = new Controller(name);
	return this._controllers[name];
};

/**
 * Sesion de la capa web en el navegador.
 */
var WLSession = {

	_controllers: new Controllers(),

	/**
	 * @private
	 * Ventana modal abierta: { div, callback } o { window, callback } si _previewModalWindow.
	 */
	_modal: null,

	getControllers: function() {
		return WLSession._controllers;
	},

	/**
	 * Muestra los mensajes (Messages o array de Message) en una ventana modal con los botones
	 * indicados (nombre de MessagesButtons: "AceptarCancelar", "SiNo", "Aceptar" o "Si") y al
	 * cerrarla llama a callback con el boton pulsado ("Aceptar", "Cancelar", "Si", "No" o null).
	 */
	showMessages: function(messages, buttons, callback) {
		var query = ["buttons=" + encodeURIComponent(buttons)];
		var items = XMLMapping.toArray(messages);
		for (var i = 0; i < items.length; i++) {
			var level = items[i].level;
			if (typeof level == "number") level = MessageLevel._names[level];
			query.push("text=" + encodeURIComponent(items[i].text) + "&level=" + level);
		}
		WLSession._openModalWindow("WLSession", "showMessages", query, callback);
	},

	/**
	 * Cierra la ventana modal y llama a su callback con result. Llamada desde la pagina
	 * de dentro de la ventana modal, se la pasa a la pagina que la abrio.
	 */
	closeModalWindow: function(result) {
		var modal = WLSession._modal;
		if (modal == null) {
			var owner = (window.parent != window) ? window.parent : window.opener;
			owner.WLSession.closeModalWindow(result);
			return;
		}
		WLSession._modal = null;
		if (modal.window) modal.window.close();
		else document.body.removeChild(modal.div);
		if (modal.callback) modal.callback(result);
	},

	/**
	 * @private
	 * Abre la accion en una capa sobre la pagina con un iframe, o en una ventana normal
	 * si _previewModalWindow.
	 */
	_openModalWindow: function(controllerName, actionName, query, callback) {
		var url = _absolutePath + "/controller/" + controllerName + "/action/" + actionName;
		if (query.length > 0) url += "?" + query.join("&");
		if (_previewModalWindow) {
			WLSession._modal = { window: window.open(url), callback: callback };
			return;
		}
		var div = document.createElement("div");
		div.style.cssText = "position:fixed;left:0;top:0;width:100%;height:100%;z-index:10000;background-color:rgba(0,0,0,0.3)";
		div.innerHTML = '<div style="position:absolute;left:10%;top:10%;width:80%;height:80%;background-color:#FFFFFF;border:1px solid #808080">'
			+ '<div style="height:20px;text-align:right;padding-right:4px"><a href="#" onclick="WLSession.closeModalWindow(null);return false;">Cerrar</a></div>'
			+ '<div style="position:absolute;left:0;right:0;top:20px;bottom:0"><iframe frameborder="0" style="width:100%;height:100%"></iframe></div></div>';
		div.getElementsByTagName("iframe")[0].src = url;
		document.body.appendChild(div);
		WLSession._modal = { div: div, callback: callback };
	}
};
