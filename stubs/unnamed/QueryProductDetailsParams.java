// Stand-in for the billing service (Play Billing client): the product details query.
package unnamed;

import java.util.List;

public class QueryProductDetailsParams
{
    /** The ProductQueryItems to look up. */
    public List productList;
}
