package org.norrodor.businesslayer;

import org.norrodor.businesslayer.dictionary.DefKernelBusinessConnection;
import org.norrodor.common.BeanUtil;
import org.norrodor.datalayer.DLSession;
import org.norrodor.datalayer.PageableRecordSet;
import org.norrodor.datalayer.Parameters;
import org.norrodor.datalayer.RecordSet;

/**
 * Conexión de la BusinessLayer: ejecuta comandos de negocio en la DataLayer.
 * 
 * Si el diccionario de negocio tiene una conexión de negocio por defecto, ésta traduce el comando
 * a un comando de la DataLayer; si no, el comando se ejecuta tal cual.
 */
public class BLConnection {

	public RecordSet executeQuery(String businessCommand, Parameters parameters) {
		return DLSession.getConnection().executeQuery(getDLCommand(businessCommand, parameters), parameters);
	}

	public PageableRecordSet executePageableQuery(String businessCommand, Parameters parameters, int pageSize) {
		return DLSession.getConnection().executePageableQuery(getDLCommand(businessCommand, parameters), parameters, pageSize);
	}

	private String getDLCommand(String businessCommand, Parameters parameters) {
		DefKernelBusinessConnection defKernelBusinessConnection=BLSession.getDictionary().getDefKernelBusinessConnections().getDefaultDefKernelBusinessConnection();
		if (defKernelBusinessConnection==null)
			return businessCommand;
		try {
			KernelBusinessConnection kernelBusinessConnection=(KernelBusinessConnection) Class.forName(defKernelBusinessConnection.getFQCN()).newInstance();
			BeanUtil.loadBeanPrimitivePropertiesFromMap(defKernelBusinessConnection.getParameters(), kernelBusinessConnection);
			return kernelBusinessConnection.getDLCommandFromBLCommand(businessCommand, parameters);
		} catch (RuntimeException rex) {
			throw rex;
		} catch (Exception ex) {
			throw new RuntimeException("No se ha podido crear la conexión de negocio '"+defKernelBusinessConnection.getFQCN()+"'", ex);
		}
	}
}
