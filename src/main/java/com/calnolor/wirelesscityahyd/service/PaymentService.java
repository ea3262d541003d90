package com.calnolor.wirelesscityahyd.service;

public class PaymentService {
}
