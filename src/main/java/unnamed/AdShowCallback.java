/*
 * Reports an ad show's outcome: a failure with an int and a string, or an impression.
 */
package unnamed;

public interface AdShowCallback extends aa4 {
    void onAdFailedToShow(int i, String str);

    void onAdImpression();
}
