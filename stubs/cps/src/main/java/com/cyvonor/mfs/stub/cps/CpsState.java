/*
 * Stand-in for the CPS core (the mobile-money platform the services call, which cannot be had here),
 * written for local runs and tests. This class holds the in-memory state and the command table.
 *
 * The rules, which are the whole model (nothing is stored on disk; a restart starts again from here):
 *  - Customers (by MSISDN) exist once CreateCustomerViaBIO (legacy) or RegisterCustomer (R5) created them,
 *    with status 03 (active), MPIN status Active and balance 0.00. An MSISDN can be created once.
 *  - Organisations (by short code) exist once CreateTopOrg or CreateChildOrg created them. The stand-in gives
 *    them the short codes 100001, 100002, ... (the services send ShortCode empty and read it from the result).
 *    Operators (by short code + MSISDN) exist once CreateOrgOperator added them to an existing organisation.
 *  - Only one thing is there from the start: the organisation 100000 "Stand-in Merchant", so that a merchant
 *    payment can be made by a service that has no command to create organisations.
 *  - Money comes in only by InitTrans_CustomerDeposit (cash at an agent; agents are not tracked) and goes out by
 *    InitTrans_CustomerWithdraw. InitTrans_MoneyTransfer(C2C) moves it from the initiator to the receiver party,
 *    InitTrans_MerchantPaymentByCustomer from the initiator to an organisation, InitTrans_RefundMerchantPayment
 *    (OriginalTID) back, once per payment. Balances move when the InitTrans is accepted; ComfirmTransaction
 *    (TransID) with IsSuccess=false reverses the transaction and with true confirms it, once. Only active (03)
 *    parties pay or get paid. Fee, commission, FED, WHT and the reserved balance are always 0.00.
 *  - The over-the-counter commands (OFTCreditOTC, CNICRemittanceViaAPI, CollectRemittanceviaBIO) are cash and
 *    move no balance. A remittance is collected once, under its TransactionID, by the ReceiverCNIC it was sent to.
 *  - Every result carries a new TransactionID; money and counter transactions are kept under it.
 *  - Initiator credentials are never checked. Failures (non-zero ResultCode, reason in FailedReason):
 *    2002 unknown customer, organisation, operator or transaction; 2004 amount not positive; 2006 short balance;
 *    2005 any other rule (MSISDN taken, CNIC mismatch, inactive party, transaction already done);
 *    2000 unknown CommandID.
 */
package com.cyvonor.mfs.stub.cps;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;

final class CpsState {

    static final String ACTIVE = "03";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final String ZERO = "0.00";
    private static final String NAME_KEY = "[KYC][Personal Info][Identity Owner Name]";
    private static final Map<Integer, String> DESC = Map.of(0, "Process service request successfully.",
            -1, "System internal error", 2000, "Service code error", 2002, "Receiver invalid", 2004, "Amount invalid",
            2005, "Rule limited", 2006, "Balance insufficient");

    /** One request, read the same way from both wire formats. */
    static final class Req {
        final String[] initiator = new String[3], receiver = new String[3]; // IdentifierType, Identifier, ShortCode
        final Map<String, String> params = new LinkedHashMap<>(), kyc = new LinkedHashMap<>(),
                refItems = new LinkedHashMap<>();
        final List<Map<String, String>> products = new ArrayList<>();

        /** The first of these parameters (or leaf elements) that is not blank. */
        String p(String... keys) {
            for (String k : keys) {
                String v = params.get(k);
                if (v != null && !v.isBlank()) return v.trim();
            }
            return null;
        }
    }

    /** What a command answers: code and texts, values (ResultParameters / elements) and R5 lists. */
    static final class Outcome {
        int code;
        String desc = DESC.get(0), reason;
        long transactionId;
        final Map<String, String> values = new LinkedHashMap<>();
        final Map<String, List<Map<String, String>>> lists = new LinkedHashMap<>(); // "Data/Item" -> items
        Map<String, String> refItems = Map.of();
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String reason) {
            super(reason, null, false, false);
            this.code = code;
        }
    }

    /** A customer (1000), organisation (5000) or organisation operator (3000). */
    private static final class Party {
        final int identityType;
        final long identityId;
        String id, cnic, name, status = ACTIVE, trustLevel, mpin = "Active", type, ruleProfile, chargeProfile,
                parent, distribution, created, createdBy;
        int level = 1;
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        final Map<String, String> kyc = new LinkedHashMap<>();
        final Map<String, Map<String, String>> products = new LinkedHashMap<>(), tags = new LinkedHashMap<>();
        final Map<String, Party> operators = new LinkedHashMap<>();

        Party(int identityType, long identityId, String id) {
            this.identityType = identityType;
            this.identityId = identityId;
            this.id = id;
            this.created = LocalDateTime.now().format(STAMP);
        }
    }

    private static final class Txn {
        final String kind;
        final Party from, to, customer;
        final BigDecimal amount;
        final Map<String, String> info = new LinkedHashMap<>();
        String state = "Accepted";
        boolean done; // refunded (payment) or collected (remittance)
        Txn original;

        Txn(String kind, Party from, Party to, Party customer, BigDecimal amount) {
            this.kind = kind;
            this.from = from;
            this.to = to;
            this.customer = customer;
            this.amount = amount;
        }
    }

    private final Map<String, Party> customers = new LinkedHashMap<>(), orgs = new LinkedHashMap<>();
    private final Map<String, Txn> txns = new HashMap<>();
    private final Map<String, BiConsumer<Req, Outcome>> commands = new HashMap<>();
    private long nextShortCode = 100001, nextTransactionId = 880000000001L, nextIdentityId = 1;

    CpsState() {
        Party merchant = newParty(5000, "100000");
        merchant.name = "Stand-in Merchant";
        orgs.put(merchant.id, merchant);

        commands.put("InitTrans_CheckBalance", this::checkBalance);
        commands.put("InitTrans_CheckLimit", this::checkLimit);
        commands.put("CheckMSISDNAndCNIC", (q, o) -> checkIdentity(customer(q.p("TargetMSISDN")), q.p("TargetCNIC"), o));
        commands.put("CheckIdentityAndCNIC", (q, o) -> checkIdentity(customer(first(q.receiver[1], q.initiator[1])),
                q.p("InitiatorCNIC"), o));
        commands.put("QueryCNICByMSISDN", this::queryCnic);
        commands.put("CreateCustomerViaBIO", this::createCustomerViaBio);
        commands.put("RegisterCustomer", this::registerCustomer);
        commands.put("ResetCustomerMPIN", this::resetMpin);
        commands.put("MigrateCustTrustlevel", (q, o) -> customer(q.receiver[1]).trustLevel = q.p("TrustLevel"));
        commands.put("ModifyCustExtensibleKYC", (q, o) -> customer(q.receiver[1]).kyc.putAll(kyc(q)));
        commands.put("ChangeCustomerStatus", (q, o) -> changeStatus(customer(q.receiver[1]), q, o));
        commands.put("InitTrans_CustomerDeposit", this::deposit);
        commands.put("InitTrans_CustomerWithdraw", this::withdraw);
        commands.put("InitTrans_MoneyTransfer(C2C)", this::transfer);
        commands.put("InitTrans_MerchantPaymentByCustomer", this::merchantPayment);
        commands.put("InitTrans_RefundMerchantPayment", this::refund);
        commands.put("ComfirmTransaction", this::confirm);
        commands.put("InitTrans_OFTCreditOTC", this::bankTransfer);
        commands.put("InitTrans_CNICRemittanceViaAPI", this::sendRemittance);
        commands.put("InitTrans_CollectRemittanceviaBIO", this::collectRemittance);
        commands.put("QueryIdentityInformation", this::queryIdentity);
        commands.put("QueryIdentityInformationV2", this::queryIdentity);
        commands.put("QueryCustomerInfo", this::queryCustomerInfo);
        commands.put("QueryCustomerProducts", (q, o) -> o.lists.put("ProductData/ProductItem",
                new ArrayList<>(customer(q.receiver[1]).products.values())));
        commands.put("UpdateCustomerProducts", (q, o) -> products(customer(q.receiver[1]), q));
        commands.put("ChangeCustRuleProfile", (q, o) -> customer(q.receiver[1]).ruleProfile = q.p("IdentityRuleProfileID"));
        commands.put("ChangeCustomerMSISDN", this::changeMsisdn);
        commands.put("CreateTopOrg", (q, o) -> createOrg(q, o, null));
        commands.put("CreateChildOrg", (q, o) -> createOrg(q, o, org(q.p("ParentShortCode"))));
        commands.put("CreateOrgOperator", this::createOperator);
        commands.put("UpdateOrganizationKYC", (q, o) -> org(q.receiver[1]).kyc.putAll(q.kyc));
        commands.put("UpdateOrgOperatorKYC", (q, o) -> operator(q).kyc.putAll(q.kyc));
        commands.put("ChangeOrganizationStatus", (q, o) -> changeStatus(org(q.receiver[1]), q, o));
        commands.put("ChangeOrgOperatorStatus", (q, o) -> changeStatus(operator(q), q, o));
        commands.put("ResetOrgOperatorPIN", (q, o) -> operator(q).mpin = "Reset");
        commands.put("ChangeOrgTrustLevel", this::changeOrgTrustLevel);
        commands.put("AddOrgStateTag", this::addTag);
        commands.put("RemoveOrgStateTag", this::removeTag);
        commands.put("QueryOrgStateTag", (q, o) -> o.lists.put("TagData/TagItem",
                new ArrayList<>(org(q.receiver[1]).tags.values())));
        commands.put("QueryOrganizationInfo", this::queryOrgInfo);
    }

    /** Runs one command against the state; a broken rule leaves the state as it was and gives a failure. */
    synchronized Outcome execute(Req q) {
        Outcome o = new Outcome();
        o.transactionId = nextTransactionId++;
        try {
            BiConsumer<Req, Outcome> command = commands.get(q.p("CommandID"));
            if (command == null) throw new Fail(2000, "unknown CommandID " + q.p("CommandID"));
            command.accept(q, o);
        } catch (Fail f) {
            fail(o, f.code, f.getMessage());
        } catch (RuntimeException e) {
            fail(o, -1, String.valueOf(e));
        }
        return o;
    }

    private static void fail(Outcome o, int code, String reason) {
        o.code = code;
        o.desc = DESC.get(code);
        o.reason = reason;
        o.values.clear();
        o.lists.clear();
    }

    // ---- customers ----

    private void checkBalance(Req q, Outcome o) {
        String id = first(q.receiver[1], q.initiator[1]);
        Party p = orgs.containsKey(id) ? orgs.get(id) : customer(id);
        o.values.put("AvailableBalance", p.balance.toPlainString());
        o.values.put("ReservedBalance", ZERO);
    }

    private void checkLimit(Req q, Outcome o) {
        Party p = customer(q.initiator[1]);
        o.values.put("IdentifierType", q.initiator[0]);
        o.values.put("LimitInfo", "TrustLevel:" + p.trustLevel + ";AvailableBalance:" + p.balance.toPlainString());
    }

    private void checkIdentity(Party p, String cnic, Outcome o) {
        if (cnic != null && !cnic.equals(p.cnic)) throw new Fail(2005, "CNIC " + cnic + " does not belong to " + p.id);
        o.values.put("TargetMSISDN", p.id);
        o.values.put("TargetName", p.name);
        o.values.put("MPINStatus", p.mpin);
        o.values.put("CNICUsage", String.valueOf(customers.values().stream().filter(c -> c.cnic != null
                && c.cnic.equals(p.cnic)).count()));
        o.values.put("IdentityStatus", p.status);
        o.values.put("IdentityLevel", p.trustLevel);
        o.values.put("IsInBlackList", "false");
    }

    private void queryCnic(Req q, Outcome o) {
        Party p = customer(q.p("TargetMSISDN"));
        o.values.put("CNIC", p.cnic);
        o.values.put("TargetMSISDN", p.id);
        o.values.put("TargetName", p.name);
    }

    private void createCustomerViaBio(Req q, Outcome o) {
        Party p = newCustomer(q.p("CustomerMSISDN"), q.p("[KYC][Personal Info][CNIC]"), q.p(NAME_KEY),
                q.p("[KYC][TrustLevel]", "TrustLevel"), q);
        p.kyc.putAll(kyc(q));
        o.values.put("InitiateTime", p.created.substring(8));
        o.values.put("Fee", ZERO);
    }

    private void registerCustomer(Req q, Outcome o) {
        Party p = newCustomer(q.p("MSISDN"), q.p("IDNumber"), q.kyc.get(NAME_KEY), q.p("TrustLevel"), q);
        p.ruleProfile = q.p("RuleProfileID");
        p.kyc.putAll(q.kyc);
        products(p, q);
    }

    private Party newCustomer(String msisdn, String cnic, String name, String trustLevel, Req q) {
        if (msisdn == null) throw new Fail(2005, "no MSISDN given");
        if (customers.containsKey(msisdn)) throw new Fail(2005, "MSISDN " + msisdn + " is already registered");
        Party p = newParty(1000, msisdn);
        p.cnic = cnic;
        p.name = name;
        p.trustLevel = trustLevel;
        p.type = q.p("CustomerType");
        p.createdBy = q.initiator[1];
        customers.put(msisdn, p);
        return p;
    }

    private void resetMpin(Req q, Outcome o) {
        Party p = customer(q.p("CustomerMSISDN"));
        String cnic = q.p("CustomerCNIC");
        if (cnic != null && !cnic.equals(p.cnic)) throw new Fail(2005, "CNIC " + cnic + " does not belong to " + p.id);
        p.mpin = "Reset";
    }

    private void changeStatus(Party p, Req q, Outcome o) {
        String status = q.p("NewStatus", "IdentityStatus");
        if (status == null) throw new Fail(2005, "no new status given");
        o.values.put("OldStatus", p.status);
        p.status = status;
    }

    private void changeMsisdn(Req q, Outcome o) {
        Party p = customer(q.receiver[1]);
        String msisdn = q.p("NewMSISDN");
        if (msisdn == null || customers.containsKey(msisdn)) throw new Fail(2005, "MSISDN " + msisdn + " is not free");
        customers.remove(p.id);
        p.id = msisdn;
        customers.put(msisdn, p);
    }

    /** AddProduct adds or replaces a product; ModifyProduct changes the non-empty fields of one the party has. */
    private static void products(Party p, Req q) {
        for (Map<String, String> item : q.products) {
            if ("ModifyProduct".equals(item.get("Action")) && !p.products.containsKey(item.get("ProductID")))
                throw new Fail(2005, "product " + item.get("ProductID") + " is not on " + p.id);
        }
        for (Map<String, String> item : q.products) {
            Map<String, String> product = "AddProduct".equals(item.get("Action")) ? new LinkedHashMap<>()
                    : p.products.get(item.get("ProductID"));
            product.putIfAbsent("Status", "Active");
            item.forEach((k, v) -> {
                if (!k.equals("Action") && !v.isEmpty()) product.put(k, v);
            });
            p.products.put(item.get("ProductID"), product);
        }
    }

    // ---- money ----

    private void deposit(Req q, Outcome o) {
        Party c = customer(q.p("CustomerMSISDN"));
        move("deposit", null, c, c, amount(q), o);
        o.values.put("BeneficiaryName", c.name);
    }

    private void withdraw(Req q, Outcome o) {
        Party c = customer(q.p("CustomerMSISDN"));
        move("withdraw", c, null, c, amount(q), o);
    }

    private void transfer(Req q, Outcome o) {
        Party from = customer(q.initiator[1]), to = customer(q.receiver[1]);
        move("transfer", from, to, from, amount(q), o);
        o.values.put("BeneficiaryName", to.name);
        o.refItems = q.refItems;
    }

    private void merchantPayment(Req q, Outcome o) {
        Party from = customer(q.initiator[1]);
        Party to = org(orgs.containsKey(q.receiver[1]) ? q.receiver[1] : q.p("MerchantID"));
        move("payment", from, to, from, amount(q), o);
        o.values.put("BeneficiaryName", to.name);
        o.values.put("ReservedField1", q.p("ReservedField1"));
    }

    private void refund(Req q, Outcome o) {
        Txn payment = txn(q.p("OriginalTID"));
        if (!payment.kind.equals("payment") || payment.done || payment.state.equals("Reversed"))
            throw new Fail(2005, "transaction " + q.p("OriginalTID") + " is no merchant payment that can be refunded");
        move("refund", payment.to, payment.from, payment.from, payment.amount, o).original = payment;
        payment.done = true;
        reversal(o);
    }

    private void confirm(Req q, Outcome o) {
        Txn t = txn(q.p("TransID"));
        if (!t.state.equals("Accepted")) throw new Fail(2005, "transaction " + q.p("TransID") + " is already " + t.state);
        boolean success = !"false".equalsIgnoreCase(q.p("IsSuccess"));
        if (!success) {
            shift(t.to, t.from, t.amount);
            if (t.original != null) t.original.done = false;
        }
        t.state = success ? "Confirmed" : "Reversed";
        money(t.amount, o);
        o.values.put("BeneficiaryName", t.to == null ? null : t.to.name);
        o.values.put("Balance", t.customer == null ? null : t.customer.balance.toPlainString());
        if (t.kind.equals("refund")) reversal(o);
    }

    private void bankTransfer(Req q, Outcome o) {
        Txn t = move("bank transfer", null, null, null, amount(q), o);
        for (String k : new String[] {"SenderMSISDN", "SenderCNIC", "ReceiverMSISDN", "BankAccountNumber"})
            o.values.put(k, q.p(k));
        o.values.put("Deduction", t.amount.toPlainString());
    }

    private void sendRemittance(Req q, Outcome o) {
        Txn t = move("remittance", null, null, null, amount(q), o);
        for (String k : new String[] {"RemitterMSISDN", "RemitterCNIC", "ReceiverMSISDN", "ReceiverCNIC"})
            t.info.put(k, q.p(k));
        o.values.putAll(t.info);
        Party receiver = customers.get(q.p("ReceiverMSISDN"));
        o.values.put("BeneficiaryName", receiver == null ? null : receiver.name);
        o.values.put("Deduction", t.amount.toPlainString());
    }

    private void collectRemittance(Req q, Outcome o) {
        Txn r = txn(q.p("RemittanceID"));
        if (!r.kind.equals("remittance") || r.done || r.state.equals("Reversed"))
            throw new Fail(2005, "remittance " + q.p("RemittanceID") + " cannot be collected");
        if (!Objects.equals(r.info.get("ReceiverCNIC"), q.p("ReceiverCNIC")))
            throw new Fail(2005, "remittance " + q.p("RemittanceID") + " was not sent to CNIC " + q.p("ReceiverCNIC"));
        move("collection", null, null, null, r.amount, o);
        r.done = true;
        o.values.put("ReceiverMSISDN", r.info.get("ReceiverMSISDN"));
        o.values.put("ReceiverCNIC", r.info.get("ReceiverCNIC"));
    }

    /** Moves the amount (null party = cash) and keeps the transaction under this result's TransactionID. */
    private Txn move(String kind, Party from, Party to, Party customer, BigDecimal amount, Outcome o) {
        for (Party p : new Party[] {from, to}) {
            if (p != null && !ACTIVE.equals(p.status)) throw new Fail(2005, p.id + " is not active (status " + p.status + ")");
        }
        shift(from, to, amount);
        Txn t = new Txn(kind, from, to, customer, amount);
        txns.put(String.valueOf(o.transactionId), t);
        money(amount, o);
        if (customer != null) o.values.put("Balance", customer.balance.toPlainString());
        return t;
    }

    private static void shift(Party from, Party to, BigDecimal amount) {
        if (from != null && from.balance.compareTo(amount) < 0)
            throw new Fail(2006, from.id + " has " + from.balance.toPlainString() + ", needs " + amount.toPlainString());
        if (from != null) from.balance = from.balance.subtract(amount);
        if (to != null) to.balance = to.balance.add(amount);
    }

    private static void money(BigDecimal amount, Outcome o) {
        o.values.put("Amount", amount.toPlainString());
        for (String k : new String[] {"Fee", "Commission", "FED", "WHT"}) o.values.put(k, ZERO);
    }

    private static void reversal(Outcome o) {
        for (String k : new String[] {"ReversalFee", "ReversalCommission", "ReversalFED", "ReversalWHT"}) o.values.put(k, ZERO);
    }

    private static BigDecimal amount(Req q) {
        try {
            BigDecimal a = new BigDecimal(q.p("Amount")).setScale(2, RoundingMode.HALF_UP);
            if (a.signum() > 0) return a;
        } catch (RuntimeException e) {
            // not a number: same failure as a non-positive one
        }
        throw new Fail(2004, "amount " + q.p("Amount") + " is not a positive number");
    }

    // ---- R5 queries ----

    private void queryIdentity(Req q, Outcome o) {
        String msisdn = q.p("MSISDN"), cnic = q.p("CNIC"), field = q.p("KYCField");
        List<Party> found = new ArrayList<>();
        List<Party> all = new ArrayList<>(customers.values());
        orgs.values().forEach(g -> all.addAll(g.operators.values()));
        for (Party p : all) {
            if ((msisdn != null || cnic != null) && (msisdn == null || msisdn.equals(p.id))
                    && (cnic == null || cnic.equals(p.cnic))) found.add(p);
        }
        if (found.isEmpty()) throw new Fail(2002, "no identity with MSISDN " + msisdn + " / CNIC " + cnic);
        o.values.put("IDNumber", found.get(0).cnic);
        o.values.put("IdentityOwnerName", found.get(0).name);
        o.values.put("CNICInBlackList", "false");
        List<Map<String, String>> items = new ArrayList<>();
        for (Party p : found) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("IdentityID", String.valueOf(p.identityId));
            item.put("IdentityType", String.valueOf(p.identityType));
            item.put("IdentityStatus", p.status);
            item.put("MPINStatus", p.mpin);
            item.put("MSISDN", p.id);
            item.put("TrustLevel", p.trustLevel);
            if (p.identityType == 3000) {
                item.put("OrgShortCode", p.parent);
                item.put("OperatorID", p.id);
                item.put("UserName", p.id);
            }
            if (field != null) item.put("KYCValue", p.kyc.get(field));
            items.add(item);
        }
        o.lists.put("IdentityData/IdentityItem", items);
    }

    private void queryCustomerInfo(Req q, Outcome o) {
        String cnic = q.p("CNIC");
        Party p = customer(first(q.receiver[1], q.p("MSISDN"), cnic == null ? null : customers.values().stream()
                .filter(c -> cnic.equals(c.cnic)).map(c -> c.id).findFirst().orElse(cnic)));
        o.values.put("CustomerType", p.type);
        o.values.put("IdentityStatus", p.status);
        o.values.put("TrustLevel", p.trustLevel);
        o.values.put("RuleProfileId", p.ruleProfile);
        o.values.put("RegistrationDate", p.created);
        o.values.put("RegisteredBy", p.createdBy);
        o.values.put("PrimaryMSISDN", p.id);
        o.lists.put("SegmentData/SegmentItem", List.of());
        o.lists.put("CredentialData/CredentialItem", List.of(Map.of("CredentialType", "MPIN", "CredentialStatus", p.mpin)));
        o.lists.put("SIMDeviceData/SIMDeviceItem", List.of(Map.of("MSISDN", p.id)));
        o.lists.put("C2OLinkData/C2OLinkItem", List.of());
    }

    // ---- organisations and operators ----

    private void createOrg(Req q, Outcome o, Party parent) {
        Party g = newParty(5000, String.valueOf(nextShortCode++));
        g.name = q.p("OrganizationName");
        g.trustLevel = q.p("TrustLevel");
        g.ruleProfile = q.p("RuleProfileID");
        g.chargeProfile = q.p("ChargeProfileID");
        g.distribution = q.p("ChargeDistributionModel");
        g.cnic = q.p("IDNumber");
        g.createdBy = q.initiator[1];
        g.kyc.putAll(q.kyc);
        if (parent != null) {
            g.parent = parent.id;
            g.level = parent.level + 1;
        }
        products(g, q);
        orgs.put(g.id, g);
        o.values.put("ShortCode", g.id);
        o.values.put("IdentityStatus", g.status);
    }

    private void createOperator(Req q, Outcome o) {
        Party g = org(q.p("ShortCode"));
        String id = q.p("OperatorID", "UserName", "MSISDN");
        if (id == null || g.operators.containsKey(id)) throw new Fail(2005, "operator " + id + " cannot be added to " + g.id);
        Party op = newParty(3000, id);
        op.parent = g.id;
        op.cnic = q.p("IDNumber");
        op.name = q.kyc.get(NAME_KEY);
        op.ruleProfile = q.p("RuleProfileID");
        op.kyc.putAll(q.kyc);
        g.operators.put(id, op);
        o.values.put("ShortCode", g.id);
        o.values.put("IdentityStatus", op.status);
    }

    private void changeOrgTrustLevel(Req q, Outcome o) {
        Party g = org(q.receiver[1]);
        products(g, q);
        g.trustLevel = q.p("TrustLevel");
        g.kyc.putAll(q.kyc);
    }

    private void addTag(Req q, Outcome o) {
        Party g = org(q.receiver[1]);
        String name = q.p("TagName");
        if (name == null) throw new Fail(2005, "no TagName given");
        LocalDateTime now = LocalDateTime.now();
        Map<String, String> tag = new LinkedHashMap<>();
        tag.put("TagName", name);
        tag.put("AddedTime", now.format(STAMP));
        tag.put("Duration", q.p("Duration"));
        tag.put("DurationUnit", q.p("DurationUnit"));
        String unit = q.p("DurationUnit") == null ? "" : q.p("DurationUnit").toLowerCase();
        if (q.p("Duration") != null && q.p("Duration").matches("\\d+") && (unit.startsWith("d") || unit.startsWith("h"))) {
            long n = Long.parseLong(q.p("Duration"));
            tag.put("AutoRemoveTime", (unit.startsWith("d") ? now.plusDays(n) : now.plusHours(n)).format(STAMP));
        }
        tag.put("Reason", q.p("Reason"));
        tag.values().removeIf(v -> v == null);
        g.tags.put(name, tag);
    }

    private void removeTag(Req q, Outcome o) {
        Party g = org(q.receiver[1]);
        if (g.tags.remove(String.valueOf(q.p("TagName"))) == null)
            throw new Fail(2005, "organisation " + g.id + " has no tag " + q.p("TagName"));
    }

    private void queryOrgInfo(Req q, Outcome o) {
        Party g = org(q.receiver[1]);
        o.values.put("OrganizationName", g.name);
        o.values.put("IdentityStatus", g.status);
        o.values.put("ParentShortCode", g.parent);
        o.values.put("TrustLevel", g.trustLevel);
        o.values.put("RuleProfileID", g.ruleProfile);
        o.values.put("ChargeProfileID", g.chargeProfile);
        o.values.put("ChargeDistributionModelID", g.distribution);
        o.values.put("CreationDate", g.created);
        o.values.put("HierarchyLevel", String.valueOf(g.level));
    }

    // ---- look-ups ----

    private Party newParty(int identityType, String id) {
        return new Party(identityType, nextIdentityId++, id);
    }

    private Party customer(String msisdn) {
        Party p = msisdn == null ? null : customers.get(msisdn);
        if (p == null) throw new Fail(2002, "customer " + msisdn + " is not registered");
        return p;
    }

    private Party org(String shortCode) {
        Party g = shortCode == null ? null : orgs.get(shortCode);
        if (g == null) throw new Fail(2002, "organisation " + shortCode + " does not exist");
        return g;
    }

    private Party operator(Req q) {
        Party op = org(q.receiver[2]).operators.get(q.receiver[1]);
        if (op == null) throw new Fail(2002, "operator " + q.receiver[1] + " of organisation " + q.receiver[2] + " does not exist");
        return op;
    }

    private Txn txn(String id) {
        Txn t = id == null ? null : txns.get(id);
        if (t == null) throw new Fail(2002, "transaction " + id + " does not exist");
        return t;
    }

    /** The legacy parameters whose key starts with [KYC]. */
    private static Map<String, String> kyc(Req q) {
        Map<String, String> kyc = new LinkedHashMap<>();
        q.params.forEach((k, v) -> {
            if (k != null && k.startsWith("[KYC]")) kyc.put(k, v);
        });
        return kyc;
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isBlank()) return v;
        }
        return null;
    }
}
