/*
 * Marker interface with no members, so implementing it requires no methods.
 */
package app.clipboard.ui;

public interface ClipCallback {}
