package unnamed;

/**
 * Posted on EventBusManager when a purchase flow ends.
 */
public class PurchaseEvent {
    public final String sku;
    public final boolean purchased;

    public PurchaseEvent(String sku, boolean purchased) {
        this.sku = sku;
        this.purchased = purchased;
    }
}
