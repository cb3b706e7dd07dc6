/*
 * A value key pairing a font name with a size, usable in hash maps because equals and hashCode use
 * the same two fields.
 */
package unnamed;

import java.util.Objects;

/** A font's name and size: the key MyActivity reuses font handles by. */
public class FontKey
{
    private final String name;
    private final float size;

    public FontKey(String name, float size)
    {
        this.name = name;
        this.size = size;
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof FontKey))
        {
            return false;
        }
        FontKey key = (FontKey) other;
        // Float.compare treats NaN as equal to itself and 0.0 as differing from -0.0, in line with
        // the boxed hash.
        return Objects.equals(name, key.name) && Float.compare(size, key.size) == 0;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(name, size);
    }
}
