// Stand-in backend (see StandInServer.java): the MultiPay screens' commands of eserviceV2/default.aspx (list, validate,
// charge, pinlist) and their payment page mobile/IProcessing.aspx (billing: shows what was asked, takes no payment).
// The catalogue is data.xml's categories > companies > services of the types these screens handle (PIN, bill, top-up,
// account) and the <eservice> records; bills, top-ups, PIN cards, Mada contracts and payment charges are its bill, topup,
// pincard, mada and paytype records.

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.w3c.dom.Element;

class MultiPay extends StandInServer {

    static final String PATH = "/eserviceV2/default.aspx";
    static final List<String> TYPES = List.of("1", "4", "5", "6");

    static void register() {
        command(PATH, "list", MultiPay::list);
        command(PATH, "validate", MultiPay::validate);
        command(PATH, "charge", MultiPay::charge);
        command(PATH, "pinlist", MultiPay::pinlist);
        command("/mobile/IProcessing.aspx", "", MultiPay::paymentPage);
    }

    /** cmd=list: one EService per service (SAX: the first Code and Description are the reply's, then each record has its own). */
    static String list(Request request) {
        boolean arabic = request.arabic();
        StringBuilder reply = new StringBuilder("<EServices>").append(el("Code", "1")).append(el("Description", "Success"));
        for (Element category : children(data.getDocumentElement(), "category")) {
            for (Element company : children(category, "company")) {
                List<Element> services = new ArrayList<>();
                for (Element service : children(company, "service")) {
                    if (TYPES.contains(service.getAttribute("type"))) {
                        services.add(service);
                    }
                }
                for (Element service : children(data.getDocumentElement(), "eservice")) {
                    if (service.getAttribute("company").equals(company.getAttribute("id"))) {
                        services.add(service);
                    }
                }
                for (Element service : services) {
                    Element label = children(service, "label").get(0);
                    String type = service.getAttribute("type");
                    reply.append("<EService>").append(el("CatID", category.getAttribute("id"))).append(el("Category", text(category, "name", arabic)))
                            .append(el("CompanyID", company.getAttribute("id"))).append(el("CompanyName", text(company, "name", arabic)))
                            .append(el("Id", service.getAttribute("id"))).append(el("Code", service.getAttribute("code")))
                            .append(el("Description", text(service, "name", arabic))).append(el("ServiceTypeID", type))
                            .append(el("ServiceTypeName", find("type", type).getAttribute("name"))).append(el("Label", text(label, "name", arabic)))
                            .append(el("MaxSize", label.getAttribute("max"))).append(el("Active", attribute(service, "active", "1"))).append("</EService>");
                }
            }
        }
        return reply.append("</EServices>").toString();
    }

    /** cmd=validate: a bill's amount due, or any Kuwait mobile number of a top-up service (only what is inside Mobile counts); Mada: the account's contracts. */
    static String validate(Request request) {
        String sid = request.get("sid"), acc = request.get("acc");
        Element service = find("service", sid) != null ? find("service", sid) : find("eservice", sid);
        if (service != null && service.getAttribute("type").equals("10")) {
            return mada(request, service);
        }
        Element bill = record("bill", sid, acc), topup = record("topup", sid, null);
        StringBuilder reply = new StringBuilder("<Response><Mobile>");
        if (service != null && (bill != null || topup != null && acc.matches("[569][0-9]{7}"))) {
            reply.append(el("Status", "1")).append(el("StatusDesc", "OK")).append(el("Company", text(company(service), "name", request.arabic())))
                    .append(el("MobileType", text(service, "name", request.arabic())))
                    .append(el("CurrentBalance", money(bill != null ? bill.getAttribute("due") : "0")))
                    .append(el("MinimumAmount", money((bill != null ? bill : topup).getAttribute("min"))));
            if (bill == null) {
                reply.append(el("AmountValues", topup.getAttribute("amounts")));
            }
        } else {
            reply.append(el("Status", "0")).append(el("StatusDesc", request.arabic() ? "الحساب غير موجود" : "Account not found"));
        }
        return reply.append("</Mobile></Response>").toString();
    }

    /** Mada (MadaHandler): Status, then each Contract's ID and Description before its Payments; Status 1 only with contracts. */
    static String mada(Request request, Element service) {
        Element mada = record("mada", request.get("sid"), request.get("acc"));
        StringBuilder reply = new StringBuilder("<Response><Loans>");
        if (mada == null) {
            reply.append(el("Status", "0")).append(el("StatusDesc", request.arabic() ? "لا توجد عقود لهذا الحساب" : "No contracts found for this account"));
        } else {
            reply.append(el("Status", "1")).append(el("StatusDesc", "OK")).append(el("Company", text(company(service), "name", request.arabic())))
                    .append(el("MinimumAmount", "0"));
            for (Element contract : children(mada, "contract")) {
                reply.append("<Contract>").append(el("ID", contract.getAttribute("id"))).append(el("Description", contract.getAttribute("description")));
                for (Element payment : children(contract, "payment")) {
                    reply.append("<Payment>").append(el("ID", payment.getAttribute("id"))).append(el("Description", payment.getAttribute("description")))
                            .append(el("Amount", money(payment.getAttribute("amount")))).append("</Payment>");
                }
                reply.append("</Contract>");
            }
        }
        return reply.append("</Loans></Response>").toString();
    }

    /** cmd=charge: the KNET and credit card charges on amount amt (paytype: fixed + percent of the amount). */
    static String charge(Request request) {
        return "<Response>" + el("KNET", charge("KNET", request.get("amt"))) + el("Credit", charge("Credit Card", request.get("amt"))) + "</Response>";
    }

    static String charge(String type, String amount) {
        Element paytype = find("paytype", type);
        return money("" + (Double.parseDouble(paytype.getAttribute("fixed")) + Double.parseDouble(amount) * Double.parseDouble(paytype.getAttribute("percent")) / 100));
    }

    /** cmd=pinlist: the cards of a PIN service, each ECard with its own Id, Value, Description and Active. */
    static String pinlist(Request request) {
        StringBuilder reply = new StringBuilder("<Response>");
        for (Element card : children(data.getDocumentElement(), "pincard")) {
            if (card.getAttribute("sid").equals(request.get("sid"))) {
                reply.append("<ECard>").append(el("Id", card.getAttribute("id"))).append(el("Value", card.getAttribute("value")))
                        .append(el("Description", card.getAttribute("description"))).append(el("Active", "1")).append("</ECard>");
            }
        }
        return reply.append("</Response>").toString();
    }

    /** The single payment's billing page (GET): what was asked, and no payment taken. */
    static String paymentPage(Request request) {
        request.type = "text/html; charset=utf-8";
        StringBuilder page = new StringBuilder("<html><body><h3>Payment not completed</h3><p>This stand-in billing service takes no payment.</p><table>");
        for (String part : request.query.split("&")) {
            if (part.contains("=")) {
                String[] pair = part.split("=", 2);
                page.append("<tr>").append(el("td", pair[0])).append(el("td", decode(pair[1]))).append("</tr>");
            }
        }
        return page.append("</table><p>Result: unpaid</p></body></html>").toString();
    }

    /** The data record <tag sid="sid" acc="acc"> (acc null: any), or null. */
    static Element record(String tag, String sid, String acc) {
        for (Element record : children(data.getDocumentElement(), tag)) {
            if (record.getAttribute("sid").equals(sid) && (acc == null || record.getAttribute("acc").equals(acc))) {
                return record;
            }
        }
        return null;
    }

    static Element company(Element service) {
        return service.hasAttribute("company") ? find("company", service.getAttribute("company")) : (Element) service.getParentNode();
    }

    static String money(String amount) {
        return String.format(Locale.ROOT, "%.3f", Double.parseDouble(amount));
    }
}
