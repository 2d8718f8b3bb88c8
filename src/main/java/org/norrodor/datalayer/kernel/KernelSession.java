package org.norrodor.datalayer.kernel;

/**
 * La sesión tal como la ven los servicios del kernel.
 */
public interface KernelSession {
}
