/*
 * Orders booleans with false before true, returning -1, 0 or 1.
 */
package unnamed;

public class BooleanCompare
{

    public static int compareBooleans(boolean a, boolean b)
    {
        return (a != b) ? (a ? 1 : -1 ) : 0;
    }

}
