package com.melvavio.neofp.core;

/**
 * the registry of processing, interceptors and executors
 * 
 *
 */
public interface CoreRegistry {
    /**
     * Register interceptors into registry
     * 
     */
    void register(Interceptors interceptors);

    /**
     * Unregister interceptors from registry
     * 
     */
    void unregister(Interceptors interceptors);

    /**
     * Find interceptors by name
     * 
     */
    Interceptors findInterceptors(String name);

    /**
     * Register executor into registry
     * 
     */
    void register(ProcessExecutor executor);

    /**
     * Unregister executor from registry
     * 
     */
    void unregister(ProcessExecutor executor);

    /**
     * Find executor by name
     * 
     */
    ProcessExecutor findExecutor(String name);

    /**
     * Register processing into registry
     * 
     */
    void register(Processing processing);

    /**
     * Unregister processing from registry
     * 
     */
    void unregister(Processing processing);

    /**
     * Find processing by name
     * 
     */
    Processing findProcedure(String name);
}
