// Stand-in backend (see StandInServer.java): the One Pay / MultiPay account commands of MultipayMobApp/MultiPayPage.aspx.
// Users (password, token), their profiles and each profile's saved accounts are kept in memory; the bills due per account
// and the charges per payment type are <onepay> in data.xml; companylist lists the catalogue's bill services.
// The pay page IProcessing.aspx is billing (shows what was posted, answers unpaid); the password pages are plain pages.

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * All state lives in static fields for the life of the server process: USERS holds every
 * registered user and their profiles and accounts, while the bills and charges come from data.xml.
 */
class OnePay extends StandInServer {

    static final class User {
        /**
         * A random UUID with its dashes removed, made once per user; login hands back this same
         * value, so a session never expires until the server restarts.
         */
        String password, name, lname, phone, token = UUID.randomUUID().toString().replace("-", "");
        final List<Profile> profiles = new ArrayList<>();
    }

    static final class Profile {
        String id, name;
        final List<Account> accounts = new ArrayList<>();
    }

    static final class Account {
        String id, number, description;
        Element service;
    }

    interface UserCommand {
        String reply(Request request, User user) throws Exception;
    }

    /**
     * Keyed by the email given as username at registration; login looks users up by that exact
     * text.
     */
    static final Map<String, User> USERS = new HashMap<>();
    static final String PAGE = "/MultipayMobApp/MultiPayPage.aspx", BAD_TOKEN = "Invalid Tocken";
    /**
     * One counter for both profiles and accounts, so no profile shares an id with an account;
     * pre-incremented, the first id handed out is 101.
     */
    static int ids = 100;

    static void register() {
        command(PAGE, "login", OnePay::login);
        command(PAGE, "newacc", OnePay::newacc);
        user("editacc", OnePay::editacc);
        user("profilelist", OnePay::profilelist);
        user("addsubprofile", OnePay::addsubprofile);
        // When pdid matches no profile, profile returns null, remove(null) gives false and the
        // reply is code 0.
        user("deleteprofile", (r, u) -> reply(u.profiles.remove(profile(r, u)) ? "1" : "0", "Profile not found", ""));
        user("accountdetailslist", OnePay::accountdetailslist);
        user("addaccountdetails", OnePay::addaccountdetails);
        // Account ids are unique across profiles, so at most one profile actually loses the
        // account; anyMatch stops at the first profile that removed it.
        user("deleteaccdetails", (r, u) -> reply(u.profiles.stream().anyMatch(p -> p.accounts.remove(account(r, u))) ? "1" : "0", "Account not found", ""));
        user("getamoutdue", OnePay::getamoutdue);
        user("srvchg", OnePay::srvchg);
        user("companylist", OnePay::companylist);
        for (String page : List.of("/MultipayMobApp/IProcessing.aspx", "/ForgotPassword.aspx", "/ChangePassword.aspx", "/profilepayment/ForgotPassword.aspx")) {
            command(page, "", OnePay::page);
        }
    }

    /** A command for a signed-in user: an unknown tocken gets the reply the app treats as an expired session. */
    static void user(String cmd, UserCommand command) {
        command(PAGE, cmd, r -> {
            // The tocken parameter is matched against every user's token in turn; no user matching
            // means the session is treated as invalid.
            User user = USERS.values().stream().filter(u -> u.token.equals(r.get("tocken"))).findFirst().orElse(null);
            // companylist answers in its own CompResponse envelope, so its Invalid Tocken failure
            // must come in that shape too; every other command gets the common Response with code
            // 0.
            return user != null ? command.reply(r, user) : cmd.equals("companylist")
                    ? "<CompResponse>" + status("0", BAD_TOKEN) + "</CompResponse>" : reply("0", BAD_TOKEN, "");
        });
    }

    /** Code 1 says Success; any other code gives the problem as Description. */
    static String reply(String code, String problem, String more) {
        // For code 1 the problem text is ignored, so callers may pass "" or a stale message.
        return "<Response>" + el("Code", code) + el("Description", code.equals("1") ? "Success" : problem) + more + "</Response>";
    }

    static String check(String phone, String name, String lname) {
        // The name check wins over the phone check; the phone must be 8 digits starting with 5, 6
        // or 9, so "55123456" passes and "45123456" gives Invalid mobile number.
        return name.isEmpty() || lname.isEmpty() ? "Please enter your first and last name"
                : phone.matches("[569]\\d{7}") ? null : "Invalid mobile number";
    }

    static String newacc(Request r) {
        String email = r.get("username"), problem = check(r.get("phone"), r.get("name"), r.get("lastname"));
        // Checks run in order and the first failing one is reported: profile fields, then email
        // shape (one @ with a dot after it), then password length, then whether the email is
        // taken.
        problem = problem != null ? problem : !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Invalid email address"
                : r.get("password").length() < 6 ? "The password must have at least 6 characters"
                : USERS.containsKey(email) ? "This email is already registered" : null;
        if (problem != null) {
            return reply("0", problem, "");
        }
        User u = new User();
        u.password = r.get("password");
        // Reuses editacc to copy name, last name and phone; check has already passed above, so its
        // reply is dropped.
        editacc(r, u);
        // The user is stored only after every check passed, so a failed registration leaves
        // nothing behind.
        USERS.put(email, u);
        return reply("1", "", el("Tocken", u.token) + el("Balance", "0.000") + el("Points", "0"));
    }

    static String login(Request r) {
        User u = USERS.get(r.get("username"));
        // Unknown email and wrong password get the same message.
        if (u == null || !u.password.equals(r.get("password"))) {
            return reply("0", "Wrong email or password", "");
        }
        return reply("1", "", el("Tocken", u.token) + el("Name", u.name) + el("LName", u.lname) + el("Mobile", u.phone)
                + el("Balance", "0.000") + el("Points", "0"));
    }

    static String editacc(Request r, User u) {
        String problem = check(r.get("phone"), r.get("name"), r.get("lastname"));
        // On a failed check the user keeps the old name, last name and phone.
        if (problem == null) {
            u.name = r.get("name");
            u.lname = r.get("lastname");
            u.phone = r.get("phone");
        }
        return reply(problem == null ? "1" : "0", problem, "");
    }

    static Profile profile(Request r, User u) {
        return u.profiles.stream().filter(p -> p.id.equals(r.get("pdid"))).findFirst().orElse(null);
    }

    static Account account(Request r, User u) {
        // The scdid is looked up across all of the user's profiles, not only one named by pdid.
        return u.profiles.stream().flatMap(p -> p.accounts.stream()).filter(a -> a.id.equals(r.get("scdid"))).findFirst().orElse(null);
    }

    /** The bill due on an account (<bill service account due unbilled date>), or nothing due. */
    static String[] bill(Account a) {
        // The first <bill> whose service and account both match wins; later duplicates are never
        // seen.
        for (Element bill : children(onepay(), "bill")) {
            if (bill.getAttribute("service").equals(a.service.getAttribute("id")) && bill.getAttribute("account").equals(a.number)) {
                return new String[] {bill.getAttribute("due"), bill.getAttribute("unbilled"), bill.getAttribute("date")};
            }
        }
        // No bill means nothing due and nothing unbilled, dated today in ISO form such as
        // 2024-01-31 style year-month-day.
        return new String[] {"0", "0", LocalDate.now().toString()};
    }

    static Element onepay() {
        return (Element) data.getElementsByTagName("onepay").item(0);
    }

    static String profilelist(Request r, User u) {
        StringBuilder list = new StringBuilder();
        for (Profile p : u.profiles) {
            // Sums each account's due amount, e.g. accounts due 12.5 and 3.25 give DueTotal
            // 15.750; a profile without accounts shows 0.000.
            double due = p.accounts.stream().mapToDouble(a -> Double.parseDouble(bill(a)[0])).sum();
            list.append("<ProfileList>").append(el("ID", p.id)).append(el("Name", p.name)).append(el("ServiceCount", p.accounts.size()))
                    .append(el("DueTotal", String.format(Locale.ROOT, "%.3f", due))).append("</ProfileList>");
        }
        return reply("1", "", list.toString());
    }

    /** Adds an account to p; CID is a companylist item (a service Id) or, from the MultiPay screens, a company id. */
    static String add(Profile p, Request r, String number) {
        Element service = find("service", r.get("cid"));
        Element company = find("company", r.get("cid"));
        // When cid is not a service id but names a company with services, the company's first
        // service is used; otherwise service stays null and the reply asks to choose a service.
        service = service != null || company == null || children(company, "service").isEmpty() ? service : children(company, "service").get(0);
        // Problems are checked in this order and only the first is reported.
        String problem = p == null ? "Profile not found" : service == null ? "Please choose a service"
                : number.isEmpty() || r.get("description").isEmpty() ? "Please enter the account number and description" : null;
        if (problem == null) {
            Account a = new Account();
            a.id = String.valueOf(++ids);
            a.number = number;
            a.description = r.get("description");
            a.service = service;
            p.accounts.add(a);
        }
        return reply(problem == null ? "1" : "0", problem, "");
    }

    static String addsubprofile(Request r, User u) {
        if (r.get("profilename").isEmpty()) {
            return reply("0", "Please enter the profile name", "");
        }
        Profile p = new Profile();
        p.id = String.valueOf(++ids);
        p.name = r.get("profilename");
        // The new profile must come with its first account; p is never null here, so a failure is
        // about the service, number or description.
        String reply = add(p, r, r.get("accno"));
        // The profile is kept only if the account was added, detected from the code in the reply
        // text; a failed attempt still uses up two ids.
        if (reply.contains("<Code>1<")) {
            u.profiles.add(p);
        }
        return reply;
    }

    static String addaccountdetails(Request r, User u) {
        return add(profile(r, u), r, r.get("accountno"));
    }

    static String accountdetailslist(Request r, User u) {
        Profile p = profile(r, u);
        if (p == null) {
            return reply("0", "Profile not found", "");
        }
        StringBuilder list = new StringBuilder();
        for (Account a : p.accounts) {
            // The company is taken as the service element's parent in the catalogue, and both
            // English and Arabic names are sent whatever language was asked.
            Element company = (Element) a.service.getParentNode();
            String[] bill = bill(a);
            list.append("<AccountList>").append(el("ID", a.id)).append(el("AccountNo", a.number))
                    .append(el("SubCompID", a.service.getAttribute("id"))).append(el("Company", text(company, "name", false)))
                    .append(el("Companyar", text(company, "name", true))).append(el("ServiceName", text(a.service, "name", false)))
                    .append(el("ServiceNameAr", text(a.service, "name", true))).append(el("DueAmt", bill[0]))
                    .append(el("Unbilled", bill[1])).append(el("CalcDate", bill[2])).append(el("Description", a.description))
                    .append("</AccountList>");
        }
        return reply("1", "", list.toString());
    }

    static String getamoutdue(Request r, User u) {
        Account a = account(r, u);
        if (a == null) {
            return reply("0", "Account not found", "");
        }
        String[] bill = bill(a);
        return reply("1", "", el("DueAmt", bill[0]) + el("Unbilled", bill[1]) + el("CalcDate", bill[2]));
    }

    /** Charges for paying the listed amounts (data: "ID:1;SCID:2;AccountNo:3;Amount:4.5,ID:..."): per type a fixed fee per bill plus a percentage. */
    static String srvchg(Request r, User u) {
        if (profile(r, u) == null) {
            return reply("0", "Profile not found", "");
        }
        // Takes the body text after "|data=" and splits it into bills at commas; each amount is
        // everything after "Amount:". For
        // "ID:1;SCID:2;AccountNo:3;Amount:4.5,ID:5;SCID:6;AccountNo:7;Amount:10" that is 2 bills
        // totalling 14.5.
        String[] bills = r.body.substring(r.body.indexOf("|data=") + 6).split(",");
        double total = 0;
        for (String bill : bills) {
            total += Double.parseDouble(bill.substring(bill.indexOf("Amount:") + 7));
        }
        StringBuilder charges = new StringBuilder();
        for (Element charge : children(onepay(), "charge")) {
            // The fixed fee is paid once per bill, the percentage on the total: with fixed 0.25
            // and percent 2, the example above gives 2 × 0.25 + 14.5 × 2 / 100 = 0.790.
            double fee = bills.length * Double.parseDouble(charge.getAttribute("fixed")) + total * Double.parseDouble(charge.getAttribute("percent")) / 100;
            // Each charge's type attribute becomes the element name in the reply, one element per
            // <charge> record.
            charges.append(el(charge.getAttribute("type"), String.format(Locale.ROOT, "%.3f", fee)));
        }
        return reply("1", "", charges.toString());
    }

    /** The catalogue's services that send bills (types Bill and Account): ID = service Id, CID = company id. */
    static String companylist(Request r, User u) {
        boolean arabic = r.arabic();
        StringBuilder list = new StringBuilder("<CompResponse>").append(status("1", "Success")).append("<CompList>");
        // Collects every <service> element in the document in document order; <eservice> records
        // have another tag and are not listed.
        NodeList services = data.getElementsByTagName("service");
        for (int i = 0; i < services.getLength(); i++) {
            Element service = (Element) services.item(i), company = (Element) service.getParentNode();
            // Only types 4 and 6 are listed, so services of other types cannot be picked here.
            if (List.of("4", "6").contains(service.getAttribute("type"))) {
                list.append("<CompanyList>").append(el("ID", service.getAttribute("id"))).append(el("Name", text(service, "name", arabic)))
                        .append(el("CID", company.getAttribute("id"))).append(el("CName", text(company, "name", arabic))).append("</CompanyList>");
            }
        }
        return list.append("</CompList></CompResponse>").toString();
    }

    /** Billing and password stand-in pages: what was requested, and no payment taken. */
    static String page(Request r) {
        r.type = "text/html; charset=utf-8";
        // Checked case-insensitively, so the same handler serves the pay page and the password
        // pages.
        boolean pay = r.path.toLowerCase(Locale.ROOT).endsWith("iprocessing.aspx");
        // Password pages are titled by the last path segment; every page echoes the request's text
        // form inside pre.
        return "<html><body>" + el("h3", (pay ? "One Pay payment" : r.path.substring(r.path.lastIndexOf('/') + 1)) + " (stand-in page)")
                + el("pre", r) + (pay ? "<p>Result: unpaid. This stand-in takes no payments.</p>" : "") + "</body></html>";
    }
}
