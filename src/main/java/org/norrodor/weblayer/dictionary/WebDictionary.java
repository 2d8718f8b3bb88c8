/*
 * Container for the four sections of the web dictionary: controllers, controls, XML mappings and
 * web connections.
 */
package org.norrodor.weblayer.dictionary;

public class WebDictionary {
    /**
     * Every section is null until its setter runs; WebDictionaryFactory.createDictionarSimple
     * fills all four.
     */
    private DefControllers _defControllers;
    private DefControls    _defControls;
    private DefXMLMappings _defXMLMappings;
    private DefWebConnections _defWebConnections;
    
    /**
     * Getters hand back the stored objects themselves, so changes made through them, as
     * DictionaryLoaders does, alter this dictionary.
     */
    public DefControllers getDefControllers() { return(this._defControllers); }
    public void setDefControllers(DefControllers defControllers) { this._defControllers=defControllers; }

    public DefControls getDefControls() { return(this._defControls); }
    public void setDefControls(DefControls defControls) { this._defControls=defControls; }
    
    public DefXMLMappings getDefXMLMappings() { return(this._defXMLMappings); }
    public void setDefXMLMappings(DefXMLMappings defXMLMappings) { this._defXMLMappings = defXMLMappings; }
    
    public DefWebConnections getDefWebConnections() { return(this._defWebConnections); }
    public void setDefWebConnections(DefWebConnections defWebConnections) { this._defWebConnections = defWebConnections; }
}
