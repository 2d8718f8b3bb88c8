/*
 * A list of Conflict objects that inherits every ArrayList operation.
 */
package org.norrodor.businesslayer.dictionary.manager;

import java.util.ArrayList;

public class Conflicts extends ArrayList<Conflict> {
}
