/*
 * Checks that both price trims turn a PKR amount into the "Rs. " form, whether PKR leads or
 * trails.
 */
package co.zalvibex.smartbuy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {
    @Test
    public void trimsScrapedPrices() {
        assertEquals("Rs. 45,000", StringUtils.generalTrim("PKR 45,000"));
        assertEquals("Rs. 45,000", StringUtils.megaTrim("45,000 PKR"));
    }
}
