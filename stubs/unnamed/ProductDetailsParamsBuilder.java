// Stand-in for the billing service (Play Billing client): builder of the product part of the flow
// parameters (kind 12).
package unnamed;

public class ProductDetailsParamsBuilder
{
    public Object productDetails;
    public String offerToken;

    public ProductDetailsParamsBuilder(int kind)
    {
    }
}
