/*
 * Marker interface that extends ServiceContext without adding any methods.
 */
package app.vpn.connect;

public interface ServiceEndpoint extends ServiceContext {}
