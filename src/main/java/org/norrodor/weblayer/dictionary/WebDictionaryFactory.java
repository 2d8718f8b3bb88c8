/*
 * Assembles the built-in web dictionary in one static call: a controls class name, the framework's
 * controllers, the JavaScript-to-Java XML mappings and two web connections. Every call builds new
 * objects, so a caller such as DictionaryLoaders can add entries or change defaults without
 * touching dictionaries returned earlier. All class names except the controls class come from
 * Class.getName() on imported classes, so they follow those classes when renamed.
 */
package org.norrodor.weblayer.dictionary;

import org.norrodor.datalayer.DataType;
import org.norrodor.datalayer.Message;
import org.norrodor.datalayer.Messages;
import org.norrodor.datalayer.Parameter;
import org.norrodor.datalayer.Parameters;
import org.norrodor.weblayer.controllers.BL_DefColumn;
import org.norrodor.weblayer.controllers.BL_DefJavaScriptRule;
import org.norrodor.weblayer.controllers.BL_DefSQLRule;
import org.norrodor.weblayer.controllers.BL_DefTable;
import org.norrodor.weblayer.controllers.BL_Sequence;
import org.norrodor.weblayer.controllers.BL_SequenceValues;
import org.norrodor.weblayer.controllers.CheckDictionary;
import org.norrodor.weblayer.controllers.ControllerBLSession;
import org.norrodor.weblayer.controllers.ControllerDLSession;
import org.norrodor.weblayer.controllers.ControllerWLSession;
import org.norrodor.weblayer.controllers.DL_Config;
import org.norrodor.weblayer.controllers.DL_Role;
import org.norrodor.weblayer.controllers.DL_User;
import org.norrodor.weblayer.controllers.RecordWebState;
import org.norrodor.weblayer.controllers.genericmant.GenericMant;
import org.norrodor.weblayer.webconnections.WebConnectionImplBusinessLayer;
import org.norrodor.weblayer.webconnections.WebConnectionImplGenericMant;

public class WebDictionaryFactory {
    /**
     * Returns a dictionary with 14 controllers, 6 XML mappings and 2 web connections.
     */
    public static WebDictionary createDictionarSimple() {
        WebDictionary webDictionary = new WebDictionary();
        
        DefControls defControls = new DefControls();
        // Given as a literal rather than through Class.getName, so the compiler does not check
        // that this class exists.
        defControls.setFQCN("org.norrodor.weblayer.controls.Controls");
        webDictionary.setDefControls(defControls);
        
        DefControllers defControllers = new DefControllers();
        // Each key is the short name used with getDefController; the value is the controller's
        // fully qualified class name.
        defControllers.addDefController(new DefController("DLSession",ControllerDLSession.class.getName()));
        defControllers.addDefController(new DefController("BLSession",ControllerBLSession.class.getName()));
        defControllers.addDefController(new DefController("WLSession",ControllerWLSession.class.getName()));
        // GenericMant is also the name of a web connection below; the two live in separate maps,
        // so they do not collide.
        defControllers.addDefController(new DefController("GenericMant",GenericMant.class.getName()));
        defControllers.addDefController(new DefController("BL_DefColumn",BL_DefColumn.class.getName()));
        defControllers.addDefController(new DefController("BL_DefJavaScriptRule",BL_DefJavaScriptRule.class.getName()));
        defControllers.addDefController(new DefController("BL_DefSQLRule",BL_DefSQLRule.class.getName()));
        defControllers.addDefController(new DefController("BL_DefTable",BL_DefTable.class.getName()));
        defControllers.addDefController(new DefController("BL_Sequence",BL_Sequence.class.getName()));
        defControllers.addDefController(new DefController("BL_SequenceValues",BL_SequenceValues.class.getName()));
        defControllers.addDefController(new DefController("DL_User",DL_User.class.getName()));
        defControllers.addDefController(new DefController("DL_Role",DL_Role.class.getName()));
        defControllers.addDefController(new DefController("DL_Config",DL_Config.class.getName()));
        defControllers.addDefController(new DefController("CheckDictionary",CheckDictionary.class.getName()));
        webDictionary.setDefControllers(defControllers);
        
        DefXMLMappings defXMLMappings = new DefXMLMappings();
        // Keys are the JavaScript class names, here equal to the Java simple names, e.g.
        // Parameters maps to org.norrodor.datalayer.Parameters.
        defXMLMappings.addDefXMLMapping(new DefXMLMapping("Parameters",Parameters.class.getName()));
        defXMLMappings.addDefXMLMapping(new DefXMLMapping("Parameter",Parameter.class.getName()));
        defXMLMappings.addDefXMLMapping(new DefXMLMapping("DataType",DataType.class.getName()));
        defXMLMappings.addDefXMLMapping(new DefXMLMapping("Messages",Messages.class.getName()));
        defXMLMappings.addDefXMLMapping(new DefXMLMapping("Message",Message.class.getName()));
        defXMLMappings.addDefXMLMapping(new DefXMLMapping("RecordWebState",RecordWebState.class.getName()));
        webDictionary.setDefXMLMappings(defXMLMappings);
                
        DefWebConnections defWebConnections = new DefWebConnections();
        // Neither connection gets parameters here, so both keep the empty map their constructor
        // creates.
        defWebConnections.addDefWebConnection(new DefWebConnection("BusinessLayer",WebConnectionImplBusinessLayer.class.getName()));
        defWebConnections.addDefWebConnection(new DefWebConnection("GenericMant",WebConnectionImplGenericMant.class.getName()));
        // DictionaryLoaders.loadWebDictionary switches this to APP when a web connection class is
        // configured.
        defWebConnections.setDefaultWebConnectionName("BusinessLayer");
        webDictionary.setDefWebConnections(defWebConnections);
        
        return(webDictionary);
    }
}
