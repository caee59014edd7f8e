/*
 * Turns a ResponseReader into a typed ProtocolResponse: parseResponse and parseFlaggedResponse
 * dispatch on the numeric action id to a private parser, and otherwise fall back to
 * parseBaseResponse, which copies only the result, the error message and the action id. Each
 * private parser first reads a leading int and returns null when it is not positive (for the
 * session parser, only when it is zero). It then reads one object's fields strictly in sequence
 * between beginObject and endObject, so the read order must match the layout the reader delivers.
 * Nested lists are read as a count followed by that many sub-objects, and every entity is built
 * with the shared ProtocolData instance.
 */
package com.elvedor.android.protocol;

import com.elvedor.android.net.http.ResponseReader;
import com.elvedor.android.app.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ProtocolParser {
    /**
     * Uses a typed parser only when the reader reports response data and the action id has a case.
     * A typed parser's null is returned as is, with no fallback, so callers must handle null for
     * the listed ids.
     */
    public static ProtocolResponse parseResponse(ResponseReader reader) {
        if (reader.hasResponseData()) {
            int actionID = reader.getActionID();
            // Result types by id: 110001, 110002 and 110010 give UserAccountEntity; 120001, 120002
            // and 120005 give AmountEntity; 120006 and 120007 give AccountInfo; 120008, 120010 and
            // 120014 give OrderGroupEntity; 120009 and 120011 give OrderEntity; 120012, 120013 and
            // 120015 give OrderBatchEntity; 130001 gives RecordListEntity.
            switch (actionID) {
            case 110001:
                return parseUserAccount(reader);
            case 110002:
                return parseUserAccountDetail(reader);
            case 110010:
                return parseUserAccountSummary(reader);
            case 120001:
                return parseAmount(reader);
            case 120002:
                return parseAmountDetail(reader);
            case 120005:
                return parseAmountSummary(reader);
            case 120006:
                return parseAccountInfo(reader);
            case 120007:
                return parseAccountInfoWithVip(reader);
            case 120008:
                return parseOrderGroupA(reader);
            case 120009:
                return parseOrderA(reader);
            case 120010:
                return parseOrderGroupB(reader);
            case 120011:
                return parseOrderB(reader);
            case 120012:
                return parseGroupedOrdersA(reader);
            case 120013:
                return parseGroupedOrdersB(reader);
            case 120014:
                return parseOrderGroupC(reader);
            case 120015:
                return parseGroupedOrdersC(reader);
            case 130001:
                return parseRecordList(reader);
            }
        }
        // Reached both when there is no response data and when the id matched no case, since the
        // switch has no default branch; for example, id 999 ends here.
        return parseBaseResponse(reader);
    }

    /**
     * Builds the fallback response with only result, errorMsg and ActionID set; the typed parsers
     * never set these three fields, so on typed responses they keep their defaults of false and
     * null.
     */
    public static ProtocolResponse parseBaseResponse(ResponseReader reader) {
        new ProtocolData();
        // Each call makes a new response object, but all of them are built with the one shared
        // ProtocolData instance.
        ProtocolResponse response = new ProtocolResponse(ProtocolData.getInstance());
        response.result = reader.getResult();
        response.errorMsg = reader.getErrorMsg();
        // Concatenating with an empty string turns the int id into text, so 120006 is stored as
        // "120006".
        response.ActionID = reader.getActionID() + "";
        return response;
    }

    /**
     * Follows the same fallback pattern as parseResponse, but is gated on isFlagged instead of
     * hasResponseData and has a single case, 1017, which reads a session.
     */
    public static ProtocolResponse parseFlaggedResponse(ResponseReader reader) {
        if (reader.isFlagged()) {
            int actionID = reader.getActionID();
            switch (actionID) {
            case 1017:
                return parseSession(reader);
            }
        }
        return parseBaseResponse(reader);
    }

    /**
     * Reads the leading int first; at 0 or below it returns null without reading further.
     * Otherwise it reads nine fields in fixed order, and a read out of order would shift every
     * later field into the wrong member.
     */
    private static ProtocolResponse parseUserAccount(ResponseReader body) {
        ProtocolData.UserAccountEntity response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        // The entity is created only after the check, so an empty reply allocates nothing.
        response = new ProtocolData.UserAccountEntity(ProtocolData.getInstance());
        body.beginObject();
        response.accountId = body.readLong();
        response.accountName = body.readString();
        response.accountNo = body.readString();
        response.accountType = body.readInt();
        response.balance = body.readDouble();
        response.accountStatus = body.readInt();
        response.frozenMoney = body.readDouble();
        response.vipLevel = body.readInt();
        response.points = body.readInt();
        body.endObject();
        return response;
    }

    /**
     * Reads the same nine fields in the same order as parseUserAccount; the two share no code, so
     * a layout change must be made in each.
     */
    private static ProtocolResponse parseUserAccountDetail(ResponseReader body) {
        ProtocolData.UserAccountEntity response = null;
        if ((body == null) || (body.readInt() <= 0)) {
            return response;
        }
        response = new ProtocolData.UserAccountEntity(ProtocolData.getInstance());
        body.beginObject();
        response.accountId = body.readLong();
        response.accountName = body.readString();
        response.accountNo = body.readString();
        response.accountType = body.readInt();
        response.balance = body.readDouble();
        response.accountStatus = body.readInt();
        response.frozenMoney = body.readDouble();
        response.vipLevel = body.readInt();
        response.points = body.readInt();
        body.endObject();
        return response;
    }

    /**
     * Same account layout again, used for action 110010.
     */
    private static ProtocolResponse parseUserAccountSummary(ResponseReader body) {
        ProtocolData.UserAccountEntity response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        response = new ProtocolData.UserAccountEntity(ProtocolData.getInstance());
        body.beginObject();
        response.accountId = body.readLong();
        response.accountName = body.readString();
        response.accountNo = body.readString();
        response.accountType = body.readInt();
        response.balance = body.readDouble();
        response.accountStatus = body.readInt();
        response.frozenMoney = body.readDouble();
        response.vipLevel = body.readInt();
        response.points = body.readInt();
        body.endObject();
        return response;
    }

    /**
     * Reads id, type, balance, status and amount in that order; parseAmountDetail and
     * parseAmountSummary repeat this layout for 120002 and 120005.
     */
    private static ProtocolResponse parseAmount(ResponseReader body) {
        AmountEntity response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        response = new AmountEntity(ProtocolData.getInstance());
        body.beginObject();
        response.id = body.readLong();
        response.type = body.readInt();
        response.balance = body.readDouble();
        response.status = body.readInt();
        response.amount = body.readDouble();
        body.endObject();
        return response;
    }

    /**
     * Same layout as parseAmount; changes must be kept in step with it.
     */
    private static ProtocolResponse parseAmountDetail(ResponseReader body) {
        AmountEntity response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        response = new AmountEntity(ProtocolData.getInstance());
        body.beginObject();
        response.id = body.readLong();
        response.type = body.readInt();
        response.balance = body.readDouble();
        response.status = body.readInt();
        response.amount = body.readDouble();
        body.endObject();
        return response;
    }

    /**
     * Same layout as parseAmount, used for action 120005.
     */
    private static ProtocolResponse parseAmountSummary(ResponseReader body) {
        AmountEntity response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        response = new AmountEntity(ProtocolData.getInstance());
        body.beginObject();
        response.id = body.readLong();
        response.type = body.readInt();
        response.balance = body.readDouble();
        response.status = body.readInt();
        response.amount = body.readDouble();
        body.endObject();
        return response;
    }

    /**
     * Reads 13 fields in an order that differs from the AccountInfo declarations: accountType
     * comes right after accountId, vipLevel comes before the total money, and the province, city
     * and bank strings come last.
     */
    private static ProtocolResponse parseAccountInfo(ResponseReader body) {
        AccountInfo response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        response = new AccountInfo(ProtocolData.getInstance());
        body.beginObject();
        response.accountId = body.readLong();
        response.accountType = body.readInt();
        response.accountNo = body.readString();
        response.email = body.readString();
        response.phone = body.readString();
        response.nickname = body.readString();
        response.realName = body.readString();
        response.vipLevel = body.readInt();
        response.accountTotalMoney = body.readDouble();
        // These four trailing strings overwrite the empty-string defaults in AccountInfo.
        response.province = body.readString();
        response.city = body.readString();
        response.bankName = body.readString();
        response.bankCardNo = body.readString();
        body.endObject();
        return response;
    }

    /**
     * Reads the first nine fields of parseAccountInfo's layout and stops before the province and
     * bank strings, so those keep their empty defaults.
     */
    private static ProtocolResponse parseAccountInfoWithVip(ResponseReader body) {
        AccountInfo response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        response = new AccountInfo(ProtocolData.getInstance());
        body.beginObject();
        response.accountId = body.readLong();

        response.accountType = body.readInt();
        response.accountNo = body.readString();
        response.email = body.readString();
        response.phone = body.readString();
        response.nickname = body.readString();
        response.realName = body.readString();
        response.vipLevel = body.readInt();
        response.accountTotalMoney = body.readDouble();

        // Copies total money and VIP level into the shared UserInfo instance; of the parsers here,
        // only this one changes state outside the object it returns.
        UserInfo.getInstance().mAccountTotalMoney = response.accountTotalMoney;
        UserInfo.getInstance().mCurrentVipLevel = response.vipLevel;
        body.endObject();
        return response;
    }

    /**
     * Reads the group header, then an int k and k order objects, then orderCount. For k = 2 the
     * stream holds the header, 2, an order, an order, then the count. Because orderCount is read
     * from the stream after the list, it can differ from orders.size().
     */
    private static ProtocolResponse parseOrderGroupA(ResponseReader body) {
        OrderGroupEntity response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        response = new OrderGroupEntity(ProtocolData.getInstance());
        body.beginObject();
        response.groupName = body.readString();
        response.groupId = body.readLong();
        response.totalAmount = body.readDouble();
        response.discountAmount = body.readDouble();
        List orders = new ArrayList();
        response.orders = orders;
        // A k of zero or below skips the loop and leaves the orders list empty but non-null.
        int k = body.readInt();
        int index = 0;
        while (index < k) {
            OrderEntity order = new OrderEntity(ProtocolData.getInstance());
            body.beginObject();
            // Per-order wire order: name, merchandise, serial, money, status, start time,
            // cooperator time, app id; every order-reading parser here uses this same sequence.
            order.AppName = body.readString();
            order.MerchandiseName = body.readString();
            order.OrderSerial = body.readString();
            order.OrderMoney = body.readDouble();
            order.OrderStatus = body.readInt();
            order.StartDateTime = body.readString();
            order.CooperatorDateTime = body.readString();
            order.AppID = body.readLong();
            body.endObject();
            // Adding at index is the same as appending here, because index always equals the
            // current list size.
            orders.add(index, order);
            index++;
        }
        // The int read here is widened into the long orderCount.
        response.orderCount = body.readInt();
        body.endObject();
        return response;
    }

    /**
     * Reads one standalone order in the same eight-field sequence that the group parsers use for
     * each list item.
     */
    private static ProtocolResponse parseOrderA(ResponseReader body) {
        OrderEntity response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        response = new OrderEntity(ProtocolData.getInstance());
        body.beginObject();
        response.AppName = body.readString();
        response.MerchandiseName = body.readString();
        response.OrderSerial = body.readString();
        response.OrderMoney = body.readDouble();
        response.OrderStatus = body.readInt();
        response.StartDateTime = body.readString();
        response.CooperatorDateTime = body.readString();
        response.AppID = body.readLong();
        body.endObject();
        return response;
    }

    /**
     * Same layout as parseOrderGroupA, used for action 120010.
     */
    private static ProtocolResponse parseOrderGroupB(ResponseReader body) {
        OrderGroupEntity response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        response = new OrderGroupEntity(ProtocolData.getInstance());
        body.beginObject();
        response.groupName = body.readString();
        response.groupId = body.readLong();
        response.totalAmount = body.readDouble();
        response.discountAmount = body.readDouble();
        List orders = new ArrayList();
        response.orders = orders;
        int k = body.readInt();
        int index = 0;
        while (index < k) {
            OrderEntity order = new OrderEntity(ProtocolData.getInstance());
            body.beginObject();
            order.AppName = body.readString();
            order.MerchandiseName = body.readString();
            order.OrderSerial = body.readString();
            order.OrderMoney = body.readDouble();
            order.OrderStatus = body.readInt();
            order.StartDateTime = body.readString();
            order.CooperatorDateTime = body.readString();
            order.AppID = body.readLong();
            body.endObject();
            orders.add(index, order);
            index++;
        }
        response.orderCount = body.readInt();
        body.endObject();
        return response;
    }

    /**
     * Same layout as parseOrderA, used for action 120011.
     */
    private static ProtocolResponse parseOrderB(ResponseReader body) {
        OrderEntity response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        response = new OrderEntity(ProtocolData.getInstance());
        body.beginObject();
        response.AppName = body.readString();
        response.MerchandiseName = body.readString();
        response.OrderSerial = body.readString();
        response.OrderMoney = body.readDouble();
        response.OrderStatus = body.readInt();
        response.StartDateTime = body.readString();
        response.CooperatorDateTime = body.readString();
        response.AppID = body.readLong();
        body.endObject();
        return response;
    }

    /**
     * Reads a batch id, a group count, and for each group the same header, order list and
     * orderCount that parseOrderGroupA reads. For 2 groups holding 1 and 3 orders, the stream
     * carries 2, then a group header, 1, one order and a count, then a group header, 3, three
     * orders and a count.
     */
    private static ProtocolResponse parseGroupedOrdersA(ResponseReader body) {
        OrderBatchEntity response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        response = new OrderBatchEntity(ProtocolData.getInstance());
        body.beginObject();
        response.batchId = body.readLong();
        List groups = new ArrayList();
        response.groups = groups;
        // A groupK of zero or below leaves the groups list empty.
        int groupK = body.readInt();
        int groupIndex = 0;
        while (groupIndex < groupK) {
            OrderGroupEntity group = new OrderGroupEntity(ProtocolData.getInstance());
            body.beginObject();
            group.groupName = body.readString();
            group.groupId = body.readLong();
            group.totalAmount = body.readDouble();
            group.discountAmount = body.readDouble();
            List orders = new ArrayList();
            group.orders = orders;
            int orderK = body.readInt();
            int orderIndex = 0;
            while (orderIndex < orderK) {
                OrderEntity order = new OrderEntity(ProtocolData.getInstance());
                body.beginObject();
                order.AppName = body.readString();
                order.MerchandiseName = body.readString();
                order.OrderSerial = body.readString();
                order.OrderMoney = body.readDouble();
                order.OrderStatus = body.readInt();
                order.StartDateTime = body.readString();
                order.CooperatorDateTime = body.readString();
                order.AppID = body.readLong();
                body.endObject();
                orders.add(orderIndex, order);
                orderIndex++;
            }
            // Each group's orderCount comes after its orders and before that group's endObject.
            group.orderCount = body.readInt();
            body.endObject();
            groups.add(groupIndex, group);
            groupIndex++;
        }
        // Closes the batch object; unlike the single-group parsers, no trailing count is read
        // here.
        body.endObject();
        return response;
    }

    /**
     * Same layout as parseGroupedOrdersA, used for action 120013.
     */
    private static ProtocolResponse parseGroupedOrdersB(ResponseReader body) {
        OrderBatchEntity response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        response = new OrderBatchEntity(ProtocolData.getInstance());
        body.beginObject();
        response.batchId = body.readLong();
        List groups = new ArrayList();
        response.groups = groups;
        int groupK = body.readInt();
        int groupIndex = 0;
        while (groupIndex < groupK) {
            OrderGroupEntity group = new OrderGroupEntity(ProtocolData.getInstance());
            body.beginObject();
            group.groupName = body.readString();
            group.groupId = body.readLong();
            group.totalAmount = body.readDouble();
            group.discountAmount = body.readDouble();
            List orders = new ArrayList();
            group.orders = orders;
            int orderK = body.readInt();
            int orderIndex = 0;
            while (orderIndex < orderK) {
                OrderEntity order = new OrderEntity(ProtocolData.getInstance());
                body.beginObject();
                order.AppName = body.readString();
                order.MerchandiseName = body.readString();
                order.OrderSerial = body.readString();
                order.OrderMoney = body.readDouble();
                order.OrderStatus = body.readInt();
                order.StartDateTime = body.readString();
                order.CooperatorDateTime = body.readString();
                order.AppID = body.readLong();
                body.endObject();
                orders.add(orderIndex, order);
                orderIndex++;
            }
            group.orderCount = body.readInt();
            body.endObject();
            groups.add(groupIndex, group);
            groupIndex++;
        }
        body.endObject();
        return response;
    }

    /**
     * Same layout as parseOrderGroupA, used for action 120014.
     */
    private static ProtocolResponse parseOrderGroupC(ResponseReader body) {
        OrderGroupEntity response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        response = new OrderGroupEntity(ProtocolData.getInstance());
        body.beginObject();
        response.groupName = body.readString();
        response.groupId = body.readLong();
        response.totalAmount = body.readDouble();
        response.discountAmount = body.readDouble();
        List orders = new ArrayList();
        response.orders = orders;
        int k = body.readInt();
        int index = 0;
        while (index < k) {
            OrderEntity order = new OrderEntity(ProtocolData.getInstance());
            body.beginObject();
            order.AppName = body.readString();
            order.MerchandiseName = body.readString();
            order.OrderSerial = body.readString();
            order.OrderMoney = body.readDouble();
            order.OrderStatus = body.readInt();
            order.StartDateTime = body.readString();
            order.CooperatorDateTime = body.readString();
            order.AppID = body.readLong();
            body.endObject();
            orders.add(index, order);
            index++;
        }
        response.orderCount = body.readInt();
        body.endObject();
        return response;
    }

    /**
     * Same layout as parseGroupedOrdersA, used for action 120015.
     */
    private static ProtocolResponse parseGroupedOrdersC(ResponseReader body) {
        OrderBatchEntity response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        response = new OrderBatchEntity(ProtocolData.getInstance());
        body.beginObject();
        response.batchId = body.readLong();
        List groups = new ArrayList();
        response.groups = groups;
        int groupK = body.readInt();
        int groupIndex = 0;
        while (groupIndex < groupK) {
            OrderGroupEntity group = new OrderGroupEntity(ProtocolData.getInstance());
            body.beginObject();
            group.groupName = body.readString();
            group.groupId = body.readLong();
            group.totalAmount = body.readDouble();
            group.discountAmount = body.readDouble();
            List orders = new ArrayList();
            group.orders = orders;
            int orderK = body.readInt();
            int orderIndex = 0;
            while (orderIndex < orderK) {
                OrderEntity order = new OrderEntity(ProtocolData.getInstance());
                body.beginObject();
                order.AppName = body.readString();
                order.MerchandiseName = body.readString();
                order.OrderSerial = body.readString();
                order.OrderMoney = body.readDouble();
                order.OrderStatus = body.readInt();
                order.StartDateTime = body.readString();
                order.CooperatorDateTime = body.readString();
                order.AppID = body.readLong();
                body.endObject();
                orders.add(orderIndex, order);
                orderIndex++;
            }
            group.orderCount = body.readInt();
            body.endObject();
            groups.add(groupIndex, group);
            groupIndex++;
        }
        body.endObject();
        return response;
    }

    /**
     * Unlike the other parsers, this returns null only when the leading int is exactly 0, so a
     * negative value still goes on to read the object.
     */
    private static ProtocolResponse parseSession(ResponseReader body) {
        SessionEntity response = null;
        if ((body == null) || (body.readInt() == 0))
            return response;
        body.beginObject();
        // leading fields are read and discarded
        body.readString();
        body.readString();
        body.readInt();
        // The three reads above must stay; without them every later read would shift, and token
        // would take the first skipped string.
        response = new SessionEntity(ProtocolData.getInstance());
        response.token = body.readString();
        response.userName = body.readString();
        response.expireTime = body.readLong();
        response.loginFlag = body.readInt();
        body.endObject();
        return response;
    }

    /**
     * Reads a count, that many records each made of an id and six strings, then totalCount. As
     * with orderCount, totalCount comes from the stream and is not derived from the list size.
     */
    private static ProtocolResponse parseRecordList(ResponseReader body) {
        RecordListEntity response = null;
        if ((body == null) || (body.readInt() <= 0))
            return response;
        response = new RecordListEntity(ProtocolData.getInstance());
        body.beginObject();
        // Replaces the list created by RecordListEntity's field initializer, and the local
        // sessions refers to that same new list.
        List sessions = response.records = new ArrayList();
        int k = body.readInt();
        int index = 0;
        while (index < k) {
            RecordEntity records = new RecordEntity(ProtocolData.getInstance());
            body.beginObject();
            records.id = body.readLong();
            records.recordName = body.readString();
            records.recordCode = body.readString();
            records.createTime = body.readString();
            records.updateTime = body.readString();
            records.remark = body.readString();
            records.note = body.readString();
            body.endObject();
            // Appends, since index equals the list size on each pass.
            sessions.add(index, records);
            index++;
        }

        response.totalCount = body.readInt();
        body.endObject();
        return response;

    }

}
