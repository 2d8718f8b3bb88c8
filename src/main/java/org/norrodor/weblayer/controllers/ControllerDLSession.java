package org.norrodor.weblayer.controllers;

import org.norrodor.common.BeanUtil;
import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.PageableRecordSet;
import org.norrodor.datalayer.Parameters;
import org.norrodor.datalayer.RecordSet;
import org.norrodor.weblayer.Controller;
import org.norrodor.weblayer.WLSession;
import org.norrodor.weblayer.WebConnection;
import org.norrodor.weblayer.WebConnections;
import org.norrodor.weblayer.dictionary.DefWebConnection;

/**
 * Controller con servicios sobre el DLSession.
 * 
 * Los comandos web son de la forma "(NombreWebConnection)comando"; sin el prefijo se usa
 * la WebConnection por defecto del diccionario web. La WebConnection traduce el comando web
 * al comando de la DataLayer que se ejecuta.
 */
public class ControllerDLSession extends Controller {

    /**
     * Ejecuta un comando web que retorna un <code>RecordSet</code>.
     *
     * @param webCommand Comando web.
     * @param parameters Parámetros del comando.
     * @return RecordSet resultado de la ejecución.
     */
    public RecordSet executeQuery(String webCommand, Parameters parameters) {
        return DLSession.getConnection().executeQuery(getDLCommand(webCommand, parameters), parameters);
    }

    /**
     * Ejecuta un comando web que retorna un <code>PageableRecordSet</code>, lo guarda
     * en los datos de la aplicación para poder pedir después sus páginas y lo retorna.
     *
     * @param webCommand Comando web.
     * @param parameters Parámetros del comando.
     * @param pageSize Tamaño de página.
     * @return PageableRecordSet resultado de la ejecución.
     */
    public PageableRecordSet executePageableQuery(String webCommand, Parameters parameters, long pageSize) {
        // The service gets the page size as a long and narrows it to int here.
        PageableRecordSet prst = DLSession.getConnection().executePageableQuery(getDLCommand(webCommand, parameters), parameters, (int)pageSize);
        // The record set is registered before it is returned, so its later pages can be fetched
        // within the same session.
        setPageableQuery(prst);
        return prst;
    }

    /**
     * Guarda un <code>PageableRecordSet</code> en los datos de la aplicación para
     * poder pedir después sus páginas (ControllerBLSession.getRecordSetPage).
     *
     * @param pageableRecordSet
     */
    public void setPageableQuery(PageableRecordSet pageableRecordSet) {
        // The class-name prefix keeps these keys apart from other application data. The key must
        // be built the same way wherever the record set is looked up again, e.g.
        // "org.norrodor.weblayer.controllers.ControllerDLSession." + uid.
        String uid = ControllerDLSession.class.getName() + "." + pageableRecordSet.getUID();
        WLSession.getApplicationData().setData(uid, pageableRecordSet);
    }

    /**
     * Traduce el comando web al comando de la DataLayer con su WebConnection.
     */
    private String getDLCommand(String webCommand, Parameters parameters) {
        String command = webCommand.trim();
        String webConnectionName = WLSession.getDictionary().getDefWebConnections().getDefaultWebConnectionName();
        // Example: "(BusinessLayer)SELECT ..." gives the connection name "BusinessLayer" and the
        // command "SELECT ...". A leading "(" needs a closing ")", otherwise substring throws.
        if (command.startsWith("(")) {
            int end = command.indexOf(')');
            webConnectionName = command.substring(1, end);
            command = command.substring(end + 1);
        }
        return getWebConnection(webConnectionName).getDLCommandFromWLCommand(command, parameters);
    }

    /**
     * Las WebConnections se crean una vez por sesión y se guardan en los datos de la aplicación.
     */
    private WebConnection getWebConnection(String webConnectionName) {
        String key = WebConnections.class.getName();
        // A plain get first; setDataIfAbsent is only reached when the key is missing. Concurrent
        // requests of one session then all end up using the single WebConnections that stayed
        // stored, never their own new one.
        WebConnections webConnections = (WebConnections) WLSession.getApplicationData().getData(key);
        if (webConnections == null) {
            webConnections = (WebConnections) WLSession.getApplicationData().setDataIfAbsent(key, new WebConnections());
        }
        // Locks the per-session WebConnections, so two requests cannot both create and add a
        // connection with the same name.
        synchronized (webConnections) {
            WebConnection webConnection = webConnections.getWebConnection(webConnectionName);
            if (webConnection == null) {
                DefWebConnection defWebConnection = WLSession.getDictionary().getDefWebConnections().getDefWebConnection(webConnectionName);
                if (defWebConnection == null)
                    throw new RuntimeException("No existe la WebConnection: " + webConnectionName);
                try {
                    // The class named in the dictionary needs a public no-argument constructor.
                    webConnection = (WebConnection) Class.forName(defWebConnection.getFQCN()).newInstance();
                } catch (RuntimeException rex) {
                    throw rex;
                } catch (Exception ex) {
                    throw new RuntimeException("No se ha podido crear la WebConnection '" + webConnectionName + "': " + defWebConnection.getFQCN(), ex);
                }
                // Properties are loaded before the connection is added, so no other request of the
                // session can get an unconfigured instance.
                BeanUtil.loadBeanPrimitivePropertiesFromMap(defWebConnection.getParameters(), webConnection);
                webConnections.addWebConnection(webConnectionName, webConnection);
            }
            return webConnection;
        }
    }
}
