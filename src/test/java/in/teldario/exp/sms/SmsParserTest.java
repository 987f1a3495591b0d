/*
 * Feeds SmsParser message bodies directly, with no Android runtime. The tests check which bodies
 * it rejects with null, and how it reads type, amount, kind, method, party and account digits from
 * the rest. They also cover its bank lookup and rupee formatting.
 */
package in.teldario.exp.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SmsParserTest {
    /**
     * A bank-style sender for every body, so each test turns on the text alone.
     */
    private static SmsParser.Result parse(String body) {
        return SmsParser.parse("VM-HDFCBK", body);
    }

    @Test
    public void firstKeywordDecidesTypeAndCardPaymentIsCredit() {
        // Both keywords appear; the earlier one wins.
        assertEquals("debit", parse("Rs 500 debited from A/c 1234 and credited to RAMESH.").type);
        assertEquals("credit", parse("Rs 500 credited to A/c 1234, debited from RAMESH.").type);
        // Money received towards a card counts as credit, with kind card_payment.
        final SmsParser.Result card = parse("Payment of Rs 5,000 received towards your HDFC Bank Credit Card ending 4321.");
        assertEquals("credit", card.type);
        assertEquals("card_payment", card.kind);
    }

    @Test
    public void balanceFiguresAreSkippedAndAmountsNeedBounds() {
        // The Avl Bal figure is passed over, so the next one, 1,200.50, gives 1200.5.
        assertEquals(1200.5, parse("Avl Bal Rs 50,000.00. Rs 1,200.50 debited from A/c 1234.").amount, 0);
        // A bare number after "by" still counts.
        assertEquals(300.0, parse("Your A/c 1234 debited by 300 on 15-12.").amount, 0);
        // A body with only a balance figure, or with a zero amount, gives no result.
        assertNull(parse("Avl Bal Rs 50,000.00 debited"));
        assertNull(parse("Rs 0 debited from A/c 1234"));
        assertNull(SmsParser.amount(""));
    }

    @Test
    public void exclusionsRejectTheMessage() {
        assertNull(parse("Rs 500 debited. OTP is 123456"));
        assertNull(parse("Rs 500 will be debited from A/c 1234 on 20-12"));
        assertNull(parse("Txn of Rs 500 declined at AMAZON"));
        assertNull(parse("You got cashback of Rs 50 credited"));
        assertNull(parse("Hello, see you at 5"));
        assertNull(parse(null));
    }

    @Test
    public void partyMethodKindAndAccount() {
        // The party is the VPA, a debit by UPI is transfer_out, and last4 takes the final four
        // digits of XX123456, giving 3456.
        final SmsParser.Result upi = parse("Rs.250 debited from A/c XX123456 to VPA swiggy@icici UPI Ref 1.");
        assertEquals("swiggy@icici", upi.party);
        assertEquals("upi", upi.method);
        assertEquals("transfer_out", upi.kind);
        assertEquals("3456", upi.last4);

        final SmsParser.Result atm = parse("Rs 2000 withdrawn at ATM from card xx9876 on 15-12.");
        assertEquals("atm", atm.method);
        assertEquals("atm", atm.kind);
        assertEquals("9876", atm.last4);

        final SmsParser.Result card = parse("Rs 899 spent on card 4321 at AMAZON PAY on 15-12.");
        assertEquals("card", card.method);
        assertEquals("purchase", card.kind);
        assertEquals("AMAZON PAY", card.party);

        assertEquals("autodebit", parse("Rs 999 debited for NACH-ACH-DR NETFLIX.").method);
        assertEquals("NETFLIX", parse("Rs 999 debited for NACH-ACH-DR NETFLIX.").party);
        assertEquals("netbanking", parse("Rs 5000 credited via NEFT from ACME CORP.").method);
        assertEquals("salary", parse("Salary of Rs 50000 credited to A/c 1234.").kind);
        assertEquals("refund", parse("Refund of Rs 120 credited to A/c 1234.").kind);
        assertEquals("transfer_in", parse("Rs 120 received from RAVI.").kind);
    }

    @Test
    public void bankFromSenderThenBody() {
        // The sender decides first; a phone-number sender falls back to the body, and when neither
        // matches the result is null.
        assertEquals("SBI", SmsParser.bank("AD-SBIINB-S", "x"));
        assertEquals("ICICI Bank", SmsParser.bank("+9198", "Your icici a/c"));
        assertNull(SmsParser.bank("AD-FRIEND", "nothing here"));
    }

    @Test
    public void rupeesUseIndianGrouping() {
        // Grouping is the last three digits, then groups of two; whole values drop the paise, and
        // 10.999 rounds to 11.
        assertEquals("₹1,69,652.96", SmsParser.rupees(169652.96));
        assertEquals("₹500", SmsParser.rupees(500));
        assertEquals("₹11", SmsParser.rupees(10.999));
        assertEquals("₹1.05", SmsParser.rupees(1.05));
        assertEquals("₹12,34,56,789", SmsParser.rupees(123456789));
    }
}
