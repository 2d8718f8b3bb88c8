/*
 * Extends Control with visibility and enabled flags that a field can toggle.
 */
package org.norrodor.weblayer.controls;

public interface GenericField extends Control {
    public void setVisible(boolean visible);
    public boolean isVisible();
    public void setEnabled(boolean enabled);
    public boolean isEnabled();
    
}
