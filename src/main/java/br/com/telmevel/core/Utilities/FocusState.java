package br.com.telmevel.core.Utilities;

/**
 * Where the D-pad focus of a VOD list rests: on the list itself (INSTANCE, idle) or handed down
 * to its items (ITEMS).
 */
public final class FocusState {

    public enum Target { INSTANCE, ITEMS }
}
