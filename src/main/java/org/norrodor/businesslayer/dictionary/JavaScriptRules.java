package org.norrodor.businesslayer.dictionary;

import java.util.ArrayList;

/**
 * Reglas JavaScript de una tabla, por orden de RuleIndex.
 */
public class JavaScriptRules extends ArrayList<JavaScriptRule> {
    public void addJavaScriptRule(JavaScriptRule javaScriptRule) {
        this.add(javaScriptRule);
    }
}
