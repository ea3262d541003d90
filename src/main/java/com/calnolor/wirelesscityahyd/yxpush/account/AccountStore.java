package com.calnolor.wirelesscityahyd.yxpush.account;

public class AccountStore {
}
