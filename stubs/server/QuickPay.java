// Stand-in backend (see StandInServer.java): the Quick Pay commands of eserviceV3/default.aspx.

import java.util.List;
import org.w3c.dom.Element;

class QuickPay extends StandInServer {

    static void register() {
        command("/eserviceV3/default.aspx", "slist", QuickPay::slist);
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
}
