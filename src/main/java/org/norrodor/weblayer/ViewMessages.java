package org.norrodor.weblayer;

import java.io.StringReader;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.norrodor.common.HTMLUtil;
import org.norrodor.datalayer.MessageLevel;

/**
 * Página con una lista de mensajes y los botones de un MessagesButtons.
 * 
 * Lee de la petición los parámetros "text" y "level" (uno por mensaje, en orden; level es el nombre
 * de un MessageLevel) y "buttons" (nombre de un MessagesButtons, por defecto Aceptar).
 * Al pulsar un botón se devuelve su nombre (Aceptar, Cancelar, Si o No) a la página que abrió la ventana
 * modal con WLSession.closeModalWindow; fuera de un iframe avisa a la ventana que la abrió o, si no hay, se cierra.
 *
 */
public class ViewMessages implements View {

	@Override
	public void render(ServletContext servletContext, HttpServletRequest request,
			HttpServletResponse response) {
		String[] texts=request.getParameterValues("text");
		String[] levels=request.getParameterValues("level");
		String buttonsName=request.getParameter("buttons");
		MessagesButtons buttons=MessagesButtons.valueOf(buttonsName==null ? "Aceptar" : buttonsName);
		
		StringBuilder sb=new StringBuilder();
		sb.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n");
		sb.append("<html>\n");
		sb.append("<head>\n");
		sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n");
		sb.append("<title>Mensajes</title>\n");
		sb.append("<style type=\"text/css\">\n");
		sb.append("body { font-family: Verdana,Arial,Helvetica,sans-serif; font-size: 12px; }\n");
		sb.append("td { padding: 4px; vertical-align: top; }\n");
		sb.append("</style>\n");
		sb.append("<script type=\"text/javascript\">\n");
		sb.append("function pressButton(button) {\n");
		sb.append("	if ((window.parent!=window) && (window.parent.WLSession)) parent.WLSession.closeModalWindow(button);\n");
		sb.append("	else if ((window.opener) && (window.opener.WLSession)) window.opener.WLSession.closeModalWindow(button);\n");
		sb.append("	else window.close();\n");
		sb.append("}\n");
		sb.append("</script>\n");
		sb.append("</head>\n");
		sb.append("<body>\n");
		sb.append("<table>\n");
		for (int i=0; (texts!=null) && (i<texts.length); i++) {
			//Los iconos se llaman como el nivel: information.gif, warning.gif, error.gif
			String level=MessageLevel.valueOf(levels[i]).name();
			sb.append("<tr><td><img src=\""+HTMLUtil.toHTML(WLSession.getPaths().getControlsImagePath()+level.toLowerCase()+".gif")+
					"\" alt=\""+level+"\"></td><td>"+HTMLUtil.toHTML(texts[i], true, true)+"</td></tr>\n");
		}
		sb.append("</table>\n");
		sb.append("<div style=\"text-align: center;\">\n");
		//Los botones son las palabras del nombre: AceptarCancelar -> Aceptar, Cancelar
		for (String button:buttons.name().split("(?=[A-Z])")) {
			String caption=button.equals("Si") ? "S\u00ed" : button;
			sb.append("<input type=\"button\" value=\""+caption+"\" onclick=\"pressButton('"+button+"');\">\n");
		}
		sb.append("</div>\n");
		sb.append("</body>\n");
		sb.append("</html>\n");
		
		new ViewTextStream(new StringReader(sb.toString()), "text/html", false).render(servletContext, request, response);
	}

}
