package br.com.telmevel.core.model;

/**
 * One entry of the top-level VOD category row: its label and its index (the section type).
 */
public class GroupL1 {
    public String name;
    public int type;
}
