/*
 * Lists three service states. Declaration order fixes each constant's ordinal.
 */
package app.location;

public enum ServiceState {
    eStarted, eRunning, eSwitchedServer
}
