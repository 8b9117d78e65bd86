// Stand-in backend (see StandInServer.java): the Quick Pay commands of eserviceV3/default.aspx, and the card payment
// page enetmobile/IProcessing.aspx (billing: shows what was posted, takes no payment).

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.w3c.dom.Element;

class QuickPay extends StandInServer {

    static final String PATH = "/eserviceV3/default.aspx";

    static void register() {
        command(PATH, "slist", QuickPay::slist);
        command(PATH, "promotion", QuickPay::promotion);
        command(PATH, "prodlist", QuickPay::prodlist);
        command(PATH, "validate", QuickPay::validate);
        command(PATH, "installment", QuickPay::installment);
        command(PATH, "feedetails", QuickPay::feedetails);
        command(PATH, "scharge", QuickPay::scharge);
        command(PATH, "pinlist", QuickPay::pinlist);
        command(PATH, "countrylist", QuickPay::countrylist);
        command(PATH, "operatorlist", QuickPay::operatorlist);
        command(PATH, "operatorchange", QuickPay::operatorchange);
        command("/enetmobile/IProcessing.aspx", "", QuickPay::paymentPage);
    }

    /** cmd=slist: the Quick Pay catalogue, categories > companies > services with their input labels (XMLServiceAll). */
    static String slist(Request request) {
        boolean arabic = request.arabic();
        StringBuilder reply = new StringBuilder("<eServiceListResponce>").append(status("1", "OK")).append("<eServiceList>");
        for (Element category : children(data.getDocumentElement(), "category")) {
            reply.append("<eCategory>").append(el("CatID", category.getAttribute("id")))
                    .append(el("Category", text(category, "name", arabic))).append("<eCompanyList>");
            for (Element company : children(category, "company")) {
                reply.append("<eCompany>").append(el("CompanyID", company.getAttribute("id")))
                        .append(el("CompanyName", text(company, "name", arabic))).append("<eServiceComp>");
                for (Element service : children(company, "service")) {
                    reply.append(service(service, arabic));
                }
                reply.append("</eServiceComp></eCompany>");
            }
            reply.append("</eCompanyList></eCategory>");
        }
        return reply.append("</eServiceList></eServiceListResponce>").toString();
    }

    /** One service; its Label, MaxSize and MinSize are those of its first label (they precede MultipleInputs). */
    static String service(Element service, boolean arabic) {
        List<Element> labels = children(service, "label");
        Element first = labels.isEmpty() ? null : labels.get(0);
        String type = service.getAttribute("type");
        StringBuilder reply = new StringBuilder("<eServiceCompany>")
                .append(el("Id", service.getAttribute("id"))).append(el("Code", service.getAttribute("code")))
                .append(el("Description", text(service, "name", arabic))).append(el("PrintDescription", text(service, "name", arabic)))
                .append(el("ServiceTypeID", type)).append(el("ServiceTypeName", find("type", type).getAttribute("name")))
                .append(el("Label", first == null ? "" : text(first, "name", arabic)))
                .append(el("NoteMessage", text(service, "note", arabic))).append(el("ExternalUrl", service.getAttribute("url")))
                .append(el("MaxSize", first == null ? "0" : first.getAttribute("max")))
                .append(el("MinSize", first == null ? "0" : first.getAttribute("min")))
                .append(el("Active", attribute(service, "active", "1")))
                .append(el("AmountReadOnly", attribute(service, "readonly", "false")))
                .append(el("InstallmentAvailable", attribute(service, "installments", "false")))
                .append(el("ImageAvailable", attribute(service, "image", "false"))).append("<MultipleInputs>");
        for (Element label : labels) {
            reply.append("<LabelDetails>").append(el("Label", text(label, "name", arabic)))
                    .append(el("MaxSize", label.getAttribute("max"))).append(el("MinSize", label.getAttribute("min")))
                    .append(el("IsMobile", attribute(label, "mobile", "false"))).append("</LabelDetails>");
        }
        return reply.append("</MultipleInputs></eServiceCompany>").toString();
    }

    /** cmd=promotion: the promotions not yet expired (XMLGetPromotion). */
    static String promotion(Request request) {
        StringBuilder reply = new StringBuilder("<PromotionDetails>").append(status("1", "OK")).append("<PromoList>");
        for (Element promotion : records("promotion", null)) {
            if (!LocalDate.parse(promotion.getAttribute("expiry")).isBefore(LocalDate.now())) {
                reply.append("<PromotionList>").append(el("Id", promotion.getAttribute("id")))
                        .append(el("Title", text(promotion, "title", request.arabic())))
                        .append(el("Description", text(promotion, "description", request.arabic())))
                        .append(el("ImageUrl", promotion.getAttribute("image"))).append(el("LinkUrl", promotion.getAttribute("link")))
                        .append(el("ExpiryDate", promotion.getAttribute("expiry"))).append("</PromotionList>");
            }
        }
        return reply.append("</PromoList></PromotionDetails>").toString();
    }

    /** cmd=prodlist: the charity projects of a service (XMLCharityProject). */
    static String prodlist(Request request) {
        StringBuilder reply = new StringBuilder("<CharityProductListResponce>").append(status("1", "OK")).append("<CharityList>");
        for (Element project : records("project", request.get("sid"))) {
            reply.append("<EProduct>").append(el("Id", project.getAttribute("id")))
                    .append(el("Description", text(project, "description", request.arabic()))).append(el("Active", "true")).append("</EProduct>");
        }
        return reply.append("</CharityList></CharityProductListResponce>").toString();
    }

    /** cmd=validate: the account acc of service sid, in the shape its type's screen reads. */
    static String validate(Request request) {
        Element service = find("service", request.get("sid"));
        if (service == null) {
            return error(say(request, "Unknown service", "خدمة غير معروفة"));
        }
        String type = service.getAttribute("type");
        return type.equals("2") ? loan(request) : type.equals("10") ? mada(request) : bill(request, service);
    }

    /** Bills and top-ups (types 4, 5, 6; SAX, only what is inside Mobile counts): amount due or fixed amounts. */
    static String bill(Request request, Element service) {
        String acc = request.get("acc");
        Element bill = account("bill", request.get("sid"), acc);
        List<Element> topups = records("topup", request.get("sid"));
        StringBuilder reply = new StringBuilder("<AccountValidateResponce><Mobile>");
        if (bill != null) {
            reply.append(el("Status", "1")).append(el("StatusDesc", "OK"))
                    .append(el("Company", text((Element) service.getParentNode(), "name", request.arabic())))
                    .append(el("MobileType", text(service, "name", request.arabic())))
                    .append(el("CurrentBalance", money(bill.getAttribute("due")))).append(el("MinimumAmount", money(bill.getAttribute("min"))))
                    .append(el("ExpireDate", bill.getAttribute("date")));
        } else if (!topups.isEmpty() && acc.matches("[569][0-9]{7}")) {
            reply.append(el("Status", "1")).append(el("StatusDesc", "OK"))
                    .append(el("Company", text((Element) service.getParentNode(), "name", request.arabic())))
                    .append(el("MobileType", text(service, "name", request.arabic()))).append(el("CurrentBalance", "0.000"))
                    .append(el("MinimumAmount", money(topups.get(0).getAttribute("min"))))
                    .append(el("AmountValues", topups.get(0).getAttribute("amounts")));
        } else {
            reply.append(el("Status", "0")).append(el("StatusDesc", say(request, "Account not found", "الحساب غير موجود")));
        }
        return reply.append("</Mobile></AccountValidateResponce>").toString();
    }

    /** Loans (type 2, DOM): the borrower's contracts with what is outstanding and what is due now. */
    static String loan(Request request) {
        Element loan = account("loan", request.get("sid"), request.get("acc"));
        StringBuilder reply = new StringBuilder("<AccountValidateResponce>").append(status("1", "OK")).append("<Loans>");
        if (loan == null) {
            reply.append(el("Status", "0")).append(el("StatusDesc", say(request, "No contracts found for this account", "لا توجد عقود لهذا الحساب")))
                    .append("<ContractList></ContractList>");
        } else {
            reply.append(el("Status", "1")).append(el("StatusDesc", "OK")).append(el("Name", loan.getAttribute("name"))).append("<ContractList>");
            for (Element contract : children(loan, "contract")) {
                double outstanding = 0, due = 0;
                for (Element item : items(contract)) {
                    outstanding += amount(item, "total");
                    due += isDue(item) ? amount(item, "amount") : 0;
                }
                reply.append("<Contract>").append(el("ID", contract.getAttribute("id"))).append(el("Description", contract.getAttribute("description")))
                        .append(el("OutStandingAmount", money(contract.hasAttribute("outstanding") ? contract.getAttribute("outstanding") : "" + outstanding)))
                        .append(el("Amount", money(contract.hasAttribute("amount") ? contract.getAttribute("amount") : "" + due)))
                        .append(el("MinAmount", money(attribute(contract, "min", "" + due)))).append("</Contract>");
            }
            reply.append("</ContractList>");
        }
        return reply.append("</Loans></AccountValidateResponce>").toString();
    }

    /** Mada (type 10, DOM): the account's contracts, each with its payments; Id and Description before Payments. */
    static String mada(Request request) {
        Element mada = account("mada", request.get("sid"), request.get("acc"));
        StringBuilder reply = new StringBuilder("<AccountValidateResponce>").append(status("1", "OK")).append("<Loans>")
                .append(el("Status", mada == null ? "0" : "1"))
                .append(el("StatusDesc", mada == null ? say(request, "No contracts found for this account", "لا توجد عقود لهذا الحساب") : "OK"))
                .append("<ContractList>");
        for (Element contract : mada == null ? new ArrayList<Element>() : children(mada, "contract")) {
            reply.append("<Contract>").append(el("Id", contract.getAttribute("id"))).append(el("Description", contract.getAttribute("description")))
                    .append("<Payments>");
            for (Element payment : children(contract, "payment")) {
                reply.append("<Payment>").append(el("Id", payment.getAttribute("id"))).append(el("Description", payment.getAttribute("description")))
                        .append(el("Amount", money(payment.getAttribute("amount")))).append("</Payment>");
            }
            reply.append("</Payments></Contract>");
        }
        return reply.append("</ContractList></Loans></AccountValidateResponce>").toString();
    }

    /** cmd=installment: a loan contract's installments (contid = its Description; acc = the first field), overdue first. */
    static String installment(Request request) {
        Element contract = contract(request, "description");
        StringBuilder reply = new StringBuilder("<ContractInstallmentsResponse>")
                .append(contract == null ? status("0", say(request, "Contract not found", "العقد غير موجود")) : status("1", "OK"))
                .append("<AccountInstallments><ContractInstallments>");
        for (Element installment : contract == null ? new ArrayList<Element>() : children(contract, "installment")) {
            reply.append("<InstallmentsByContract>").append(el("InstallmentNo", installment.getAttribute("no")))
                    .append(el("InstallmentDate", installment.getAttribute("date"))).append(el("InstallmentAmount", money(installment.getAttribute("amount"))))
                    .append(el("DueFlag", dueFlag(installment, contract))).append("</InstallmentsByContract>");
        }
        return reply.append("</ContractInstallments></AccountInstallments></ContractInstallmentsResponse>").toString();
    }

    /** cmd=feedetails: a school contract's student and fees (contid = its ID); DueDate "1" marks a fee already due. */
    static String feedetails(Request request) {
        Element contract = contract(request, "id");
        StringBuilder reply = new StringBuilder("<SchoolFeeDetailsResponse><status>")
                .append(el("Code", contract == null ? "0" : "1")).append(el("Description", contract == null ? say(request, "Contract not found", "العقد غير موجود") : "OK"))
                .append("</status><FeeInstallments>");
        if (contract != null) {
            Element loan = (Element) contract.getParentNode();
            reply.append(el("StudentAccountNo", contract.getAttribute("student"))).append(el("ParentName", loan.getAttribute("name")))
                    .append(el("ParentId", contract.getAttribute("parentid"))).append(el("ParentCivilId", contract.getAttribute("parentcivil")))
                    .append(el("StudentName", contract.getAttribute("studentname"))).append("<FeeDetails>");
            for (Element fee : children(contract, "fee")) {
                reply.append("<FeeDetailsByStudent>").append(el("ID", fee.getAttribute("id"))).append(el("Description", fee.getAttribute("description")))
                        .append(el("DueDate", isDue(fee) ? "1" : "0")).append(el("Amount", money(fee.getAttribute("amount"))))
                        .append(el("MinimumAmount", fee.getAttribute("minimum"))).append(el("TotalFees", money(fee.getAttribute("total"))))
                        .append(el("PartialAllowed", fee.getAttribute("partial"))).append(el("DueFlag", attribute(fee, "mandatory", "0")))
                        .append("</FeeDetailsByStudent>");
            }
            reply.append("</FeeDetails>");
        }
        return reply.append("</FeeInstallments></SchoolFeeDetailsResponse>").toString();
    }

    /** cmd=scharge: each payment method's charge on amt for service sid, and its least total (XMLChargeType). */
    static String scharge(Request request) {
        if (find("service", request.get("sid")) == null) {
            return error(say(request, "Unknown service", "خدمة غير معروفة"));
        }
        StringBuilder reply = new StringBuilder("<eChargeResponce>").append(status("1", "OK")).append("<PayType>");
        for (Element type : paytypes(request.get("sid"))) {
            reply.append("<ePaymentTypes>").append(el("Type", type.getAttribute("id"))).append(el("MinAmount", money(type.getAttribute("min"))))
                    .append(el("Charge", money("" + charge(type, request.get("amt"))))).append("</ePaymentTypes>");
        }
        return reply.append("</PayType></eChargeResponce>").toString();
    }

    /** The payment methods of service sid: the general ones (no sid), each replaced by the service's own if it has one. */
    static List<Element> paytypes(String sid) {
        List<Element> types = new ArrayList<>();
        for (Element type : records("paytype", "")) {
            Element own = type;
            for (Element special : records("paytype", sid)) {
                own = special.getAttribute("id").equals(type.getAttribute("id")) ? special : own;
            }
            types.add(own);
        }
        return types;
    }

    static double charge(Element type, String amount) {
        return Math.round((Double.parseDouble(type.getAttribute("fixed"))
                + Double.parseDouble(amount.isEmpty() ? "0" : amount) * Double.parseDouble(type.getAttribute("percent")) / 100) * 1000) / 1000.0;
    }

    /** cmd=pinlist: the cards of a PIN service (SAX; each ECard holds its own Id, Value, Description, Active). */
    static String pinlist(Request request) {
        StringBuilder reply = new StringBuilder("<PinListResponce>");
        for (Element card : records("pincard", request.get("sid"))) {
            reply.append("<ECard>").append(el("Id", card.getAttribute("id"))).append(el("Value", card.getAttribute("value")))
                    .append(el("Description", card.getAttribute("description"))).append(el("Active", "true")).append("</ECard>");
        }
        return reply.append("</PinListResponce>").toString();
    }

    /** cmd=countrylist: the countries of an international top-up service (XMLCountry). */
    static String countrylist(Request request) {
        StringBuilder reply = new StringBuilder("<eCountryDetails>").append(status("1", "OK")).append("<CountryList>");
        for (Element country : records("intlcountry", request.get("sid"))) {
            reply.append("<eCountryList>").append(el("Code", country.getAttribute("id"))).append(el("Name", text(country, "name", request.arabic())))
                    .append(el("MSISDCode", country.getAttribute("msisd"))).append(el("MSISDNlength", country.getAttribute("length")))
                    .append("</eCountryList>");
        }
        return reply.append("</CountryList></eCountryDetails>").toString();
    }

    /** cmd=operatorlist: the country's operators when one serves the number acc; only that one lists its denominations. */
    static String operatorlist(Request request) {
        Element country = country(request);
        String number = country == null ? "" : request.get("acc").substring(Math.min(country.getAttribute("msisd").length(), request.get("acc").length()));
        List<Element> operators = country == null ? new ArrayList<>() : children(country, "operator");
        Element serving = null;
        for (Element operator : operators) {
            for (String prefix : operator.getAttribute("prefixes").split(",")) {
                serving = number.startsWith(prefix) ? operator : serving;
            }
        }
        return operators(request, serving == null ? new ArrayList<>() : operators, serving);
    }

    /** cmd=operatorchange: the operator operatorid the customer chose, with its denominations. */
    static String operatorchange(Request request) {
        Element country = country(request);
        for (Element operator : country == null ? new ArrayList<Element>() : children(country, "operator")) {
            if (operator.getAttribute("code").equals(request.get("operatorid"))) {
                return operators(request, List.of(operator), operator);
            }
        }
        return operators(request, new ArrayList<>(), null);
    }

    static Element country(Request request) {
        for (Element country : records("intlcountry", request.get("sid"))) {
            if (country.getAttribute("id").equals(request.get("countrycode"))) {
                return country;
            }
        }
        return null;
    }

    /** The XMLOperator shape: Code and Name before ProductList, which only withDenominations gets. */
    static String operators(Request request, List<Element> operators, Element withDenominations) {
        StringBuilder reply = new StringBuilder("<eCountryOperatorList>")
                .append(operators.isEmpty() ? status("0", say(request, "No operator found for this number", "لا يوجد مشغل لهذا الرقم")) : status("1", "OK"))
                .append("<Countrylist><eCountryList><Operators>");
        for (Element operator : operators) {
            reply.append("<eCountryTelecomOperator>").append(el("Code", operator.getAttribute("code"))).append(el("Name", operator.getAttribute("name")));
            if (operator == withDenominations) {
                reply.append("<ProductList>");
                for (Element denomination : children(operator, "denomination")) {
                    reply.append("<eDenominations>").append(el("OpeatorId", denomination.getAttribute("id")))
                            .append(el("OperatorName", operator.getAttribute("name"))).append(el("DestinationCurrency", denomination.getAttribute("currency")))
                            .append(el("DestinationAmount", denomination.getAttribute("amount"))).append(el("LocalAmount", denomination.getAttribute("local")))
                            .append("</eDenominations>");
                }
                reply.append("</ProductList>");
            }
            reply.append("</eCountryTelecomOperator>");
        }
        return reply.append("</Operators></eCountryList></Countrylist></eCountryOperatorList>").toString();
    }

    /** The card payment page (billing stand-in): lists the posted form, checks the charge, and takes no payment. */
    static String paymentPage(Request request) {
        request.type = "text/html; charset=utf-8";
        StringBuilder page = new StringBuilder("<html><body><h3>Payment not completed</h3><p>This stand-in billing service takes no payment.</p><table>");
        for (String field : request.body.split("&")) {
            String[] pair = field.split("=", 2);
            page.append("<tr><td>").append(html(pair[0])).append("</td><td>").append(html(pair.length > 1 ? pair[1].replace('+', ' ') : "")).append("</td></tr>");
        }
        String check = "unknown payment type";
        for (Element type : find("service", request.get("sid")) == null ? new ArrayList<Element>() : paytypes(request.get("sid"))) {
            if (type.getAttribute("id").equals(request.get("ptyp").replace('+', ' '))) {
                double charge = Double.parseDouble("0" + request.get("chrg")), base = Double.parseDouble("0" + request.get("amt")) - charge;
                check = Math.abs(charge(type, String.format(Locale.ROOT, "%.3f", base)) - charge) < 0.0005 ? "matches" : "does not match";
            }
        }
        return page.append("</table><p>Charge: ").append(check).append("</p></body></html>").toString();
    }

    // ---- helpers

    /** Root records with this tag, of service sid (any service when sid is null). */
    static List<Element> records(String tag, String sid) {
        List<Element> list = new ArrayList<>();
        for (Element record : children(data.getDocumentElement(), tag)) {
            if (sid == null || record.getAttribute("sid").equals(sid)) {
                list.add(record);
            }
        }
        return list;
    }

    /** The record of account acc of service sid, or null. */
    static Element account(String tag, String sid, String acc) {
        for (Element record : records(tag, sid)) {
            if (record.getAttribute("acc").equals(acc)) {
                return record;
            }
        }
        return null;
    }

    /** A contract (by id or description = contid) of a borrower of sid whose account starts with acc, the first field. */
    static Element contract(Request request, String key) {
        for (Element loan : records("loan", request.get("sid"))) {
            for (Element contract : children(loan, "contract")) {
                if (!request.get("acc").isEmpty() && loan.getAttribute("acc").startsWith(request.get("acc"))
                        && contract.getAttribute(key).equals(request.get("contid"))) {
                    return contract;
                }
            }
        }
        return null;
    }

    /** A contract's installments or fees. */
    static List<Element> items(Element contract) {
        List<Element> items = children(contract, "installment");
        items.addAll(children(contract, "fee"));
        return items;
    }

    static boolean isDue(Element item) {
        return LocalDate.parse(item.getAttribute("date")).isBefore(LocalDate.now());
    }

    /** An installment's DueFlag: 2 overdue (must be paid), 1 the next one, 0 later. */
    static String dueFlag(Element item, Element contract) {
        if (isDue(item)) {
            return "2";
        }
        for (Element installment : children(contract, "installment")) {
            if (!isDue(installment)) {
                return installment == item ? "1" : "0";
            }
        }
        return "0";
    }

    static double amount(Element item, String name) {
        return Double.parseDouble(attribute(item, name, item.getAttribute("amount")));
    }

    static String money(String amount) {
        return String.format(Locale.ROOT, "%.3f", Double.parseDouble(amount));
    }

    static String say(Request request, String english, String arabic) {
        return request.arabic() ? arabic : english;
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}
