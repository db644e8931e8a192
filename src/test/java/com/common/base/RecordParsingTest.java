/*
 * Checks how UserData and PayBeans parse what a game sends. A JSON role message updates one shared
 * record field by field, and a pay request arrives either as JSON or as a pipe-split string, with
 * both forms ending in the same extend suffix.
 */
package com.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The two forms a Unity game sends its role record and its pay request in. */
@RunWith(RobolectricTestRunner.class)
public class RecordParsingTest {

    @Test
    public void userDataReadsItsJsonFormAndKeepsWhatAMessageLeavesOut() {
        UserData data = UserData.resolve("{\"roleId\":12,\"roleName\":\"hero\",\"roleLevel\":30,\"fightVal\":5000,"
                + "\"vipLevel\":3,\"zoneId\":7,\"zoneName\":\"s7\"}");
        assertEquals("12 hero 30 5000 3 7 s7", text(data));

        // A message that carries only roleLevel changes that one field of the shared record and
        // leaves the other six as the first message set them.
        UserData.resolve("{\"roleLevel\":31}");
        assertEquals("12 hero 31 5000 3 7 s7", text(UserData.getIns()));
        // A roleLevel that is not a number makes resolve return null.
        assertNull(UserData.resolve("{\"roleLevel\":\"high\"}"));
    }

    @Test
    public void payBeansReadTheJsonFormAndTheSplitFormKeepsAShortExtendsProductId() {
        PayBeans bean = PayBeans.resolve("{\"orderId\":\"o1\",\"amount\":6.5,\"pro_id\":\"p1\",\"pro_name\":\"Gems\",\"extend\":\"e\"}");
        // The product name also fills the description, and "_10003" is appended to extend.
        assertEquals("o1 6.5 p1 Gems Gems e_10003", text(bean));

        // The fields run orderId, productId, name, price, an unchecked fifth field, then extend.
        // "a_b" has no third part to take a product id from, so p2 stays.
        bean = PayBeans.resolveSplit("o2|p2|Coins|600|x|a_b");
        assertEquals("o2 600.0 p2 Coins Coins a_b_10003", text(bean));
    }

    private static String text(UserData data) {
        return data.getRoleId() + " " + data.getRoleName() + " " + data.getRoleLevel() + " " + data.getFightValue() + " "
                + data.getVipLevel() + " " + data.getServerId() + " " + data.getServerName();
    }

    private static String text(PayBeans bean) {
        return bean.getOrderId() + " " + bean.getPrice() + " " + bean.getProductId() + " " + bean.getProductName() + " "
                + bean.getProductDesc() + " " + bean.getExtendStr();
    }
}
