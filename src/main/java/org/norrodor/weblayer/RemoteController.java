package org.norrodor.weblayer;

import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.norrodor.common.XMLUtil;
import org.norrodor.weblayer.kernel.dispatchers.controllers.XMLMapping;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Controller de otra aplicación, al que se llama por HTTP igual que lo hace el navegador.
 * 
 * Las cookies se comparten entre todos los RemoteController de la misma URL base,
 * con lo que se mantiene la sesión HTTP remota entre llamadas.
 *
 */
public class RemoteController {
	
	String _controllerName;
	URL _baseUrl;
	List<HttpCookie> _httpCookies;
	
	RemoteController(String controllerName, URL baseUrl, List<HttpCookie> httpCookies) {
		_controllerName=controllerName;
		_baseUrl=baseUrl;
		_httpCookies=httpCookies;
	}
	
	/**
	 * Ejecuta un servicio del Controller remoto.
	 * 
	 * @param serviceName
	 * @param parameters Los argumentos del servicio, en orden.
	 * @return El valor que devuelve el servicio.
	 */
	public Object executeService(String serviceName, List parameters) {
		try {
			Document document=XMLUtil.newDocument();
			Element serviceElement=document.createElement("SERVICE");
			document.appendChild(serviceElement);
			Element parametersElement=document.createElement("PARAMETERS");
			serviceElement.appendChild(parametersElement);
			for (Object parameter:parameters) {
				Element parameterElement=document.createElement("PARAMETER");
				parameterElement.appendChild(XMLMapping.toXML(document, parameter));
				parametersElement.appendChild(parameterElement);
			}
			
			URL url=new URL(_baseUrl.toExternalForm()+"/controller/"+_controllerName+"/service/"+serviceName);
			HttpURLConnection connection=(HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			synchronized (_httpCookies) {
				StringBuilder cookies=new StringBuilder();
				for (HttpCookie httpCookie:_httpCookies) {
					if (!httpCookie.hasExpired())
						cookies.append(cookies.length()==0 ? "" : "; ").append(httpCookie.getName()+"="+httpCookie.getValue());
				}
				if (cookies.length()>0)
					connection.setRequestProperty("Cookie", cookies.toString());
			}
			
			OutputStream out=connection.getOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
			out.close();
			
			int status=connection.getResponseCode();
			
			//Las cookies recibidas sustituyen a las del mismo nombre
			synchronized (_httpCookies) {
				for (Map.Entry<String,List<String>> header:connection.getHeaderFields().entrySet()) {
					if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
						for (String setCookie:header.getValue()) {
							for (HttpCookie httpCookie:HttpCookie.parse(setCookie)) {
								_httpCookies.removeIf(oldHttpCookie -> oldHttpCookie.getName().equals(httpCookie.getName()));
								_httpCookies.add(httpCookie);
							}
						}
					}
				}
			}
			
			if (status!=HttpURLConnection.HTTP_OK)
				throw new RuntimeException("Falló al llamar al servicio remoto '"+serviceName+"' de "+url+": estado HTTP "+status);
			
			Document response=XMLUtil.parseFile(connection.getInputStream());
			Element returnValueElement=XMLUtil.getFirstChild(response.getDocumentElement(), "RETURNVALUE");
			return XMLMapping.toObject(XMLUtil.getFirstChild(returnValueElement));
		} catch (RuntimeException rex) {
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
