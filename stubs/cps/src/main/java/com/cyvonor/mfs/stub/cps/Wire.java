/*
 * Stand-in for the CPS core (the mobile-money platform the services call, which cannot be had here),
 * written for local runs and tests. This class reads the two request formats and writes the replies:
 *  - legacy: <req:RequestMsg><![CDATA[<Request>..]]>; sync reply an unprefixed <Response> in CDATA (the
 *    services cut "<Response>".."</Response>"); result an unprefixed <Result> with ResultParameters in CDATA.
 *  - R5: <api:Request> with req: elements; sync reply <api:Response> and result <api:Result>, each declaring its
 *    own namespaces, because the services cut "<api:Response".."</api:Response>" and "<api:Result".."</api:Result>".
 * Only local names are read on either side, so the namespace URIs are the stand-in's own.
 */
package com.cyvonor.mfs.stub.cps;

import java.io.StringReader;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.cyvonor.mfs.stub.cps.CpsState.Outcome;
import com.cyvonor.mfs.stub.cps.CpsState.Req;

final class Wire {

    private static final String NS = "urn:cps-stub:";
    private static final String ENVELOPE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<soapenv:Header/><soapenv:Body>";
    private static final String END = "</soapenv:Body></soapenv:Envelope>";
    private static final String DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    private Wire() {
    }

    /**
     * Reads a request. Initiator and ReceiverParty give IdentifierType/Identifier/ShortCode; legacy Parameter and
     * ReferenceItem give Key/Value pairs; AddField/ModifyField give KYC pairs; AddProduct/ModifyProduct give
     * products; every other leaf element goes into the parameters by local name (first one wins), which covers
     * CommandID, ConversationID, OriginatorConversationID, ResultURL and the R5 body elements.
     */
    static Req parse(String body, boolean r5) throws Exception {
        String xml = body;
        if (!r5) {
            int start = body.indexOf("<Request>"), end = body.indexOf("</Request>");
            if (start < 0 || end < start) throw new IllegalArgumentException("no <Request> in the body");
            xml = body.substring(start, end + "</Request>".length());
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        Req q = new Req();
        walk(root, q);
        return q;
    }

    private static void walk(Element e, Req q) {
        String name = e.getLocalName();
        switch (name) {
            case "Initiator", "ReceiverParty" -> {
                String[] party = name.equals("Initiator") ? q.initiator : q.receiver;
                party[0] = text(e, "IdentifierType");
                party[1] = text(e, "Identifier");
                party[2] = text(e, "ShortCode");
            }
            case "Parameter" -> q.params.put(text(e, "Key"), text(e, "Value"));
            case "ReferenceItem" -> q.refItems.put(text(e, "Key"), text(e, "Value"));
            case "AddField", "ModifyField" -> q.kyc.put(text(e, "KYCName"), text(e, "KYCValue"));
            case "AddProduct", "ModifyProduct" -> {
                Map<String, String> product = new LinkedHashMap<>();
                product.put("Action", name);
                children(e).forEach(c -> product.put(c.getLocalName(), c.getTextContent().trim()));
                q.products.add(product);
            }
            default -> {
                List<Element> children = children(e);
                if (children.isEmpty()) q.params.putIfAbsent(name, e.getTextContent().trim());
                children.forEach(c -> walk(c, q));
            }
        }
    }

    /** The trimmed text of the first child with this local name, or null. */
    private static String text(Element e, String name) {
        for (Element c : children(e)) {
            if (c.getLocalName().equals(name)) return c.getTextContent().trim();
        }
        return null;
    }

    private static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element c) list.add(c);
        }
        return list;
    }

    /** The synchronous reply; ServiceStatus is always 0 (normal). */
    static String response(boolean r5, Req q, int code, String desc) {
        String conversation = q == null ? null : q.p("ConversationID");
        String originator = q == null ? null : q.p("OriginatorConversationID");
        if (!r5) {
            return ENVELOPE.replace("\">", "\" xmlns:req=\"" + NS + "request\">") + "<req:ResponseMsg><![CDATA[" + DECL
                    + "<Response>" + el("ResponseCode", code) + el("ConversationID", conversation)
                    + el("ResponseDesc", desc) + el("OriginatorConversationID", originator)
                    + el("ServiceStatus", 0) + "</Response>]]></req:ResponseMsg>" + END;
        }
        return ENVELOPE + "<api:Response xmlns:api=\"" + NS + "api_requestmgr\" xmlns:res=\"" + NS + "response\">"
                + header(conversation, originator) + "<res:Body>" + el("res:ResponseCode", code)
                + el("res:ResponseDesc", desc) + el("res:ServiceStatus", 0) + "</res:Body></api:Response>" + END;
    }

    /** The result posted to ResultURL, carrying the request's ConversationID. */
    static String result(boolean r5, Req q, Outcome o) {
        String conversation = q.p("ConversationID"), originator = q.p("OriginatorConversationID");
        StringBuilder x = new StringBuilder();
        if (!r5) {
            String now = LocalDateTime.now().format(CpsState.STAMP);
            Map<String, String> params = new LinkedHashMap<>();
            params.put("TransEndDate", now.substring(0, 8));
            params.put("TransEndTime", now.substring(8));
            params.put("FailedReason", o.reason);
            params.putAll(o.values);
            x.append("<Result>").append(el("ResultType", 0)).append(el("ResultCode", o.code))
                    .append(el("ResultDesc", o.desc)).append(el("OriginatorConversationID", originator))
                    .append(el("ConversationID", conversation)).append(el("TransactionID", o.transactionId))
                    .append(pairs("ResultParameters", "ResultParameter", params))
                    .append(o.refItems.isEmpty() ? "" : pairs("ReferenceData", "ReferenceItem", o.refItems))
                    .append("</Result>");
            return ENVELOPE + "<res:ResultMsg xmlns:res=\"" + NS + "result\"><![CDATA[" + DECL + x
                    + "]]></res:ResultMsg>" + END;
        }
        x.append(el("res:ResultType", 0)).append(el("res:ResultCode", o.code))
                .append(el("res:ResultDesc", o.reason == null ? o.desc : o.desc + ": " + o.reason));
        if (o.code == 0) x.append(el("res:BOCompletedTime", LocalDateTime.now().format(CpsState.STAMP)));
        o.values.forEach((k, v) -> x.append(el("res:" + k, v)));
        o.lists.forEach((path, items) -> {
            String[] tags = path.split("/");
            x.append("<res:").append(tags[0]).append('>');
            for (Map<String, String> item : items) {
                x.append("<res:").append(tags[1]).append('>');
                item.forEach((k, v) -> x.append(el("res:" + k, v)));
                x.append("</res:").append(tags[1]).append('>');
            }
            x.append("</res:").append(tags[0]).append('>');
        });
        return ENVELOPE + "<api:Result xmlns:api=\"" + NS + "api_resultmgr\" xmlns:res=\"" + NS + "result\">"
                + header(conversation, originator) + "<res:Body>" + x + "</res:Body></api:Result>" + END;
    }

    private static String header(String conversation, String originator) {
        return "<res:Header>" + el("res:Version", "1.0") + el("res:OriginatorConversationID", originator)
                + el("res:ConversationID", conversation) + "</res:Header>";
    }

    /** Key/Value pairs; empty values are left out (002 would otherwise take the next pair's value). */
    private static String pairs(String list, String item, Map<String, String> values) {
        StringBuilder x = new StringBuilder("<" + list + ">");
        values.forEach((k, v) -> {
            if (v != null && !v.isEmpty()) x.append('<').append(item).append('>').append(el("Key", k))
                    .append(el("Value", v)).append("</").append(item).append('>');
        });
        return x.append("</").append(list).append('>').toString();
    }

    /** An element with escaped text; a null or empty value gives nothing. */
    private static String el(String name, Object value) {
        String text = value == null ? "" : String.valueOf(value);
        if (text.isEmpty()) return "";
        text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }
}
