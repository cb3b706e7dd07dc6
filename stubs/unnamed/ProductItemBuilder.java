// Stand-in for the billing service (Play Billing client): builder of one product to query (kind 5:
// an in-app product).
package unnamed;

public class ProductItemBuilder
{
    public String productId;

    public ProductItemBuilder(int kind)
    {
    }
}
