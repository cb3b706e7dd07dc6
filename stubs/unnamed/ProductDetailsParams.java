// Stand-in for the billing service (Play Billing client): the product to buy in a billing flow.
package unnamed;

public class ProductDetailsParams
{
    public final ProductDetails productDetails;
    public final String offerToken;

    public ProductDetailsParams(ProductDetailsParamsBuilder builder)
    {
        this.productDetails = (ProductDetails) builder.productDetails;
        this.offerToken = builder.offerToken;
    }
}
