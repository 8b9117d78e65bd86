// Stand-in backend (see StandInServer.java): the Wallet commands of kuwaitwallet/default.aspx, wallets kept in memory
// (details, PIN, token, balance); activation codes go to the SMS log. Vouchers and add-funds charges: <wallet> in data.xml.
// The add-funds page WalletProcessing.aspx is billing: it shows what was posted and answers unpaid.

import java.io.IOException;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.w3c.dom.Element;

class Wallet extends StandInServer {

    static final class Account {
        String phone, name, civilId, email, pin, token = UUID.randomUUID().toString().replace("-", "");
        BigDecimal balance = BigDecimal.ZERO;
    }

    /** A code texted to a phone: for registration (pin null) or to set a forgotten PIN to pin. */
    record Code(String code, String pin) {
    }

    static final Map<String, Account> ACCOUNTS = new HashMap<>();
    static final Map<String, Code> CODES = new HashMap<>();
    static final Set<String> REDEEMED = new HashSet<>();
    static final SecureRandom RANDOM = new SecureRandom();
    static final String UNKNOWN = "This wallet is not registered. Please register again.";

    static void register() {
        String path = "/kuwaitwallet/default.aspx";
        command(path, "reg", Wallet::reg);
        command(path, "valacc", Wallet::valacc);
        command(path, "resend", Wallet::resend);
        command(path, "activate", Wallet::activate);
        command(path, "validate", r -> reply("Response", account(r) == null ? "0" : "1", account(r) == null ? UNKNOWN : "OK", ""));
        command(path, "login", r -> login(r, false));
        command(path, "balance", r -> login(r, true));
        command(path, "changepin", Wallet::changepin);
        command(path, "forgetpin", Wallet::forgetpin);
        command(path, "editacc", Wallet::editacc);
        command(path, "redeem", Wallet::redeem);
        command(path, "charge", Wallet::charge);
        command("/processing/WalletProcessing.aspx", "", Wallet::processing);
    }

    static String reply(String root, String code, String description, String more) {
        return "<" + root + ">" + status(code, description) + more + "</" + root + ">";
    }

    static Account account(Request request) {
        return ACCOUNTS.get(request.get("serialno"));
    }

    static Account byPhone(String phone) {
        return ACCOUNTS.values().stream().filter(a -> a.phone.equals(phone)).findFirst().orElse(null);
    }

    static String fields(Account a, String phoneTag) {
        return el(phoneTag, a.phone) + el("CustomerName", a.name) + el("CivilID", a.civilId) + el("Email", a.email)
                + el("Token", a.token) + el("ProfileBalance", String.format(Locale.US, "%,.3f", a.balance));
    }

    static void sendCode(String phone, String pin) throws IOException {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CODES.put(phone, new Code(code, pin));
        sms(phone, "Your wallet activation code is " + code);
    }

    static String reg(Request r) throws IOException {
        String phone = r.get("phone");
        if (!phone.matches("[569]\\d{7}")) {
            return reply("NewCustomerStatus", "0", "Invalid mobile number", "");
        }
        sendCode(phone, null);
        return reply("NewCustomerStatus", "1", "An activation code was sent to " + phone, "");
    }

    /** A registration code stays valid for activate; an existing wallet gets its token back; a PIN code sets the PIN. */
    static String valacc(Request r) {
        String phone = r.get("phone");
        Code code = CODES.get(phone);
        if (code == null || !code.code().equals(r.get("activationcode"))) {
            return reply("ValidateCodeStatus", "0", "Wrong activation code", "");
        }
        Account account = byPhone(phone);
        if (code.pin() != null || account != null) {
            CODES.remove(phone);
        }
        if (code.pin() != null && account != null) {
            account.pin = code.pin();
            return reply("ValidateCodeStatus", "1", "Your new PIN is set", "");
        }
        return reply("ValidateCodeStatus", "1", "Code accepted", account == null ? "" : el("Token", account.token));
    }

    static String resend(Request r) throws IOException {
        String phone = r.get("phone");
        if (!CODES.containsKey(phone)) {
            return reply("Response", "0", "No activation code was requested for " + phone, "");
        }
        sendCode(phone, CODES.get(phone).pin());
        return reply("Response", "1", "A new activation code was sent to " + phone, "");
    }

    static String activate(Request r) {
        String phone = r.get("phone");
        Code code = CODES.get(phone);
        if (code == null || code.pin() != null || !code.code().equals(r.get("activationcode"))) {
            return reply("NewCustomerStatus", "0", "Wrong activation code", "");
        }
        if (!r.get("password").matches("\\d{4}")) {
            return reply("NewCustomerStatus", "0", "The PIN must be 4 digits", "");
        }
        Account a = new Account();
        a.phone = phone;
        a.pin = r.get("password");
        profile(a, r);
        CODES.remove(phone);
        ACCOUNTS.put(a.token, a);
        return reply("NewCustomerStatus", "1", "Your wallet is registered", fields(a, "PhoneNo"));
    }

    static void profile(Account a, Request r) {
        a.name = r.get("custname");
        a.civilId = r.get("civilid");
        a.email = r.get("email");
    }

    /** login (PIN checked) and balance: the wallet's details for its token. */
    static String login(Request r, boolean balance) {
        Account a = account(r);
        if (a == null || !(balance || a.pin.equals(r.get("password")))) {
            return reply("LoginInfo", "0", a == null ? UNKNOWN : "Wrong PIN", "");
        }
        return reply("LoginInfo", "1", "OK", fields(a, "MobileNo"));
    }

    static String changepin(Request r) {
        Account a = account(r);
        String problem = a == null ? UNKNOWN : !a.civilId.equals(r.get("civilid")) || !a.phone.equals(r.get("phone"))
                ? "The civil ID does not match this wallet" : !a.pin.equals(r.get("currpassword")) ? "Wrong current PIN"
                : !r.get("newpassword").matches("\\d{4}") ? "The PIN must be 4 digits" : null;
        if (problem != null) {
            return reply("ChangePinStatus", "0", problem, "");
        }
        a.pin = r.get("newpassword");
        return reply("ChangePinStatus", "1", "Your PIN was changed", "");
    }

    /** The new PIN waits until the texted code comes back with valacc. */
    static String forgetpin(Request r) throws IOException {
        Account a = account(r);
        String problem = a == null ? UNKNOWN : !a.civilId.equals(r.get("civilid")) ? "The civil ID does not match this wallet"
                : !r.get("newpassword").matches("\\d{4}") ? "The PIN must be 4 digits" : null;
        if (problem != null) {
            return reply("ChangePinStatus", "0", problem, "");
        }
        sendCode(a.phone, r.get("newpassword"));
        return reply("ChangePinStatus", "1", "An activation code was sent to " + a.phone, "");
    }

    static String editacc(Request r) {
        Account a = account(r);
        String phone = r.get("phone");
        String problem = a == null ? UNKNOWN : !phone.matches("[569]\\d{7}") ? "Invalid mobile number"
                : byPhone(phone) != null && byPhone(phone) != a ? "This mobile number already has a wallet" : null;
        if (problem != null) {
            return reply("LoginInfo", "0", problem, "");
        }
        a.phone = phone;
        profile(a, r);
        return reply("LoginInfo", "1", "Your profile was updated", "");
    }

    static List<Element> records(String tag) {
        return children((Element) data.getElementsByTagName("wallet").item(0), tag);
    }

    static String redeem(Request r) {
        Account a = account(r);
        String number = r.get("voucherno");
        Element voucher = records("voucher").stream().filter(v -> v.getAttribute("id").equals(number)).findFirst().orElse(null);
        String problem = a == null ? UNKNOWN : voucher == null ? "Unknown voucher number"
                : REDEEMED.contains(number) ? "This voucher has already been redeemed" : null;
        if (problem != null) {
            return reply("RedeemInfo", "0", problem, "");
        }
        REDEEMED.add(number);
        a.balance = a.balance.add(new BigDecimal(voucher.getAttribute("value")));
        return reply("RedeemInfo", "1", "KWD " + voucher.getAttribute("value") + " was added to your wallet", "");
    }

    static String charge(Request r) {
        if (account(r) == null) {
            return reply("ChargeResponce", "0", UNKNOWN, "");
        }
        StringBuilder types = new StringBuilder("<PayType>");
        for (Element charge : records("charge")) {
            types.append("<ePaymentTypes>").append(el("Type", charge.getAttribute("id")))
                    .append(el("MinAmount", charge.getAttribute("min"))).append(el("Charge", charge.getAttribute("fee"))).append("</ePaymentTypes>");
        }
        return reply("ChargeResponce", "1", "OK", types.append("</PayType>").toString());
    }

    /** Billing stand-in: lists the posted fields and takes no payment. */
    static String processing(Request r) {
        r.type = "text/html; charset=utf-8";
        StringBuilder page = new StringBuilder("<html><body><h3>Wallet add funds (billing stand-in)</h3><ul>");
        for (String part : r.body.split(";")) {
            page.append(el("li", part));
        }
        return page.append("</ul><p>Not paid: this stand-in takes no payments.</p></body></html>").toString();
    }
}
