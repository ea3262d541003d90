/*
 * Reads every phone entry from the device contacts into a list of maps keyed name and phoneNumber,
 * sorted by display name. One process-wide instance keeps the application context, and the last
 * cursor stays in a public field; each ReadAllContacts call builds a new list. Without contacts
 * permission the query throws, the exception is swallowed and an empty list comes back.
 */
package com.calnolor.wirelesscityahyd.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPhoneNumberFromMobile {
    // 读取通讯录的全部
    public Cursor phones;
    // 联系人提供者的游标
    public Cursor cursor;
    private static GetPhoneNumberFromMobile sInstance = null;

    private GetPhoneNumberFromMobile(Context context) {
        this.context = context;

    }

    public static GetPhoneNumberFromMobile getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GetPhoneNumberFromMobile(context.getApplicationContext());
        }
        return sInstance;
    }

    private List<Map<String, String>> list;

    //这个方法无需判断能否读取通讯录了  如果不允许就抓不到
    private Context context;

    public List<Map<String, String>> ReadAllContacts() {
        list = new ArrayList<>();

        try {
            // 得到手机通讯录联系人信息
            phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null,
                    "display_name COLLATE LOCALIZED ASC");

            // A null cursor means the provider returned nothing, so the empty list is returned.
            if (phones == null) {// 如果手机通信簿没有数据
                return list;
            }
            int PhoneNum = phones.getCount();
            if (PhoneNum > 0) {
                String contactName;// 联系人姓名
                String number;// 联系人电话
                Map<String, String> map_contactInfo;

                // 循环遍历
                for (int i = 0; i < PhoneNum; i++) {
                    // 得到联系人名称
                    phones.moveToNext();
                    contactName = phones
                            .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    // A missing name becomes an empty string; a missing number has no such guard,
                    // so replace throws and the catch returns only the contacts read before it.
                    if (contactName==null){
                        contactName="";
                    }
                    // 得到联系人电话号码
                    number = phones
                            .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    map_contactInfo = new HashMap<String, String>();
                    map_contactInfo.put("name", contactName);
                    // Strips spaces, the +86 prefix and dashes, e.g. "+86 138-0013-8000" becomes
                    // "13800138000".
                    number = number.replace(" ", "");
                    number = number.replace("+86", "");
                    number = number.replace("-", "");
                    map_contactInfo.put("phoneNumber", number);
                    list.add(map_contactInfo);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }
}
