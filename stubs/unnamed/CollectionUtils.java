// Stand-in for the sign-in service (androidx credentials with the Google ID provider): the list
// helper it uses, which makes an unmodifiable copy of a list.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CollectionUtils
{
    private CollectionUtils()
    {
    }

    public static List toList(List list)
    {
        return Collections.unmodifiableList(new ArrayList(list));
    }
}
