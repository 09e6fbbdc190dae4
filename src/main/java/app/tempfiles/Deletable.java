/*
 * Contract for an item that can remove itself; TempFileRegistry calls it when clearing.
 */
package app.tempfiles;

public abstract interface Deletable
{
    public abstract void delete();
}
