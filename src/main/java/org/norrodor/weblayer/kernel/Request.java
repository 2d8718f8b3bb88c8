/*
 * Memberless type that a Dispatcher builds from an HTTP request and later executes.
 */
package org.norrodor.weblayer.kernel;

public interface Request
{
}
