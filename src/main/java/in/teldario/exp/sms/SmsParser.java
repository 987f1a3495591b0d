/*
 * Turns one bank SMS body, plus an optional sender header, into a Result, or returns null when the
 * text is not a completed debit or credit. parse collapses whitespace and rejects the body if any
 * NOT_TXN pattern matches. It then takes the type from whichever debit or credit keyword appears
 * first, and picks the amount candidate closest to that keyword, skipping any that follow balance
 * or limit wording. After that it fills account digits, method, party, kind and bank, in that
 * order. Every pattern and table is a static constant compiled once, and no method keeps state
 * between calls.
 */
package in.teldario.exp.sms;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Offline bank-SMS parser. Conservative: returns null
 * unless it sees clear debit/credit intent AND a plausible amount.
 */
public final class SmsParser {

    /**
     * Only static members are used, so no instances are created.
     */
    private SmsParser() {}

    /**
     * Mutable record filled by parse; bank, last4, method and party stay null when nothing is
     * detected, while type, amount and kind are always set on a returned Result.
     */
    public static final class Result {
        public String type;      // "debit" | "credit"
        public double amount;    // ₹ whole + paise
        public String bank;
        public String last4;
        public String method;    // upi | card | atm | netbanking | autodebit
        public String party;
        public String kind;      // purchase | atm | salary | refund | transfer_in | transfer_out | card_payment
    }

    /**
     * Case-insensitive matching that also folds non-ASCII letters.
     */
    private static final int CI = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;

    /**
     * A match from any of these anywhere in the body rejects it before amounts are examined, so a
     * message containing "statement" or "will be debited" yields null even if it also holds a real
     * amount.
     */
    private static final Pattern[] NOT_TXN = {
            Pattern.compile("\\b(otp|one[\\s-]?time[\\s-]?password|verification code|security code)\\b", CI),
            Pattern.compile("\\b(will be|to be|shall be|would be)\\s+(debited|deducted|charged|credited)\\b", CI),
            Pattern.compile("\\b(is due|due by|due on|due date|amt due|amount due|min(imum)?\\.? amt|minimum amount|total amt due|statement)\\b", CI),
            Pattern.compile("\\b(declined|failed|unsuccessful|could not be|has been rejected|reversed within|if debited)\\b", CI),
            Pattern.compile("\\b(requested money|has requested|is requesting|collect request|request for rs)\\b", CI),
            Pattern.compile("\\b(pre[\\s-]?approved|loan offer|apply now|click here|t&c apply|limited period|eligible for)\\b", CI),
            Pattern.compile("\\b(cashback|reward points?|coins? credited)\\b", CI),
            Pattern.compile("\\b(kyc|sip of|insurance premium due)\\b", CI),
    };

    /**
     * Only the position of the first match matters; a bare "dr"/"cr" counts only at a word
     * boundary or when a dot and whitespace follow it.
     */
    private static final Pattern DEBIT = Pattern.compile(
            "\\b(debited|debit of|spent|withdrawn|sent|paid|purchase of|deducted|dr\\.?(?=\\s)|dr\\b)", CI);
    private static final Pattern CREDIT = Pattern.compile(
            "\\b(credited|received|deposited|refund(?:ed)?|cr\\.?(?=\\s)|cr\\b)", CI);
    /**
     * Covers both word orders with bounded gaps; a match later forces type to credit and kind to
     * card_payment.
     */
    private static final Pattern CARD_PAYMENT = Pattern.compile(
            "\\b(payment|paid)\\b.{0,40}\\b(received|credited)\\b.{0,60}\\bcredit card\\b"
                    + "|\\bcredit card\\b.{0,60}\\bpayment\\b.{0,30}\\b(received|credited)\\b", CI);

    /**
     * Group 1 is the number after a currency marker, with grouping commas and at most two
     * decimals, e.g. "Rs.: 1,250.50" gives "1,250.50".
     */
    private static final Pattern AMOUNT = Pattern.compile(
            "(?:rs\\.?|inr|₹)\\s*:?\\s*([0-9][0-9,]*(?:\\.[0-9]{1,2})?)", CI);
    /**
     * Fallback for amounts without a currency marker, accepted only right after debited, credited
     * or withdrawn followed by by, for or with.
     */
    private static final Pattern AMOUNT_NO_CURRENCY = Pattern.compile(
            "\\b(?:debited|credited|withdrawn)\\s+(?:by|for|with)\\s+([0-9][0-9,]*(?:\\.[0-9]{1,2})?)\\b", CI);
    /**
     * These run without the case flag because parse applies them to lowercased text: the up to 28
     * characters before a candidate, where a trailing "avl bal: " disqualifies the amount that
     * follows.
     */
    private static final Pattern BEFORE_BALANCE_1 = Pattern.compile("(bal|balance|avl|avail|available|limit|due|amt:)\\W*$");
    private static final Pattern BEFORE_BALANCE_2 = Pattern.compile("(bal|balance|limit)\\b[^0-9]{0,12}$");

    /**
     * Captures 3 to 6 digits after an account or card word, allowing "no.", "ending with" and mask
     * characters in between.
     */
    private static final Pattern ACCOUNT = Pattern.compile(
            "\\b(?:a/c|ac|acct|account|card)(?:\\s*no\\.?)?(?:\\s*ending(?:\\s*with)?)?"
                    + "\\s*[:\\-]?\\s*[x*.]*\\s*(\\d{3,6})\\b", CI);
    /**
     * Used only when ACCOUNT finds nothing, e.g. "XX1234" gives "1234".
     */
    private static final Pattern ACCOUNT_MASKED = Pattern.compile("\\b[x*]{2,}(\\d{3,4})\\b", CI);

    /**
     * The method patterns below are tested in a fixed priority order inside parse.
     */
    private static final Pattern M_ATM = Pattern.compile("\\batm\\b", CI);
    private static final Pattern M_WITHDRAW = Pattern.compile("\\bwithdrawn\\b|\\bwithdrawal\\b", CI);
    private static final Pattern M_AUTO = Pattern.compile("\\b(nach|ach-dr|e-?mandate|auto[\\s-]?debit|si\\s+txn|standing instruction)\\b", CI);
    /**
     * Besides the words upi and vpa, any handle of the form name@letters counts as UPI.
     */
    private static final Pattern M_UPI = Pattern.compile("\\bupi\\b|\\bvpa\\b|[a-z0-9._-]+@[a-z]{2,}\\b", CI);
    private static final Pattern M_CARD = Pattern.compile("\\bcard\\b", CI);
    private static final Pattern M_NET = Pattern.compile("\\b(neft|imps|rtgs|net ?banking|mob(ile)? ?bk|mobile banking|internet banking)\\b", CI);

    /**
     * Tried in array order, and the first capture that survives cleanParty wins, so the specific
     * layouts precede the general to/from/by forms and the bare handle. Each capture is lazy and
     * ends at a stop word or the end of the body.
     */
    private static final Pattern[] PARTY = {
            Pattern.compile("UPI/P2[AM]/\\d+/([^/\\n]+?)(?:\\s+Not you|\\s+-|\\s*$|/)", CI),
            Pattern.compile("towards\\s+UPI[-/](?:\\d+/)?([A-Za-z][^/.]{1,40}?)(?:\\s+on\\b|\\.|\\s+Total|\\s*$)", CI),
            Pattern.compile(";\\s*([A-Za-z0-9][A-Za-z0-9 &.*'-]{1,40}?)\\s+credited\\b", CI),
            Pattern.compile("\\b(?:trf|transfer(?:red)?)\\s+to\\s+([A-Za-z0-9][A-Za-z0-9 &.@'_-]{1,40}?)(?:\\s+ref|\\s+on\\b|\\.|\\s*$)", CI),
            Pattern.compile("\\bfor\\s+NACH-ACH-DR\\s+([A-Za-z0-9][A-Za-z0-9 &.'-]{1,40}?)(?:\\.|\\s+avl|\\s*$)", CI),
            Pattern.compile("\\bvpa\\s+([a-z0-9._-]+@[a-z]{2,})", CI),
            Pattern.compile("(?:\\bat|@)\\s+(?!atm\\b)([A-Za-z0-9*][A-Za-z0-9 &.*'_-]{1,40}?)(?:\\s+on\\b|\\s+\\d{1,2}[-/]|\\.\\s|\\.$|\\s+avl|$)", CI),
            Pattern.compile("\\bon\\s+(IND\\*[A-Za-z0-9 &.'-]{2,40}?)(?:\\.|\\s+avl|$)", CI),
            Pattern.compile("\\bto\\s+(?!block\\b|\\d{6,})([A-Za-z0-9][A-Za-z0-9 &.@'_-]{1,40}?)(?:\\s+via\\b|\\s+on\\b|\\s+from\\b|\\s+ref\\b|\\.(?:\\s|ref|$)|\\s+not\\b|\\s*$)", CI),
            Pattern.compile("\\bfrom\\s+(?!your\\b|a/c\\b|ac\\b|hdfc|sbi|icici|axis|kotak|paytm|airtel|the\\b)([A-Za-z0-9][A-Za-z0-9 &.@'_-]{1,40}?)(?:\\s+on\\b|\\.(?:\\s|$)|\\s*\\(|\\s*$)", CI),
            Pattern.compile("\\bby\\s+(?!a/c\\b|mob\\b|\\(|ref\\b)([A-Za-z][A-Za-z0-9 &.@_-]{2,40}?)(?:,|\\.(?:\\s|$)|\\s+on\\b|\\s*$)", CI),
            Pattern.compile("\\bInfo:?\\s*(?:NEFT|IMPS|RTGS)?-?([A-Za-z][A-Za-z0-9 &.'-]{2,40}?)(?:\\.|\\s+avl|$)", CI),
            Pattern.compile("([a-z0-9._-]+@[a-z]{2,})", CI),
    };

    /**
     * Rejection filters used by cleanParty for captures that are really account words, digit
     * masks, account phrases or amounts.
     */
    private static final Pattern PARTY_NOISE = Pattern.compile(
            "^(a/?c|ac|acct|account|your|the|ur|you|self|block|mob bk|mobile banking|atm|ref|upi|neft|imps|rtgs|card|bank)\\b", CI);
    private static final Pattern PARTY_DIGITS = Pattern.compile("^[x*.\\d\\s-]+$", CI);
    private static final Pattern PARTY_ACCOUNT = Pattern.compile("\\b(bank a/?c|a/c no)\\b", CI);
    private static final Pattern PARTY_AMOUNT = Pattern.compile("^(rs\\.?|inr|₹)\\s*:?\\s*\\d", CI);

    /**
     * These decide kind only after card_payment and atm have been ruled out.
     */
    private static final Pattern REFUND = Pattern.compile("\\brefund", CI);
    private static final Pattern SALARY = Pattern.compile("\\bsalary\\b|\\bsal\\s+(for|of)\\b", CI);
    private static final Pattern PURCHASE = Pattern.compile("\\bspent\\b|\\bpurchase\\b", CI);

    /**
     * The whole trimmed sender must match, e.g. "AD-HDFCBK" or "AD-HDFCBK-T"; group 1 is the
     * six-character code.
     */
    private static final Pattern SENDER = Pattern.compile("^[A-Z]{2}-([A-Z0-9]{6})(?:-[A-Z])?$", CI);

    /**
     * Exact lookup of the uppercased sender code by linear scan.
     */
    private static final String[][] BANKS = {
            {"HDFCBK", "HDFC Bank"}, {"HDFCCC", "HDFC Bank"}, {"SBIUPI", "SBI"}, {"SBIINB", "SBI"},
            {"SBMSMS", "SBI"}, {"CBSSBI", "SBI"}, {"ATMSBI", "SBI"}, {"ICICIT", "ICICI Bank"},
            {"ICICIB", "ICICI Bank"}, {"AXISBK", "Axis Bank"}, {"KOTAKB", "Kotak"}, {"PNBSMS", "PNB"},
            {"BOBTXN", "Bank of Baroda"}, {"BOBSMS", "Bank of Baroda"}, {"CANBNK", "Canara Bank"},
            {"UNIONB", "Union Bank"}, {"IDFCFB", "IDFC First"}, {"INDUSB", "IndusInd"},
            {"YESBNK", "Yes Bank"}, {"PAYTMB", "Paytm Payments Bank"}, {"AIRBNK", "Airtel Payments Bank"},
            {"FEDBNK", "Federal Bank"}, {"IOBCHN", "Indian Overseas Bank"}, {"BOIIND", "Bank of India"},
            {"CENTBK", "Central Bank"}, {"AUBANK", "AU Bank"}, {"RBLBNK", "RBL Bank"},
            {"SCBANK", "Standard Chartered"}, {"CITIBK", "Citi"}, {"IDBIBK", "IDBI Bank"},
            {"INDBNK", "Indian Bank"}, {"UCOBNK", "UCO Bank"}, {"JUPITR", "Jupiter"}, {"FIBANK", "Fi"},
    };

    /**
     * Body fallback: first phrase in array order found as a case-insensitive substring; "ICICI" is
     * reported as "ICICI Bank".
     */
    private static final String[] BANK_WORDS = {
            "HDFC Bank", "SBI", "ICICI", "Axis Bank", "Kotak", "PNB", "Bank of Baroda",
            "Canara Bank", "Union Bank", "IDFC FIRST", "IndusInd", "YES BANK", "Paytm Payments Bank",
            "Airtel Payments Bank", "Federal Bank",
    };

    /**
     * Strips commas, parses, and rounds to paise; only values above 0 and below 1e8 are returned,
     * so "1,69,652.96" gives 169652.96 while "0" or "" gives null.
     */
    public static Double amount(String s) {
        String norm = s.replace(",", "").trim();
        if (norm.isEmpty()) return null;
        try {
            double v = Math.round(Double.parseDouble(norm) * 100.0) / 100.0;
            return (v > 0 && v < 1e8) ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The sender code wins over body text; an unknown or malformed sender falls through to the
     * body search, and body must be non-null.
     */
    public static String bank(String sender, String body) {
        if (sender != null) {
            Matcher m = SENDER.matcher(sender.trim());
            if (m.matches()) {
                String code = m.group(1).toUpperCase(Locale.ROOT);
                for (String[] e : BANKS) if (e[0].equals(code)) return e[1];
            }
        }
        String lower = body.toLowerCase(Locale.ROOT);
        for (String w : BANK_WORDS) {
            if (lower.contains(w.toLowerCase(Locale.ROOT))) {
                return "ICICI".equals(w) ? "ICICI Bank" : w;
            }
        }
        return null;
    }

    /**
     * Collapses whitespace, trims junk, drops an "IND*" or "VPA " prefix, and trims again, e.g. "
     * VPA  shop@okbank." gives "shop@okbank". Results shorter than 2 or longer than 60 characters,
     * or caught by any PARTY_ filter, give null.
     */
    public static String cleanParty(String s) {
        if (s == null) return null;
        String c = s.replaceAll("\\s+", " ");
        c = trim(c);
        c = c.replaceFirst("(?i)^(IND\\*|VPA\\s+)", "");
        c = trim(c);
        if (c.length() < 2 || c.length() > 60) return null;
        if (PARTY_NOISE.matcher(c).find()) return null;
        if (PARTY_DIGITS.matcher(c).matches()) return null;
        if (PARTY_ACCOUNT.matcher(c).find()) return null;
        if (PARTY_AMOUNT.matcher(c).find()) return null;
        return c;
    }

    /** Parse one bank SMS. Returns null unless it looks like a real debit/credit. */
    public static Result parse(String sender, String raw) {
        if (raw == null) return null;
        // Newlines become spaces so that every pattern sees one line, and "$" then means the end
        // of the whole message.
        String body = raw.replace('\r', ' ').replace('\n', ' ').replaceAll("\\s+", " ").trim();
        // Empty bodies and bodies over 1000 characters are rejected outright.
        if (body.isEmpty() || body.length() > 1000) return null;

        for (Pattern np : NOT_TXN) if (np.matcher(body).find()) return null;

        Matcher md = DEBIT.matcher(body);
        Matcher mcr = CREDIT.matcher(body);
        // MAX_VALUE marks a missing keyword, so the comparison below prefers whichever keyword
        // exists.
        int debitIdx = md.find() ? md.start() : Integer.MAX_VALUE;
        int creditIdx = mcr.find() ? mcr.start() : Integer.MAX_VALUE;
        if (debitIdx == Integer.MAX_VALUE && creditIdx == Integer.MAX_VALUE) return null;

        // The earlier keyword decides: "Rs 500 debited ... credited to X" is a debit.
        String type = debitIdx < creditIdx ? "debit" : "credit";
        // Amount candidates are ranked by distance from this position.
        int firstKwIdx = Math.min(debitIdx, creditIdx);

        // The flag is also read later to set kind.
        boolean cardPayment = CARD_PAYMENT.matcher(body).find();
        if (cardPayment) type = "credit"; // paying your own card down, not spend

        // candidates: [numberStart, numberEnd, matchStart]
        List<int[]> cands = new ArrayList<>();
        // Currency matches are measured from the currency token, no-currency matches from the
        // number itself, and all currency matches are added first.
        Matcher ma = AMOUNT.matcher(body);
        while (ma.find()) cands.add(new int[]{ma.start(1), ma.end(1), ma.start()});
        Matcher mn = AMOUNT_NO_CURRENCY.matcher(body);
        while (mn.find()) cands.add(new int[]{mn.start(1), mn.end(1), mn.start(1)});

        String bodyLower = body.toLowerCase(Locale.ROOT);
        Double chosen = null;
        int bestDist = Integer.MAX_VALUE;
        for (int[] c : cands) {
            // Looks back at most 28 characters, clipped at the start of the body.
            String before = bodyLower.substring(Math.max(0, c[2] - 28), c[2]);
            if (BEFORE_BALANCE_1.matcher(before).find() || BEFORE_BALANCE_2.matcher(before).find()) continue;
            Double value = amount(body.substring(c[0], c[1]));
            if (value == null) continue;
            // Strict less-than keeps the earlier-added candidate on ties. For "Rs 500 debited. Avl
            // bal Rs 10,000", the first candidate sits 7 characters from the keyword and the
            // balance one is skipped.
            int dist = Math.abs(c[2] - firstKwIdx);
            if (dist < bestDist) { bestDist = dist; chosen = value; }
        }
        // Without a usable amount the message is not a transaction.
        if (chosen == null) return null;

        Result r = new Result();
        r.type = type;
        r.amount = chosen;

        Matcher am = ACCOUNT.matcher(body);
        if (am.find()) {
            String d = am.group(1);
            // Five or six digits are cut to the last four, e.g. "123456" gives "3456"; three
            // digits are kept as-is.
            r.last4 = d.length() > 4 ? d.substring(d.length() - 4) : d;
        } else {
            Matcher ms = ACCOUNT_MASKED.matcher(body);
            if (ms.find()) r.last4 = ms.group(1);
        }

        // ATM needs both an ATM word and a withdrawal word; if no branch matches, method stays
        // null.
        if (M_ATM.matcher(body).find() && M_WITHDRAW.matcher(body).find()) r.method = "atm";
        else if (M_AUTO.matcher(body).find()) r.method = "autodebit";
        else if (M_UPI.matcher(body).find()) r.method = "upi";
        else if (M_CARD.matcher(body).find()) r.method = "card";
        else if (M_NET.matcher(body).find()) r.method = "netbanking";

        // A rejected capture does not stop the search; the next pattern is tried.
        for (Pattern pp : PARTY) {
            Matcher pm = pp.matcher(body);
            if (pm.find()) {
                String c = cleanParty(pm.group(1));
                if (c != null) { r.party = c; break; }
            }
        }

        // Kind priority is card payment, ATM, refund, salary, purchase, then plain transfer by
        // direction.
        if (cardPayment) r.kind = "card_payment";
        else if ("atm".equals(r.method)) r.kind = "atm";
        else if ("credit".equals(type) && REFUND.matcher(body).find()) r.kind = "refund";
        else if ("credit".equals(type) && SALARY.matcher(body).find()) r.kind = "salary";
        else if ("debit".equals(type) && ("card".equals(r.method) || PURCHASE.matcher(body).find())) r.kind = "purchase";
        else r.kind = "debit".equals(type) ? "transfer_out" : "transfer_in";

        // Bank is resolved last, from the raw sender and the normalized body.
        r.bank = bank(sender, body);
        return r;
    }

    /** ₹1,69,652.96 — Indian grouping. */
    public static String rupees(double amount) {
        // Whole rupees come from floor and paise from rounding the remainder. Rounding can reach
        // 100, e.g. 9.999 gives 9 and 100, which is carried into 10 and 0.
        long whole = (long) Math.floor(amount);
        int paise = (int) Math.round((amount - whole) * 100);
        if (paise == 100) { whole += 1; paise = 0; }
        String w = Long.toString(whole);
        StringBuilder grouped = new StringBuilder();
        int len = w.length();
        // Indian grouping puts the last three digits together and the rest in pairs. For 169652,
        // rest "169" gets a comma before "6" (two from the right), giving "1,69,652".
        if (len <= 3) {
            grouped.append(w);
        } else {
            String last3 = w.substring(len - 3);
            String rest = w.substring(0, len - 3);
            StringBuilder r = new StringBuilder();
            int rl = rest.length();
            for (int i = 0; i < rl; i++) {
                int fromRight = rl - i;
                if (i > 0 && fromRight % 2 == 0) r.append(',');
                r.append(rest.charAt(i));
            }
            grouped.append(r).append(',').append(last3);
        }
        // Paise are zero-padded to two digits and left out entirely when zero.
        if (paise > 0) grouped.append('.').append(paise < 10 ? "0" : "").append(paise);
        return "₹" + grouped;
    }

    private static String trim(String s) {
        // Only these characters are stripped, from both ends; the interior is untouched.
        final String junk = " \t.,;:-/()*";
        int a = 0, b = s.length();
        while (a < b && junk.indexOf(s.charAt(a)) >= 0) a++;
        while (b > a && junk.indexOf(s.charAt(b - 1)) >= 0) b--;
        return s.substring(a, b);
    }
}
