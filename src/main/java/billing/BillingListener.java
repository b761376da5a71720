package billing;

/**
 * Host of the billing manager: screens that sell a licence reach the one BillingManager through it.
 */
public interface BillingListener {
    BillingManager getBillingManager();
}
