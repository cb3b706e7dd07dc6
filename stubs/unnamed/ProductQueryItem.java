// Stand-in for the billing service (Play Billing client): one in-app product to query.
package unnamed;

public class ProductQueryItem
{
    public final String productId;

    public ProductQueryItem(ProductItemBuilder builder)
    {
        this.productId = builder.productId;
    }
}
