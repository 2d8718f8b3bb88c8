package org.norrodor.weblayer.controls;

//Define una solapa de un TabbedPane: su nombre y su título.
public class PaneDefinition {

	private String _name;
	private String _caption;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name=name;
	}

	public String getCaption() {
		return _caption;
	}

	public void setCaption(String caption) {
		_caption=caption;
	}
}
