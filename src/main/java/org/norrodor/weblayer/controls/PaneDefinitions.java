package org.norrodor.weblayer.controls;

import java.util.LinkedHashMap;

//Define las posibles configuraciones de solapas de una página.
public class PaneDefinitions extends LinkedHashMap<String,PaneDefinition> {

	// Agrega una paneDefinition a la colección.
	public void addPaneDefinition(PaneDefinition paneDefinition) {
		// Entries are keyed by name. Adding a name that already exists replaces the definition but
		// keeps its original position in iteration order.
		this.put(paneDefinition.getName(),paneDefinition);
	}

	// Devuelve una panedefinition a partir del id.
	public PaneDefinition getPaneDefinition(String name) {
		// Returns null when no definition has this name.
		return this.get(name);
	}
	
	// Agrega una paneDefinition a la colección.
	public void addPaneDefinition(String name, String caption) {
		PaneDefinition paneDefinition=new PaneDefinition();
		paneDefinition.setName(name);
		paneDefinition.setCaption(caption);
		addPaneDefinition(paneDefinition);
	}

	
}
