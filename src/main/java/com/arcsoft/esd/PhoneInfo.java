package com.arcsoft.esd;

/**
 * A record of the settings service that Setting passes; nothing reads its fields.
 */
public class PhoneInfo {
}
